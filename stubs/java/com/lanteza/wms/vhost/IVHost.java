/*
 * Stand-in for the streaming media server's API: the virtual host that hands requests to the
 * plug-in. The server itself can't be had here; see VHost for the stand-in's own host.
 */
package com.lanteza.wms.vhost;

import com.lanteza.wms.application.IApplication;

public interface IVHost
{
	public static final int CONTENTTYPE_AUDIO = 1;
	public static final int CONTENTTYPE_VIDEO = 2;

	/**
	 * @return the application of that name, or null when there is none
	 */
	public IApplication getApplication(String name);

	public StreamTypes getStreamTypes();
}
