/*
 * Renders the report as HTML fragments, called once for the document header and footer and, for
 * each stream, in header, status, time map, manifest, footer order.
 */
package com.lanteza.wms.plugin.dvr.reporter;

import com.lanteza.wms.dvr.DvrManifestTimeMapEntry;
import com.lanteza.wms.dvr.IDvrStreamStore;

import java.util.List;

public interface IDvrHTMLManifestRenderer
{
	public String generateDocumentHeader();

	public String generateDocumentFooter();

	public String generateRecordingHeader(String streamName, IDvrStreamStore store);

	public String generateRecordingFooter(String streamName, IDvrStreamStore store);

	public String generateRecordingStatusSection(String streamName, IDvrStreamStore store);

	public String generateRecordingTimeMapSection(IDvrStreamStore store, List<DvrManifestTimeMapEntry> entries);

	/**
	 * manifestRecords from the reporter is never null; it is empty when the store is null.
	 */
	public String generateRecordingManifestSection(String manifestDescription, IDvrStreamStore store, ManifestRecords manifestRecords);
}
