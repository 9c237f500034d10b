/*
 * Stand-in for the streaming media server's API: an application of the virtual host.
 */
package com.lanteza.wms.application;

public interface IApplication
{
	public IApplicationInstance getAppInstance(String name);
}
