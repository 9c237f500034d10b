/*
 * Stand-in for the streaming media server's API: a DVR recording's manifest, read from its
 * plain-text manifest file, <application folder>/<recording>.dvr. The format, an item a line,
 * fields split by spaces; blank lines and lines that start with # are skipped:
 *
 *   live | finished                              first: still recording, or finished
 *   audio <dvrTime> <packetTime> <duration>      a line per audio chunk, chunk 0 first
 *   video <dvrTime> <packetTime> <duration>      a line per video chunk, chunk 0 first
 *   timemap <chunkIndex> <dvrTime> <packetTime> <utcTime>   a line per time-map entry
 *
 * Times and durations are milliseconds, utcTime epoch milliseconds. A chunk's index is its place
 * among the lines of its track; a recording has the tracks that the file has lines for.
 */
package com.lanteza.wms.dvr;

import com.lanteza.wms.vhost.IVHost;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DvrManifest
{
	private Boolean live = null;
	private final List<DvrManifestEntry> audioEntries = new ArrayList<>();
	private final List<DvrManifestEntry> videoEntries = new ArrayList<>();
	private final List<DvrManifestTimeMapEntry> timeMapEntries = new ArrayList<>();

	public DvrManifest(File file) throws IOException
	{
		for (String line : Files.readAllLines(file.toPath()))
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] fields = line.split("\\s+");
			if (live == null && (line.equals("live") || line.equals("finished")))
				live = line.equals("live");
			else if (live != null && fields.length == 4 && (fields[0].equals("audio") || fields[0].equals("video")))
				(fields[0].equals("audio") ? audioEntries : videoEntries).add(new DvrManifestEntry(line,
						Long.parseLong(fields[1]), Long.parseLong(fields[2]), Long.parseLong(fields[3])));
			else if (live != null && fields.length == 5 && fields[0].equals("timemap"))
				timeMapEntries.add(new DvrManifestTimeMapEntry(line, Long.parseLong(fields[1]),
						Long.parseLong(fields[2]), Long.parseLong(fields[3]), Long.parseLong(fields[4])));
			else
				throw new IOException(file + ": unexpected line: " + line);
		}
		if (live == null)
			throw new IOException(file + ": no live or finished line");
	}

	public boolean isLive()
	{
		return live;
	}

	public IDvrTimeMap getTimeMap()
	{
		return () -> timeMapEntries;
	}

	/**
	 * @return the track of that content type, or null when the recording has none
	 */
	public DvrChannelManifest getManifestChannel(int contentType)
	{
		List<DvrManifestEntry> entries = contentType == IVHost.CONTENTTYPE_AUDIO ? audioEntries
				: contentType == IVHost.CONTENTTYPE_VIDEO ? videoEntries : List.of();
		return entries.isEmpty() ? null : new DvrChannelManifest(entries);
	}
}
