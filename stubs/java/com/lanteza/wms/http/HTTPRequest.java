/*
 * Stand-in for the streaming media server's API: a request received by the stand-in's HTTP
 * server. Parameters come from the query string and, for a form POST, from the body,
 * URL-decoded.
 */
package com.lanteza.wms.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HTTPRequest implements IHTTPRequest
{
	private final HttpExchange exchange;
	private final Map<String, List<String>> parameters = new HashMap<>();

	public HTTPRequest(HttpExchange exchange)
	{
		this.exchange = exchange;
		addParameters(exchange.getRequestURI().getRawQuery());
	}

	@Override
	public String getMethod()
	{
		return exchange.getRequestMethod();
	}

	@Override
	public Map<String, List<String>> getParameterMap()
	{
		return parameters;
	}

	/**
	 * The stand-in always adds the body's parameters to those of the query string, whatever merge
	 * says.
	 */
	@Override
	public void parseBodyForParams(boolean merge)
	{
		String contentType = getHeader("Content-Type");
		if (contentType == null || !contentType.toLowerCase().startsWith("application/x-www-form-urlencoded"))
			return;
		try
		{
			addParameters(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String getHeader(String name)
	{
		return exchange.getRequestHeaders().getFirst(name);
	}

	private void addParameters(String encoded)
	{
		if (encoded == null)
			return;
		for (String pair : encoded.split("&"))
		{
			if (pair.isEmpty())
				continue;
			int equals = pair.indexOf('=');
			String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
			List<String> values = parameters.computeIfAbsent(key, k -> new ArrayList<>());
			if (equals >= 0)
				values.add(URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
	}
}
