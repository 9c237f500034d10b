/*
 * Stand-in for the streaming media server's API: the media caster's stream name mapping. A file
 * <name>.stream in the application's folder holds the name that the stream is stored under.
 */
package com.lanteza.wms.stream.mediacaster;

import com.lanteza.wms.application.Application;
import com.lanteza.wms.application.IApplicationInstance;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class MediaStreamMediaCasterUtils
{
	/**
	 * @param mediaCasterType not used by the stand-in
	 * @return the mapped name, or the name itself when the application maps none
	 */
	public static String mapMediaCasterName(IApplicationInstance appInstance, String mediaCasterType, String name)
	{
		File mapFile = new File(((Application) appInstance).getFolder(), name + ".stream");
		if (!mapFile.isFile())
			return name;
		try
		{
			return Files.readString(mapFile.toPath()).trim();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
