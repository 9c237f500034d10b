/*
 * Stand-in for the streaming media server's API: the properties of a stream type.
 */
package com.lanteza.wms.vhost;

import java.util.Properties;

public class StreamProperties extends Properties
{
	public boolean getPropertyBoolean(String name, boolean defaultValue)
	{
		String value = getProperty(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
