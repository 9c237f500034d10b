/*
 * Stand-in for the streaming media server's API: the store of a recording read from its
 * manifest file.
 */
package com.lanteza.wms.dvr;

import com.lanteza.wms.vhost.IVHost;

public class DvrStreamStore implements IDvrStreamStore
{
	private final String streamName;
	private final DvrManifest manifest;

	public DvrStreamStore(String streamName, DvrManifest manifest)
	{
		this.streamName = streamName;
		this.manifest = manifest;
	}

	@Override
	public String getStreamName()
	{
		return streamName;
	}

	@Override
	public boolean hasAudio()
	{
		return manifest.getManifestChannel(IVHost.CONTENTTYPE_AUDIO) != null;
	}

	@Override
	public boolean hasVideo()
	{
		return manifest.getManifestChannel(IVHost.CONTENTTYPE_VIDEO) != null;
	}

	@Override
	public boolean isLive()
	{
		return manifest.isLive();
	}

	@Override
	public DvrManifest getManifest()
	{
		return manifest;
	}
}
