/*
 * Stand-in for the streaming media server's API: the base of an HTTP provider, with HTTP Basic
 * authentication when the host gives the provider a user and password.
 */
package com.lanteza.wms.http;

import com.lanteza.wms.vhost.IVHost;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public abstract class HTTProvider2Base
{
	private String user = null;
	private String password = null;

	public abstract void onHTTPRequest(IVHost vhost, IHTTPRequest req, IHTTPResponse resp);

	/**
	 * Turns authentication on when both are given; with either null it stays off.
	 */
	public void setAuthentication(String user, String password)
	{
		this.user = user;
		this.password = password;
	}

	/**
	 * @return true when authentication is off or the request carries the user and password;
	 * otherwise the response gets 401 with a WWW-Authenticate header, and false
	 */
	public boolean doHTTPAuthentication(IVHost vhost, IHTTPRequest req, IHTTPResponse resp)
	{
		if (user == null || password == null)
			return true;
		String credentials = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		if (("Basic " + credentials).equals(req.getHeader("Authorization")))
			return true;
		resp.setResponseCode(401);
		resp.setHeader("WWW-Authenticate", "Basic realm=\"dvrreport\"");
		return false;
	}
}
