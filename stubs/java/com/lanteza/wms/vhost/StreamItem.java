/*
 * Stand-in for the streaming media server's API: the definition of one stream type.
 */
package com.lanteza.wms.vhost;

public class StreamItem
{
	private final StreamProperties properties = new StreamProperties();

	public StreamItem(boolean isLiveRepeaterEdge)
	{
		properties.setProperty("isLiveRepeaterEdge", String.valueOf(isLiveRepeaterEdge));
	}

	public StreamProperties getProperties()
	{
		return properties;
	}
}
