/*
 * Feeds a hand-built multipart/related body to WFEngineMimeHandler.Parse and checks the parts.
 * Each part comes back as an Object[] holding its data bytes and an id. The CRLF before each
 * boundary is not part of the data.
 */
package com.dorviza.webcenter.wfe;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * A MIME multipart body from the workflow engine is split into its parts.
 */
class WFEngineMimeHandlerTest
{
	@Test
	void splitsPartsWithIdsAndBinaryData() throws Exception
	{
		String boundary = "----=_Part_18_5752738.1178540820814";
		// The boundary parameter sits on a folded header line, and the preamble before the first
		// boundary is not a part.
		String body = "Content-Type: multipart/related;\r\n boundary=\"" + boundary + "\"; type=\"text/xml\"\r\n\r\n"
				+ "preamble\r\n"
				+ "--" + boundary + "\r\n"
				+ "Content-Type: text/xml\r\nContent-ID: <jmf1>\r\n\r\n"
				+ "<JMF/>\r\n"
				+ "--" + boundary + "\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n"
				// data holding a near-boundary must come through whole
				+ "line1\r\n--" + boundary.substring(0, 10) + "x\r\nline2\r\n"
				+ "--" + boundary + "--\r\n";

		// The second argument is passed as null here.
		Object[] parts = new WFEngineMimeHandler().Parse(body.getBytes(StandardCharsets.UTF_8), null);

		assertEquals(2, parts.length);
		Object[] first = (Object[]) parts[0];
		assertArrayEquals("<JMF/>".getBytes(StandardCharsets.UTF_8), (byte[]) first[0]);
		// The Content-ID is returned without its angle brackets.
		assertEquals("jmf1", first[1]);
		Object[] second = (Object[]) parts[1];
		// A line starting with "--" and the first ten boundary characters followed by "x" is data,
		// not a boundary.
		assertEquals("line1\r\n--" + boundary.substring(0, 10) + "x\r\nline2", new String((byte[]) second[0], StandardCharsets.UTF_8));
		// The second part has no Content-ID and is expected to get "id_1".
		assertEquals("id_1", second[1]);
	}
}
