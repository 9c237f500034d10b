package com.lanteza.wms.plugin.dvr.reporter;

import com.lanteza.wms.dvr.DvrManifestTimeMapEntry;
import com.lanteza.wms.dvr.IDvrStreamStore;

import java.util.List;

/**
 * Implements a IDvrHTMLManifestRenderer which displays manifest records drawn in a table
 * with one recording appearing in a separate column.
 */
public class DvrHTMLManifestRendererTableFormat extends DvrHTMLManifestRendererBase
{
	

	/**
	 * Generate an HTML table section for the start of a recording. This
	 * is drawn before the manifest record is drawn
	 * @param streamName name of the recording being processed
	 * @param store the IDvrStreamStore for the recording being drawn. Will be null if the 
	 * recording does not exist.
	 * 
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateRecordingHeader(String streamName, IDvrStreamStore store)
	{
		// Each recording gets its own table. The rows from the status, manifest and time-map
		// sections only form valid markup between this and generateRecordingFooter.
		return "<table border cellspacing=0 callpadding=5>\n";
	}
	
	/**
	 * Generate an HTML table section for the end of a recording. This
	 * section is drawn after the manifest record is drawn
	 * @param streamName name of the recording being processed
	 * @param store the IDvrStreamStore for the recording being drawn. Will be null if the 
	 * recording does not exist.
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateRecordingFooter(String streamName, IDvrStreamStore store)
	{
		return "</table>\n";
	}
	

	/**
	 * Generate an HTML section for the details of the manifest records. 
	 * @param manifestDescription title of the manifest section, full or sparse
	 * @param store the IDvrStreamStore for the recording being drawn. Will be null if the 
	 * recording does not exist.
	 * @param manifestRecords object that wraps all manifest records for the recording. Will be null
	 * is the recording does not exist.
	 * @return the string to be inserted in the generated HTML.
	 */
	@Override
	public String generateRecordingManifestSection(String manifestDescription, IDvrStreamStore store, ManifestRecords manifestRecords)
	{
		// A null for either argument adds no rows.
		if ( manifestRecords == null || store == null )
			return("");
		
		StringBuffer buffer = new StringBuffer();
		
		// The title colspan comes from the store's flags, while the column headers below use
		// manifestRecords' flags. The two must agree for the title to span every column.
		TableSpanInfo spanInfo = getTableSpanInfo(store);
		
    // Draw row for table name
		buffer.append("  <tr>\n");
		buffer.append(String.format("    <th colspan=%d align=center>%s</th>\n", spanInfo.totalSpans, escapeHTML(manifestDescription)));
		buffer.append("  </tr>\n");



    // Draw table header.
		buffer.append("  <tr>\n");
		// rowspan=2 makes Index cover both header rows, so the second row holds only the per-track
		// sub-headers.
		buffer.append("    <th rowspan=2 align=center>Index</th>\n");

		if ( manifestRecords.hasAudio )
			buffer.append(String.format("    <th colspan=%d align=center>Audio</th>\n", spanInfo.columns_per_type));

		if ( manifestRecords.hasVideo )
			buffer.append(String.format("    <th colspan=%d align=center>Video</th>\n", spanInfo.columns_per_type));

    buffer.append("  </tr>\n");

    buffer.append("  <tr>\n");
  	if ( manifestRecords.hasAudio )
    {
  		buffer.append("    <th align=center>DVR Time</th>\n");
      buffer.append("    <th align=center>Packet Time</th>\n");
      buffer.append("    <th align=center>Duration</th>\n");
    }

  	if ( manifestRecords.hasVideo )
    {
  		buffer.append("    <th align=center>DVR Time</th>\n");
  		buffer.append("    <th align=center>Packet Time</th>\n");
  		buffer.append("    <th align=center>Duration</th>\n");
    }

    buffer.append("  </tr>\n");



    // Draw records
  	for (AlignedAVManifestRecord alignedRec : manifestRecords.recs) 
	  {
			buffer.append("  <tr>\n");
			buffer.append(String.format("    <td align=right>%s</td>\n", alignedRec.index));

			if ( manifestRecords.hasAudio && alignedRec.aEntry == null )
				buffer.append(String.format("    <td colspan=%d></td>\n", spanInfo.columns_per_type));
			else if ( manifestRecords.hasAudio )
	    {
	      // The DVR time keeps its raw value plus the elapsed form. Packet time and duration are
	      // shown in seconds.
	      buffer.append(String.format("    <td align=right>%s</td>\n", formatDvrTime(alignedRec.aEntry.getStartTimecode())));
	      buffer.append(String.format("    <td align=right>%s</td>\n", formatPacketTime(alignedRec.aEntry.getPacketStartTime())));
	      buffer.append(String.format("    <td align=right>%s</td>\n", formatPacketTime(alignedRec.aEntry.getDuration())));
	    }

			if ( manifestRecords.hasVideo && alignedRec.vEntry == null )
				buffer.append(String.format("    <td colspan=%d></td>\n", spanInfo.columns_per_type));
			else if ( manifestRecords.hasVideo )
	    {
	      buffer.append(String.format("    <td align=right>%s</td>\n", formatDvrTime(alignedRec.vEntry.getStartTimecode())));
	      buffer.append(String.format("    <td align=right>%s</td>\n", formatPacketTime(alignedRec.vEntry.getPacketStartTime())));
	      buffer.append(String.format("    <td align=right>%s</td>\n", formatPacketTime(alignedRec.vEntry.getDuration())));
	    }
			
			buffer.append("  </tr>\n");
	  }

		return buffer.toString();
	}

	
	/**
	 * Generate an HTML table section for the status of a recording.  
	 * @param streamName name of the recording being processed
	 * @param store the IDvrStreamStore for the recording being drawn. Will be null if the 
	 * recording does not exist.
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateRecordingStatusSection(String streamName, IDvrStreamStore store)
	{
		String recordingName = "Does not exist";
		String contains      = "";
		String status        = "DNE";
    // Used when store is null. getTableSpanInfo is skipped in that case because it dereferences
    // store.
    int     span         = 2;
		
		if ( store != null )
		{
			recordingName = store.getStreamName();
			contains      = String.format("%s%s", store.hasAudio()?"A":" ", store.hasVideo()?"V":" ");
			status        = store.isLive() ? "recording" : "recorded";
      // For example, audio plus video gives 1 + 2 * 3 = 7 columns.
      span          = getTableSpanInfo(store).totalSpans;
		}


		StringBuffer buffer = new StringBuffer();
		
		buffer.append("  <tr>\n");
		buffer.append(String.format("    <th colspan=%d align=center>Recording Info</th>\n", span));
		buffer.append("  </tr>\n");
		
		buffer.append("  <tr>\n");
		buffer.append(String.format("    <td colspan=%d align=left><b>Stream:</b> %s</th>\n", span, escapeHTML(streamName)));
		buffer.append("  </tr>\n");

		
		buffer.append("  <tr>\n");
		buffer.append(String.format("    <td colspan=%d align=left><b>Recording:</b> %s</th>\n", span, escapeHTML(recordingName)));
		buffer.append("  </tr>\n");
		
		buffer.append("  <tr>\n");
		buffer.append(String.format("    <td  colspan=%d align=left><b>Contains:</b> %s</td>\n", span, contains));
		buffer.append("  </tr>\n");
		
		buffer.append("  <tr>\n");
		buffer.append(String.format("    <td  colspan=%d align=left ><b>Status:</b> %s</td>\n", span, status));
		buffer.append("  </tr>\n");
		
	
		return buffer.toString();
	}
	
	/**
	 * Generate an HTML table for the details of the time map, one row per
	 * time map record.
	 * @param timeMapEntries the time mapt data
	 * @return the string to be inserted in the generated HTML
	 */
@Override
public String generateRecordingTimeMapSection(IDvrStreamStore store, List<DvrManifestTimeMapEntry> timeMapEntries)
{
	if ( timeMapEntries == null || store == null )
		return("");
	
  
	StringBuffer buffer = new StringBuffer();
	// The title spans the width that the recording's manifest table uses, computed from the
	// store's tracks.
	TableSpanInfo spanInfo = getTableSpanInfo(store);
	
	// Draw row for table name
	buffer.append("  <tr>\n");
	buffer.append(String.format("    <th colspan=%d align=center>TimeMap</th>\n", spanInfo.totalSpans));
	buffer.append("  </tr>\n");




	buffer.append("  <tr>\n");
	buffer.append("    <th align=center>Index</th>\n");
	buffer.append("    <th align=center>Start (dvr)</th>\n");
	buffer.append("    <th align=center>Start (pt)</th>\n");
	buffer.append("    <th align=center>Start (UTC)</th>\n");
	buffer.append("  </tr>\n");
	
	
	for (DvrManifestTimeMapEntry timeMapRec : timeMapEntries)
  {
		buffer.append("  <tr>\n");
		
		buffer.append(String.format("    <td align=right>%s</td>\n", timeMapRec.getChunkIndex()));
		buffer.append(String.format("    <td align=right>%s</td>\n", formatDvrTime(timeMapRec.getStartTimecode())));
		buffer.append(String.format("    <td align=right>%s</td>\n", formatPacketTime(timeMapRec.getPacketStartTime())));
		// Epoch milliseconds rendered as GMT.
		buffer.append(String.format("    <td align=right>%s</td>\n", formatUTCTime(timeMapRec.getUtcStartTime())));
		
		// spacer
		buffer.append("    <td> </td>\n");
			
		buffer.append("  </tr>\n");
	}


	return buffer.toString();
}

  /**
   * Column counts for one recording's table.
   */
  class TableSpanInfo
  {
    public int totalSpans;
    public int timeColumns;
    public int columns_per_type;
  }

  private TableSpanInfo getTableSpanInfo(IDvrStreamStore store) 
  {
    TableSpanInfo info = new TableSpanInfo();

    info.columns_per_type = 3;
    // Number of tracks present, from 0 to 2.
    info.timeColumns      = (store.hasAudio()?1:0) + (store.hasVideo()?1:0);
    // The Index column plus three per track. Both tracks give 7, one track gives 4, and neither
    // gives 1.
    info.totalSpans       = 1 + info.timeColumns * info.columns_per_type;

    return info;
  }

	/**
	 * Generate a valid HTML table header  
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateDocumentHeader()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<style type=\"text/css\" media=\"screen\"> \n");
		buffer.append(" table { border; float:left;width:200px;} \n");
		buffer.append(" #table_container{margin:0 auto;} \n");
		buffer.append("</style>");
		// This div stays open until generateDocumentFooter closes it.
		buffer.append("<div id=\"table_container\"> \n");
		return buffer.toString();
	}
	
	
	@Override
	public String generateDocumentFooter()
	{
		// Closes the container opened in generateDocumentHeader.
		return "</div> \n";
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
