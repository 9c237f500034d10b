/*
 * Serves an HTTP report of DVR recordings for one or more streams of an application. onHTTPRequest
 * authenticates and reads app, streams, format, fullManifest and forceLoad from the request,
 * collecting any problems in a message. If the message stays empty it calls queryDvrRecordings;
 * otherwise it appends usage text. queryDvrRecordings picks a renderer by format, then for each
 * comma-separated stream finds its DVR store and has queryDvrRecording emit the header, status,
 * time map, manifest and footer sections. Manifest rows come either from every recorded chunk or
 * only from chunks around time map entries plus the latest one, and the result is wrapped in an
 * HTML page and written to the response.
 */
package com.lanteza.wms.plugin.dvr.reporter;

import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.dvr.DvrChannelManifest;
import com.lanteza.wms.dvr.DvrManifestEntry;
import com.lanteza.wms.dvr.DvrManifestTimeMapEntry;
import com.lanteza.wms.dvr.DvrStreamManagerUtils;
import com.lanteza.wms.dvr.IDvrStreamManager;
import com.lanteza.wms.dvr.IDvrStreamStore;
import com.lanteza.wms.dvr.IDvrTimeMap;
import com.lanteza.wms.http.HTTProvider2Base;
import com.lanteza.wms.http.IHTTPRequest;
import com.lanteza.wms.http.IHTTPResponse;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.stream.mediacaster.MediaStreamMediaCasterUtils;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.StreamItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HTTPDvrManifestReporter extends HTTProvider2Base
{
	private static final String CLASSNAME = "HTTPDvrManifestReporter";
	private static final Class<HTTPDvrManifestReporter> CLASS = HTTPDvrManifestReporter.class;

	private static final String KEYWORD_STREAMS = "streams";
	private static final String KEYWORD_APP = "app";
	private static final String KEYWORD_FULL_MANIFEST = "fullManifest";
	private static final String KEYWORD_FORCE_LOAD = "forceLoad";
	private static final String KEYWORD_FORMAT = "format";

	private static final String FORMAT_TABLE = "table";
	private static final String FORMAT_RAW = "raw";
	private static final String FORMAT_MANIFEST = "manifest";

	/**
	 * Shown to the caller whenever validation leaves a message; the angle brackets are already
	 * escaped because the text is written straight into HTML.
	 */
	private static final String USAGE = "http://wowza-ip-address:8086/dvrreport?app=&lt;application-name&gt;" +
			"&streams=&lt;stream1[,stream2]&gt;[&format=table|raw|manifest]" +
			"[&fullManifest][&forceLoad]";

	public void onHTTPRequest(IVHost vhost, IHTTPRequest req, IHTTPResponse resp)
	{
		// Returns without writing a page when authentication fails.
		if (!doHTTPAuthentication(vhost, req, resp))
			return;

		WMSLoggerFactory.getLogger(CLASS).info(CLASSNAME + " HTTPRequest");

		Map<String, List<String>> params = req.getParameterMap();
		// Empty strings mark absent values; an empty message later means every check passed and
		// the query may run.
		String appName = "";
		String streamNames = "";
		String message = "";
		boolean fullManifest = false;
		boolean forceLoad = false;
		String format = FORMAT_TABLE;

		// Other methods skip parsing and get the "Nothing to do." page with usage text.
		if (req.getMethod().equalsIgnoreCase("get") || req.getMethod().equalsIgnoreCase("post"))
		{
			// Parse HTTP POST body for parameters
			req.parseBodyForParams(true);
			try
			{
				// Only the first value of a repeated parameter is used; a missing app or streams
				// appends an error line rather than stopping, so both problems can be reported
				// together.
				if (params.containsKey(KEYWORD_APP))
				{
					// App name
					appName = params.get(KEYWORD_APP).get(0);
				}
				else
				{
					message += "<BR>app is required";
				}
				WMSLoggerFactory.getLogger(CLASS).info(String.format("%s %s: %s", CLASSNAME, KEYWORD_APP, appName));

				if (params.containsKey(KEYWORD_STREAMS))
				{
					// Stream name(s)
					streamNames = params.get(KEYWORD_STREAMS).get(0);
				}
				else
				{
					message += "<BR>streams is required";
				}
				WMSLoggerFactory.getLogger(CLASS).info(String.format("%s %s: %s", CLASSNAME, KEYWORD_STREAMS, streamNames));

				if (params.containsKey(KEYWORD_FORMAT))
				{
					// parse format
					format = params.get(KEYWORD_FORMAT).get(0);
					// An unknown format replaces, rather than appends to, any earlier message,
					// which also keeps the query from running.
					if (!FORMAT_RAW.equals(format) &&
							!FORMAT_TABLE.equals(format) &&
							!FORMAT_MANIFEST.equals(format))
					{
						message = "Invalid format: " + escapeHtml(format);
					}
					WMSLoggerFactory.getLogger(CLASS).info(String.format("%s %s: %s", CLASSNAME, KEYWORD_FORMAT, format));
				}

				// parse fullManifest and forceLoad
				fullManifest = parseBoolean(params, KEYWORD_FULL_MANIFEST, false);
				forceLoad = parseBoolean(params, KEYWORD_FORCE_LOAD, false);
			}
			catch (Exception e)
			{
				// Any parse failure replaces the accumulated message, which also blocks the query.
				message = "Error: " + e.getMessage();
			}
		}
		else
		{
			message = "Nothing to do.";
		}

		try
		{
			// Grab a handle to the application that is being referenced
			IApplication app = vhost.getApplication(appName);
			if (app == null)
			{
				message = "Application '" + escapeHtml(appName) + "' does not exist.";
			}

			// A non-empty message from parsing or from the lookup above covers the case where app
			// is null, so app is non-null whenever this branch runs.
			if (message.equalsIgnoreCase(""))
			{
				// Run the HTTP Request
				IApplicationInstance appInstance = app.getAppInstance("_definst_");

				// Reads isLiveRepeaterEdge from the stream type's definition, staying false when
				// the type has no definition.
				boolean isLiveEdge = false;
				String streamType = appInstance.getStreamType();
				StreamItem si = appInstance.getVHost().getStreamTypes().getStreamDef(streamType);
				if (si != null)
				{
					isLiveEdge = si.getProperties().getPropertyBoolean("isLiveRepeaterEdge", isLiveEdge);
				}

				// On an edge the requested names are mapped to media caster names before lookup;
				// the whole comma-separated string is passed as one value.
				if (isLiveEdge)
				{
					streamNames = MediaStreamMediaCasterUtils.mapMediaCasterName(appInstance, null, streamNames);
				}

				String response = queryDvrRecordings(appInstance, streamNames, fullManifest, format, forceLoad);
				// On success the message is still empty here, so the page holds only the report.
				message += "<br><p>\n" + response;
			}
			else
			{
				message += "<br><p>\nUsage:<pre>" + USAGE + "</pre>";
			}
		}
		catch (Exception e)
		{
			// Any failure during lookup or rendering replaces the page content with the error
			// text.
			message = "Error: " + e.getMessage();
		}

		// The whole report, including tables, sits inside the h1 element.
		String html = "<html>" +
				"<head>" +
				"<title>HTTPProvider " + CLASSNAME + "</title>" +
				"</head>" +
				"<body><h1>" + message + "</h1></body>" +
				"</html>";

		try
		{
			// getBytes uses the platform default charset.
			resp.getOutputStream().write(html.getBytes());
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(CLASS).error(CLASSNAME + " ", e);
		}
	}

	public String queryDvrRecordings(IApplicationInstance appInstance, String streamNames, boolean fullManifest, String format, boolean forceLoad)
	{
		StringBuffer sb = new StringBuffer();

		// Table is the default; onHTTPRequest has already rejected other format values, so only
		// these three renderers occur.
		IDvrHTMLManifestRenderer renderer = new DvrHTMLManifestRendererTableFormat();
		if (format.equals(FORMAT_RAW))
		{
			renderer = new DvrHTMLManifestRendererRawFormat();
		}
		else if (format.equals(FORMAT_MANIFEST))
		{
			renderer = new DvrHTMLManifestRendererManifestFormat();
		}

		sb.append(renderer.generateDocumentHeader());

		// Names are split on commas and trimmed, so "camA, camB" gives camA and camB, and an empty
		// string yields one empty name; a stream without a DVR manager still gets a section with a
		// null store.
		String[] streamNamesSplit = streamNames.split(",");
		for (String streamName : streamNamesSplit)
		{
			streamName = streamName.trim();
			IDvrStreamStore store = getStore(appInstance, streamName, forceLoad);
			sb.append(queryDvrRecording(streamName, store, fullManifest, renderer));
		}
		sb.append(renderer.generateDocumentFooter());

		return sb.toString();
	}
	
	/*
	 * Each of the four sections:
	 * 1 - Recording General Info
	 * 2 - Recording Status information
	 * 3 - Recording Time Map Information
	 * 4 - Recording Manifest/Track Information
	 */
	public String queryDvrRecording(String streamName, IDvrStreamStore store, boolean fullManifest, IDvrHTMLManifestRenderer renderer)
	{
		// Sections are appended in a fixed order; store may be null, in which case the time map
		// and manifest helpers supply empty data while the renderer receives the null store as is.
		StringBuffer sb = new StringBuffer();
		sb.append(renderer.generateRecordingHeader(streamName, store));
		sb.append(renderer.generateRecordingStatusSection(streamName, store));
		
		/*
		 * Time Map Information
		 */
		List<DvrManifestTimeMapEntry> entries = getTimeMapData(store);
		sb.append(renderer.generateRecordingTimeMapSection(store, entries));
		
		/*
		 * Track Manifest Information
		 */
		String manifestDescription = null;
		ManifestRecords man = null;
		// The full form lists every recorded chunk; the sparse form lists only chunks next to time
		// map entries plus the latest one.
		if (fullManifest)
		{
			manifestDescription = "Full Manifest";
			man = getFullManifestData(store);
		}
		else
		{
			manifestDescription = "Sparse Manifest";
			man = getPartialManifestData(store);
		}
		// Table generation
		sb.append(renderer.generateRecordingManifestSection(manifestDescription, store, man));

		// Recording Footer Section
		sb.append(renderer.generateRecordingFooter(streamName, store));
		return sb.toString();
	}

	private List<DvrManifestTimeMapEntry> getTimeMapData(IDvrStreamStore store)
	{
		List<DvrManifestTimeMapEntry> entries = new ArrayList<>();
		// A null store yields an empty list, so renderers always receive a list.
		if (store == null)
		{
			return entries;
		}
		entries = store.getManifest().getTimeMap().getTimeMapEntries();
		return entries;
	}

	/**
	 * Pairs audio and video entries by position in their recorded lists, padding the shorter list
	 * with null: 3 audio and 5 video entries give 5 rows indexed 0 to 4, with no audio in rows 3
	 * and 4. A channel the store lacks counts as an empty list, and its flag stays false.
	 */
	private ManifestRecords getFullManifestData(IDvrStreamStore store)
	{
		ManifestRecords man = new ManifestRecords();
		if (store == null)
		{
			return man;
		}
		DvrChannelManifest aChannel = null;
		DvrChannelManifest vChannel = null;

		if (store.hasAudio())
		{
			aChannel = store.getManifest().getManifestChannel(IVHost.CONTENTTYPE_AUDIO);
			man.hasAudio = true;
		}
		if (store.hasVideo())
		{
			vChannel = store.getManifest().getManifestChannel(IVHost.CONTENTTYPE_VIDEO);
			man.hasVideo = true;
		}

		// Grab all the entries
		List<DvrManifestEntry> aEntries = new ArrayList<>();
		if (aChannel != null)
		{
			aEntries = aChannel.getRecordedEntries();
		}
		List<DvrManifestEntry> vEntries = new ArrayList<>();
		if (vChannel != null)
		{
			vEntries = vChannel.getRecordedEntries();
		}

		// Iterate by chunk
		long numEntries = Math.max(aEntries.size(), vEntries.size());
		for (int i = 0; i < numEntries; i++)
		{
			DvrManifestEntry aEntry = i < aEntries.size() ? aEntries.get(i) : null;
			DvrManifestEntry vEntry = i < vEntries.size() ? vEntries.get(i) : null;
			AlignedAVManifestRecord rec = new AlignedAVManifestRecord();
			rec.index = i;
			if (store.hasAudio())
			{
				rec.aEntry = aEntry;
			}
			if (store.hasVideo())
			{
				rec.vEntry = vEntry;
			}
			man.recs.add(rec);
		}
		return man;
	}

	/**
	 * Builds a sparse view: for each time map entry with chunk index c, rows c-1 and c are added,
	 * skipping indexes where neither channel has an entry. Entries at 4 and 10 give rows 3, 4, 9,
	 * 10; adjacent entries such as 4 and 5 give 3, 4, 4, 5, so an index can repeat.
	 */
	private ManifestRecords getPartialManifestData(IDvrStreamStore store)
	{
		ManifestRecords man = new ManifestRecords();
		if (store == null)
		{
			return man;
		}
		DvrChannelManifest aChannel = null;
		DvrChannelManifest vChannel = null;
		
		if(store.hasAudio())
		{
			aChannel = store.getManifest().getManifestChannel(IVHost.CONTENTTYPE_AUDIO);
			man.hasAudio = true;
		}
		if(store.hasVideo())
		{
			vChannel = store.getManifest().getManifestChannel(IVHost.CONTENTTYPE_VIDEO);
			man.hasVideo = true;
		}
		IDvrTimeMap timeMap = store.getManifest().getTimeMap();
		// Without a time map only the channel flags are returned, with no rows at all, not even
		// the latest one.
		if(timeMap == null)
		{
			return man;
		}

		// Tracks the last row actually added, so the final latest-chunk row is not listed twice.
		AlignedAVManifestRecord lastRec = null;
		
		for(DvrManifestTimeMapEntry entry : timeMap.getTimeMapEntries())
		{
			long timeMapChunkIndex = entry.getChunkIndex();
			for(int i=(int)(timeMapChunkIndex-1l);i<=timeMapChunkIndex;i++)
			{
				AlignedAVManifestRecord rec = new AlignedAVManifestRecord();
				rec.index = i;
				if(aChannel != null)
				{
					rec.aEntry = aChannel.getRecordedEntryByIndex(i);
				}
				if(vChannel != null)
				{
					rec.vEntry = vChannel.getRecordedEntryByIndex(i);
				}
				if(rec.aEntry != null || rec.vEntry != null)
				{
					lastRec = rec;
					man.recs.add(rec);
				}
			}
		}
		//Add final row to show current state
		
		long lastIndex = -1;
		// lastIndex is the higher of the channels' last recorded indexes, staying -1 when no
		// channel exists or none reports a higher value.
		if(aChannel != null)
		{
			lastIndex = Math.max(lastIndex, aChannel.getLastRecordedIndex());
		}
		if(vChannel != null)
		{
			lastIndex = Math.max(lastIndex, vChannel.getLastRecordedIndex());
		}
		// Both channels are looked up at the same index even if one channel's last index is lower.
		// If the last listed row is 10 and the latest chunk is 57, a row 57 is appended; if the
		// last listed row is already 57, nothing is added.
		AlignedAVManifestRecord lastRecord = new AlignedAVManifestRecord();
		lastRecord.index = lastIndex;
		if(aChannel != null)
		{
			lastRecord.aEntry = aChannel.getRecordedEntryByIndex((int)lastIndex);
		}
		if(vChannel != null)
		{
			lastRecord.vEntry = vChannel.getRecordedEntryByIndex((int)lastIndex);
		}
		//Don't add the final row if nothing is recorded yet or it is already the last one listed
		if(lastIndex >= 0 && (lastRec == null || lastRecord.index != lastRec.index))
		{
			man.recs.add(lastRecord);
		}
		return man;
	}

	private IDvrStreamStore getStore(IApplicationInstance appInstance, String streamName, boolean forceLoad)
	{
		IDvrStreamStore store = null;

		// The manager is looked up under the fixed packetizer name with forceLoad passed through;
		// when there is no manager, the store stays null.
		IDvrStreamManager dsm = DvrStreamManagerUtils.getStreamManager(
				appInstance, "dvrstreamingpacketizer", streamName.trim(), forceLoad);
		if (dsm != null)
		{
			store = dsm.getDefaultStreamingStore();
		}
		return store;
	}

	/*
	 * Parses the given parameters list, returning the value for the given key.
	 * Returns the default value if the key is absent, true if the key has no value.
	 */
	private boolean parseBoolean(Map<String, List<String>> params, String key, boolean defaultValue)
	{
		boolean value = defaultValue;
		if (!params.containsKey(key))
		{
			return defaultValue;
		}
		List<String> values = params.get(key);
		if (values.isEmpty())
		{
			value = true;
		}
		else
		{
			// Boolean.parseBoolean is true only for "true" in any letter case, so values like "1"
			// or "yes" give false.
			value = Boolean.parseBoolean(values.get(0));
		}
		// Logged only when the key is present.
		WMSLoggerFactory.getLogger(CLASS).info(String.format("%s %s: %s", CLASSNAME, key, value));
		return value;
	}

	// Escapes request values echoed back into the HTML page
	private static String escapeHtml(String value)
	{
		if (value == null)
		{
			return null;
		}
		// & is replaced first so the entities added by later replacements are not escaped again;
		// for example <a&b> becomes &lt;a&amp;b&gt;.
		return value.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
