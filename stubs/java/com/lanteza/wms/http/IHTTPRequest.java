/*
 * Stand-in for the streaming media server's API: an HTTP request handed to a provider.
 */
package com.lanteza.wms.http;

import java.util.List;
import java.util.Map;

public interface IHTTPRequest
{
	public String getMethod();

	/**
	 * @return the parameters by name; a key with no "=" maps to an empty list
	 */
	public Map<String, List<String>> getParameterMap();

	/**
	 * Adds the parameters of a form POST body into the map that getParameterMap returns.
	 */
	public void parseBodyForParams(boolean merge);

	public String getHeader(String name);
}
