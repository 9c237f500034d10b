package com.lanteza.wms.plugin.dvr.reporter;

import com.lanteza.wms.dvr.DvrManifestTimeMapEntry;
import com.lanteza.wms.dvr.IDvrStreamStore;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements a base IDvrHTMLManifestRenderer which generates no content.
 */
public class DvrHTMLManifestRendererBase 
implements IDvrHTMLManifestRenderer
{
	/**
	 * Shared by all instances and created on the first formatUTCTime call.
	 */
	private static DateFormat utcFormat = null;
	/**
	 * Grouping commas with exactly three decimals, so 1234567 ms divided by 1000.0 prints as
	 * "1,234.567".
	 */
	private static DecimalFormat ptFormat = new DecimalFormat("###,###,###.000");
	/**
	 * Generate an optional HTML section for the recording start. This section
	 * is drawn before the manifest record is drawn. This implementation
	 * generates only a newline.
	 * @param streamName name of the recording being processed
	 * @param store the IDvrStreamStore for the recording being drawn.
	 * @return the string to be inserted in the generated HTML
	 */
	
	@Override
	public String generateRecordingHeader(String streamName, IDvrStreamStore store)
	{
		return "\n";
	}
	
	/**
	 * Generate an optional HTML section for the recording end. This section
	 * is drawn after the manifest record is drawn. This implementation 
	 * generates only a newline.
	 * @param streamName name of the recording being processed
	 * @param store the IDvrStreamStore for the recording being drawn.
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateRecordingFooter(String streamName, IDvrStreamStore store)
	{
		return "\n";
	}
	

	/**
	 * Generate an optional HTML section for the details of the manifest records. 
	 * This implemntation generates an empty string. May be overridden.
	 * @param manifestDescription title of the manifest section, full or sparse
	 * @param store the IDvrStreamStore for the recording being drawn.
	 * @param manifestRecords object that wraps all manifest records for the recording.
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateRecordingManifestSection(String manifestDescription, IDvrStreamStore store, ManifestRecords manifestRecords)
	{
		return("");
	}
	
	/**
	 * Generate an optional HTML section for the status of a recording. 
	 * This implemntation generates an empty string. May be overridden.
	 * @param streamName name of the recording being processed
	 * @param store the IDvrStreamStore for the recording being drawn.
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateRecordingStatusSection(String streamName, IDvrStreamStore store)
	{
		return("");
	}

	
	/**
	 * Generate an optional HTML section for the details of the time map. 
	 * This implemntation generates an empty string. May be overridden.
	 * @param store  the IDvrStreamStore for the recording being drawn. 
	 * @param timeMapEntries the time mapt data
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateRecordingTimeMapSection(IDvrStreamStore store, List<DvrManifestTimeMapEntry> timeMapEntries)
	{
		return("");
	}

	
	/**
	 * Generate a section for the a whole document. This
	 * is drawn at the very beginning of the HTML document.
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateDocumentHeader()
	{
		return "";
	}
	
	
	/**
	 * Generate a section for the end of document. This
	 * is drawn at the very end of the HTML document. This implementation
	 * generates an empty string
	 * @return the string to be inserted in the generated HTML
	 */
	@Override
	public String generateDocumentFooter()
	{
		return "";
	}
	
	
	/**
	 * Raw milliseconds followed by the elapsed form, e.g. 3723004 gives "3723004 (01:02:03:004)".
	 */
	protected String formatDvrTime(long dvrTime)
	{ return dvrTime + " ("  + formatElapedTime(dvrTime) + ")"; }
	
	
		// display time in seconds
	protected String formatPacketTime(long ptTime)
	{ return ptFormat.format(ptTime/1000.0); }
	
	
	/**
	 * Formats epoch milliseconds as GMT wall-clock time with millisecond precision.
	 */
	protected String formatUTCTime(long utcTime)
	{ 
		// The GMT zone is set once at creation, so every later call reuses it.
		if ( utcFormat == null )
		{
			utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		return utcFormat.format(new Date(utcTime)); 
	}
	

	/**
	 * Splits milliseconds into hours, minutes, seconds and millis, all colon-separated. Hours do
	 * not wrap at 24, so one day prints as 24:00:00:000, and %02d only sets a minimum width. A
	 * negative input gives negative fields.
	 */
	protected String formatElapedTime(long dvrTime)
	{ 
		return String.format("%02d:%02d:%02d:%03d", 
				dvrTime/3600000, (dvrTime%3600000)/60000, (dvrTime%60000)/1000, dvrTime%1000);
	}


	
}
