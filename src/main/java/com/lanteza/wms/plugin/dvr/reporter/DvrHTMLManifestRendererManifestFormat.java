package com.lanteza.wms.plugin.dvr.reporter;

import com.lanteza.wms.dvr.DvrManifestTimeMapEntry;

/**
 * Implements a IDvrHTMLManifestRenderer which displays manifest records drawn in the
 * direct manifest format.
 */
public class DvrHTMLManifestRendererManifestFormat extends DvrHTMLManifestRendererRawFormat
{
	/**
	 * Omits the column list the raw header prints, because each line is the entry's own manifest
	 * text.
	 */
	@Override
	protected String genManifestHeader(String manifestDescription, boolean hasAudio, boolean hasVideo)
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append("<p>"+escapeHTML(manifestDescription)+"\n");
		buffer.append("<pre>\n");
		
		return buffer.toString();
	}

	@Override
	protected String genManifestFooter()
	{
		return "</pre>\n";
	}
	
	/**
	 * Generate an HTML section for a manifest record. The manifest records helper 
	 * contains both audio, video and index for each manifest record.
	 * @param hasAudio true if the record has audio data
	 * @param hasVideo true if the record has video data
	 * @param manifestRec wrapper that encapsulates all audio,video and index information.
	 * @return the string to be inserted in the generated HTML 
	 */
    @Override
	protected String generateManifestRecord(boolean hasAudio, boolean hasVideo, AlignedAVManifestRecord manifestRec)
    {
		// A track with no entry at this index prints no line.
		StringBuffer buffer = new StringBuffer();
		
		// for every pair of records align by index
		if ( hasAudio && manifestRec.aEntry != null )
			buffer.append(String.format("%s \n", convertHTMLToPreText(manifestRec.aEntry.getManifestRepresentation())));
		
		if ( hasVideo && manifestRec.vEntry != null )
			buffer.append(String.format("%s \n", convertHTMLToPreText(manifestRec.vEntry.getManifestRepresentation())));
	
		return buffer.toString();
    }
	
    
	@Override
	protected String genTimeMapHeader()
	{ return "<p>TimeMap Manifest:\n<pre>\n"; }
	
	@Override
	protected String genTimeMapFooter()
	{ return "</pre>\n"; }
	
	@Override
	public String generateTimeMapRecord(DvrManifestTimeMapEntry timeMapRec)
	{
		// One entry per line inside the pre block that genTimeMapHeader opens.
		return convertHTMLToPreText(timeMapRec.getManifestRepresentation()) + "\n";
	}
	
	/**
	 * Escapes angle brackets and double quotes so manifest text shows literally inside the pre
	 * block.
	 */
	private String convertHTMLToPreText(String dataToBeConverted)
	{
		return dataToBeConverted.replace(">" , "&gt;").replace("<" , "&lt;").replace("\"", "&quot;");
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
