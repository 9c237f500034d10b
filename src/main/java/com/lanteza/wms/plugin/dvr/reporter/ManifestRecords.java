/*
 * Holds the aligned audio and video rows and channel flags for manifest rendering.
 */
package com.lanteza.wms.plugin.dvr.reporter;

import java.util.ArrayList;

/*
 *  Manifest collation
 */
class ManifestRecords
{
	boolean hasAudio = false;
	boolean hasVideo = false;

	ArrayList<AlignedAVManifestRecord> recs = new ArrayList<>();
}
