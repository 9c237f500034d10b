package com.lanteza.wms.plugin.dvr.reporter;

import com.lanteza.wms.dvr.DvrManifestTimeMapEntry;
import com.lanteza.wms.dvr.IDvrStreamStore;

import java.util.List;

/**
 * Implements a IDvrHTMLManifestRenderer which draws the manifest records in a 
 * device-like format.
 */
public class DvrHTMLManifestRendererRawFormat extends DvrHTMLManifestRendererBase
{


	/**
	 * Generate a section for the start of a recording. This
	 * is drawn before the manifest record is drawn
	 * @param streamName name of the recording being processed
	 * @param store the IDvrStreamStore for the recording being drawn. Will be null if the 
	 * recording does not exist.
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateRecordingHeader(String streamName, IDvrStreamStore store)
	{
		// Uses only the name and never touches store, so it also works when the recording does not
		// exist.
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(String.format("<h3>Stream: %s</H3>\n", escapeHTML(streamName)));
		
		return buffer.toString();
	}
	
	/**
	 * Generate a section for the end of a recording. This
	 * is drawn after the manifest record is drawn
	 * @param streamName name of the recording being processed
	 * @param store the IDvrStreamStore for the recording being drawn. Will be null if the 
	 * recording does not exist.
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateRecordingFooter(String streamName, IDvrStreamStore store)
	{
		return "\n";
	}
	
	/**
	 * Generate an HTML section for the status of a recording.
	 * @param streamName name of the recording being processed
	 * @param store the IDvrStreamStore for the recording being drawn. Will be null if the 
	 * recording does not exist.
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateRecordingStatusSection(String streamName, IDvrStreamStore store)
	{
		StringBuffer buffer = new StringBuffer();
		// These defaults are shown when store is null.
		String recordingName = "Does not exist";
		String contents      = "";
		String status        = "DNE";
		
		if ( store != null )
		{
			recordingName = store.getStreamName();
			// Always two characters, with a space for a missing track. For example, video only
			// gives " V".
			contents      = String.format("%s%s", store.hasAudio()?"A":" ", store.hasVideo()?"V":" ");
			status        = store.isLive() ? "recording" : "recorded";
		}
		
		buffer.append(String.format("<p>\n"));
		buffer.append(String.format("Recording: %s\n", escapeHTML(recordingName)));
		buffer.append(String.format("<p>\n"));
		buffer.append(String.format("Contents: %s \n", contents));
		buffer.append(String.format("<p>\n"));
		buffer.append(String.format("Status: %s \n", status));
		
		return buffer.toString();
	}
	
	/**
	 * Generate a JTML section draws details of the manifest records. Individual manifest records
	 * are drawn using the generateManifestRecord() method. 
	 * @param manifestDescription title of the manifest section, full or sparse
	 * @param store the IDvrStreamStore for the recording being drawn. Will be null if the 
	 * recording does not exist.
	 * @param manifestRecords object that wraps all manifest records for the recording. Will be null
	 * is the recording does not exist.
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateRecordingManifestSection(String manifestDescription, IDvrStreamStore store, ManifestRecords manifestRecords)
	{
		// A null for either argument yields nothing, so the header and footer are only ever
		// emitted together.
		if ( manifestRecords == null || store == null )
			return("");
		
		StringBuffer buffer = new StringBuffer();
		
		// The header opens a pre block that the footer closes. Records must be appended between
		// the two.
		buffer.append(genManifestHeader(manifestDescription, manifestRecords.hasAudio, manifestRecords.hasVideo));
		
		for (AlignedAVManifestRecord alignedRec : manifestRecords.recs)
			buffer.append(generateManifestRecord(manifestRecords.hasAudio, manifestRecords.hasVideo, alignedRec));
		
		buffer.append(genManifestFooter());
		
		return buffer.toString();
	}
	
	/**
	 * The column list follows the field order of generateManifestRecord: the index, then three
	 * values per present track.
	 */
	protected String genManifestHeader(String manifestDescription, boolean hasAudio, boolean hasVideo)
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(String.format("<p>%s: Index", escapeHTML(manifestDescription)));
		
		if ( hasAudio )
			buffer.append(", Audio-dvrTime,pt,dur");
		
		if ( hasVideo )
			buffer.append(", Video-dvrTime,pt,dur");
		
		buffer.append("\n");
		buffer.append("<pre>\n");
		
		return buffer.toString();			
	}
	
	protected String genManifestFooter()
	{
		return "</pre>\n";
	}
	
	/**
	 * Generate an HTML section for a manifest record. The manifest records helper 
	 * contains both audio, video and index for each manifest record.
	 * @param hasAudio true if the record contains audio data
	 * @param hasVideo true if the record contains video data
	 * @param manifestRec wrapper that encapsulates all audio,video and index information.
	 * @return the string to be inserted in the generated HTML 
	 */
	protected String generateManifestRecord(boolean hasAudio, boolean hasVideo, AlignedAVManifestRecord manifestRec)
	{
		// A track with no entry at this index leaves its three fields blank.
		StringBuffer buffer = new StringBuffer();
		
		// for every pair of records align by index
		buffer.append(String.format("%8d", manifestRec.index));

		if ( hasAudio && manifestRec.aEntry == null )
			buffer.append(String.format(", %12s, %12s, %8s", "", "", ""));
		else if ( hasAudio )
			buffer.append(String.format(", %12d, %12d, %8d", 
					manifestRec.aEntry.getStartTimecode(), manifestRec.aEntry.getPacketStartTime(), manifestRec.aEntry.getDuration()));
            
		if ( hasVideo && manifestRec.vEntry == null )
			buffer.append(String.format(", %12s, %12s, %8s", "", "", ""));
		else if ( hasVideo )
			buffer.append(String.format(", %12d, %12d, %8d", 
					manifestRec.vEntry.getStartTimecode(), manifestRec.vEntry.getPacketStartTime(), manifestRec.vEntry.getDuration()));
		
        buffer.append("\n");
		
		return buffer.toString();
	}

	
	/**
	 * Generate an HTML section for the details of the time map. Records in the time
	 * map are actually drawn using the generateTimeMapRecord() method.
	 * @param timeMapEntries the time mapt data
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateRecordingTimeMapSection(IDvrStreamStore store, List<DvrManifestTimeMapEntry> timeMapEntries)
	{
		// A null store or list yields nothing, so an unclosed pre block is never emitted.
		if ( timeMapEntries == null || store == null )
			return("");
		

		StringBuffer buffer = new StringBuffer();
		buffer.append(genTimeMapHeader());
		

		for (DvrManifestTimeMapEntry timemapRec :  timeMapEntries)
			buffer.append(generateTimeMapRecord(timemapRec));

		
		buffer.append(genTimeMapFooter());
	
		return buffer.toString();
	}
	
	/**
	 * The names match the three fields that generateTimeMapRecord prints, in order.
	 */
	protected String genTimeMapHeader()
	{ return "<p>TimeMapInfo: Index, dvrTime, packetTime\n<pre>\n"; }

	protected String genTimeMapFooter()
	{ return "</pre>\n"; }
	
	/**
	 * Generate an HTML section for a time map record. 
	 * @param timeMapRec the time map record
	 * @return the string to be inserted in the generated HTML
	 */
	public String generateTimeMapRecord(DvrManifestTimeMapEntry timeMapRec)
	{
		// Public and overridden by the manifest format, which prints the entry's own text instead.
		return ( String.format("%5d, %12d, %12d \n", 
					timeMapRec.getChunkIndex(), timeMapRec.getStartTimecode(), timeMapRec.getPacketStartTime()
			));
	}

	/**
	 * Generate a valid HTML header section. This implemntation returns a style section
	 * for the rest of the output. 
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateDocumentHeader()
	{
		// Returns only a style block, with no html or head wrapper.
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<style type=\"text/css\" media=\"screen\"> \n");
		buffer.append(" p { font-size: 10pt;} \n");
		buffer.append(" pre { font-size: 10pt;} \n");
		buffer.append("</style>");
		
		return buffer.toString();
	}

	@Override
	public String generateDocumentFooter()
	{
		return "";
	}

	/**
	 * "&" is replaced first, so the entities added by the later replacements are not escaped a
	 * second time.
	 */
	private static String escapeHTML(String text)
	{
		if ( text == null )
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

}
