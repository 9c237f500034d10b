/*
 * Stand-in for the streaming media server's API: the recorded chunks of one track, chunk 0
 * first.
 */
package com.lanteza.wms.dvr;

import java.util.List;

public class DvrChannelManifest
{
	private final List<DvrManifestEntry> entries;

	public DvrChannelManifest(List<DvrManifestEntry> entries)
	{
		this.entries = entries;
	}

	public List<DvrManifestEntry> getRecordedEntries()
	{
		return entries;
	}

	/**
	 * @return the chunk of that index, or null outside the recorded range
	 */
	public DvrManifestEntry getRecordedEntryByIndex(int index)
	{
		return index >= 0 && index < entries.size() ? entries.get(index) : null;
	}

	/**
	 * @return the index of the last chunk, or -1 when none is recorded
	 */
	public int getLastRecordedIndex()
	{
		return entries.size() - 1;
	}
}
