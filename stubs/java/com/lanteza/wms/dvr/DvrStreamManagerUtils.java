/*
 * Stand-in for the streaming media server's API: finds the DVR manager of a stream from the
 * recording's manifest file in the application's folder (see DvrManifest for its format).
 */
package com.lanteza.wms.dvr;

import com.lanteza.wms.application.Application;
import com.lanteza.wms.application.IApplicationInstance;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class DvrStreamManagerUtils
{
	/**
	 * @param packetizerName not used by the stand-in
	 * @param forceLoad true to load a finished recording too
	 * @return the manager of a live recording, of a finished one only with forceLoad, and null
	 * for a name with no recording
	 */
	public static IDvrStreamManager getStreamManager(IApplicationInstance appInstance, String packetizerName, String streamName, boolean forceLoad)
	{
		File file = new File(((Application) appInstance).getFolder(), streamName + ".dvr");
		if (!file.isFile())
			return null;
		try
		{
			DvrManifest manifest = new DvrManifest(file);
			if (!manifest.isLive() && !forceLoad)
				return null;
			IDvrStreamStore store = new DvrStreamStore(streamName, manifest);
			return () -> store;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
