/*
 * Stand-in for the streaming media server's API: one entry of a DVR recording's time map.
 */
package com.lanteza.wms.dvr;

public class DvrManifestTimeMapEntry
{
	private final String manifestLine;
	private final long chunkIndex;
	private final long startTimecode;
	private final long packetStartTime;
	private final long utcStartTime;

	public DvrManifestTimeMapEntry(String manifestLine, long chunkIndex, long startTimecode, long packetStartTime, long utcStartTime)
	{
		this.manifestLine = manifestLine;
		this.chunkIndex = chunkIndex;
		this.startTimecode = startTimecode;
		this.packetStartTime = packetStartTime;
		this.utcStartTime = utcStartTime;
	}

	public long getChunkIndex()
	{
		return chunkIndex;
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
	 * @return the wall-clock time in epoch milliseconds
	 */
	public long getUtcStartTime()
	{
		return utcStartTime;
	}

	/**
	 * @return the entry's own line of the manifest file
	 */
	public String getManifestRepresentation()
	{
		return manifestLine;
	}
}
