/*
 * Stand-in for the streaming media server's API: a virtual host over a content folder, in which
 * each folder is an application of that name.
 */
package com.lanteza.wms.vhost;

import com.lanteza.wms.application.Application;
import com.lanteza.wms.application.IApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VHost implements IVHost
{
	private final Map<String, IApplication> applications = new HashMap<>();
	private final StreamTypes streamTypes = new StreamTypes();

	public VHost(File contentFolder)
	{
		File[] folders = contentFolder.listFiles(File::isDirectory);
		if (folders == null)
			throw new IllegalArgumentException("No content folder: " + contentFolder);
		for (File folder : folders)
			applications.put(folder.getName(), new Application(this, folder));
	}

	@Override
	public IApplication getApplication(String name)
	{
		return applications.get(name);
	}

	@Override
	public StreamTypes getStreamTypes()
	{
		return streamTypes;
	}
}
