package com.lanteza.wms.plugin.dvr.reporter;

import com.lanteza.wms.server.StandInServer;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each job through the stand-in server's start over the sample content in stubs/content.
 */
class HTTPDvrManifestReporterTest
{
	private static HttpServer server;
	private static HttpServer securedServer;

	@BeforeAll
	static void start() throws Exception
	{
		server = StandInServer.start(0, new File("stubs/content"), null, null);
		// A null user and password leave authentication off on the first server; only this one
		// answers 401.
		securedServer = StandInServer.start(0, new File("stubs/content"), "user", "secret");
	}

	@AfterAll
	static void stop()
	{
		// A delay of 0 stops each server without waiting for open exchanges to finish.
		server.stop(0);
		securedServer.stop(0);
	}

	private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception
	{
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpRequest.Builder request(HttpServer target, String query)
	{
		// The query is appended as given, so callers pass a leading "?" or, for a POST, an empty
		// string.
		return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + target.getAddress().getPort() + "/dvrreport" + query));
	}

	private static String get(String query) throws Exception
	{
		HttpResponse<String> response = send(request(server, query));
		// Error pages also arrive with status 200; only the page text tells them apart.
		assertEquals(200, response.statusCode());
		return response.body();
	}

	/**
	 * The chunk indexes of the manifest rows, read from the first cell of each table row after
	 * the manifest's title, or from the first field of each raw line.
	 */
	private static List<String> manifestRows(String page, String title)
	{
		// Matching starts at the first occurrence of the title, so rows before it are ignored but
		// rows in any later section still count. A missing title makes indexOf return -1, and
		// substring then throws.
		String section = page.substring(page.indexOf(title));
		// Multiline pattern: a line starting with a table row's opening cell or with spaces, then
		// an optionally negative integer, then either the cell's close at end of line or a comma.
		// For example "       1,             ," yields "1".
		Matcher rows = Pattern.compile("(?m)^(?:  <tr>\\n    <td align=right>| +)(-?\\d+)(?:</td>$|,)").matcher(section);
		List<String> indexes = new ArrayList<>();
		while (rows.find())
			indexes.add(rows.group(1));
		return indexes;
	}

	@Test
	void tableReportIsTheDefault() throws Exception
	{
		String page = get("?app=dvr&streams=myStream");
		assertTrue(page.contains("<b>Recording:</b> myStream"));
		assertTrue(page.contains("<b>Contains:</b> AV"));
		assertTrue(page.contains("<b>Status:</b> recording"));
		assertTrue(page.contains("<td align=right>3</td>\n    <td align=right>30000 (00:00:30:000)</td>\n"
				+ "    <td align=right>1,230.000</td>\n    <td align=right>2026-12-16 00:00:30.000</td>"));
		// The sparse manifest lists only chunks 0, 2, 3 and 5 of the six that fullManifest shows.
		assertEquals(List.of("0", "2", "3", "5"), manifestRows(page, "Sparse Manifest"));
		// The document footer closes the container after the last recording.
		assertTrue(page.endsWith("</table>\n</div> \n</h1></body></html>"));

		// Audio one chunk behind video leaves its cells empty; a recording with no chunk has no row.
		page = get("?app=dvr&streams=newStream");
		// A colspan=3 cell takes the place of audio's dvr, packet and UTC cells, and video's 10000
		// follows.
		assertTrue(page.contains("<td align=right>1</td>\n    <td colspan=3></td>\n    <td align=right>10000 "));
		assertEquals(List.of(), manifestRows(get("?app=dvr&streams=emptyStream"), "Sparse Manifest"));
	}

	@Test
	void rawReportShowsTheSameSectionsAsText() throws Exception
	{
		String page = get("?app=dvr&streams=myStream&format=raw");
		assertTrue(page.contains("Status: recording"));
		assertTrue(page.contains("<pre>\n    0,            0,      1200000 \n    3,        30000,      1230000 \n</pre>"));
		assertEquals(List.of("0", "2", "3", "5"), manifestRows(page, "Sparse Manifest"));
		assertTrue(get("?app=dvr&streams=newStream&format=raw&fullManifest")
				.contains("       1,             ,             ,         ,        10000,      1310000,    10000\n"));
	}

	@Test
	void manifestReportShowsEachEntrysOwnLine() throws Exception
	{
		String page = get("?app=dvr&streams=myStream&format=manifest");
		assertTrue(page.contains("<pre>\ntimemap 0 0 1200000 1797379200000\ntimemap 3 30000 1230000 1797379230000\n</pre>"));
		assertTrue(page.contains("audio 20000 1220023 9984 \nvideo 20000 1220000 10000 \n"));
		// Video's chunk at DVR time 10000 is left out of the sparse manifest.
		assertFalse(page.contains("video 10000 "));
		assertTrue(get("?app=dvr&streams=newStream&format=manifest&fullManifest")
				.contains("video 0 1300000 10000 \nvideo 10000 1310000 10000 \n</pre>"));
	}

	@Test
	void fullManifestListsEveryChunkAndOnlyABareOrTrueFlagTurnsItOn() throws Exception
	{
		// A bare flag and the value TRUE both turn on the full manifest, which suggests the value
		// is compared without case; "yes" leaves the sparse one.
		assertEquals(List.of("0", "1", "2", "3", "4", "5"),
				manifestRows(get("?app=dvr&streams=myStream&fullManifest"), "Full Manifest"));
		assertEquals(List.of("0", "1", "2", "3", "4", "5"),
				manifestRows(get("?app=dvr&streams=myStream&format=raw&fullManifest=TRUE"), "Full Manifest"));
		assertTrue(get("?app=dvr&streams=myStream&fullManifest=yes").contains("Sparse Manifest"));
	}

	@Test
	void forceLoadReportsAFinishedRecording() throws Exception
	{
		String page = get("?app=dvr&streams=oldStream");
		// oldStream's manifest says finished, so without forceLoad no manager is found and it
		// reads as not existing.
		assertTrue(page.contains("<b>Recording:</b> Does not exist"));
		assertTrue(page.contains("<b>Status:</b> DNE"));

		page = get("?app=dvr&streams=oldStream&forceLoad");
		// Without audio, a space takes the place of the A.
		assertTrue(page.contains("<b>Contains:</b>  V"));
		assertTrue(page.contains("<b>Status:</b> recorded"));
		assertEquals(List.of("0", "3"), manifestRows(page, "Sparse Manifest"));
	}

	@Test
	void severalStreamsGiveOneSectionEach() throws Exception
	{
		// %20 decodes to a space before "nope", yet its heading shows "nope" without it.
		String page = get("?app=dvr&streams=myStream,%20nope&format=raw");
		assertTrue(page.indexOf("<h3>Stream: myStream</H3>") < page.indexOf("<h3>Stream: nope</H3>"));
		assertTrue(page.contains("Recording: myStream"));
		assertTrue(page.contains("Recording: Does not exist\n<p>\nContents:  \n<p>\nStatus: DNE"));
	}

	@Test
	void errorsGiveTheirMessageAndTheUsage() throws Exception
	{
		String page = get("?app=dvr");
		assertTrue(page.contains("<BR>streams is required<br><p>\nUsage:<pre>"));
		assertFalse(page.contains("Recording"));

		page = get("?app=dvr&streams=myStream&format=%3Cb%3E");
		// The bad format value is HTML-escaped in the message.
		assertTrue(page.contains("<h1>Invalid format: &lt;b&gt;<br><p>\nUsage:<pre>"));
		assertFalse(page.contains("Recording"));

		page = get("?app=nope&streams=myStream");
		assertTrue(page.contains("<h1>Application 'nope' does not exist.<br><p>\nUsage:<pre>"));
		assertFalse(page.contains("Recording"));
	}

	@Test
	void formPostGivesTheSameReport() throws Exception
	{
		// An empty query puts every parameter in the form body, which parseBodyForParams reads
		// because of this Content-Type.
		HttpResponse<String> response = send(request(server, "")
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("app=dvr&streams=myStream&format=raw")));
		assertTrue(response.body().contains("Status: recording"));
		assertEquals(List.of("0", "2", "3", "5"), manifestRows(response.body(), "Sparse Manifest"));
	}

	@Test
	void authenticationIsAskedWhenTheStartSetsAUser() throws Exception
	{
		HttpResponse<String> response = send(request(securedServer, "?app=dvr&streams=myStream"));
		assertEquals(401, response.statusCode());
		assertTrue(response.headers().firstValue("WWW-Authenticate").orElse("").startsWith("Basic"));
		// An empty page is sent with no body.
		assertEquals("", response.body());

		// Builds the same header value that doHTTPAuthentication compares against.
		String credentials = Base64.getEncoder().encodeToString("user:secret".getBytes());
		response = send(request(securedServer, "?app=dvr&streams=myStream")
				.header("Authorization", "Basic " + credentials));
		assertEquals(200, response.statusCode());
		assertTrue(response.body().contains("<b>Status:</b> recording"));
	}

	@Test
	void liveRepeaterEdgeMapsTheStreamName() throws Exception
	{
		// The requested name is reported as originStream, the name the stream is stored under.
		String page = get("?app=edge&streams=edgeStream&format=raw");
		assertTrue(page.contains("Recording: originStream"));
		assertTrue(page.contains("Status: recording"));
		// Time-map entries at chunks 0 and 2 give rows 0, 1 and 2; the last chunk is not repeated.
		assertEquals(List.of("0", "1", "2"), manifestRows(page, "Sparse Manifest"));
	}

	@Test
	void timesAreFormatted()
	{
		DvrHTMLManifestRendererBase renderer = new DvrHTMLManifestRendererBase();
		// Hours do not wrap at a day.
		assertEquals("90061001 (25:01:01:001)", renderer.formatDvrTime(90061001L));
		// 1234567 ms gives 1,234.567 seconds, with a grouping comma.
		assertEquals("1,234.567", renderer.formatPacketTime(1234567L));
		// 90061001 ms = 86400000 + 3600000 + 60000 + 1000 + 1, one day past the epoch, shown at
		// 01:01:01.001 with no zone offset.
		assertEquals("1970-01-02 01:01:01.001", renderer.formatUTCTime(90061001L));
	}
}
