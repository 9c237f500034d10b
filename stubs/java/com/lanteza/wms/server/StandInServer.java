/*
 * Stand-in for the streaming media server itself, which can't be had here: the short start that
 * does the host's part. It builds the stand-in virtual host over a content folder, listens on
 * 127.0.0.1 and hands each request for /dvrreport to HTTPDvrManifestReporter, then sends what the
 * provider wrote as text/html. Settings (system properties): dvr.port (8086), dvr.content
 * (stubs/content), and dvr.user with dvr.password for HTTP Basic authentication (off when unset).
 */
package com.lanteza.wms.server;

import com.lanteza.wms.http.HTTPRequest;
import com.lanteza.wms.http.HTTPResponse;
import com.lanteza.wms.plugin.dvr.reporter.HTTPDvrManifestReporter;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHost;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StandInServer
{
	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(System.getProperty("dvr.port", "8086")),
				new File(System.getProperty("dvr.content", "stubs/content")),
				System.getProperty("dvr.user"), System.getProperty("dvr.password"));
		System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort() + "/dvrreport");
	}

	public static HttpServer start(int port, File contentFolder, String user, String password) throws IOException
	{
		IVHost vhost = new VHost(contentFolder);
		HTTPDvrManifestReporter reporter = new HTTPDvrManifestReporter();
		reporter.setAuthentication(user, password);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/dvrreport", exchange ->
		{
			HTTPResponse resp = new HTTPResponse(exchange);
			reporter.onHTTPRequest(vhost, new HTTPRequest(exchange), resp);
			byte[] page = resp.getOutputStream().toByteArray();
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(resp.getResponseCode(), page.length == 0 ? -1 : page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		return server;
	}
}
