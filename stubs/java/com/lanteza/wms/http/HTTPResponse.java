/*
 * Stand-in for the streaming media server's API: the response that a provider writes, kept until
 * the stand-in's HTTP server sends it.
 */
package com.lanteza.wms.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;

public class HTTPResponse implements IHTTPResponse
{
	private final HttpExchange exchange;
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();
	private int responseCode = 200;

	public HTTPResponse(HttpExchange exchange)
	{
		this.exchange = exchange;
	}

	@Override
	public ByteArrayOutputStream getOutputStream()
	{
		return body;
	}

	@Override
	public void setResponseCode(int code)
	{
		responseCode = code;
	}

	public int getResponseCode()
	{
		return responseCode;
	}

	@Override
	public void setHeader(String name, String value)
	{
		exchange.getResponseHeaders().set(name, value);
	}
}
