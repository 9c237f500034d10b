/*
 * Stand-in for the streaming media server's API: one chunk of a track of a DVR recording.
 */
package com.lanteza.wms.dvr;

public class DvrManifestEntry
{
	private final String manifestLine;
	private final long startTimecode;
	private final long packetStartTime;
	private final long duration;

	public DvrManifestEntry(String manifestLine, long startTimecode, long packetStartTime, long duration)
	{
		this.manifestLine = manifestLine;
		this.startTimecode = startTimecode;
		this.packetStartTime = packetStartTime;
		this.duration = duration;
	}

	/**
	 * @return the DVR time in milliseconds
	 */
	public long getStartTimecode()
	{
		return startTimecode;
	}

	/**
	 * @return the packet time in milliseconds
	 */
	public long getPacketStartTime()
	{
		return packetStartTime;
	}

	/**
	 * @return the duration in milliseconds
	 */
	public long getDuration()
	{
		return duration;
	}

	/**
	 * @return the entry's own line of the manifest file
	 */
	public String getManifestRepresentation()
	{
		return manifestLine;
	}
}
