/*
 * Stand-in for the streaming media server's API: the time map of a DVR recording.
 */
package com.lanteza.wms.dvr;

import java.util.List;

public interface IDvrTimeMap
{
	public List<DvrManifestTimeMapEntry> getTimeMapEntries();
}
