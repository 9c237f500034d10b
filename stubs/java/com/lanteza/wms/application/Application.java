/*
 * Stand-in for the streaming media server's API: an application over its content folder, with
 * the one instance that the stand-in runs. The folder's Application.properties may name the
 * stream type (streamType=liverepeater-edge); without it the type is "live".
 */
package com.lanteza.wms.application;

import com.lanteza.wms.vhost.IVHost;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Properties;

public class Application implements IApplication, IApplicationInstance
{
	private final IVHost vhost;
	private final File folder;
	private final Properties settings = new Properties();

	public Application(IVHost vhost, File folder)
	{
		this.vhost = vhost;
		this.folder = folder;
		File settingsFile = new File(folder, "Application.properties");
		if (settingsFile.isFile())
		{
			try (Reader reader = new FileReader(settingsFile))
			{
				settings.load(reader);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * The stand-in runs one instance per application, whatever its name.
	 */
	@Override
	public IApplicationInstance getAppInstance(String name)
	{
		return this;
	}

	@Override
	public String getStreamType()
	{
		return settings.getProperty("streamType", "live");
	}

	@Override
	public IVHost getVHost()
	{
		return vhost;
	}

	public File getFolder()
	{
		return folder;
	}
}
