/*
 * Stand-in for the streaming media server's API: the DVR manager of one stream.
 */
package com.lanteza.wms.dvr;

public interface IDvrStreamManager
{
	public IDvrStreamStore getDefaultStreamingStore();
}
