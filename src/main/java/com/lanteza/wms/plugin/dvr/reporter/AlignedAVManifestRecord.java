/*
 * Pairs one index with its audio and video manifest entries.
 */
package com.lanteza.wms.plugin.dvr.reporter;

import com.lanteza.wms.dvr.DvrManifestEntry;

class AlignedAVManifestRecord
{
	long index = -1;
	
	/**
	 * Null when that track has no entry; renderers then print blanks.
	 */
	DvrManifestEntry aEntry     = null;
	DvrManifestEntry vEntry 	   = null;
}
