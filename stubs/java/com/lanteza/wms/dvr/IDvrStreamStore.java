/*
 * Stand-in for the streaming media server's API: the stored DVR recording of one stream.
 */
package com.lanteza.wms.dvr;

public interface IDvrStreamStore
{
	public String getStreamName();

	public boolean hasAudio();

	public boolean hasVideo();

	/**
	 * @return true while the stream is still being recorded
	 */
	public boolean isLive();

	public DvrManifest getManifest();
}
