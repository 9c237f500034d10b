/*
 * Stand-in for the streaming media server's API: the stream types that a virtual host knows,
 * "live" and "liverepeater-edge".
 */
package com.lanteza.wms.vhost;

import java.util.HashMap;
import java.util.Map;

public class StreamTypes
{
	private final Map<String, StreamItem> streamDefs = new HashMap<>();

	public StreamTypes()
	{
		streamDefs.put("live", new StreamItem(false));
		streamDefs.put("liverepeater-edge", new StreamItem(true));
	}

	/**
	 * @return the definition of that stream type, or null for an unknown type
	 */
	public StreamItem getStreamDef(String streamType)
	{
		return streamDefs.get(streamType);
	}
}
