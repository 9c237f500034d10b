/*
 * Stand-in for the streaming media server's API: the response a provider writes.
 */
package com.lanteza.wms.http;

import java.io.OutputStream;

public interface IHTTPResponse
{
	public OutputStream getOutputStream();

	public void setResponseCode(int code);

	public void setHeader(String name, String value);
}
