/*
 * Stand-in for the streaming media server's API: a running instance of an application.
 */
package com.lanteza.wms.application;

import com.lanteza.wms.vhost.IVHost;

public interface IApplicationInstance
{
	public String getStreamType();

	public IVHost getVHost();
}
