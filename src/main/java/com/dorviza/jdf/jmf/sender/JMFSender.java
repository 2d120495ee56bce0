package com.dorviza.jdf.jmf.sender;

import com.dorviza.jdf.clt.JDF_TMimePacker;
import com.dorviza.jdf.clt.JMF_TMimePoster;
import com.dorviza.utl.http.H_TPoster;
import com.dorviza.webcenter.security.SecureJDFParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cip4.jdflib.core.JDFDoc;
import org.cip4.jdflib.core.JDFParser;
import org.xml.sax.SAXException;

/**
 * A JMFSender is the central place to send off JMF-messages to an URL.
 */
public class JMFSender {
	private URL iAddr;
	private H_TPoster.TConnectionConfigurator iConnectionConfigurator;

	/**
	 * 0 buffers the whole body to send Content-Length; any other value streams directly. Read once
	 * at class load.
	 */
	private static int sChunkedStreaming;
	private static String sUserAgent = "Acme JMF Sender 1.0";

	static {
		// Integer.getInteger returns the default 1 when the property is missing or not a number.
		try {
			// init from system property
			sChunkedStreaming = Integer.getInteger("http.chunkedstreaming", 1);
		} catch (Throwable t) {
			// nop
		}
	}

	/**
	 * C'tor. Sets the address for later use.
	 *
	 * @param addr
	 *            the URL to send the JMF-messages to
	 */
	public JMFSender(URL addr) {
		iAddr = addr;
	}

	public void setConnectionConfigurator(
			H_TPoster.TConnectionConfigurator configurator) {
		iConnectionConfigurator = configurator;
	}

	/**
	 * Provide an easy access function for the internal address
	 *
	 * @return the URL set on construction
	 */
	public URL GetURL() {
		return iAddr;
	}

	/**
	 * Send a JMF-Message to the address set on creation
	 *
	 * @param msg
	 *            the JMF to be sent
	 * @return the JMF-response as JDFDoc
	 * @throws IOException
	 * @throws SAXException
	 */
	public JDFDoc post(JDFDoc msg) throws IOException, SAXException {
		// Returns null without sending anything when no address was given to the constructor.
		JDFDoc retval = null;
		if (iAddr != null) {
			retval = post(iAddr, msg);
		}
		return retval;
	}

	/**
	 * Send a JMF-Message to the address set on creation embedded in a MIME-Multipart
	 *
	 * @param jmf
	 *            the JMF to be embedded into the MIME-Package (MIME-part 1)
	 * @param jdf
	 *            the JDFDoc to be embedded into the MIME-Package (MIME-part 2)
	 * @param fat
	 *            the control of Linked vs. Packaged content
	 * @return the JMF-response as JDFDoc
	 * @throws IOException for connection issues
	 * @throws SAXException for JDF parsing issues
	 * @throws JDF_TMimePacker.MIMEException for construction of MIME-package problems
	 */
	public JDFDoc postMime(JDFDoc jmf, JDFDoc jdf, boolean fat)
			throws SAXException, IOException, JDF_TMimePacker.MIMEException {
		return postMime(jmf,jdf,null,fat);
	}
	/**
	 * Send a JMF-Message to the address set on creation embedded in a MIME-Multipart
	 * @param jmf   the JMF to be embedded into the MIME-Package (MIME-part 1)
	 * @param jdf   the JDFDoc to be embedded in the MIME-Package (MIME-part 2)
	 * @param dispo the Content-Disposition to be set on the MIME-part 2
	 * @param fat   the control of Linked vs. Packaged content
	 * @return the JMF repsonse as JDFDoc
	 * @throws SAXException for JDF parsing issues
	 * @throws IOException  for connection issues
	 * @throws JDF_TMimePacker.MIMEException for construction of MIME-package problems
	 */
	public JDFDoc postMime(JDFDoc jmf, JDFDoc jdf, String dispo,boolean fat)
			throws SAXException, IOException, JDF_TMimePacker.MIMEException {
		JDF_TMimePacker mp = new JDF_TMimePacker(jmf, jdf, dispo,fat);
		return postMimePack(iAddr, mp);
	}

	/**
	 * Report success from PostRequest. Call method like:<br>
	 * <pre>
	 * 	<code>
	 *  JMFSender sender=new JMFSender(url);
	 *  sender.IsOK(sender.PostRequest(jmfDoc));
	 *  </code>
	 *  </pre>
	 * 
	 * @param rt result array as returned by PostRequest
	 * @return true if result 200 (HTTP_OK) is received
	 */
	public boolean IsOK(Object[] rt) {
		// Expects the array from PostRequest with an Integer at index 0; any other shape fails
		// with a cast or index exception.
		return (((Integer) rt[0]).intValue() == HttpURLConnection.HTTP_OK);
	}

	public int GetReturnCode(Object[] rt) {
		return (((Integer) rt[0]).intValue());
	}

	/**
	 * Send a JMF to the adress set on class creation. The response has to be parsed manually.<br>
	 * Results are packed like:<br>
	 * <li>[0] =Integer containing the HTTP Status code
	 * <li>[1] =JMF as String in case of a response message, the status code otherwise
	 * <br>
	 * This implementation has a small extra: it returns code 500 (HTTP_INTERNAL_ERROR) if the input message or URL are null
	 * 
	 * @param msg
	 *            the JMF-Message to be sent
	 * @return the result array with the status code and (if present) the response JMF
	 * @throws IOException for comunication issues
	 */
	public Object[] PostRequest(JDFDoc msg) throws IOException {
		return PostRequest(msg, false);
	}

	/**
	 * <para>
	 * Send a JMF to the adress set on class creation. The response has to be
	 * parsed manually.<br>
	 * <br>
	 * </para>
	 * <para>
	 * Results are packed like:<br>
	 * <li>[0] = Integer containing the HTTP Status code
	 * <li>[1] = JMF as String in case of a response message, the status code
	 * otherwise
	 * <li>[2] = Map of the header fields (optional, if inclHeaders==true)<br>
	 * This implementation has a small extra: it returns code 500
	 * (HTTP_INTERNAL_ERROR) if the input message or URL are null<br>
	 * </para>
	 * 
	 * @param msg
	 *            the JMF-Message to be sent
	 * @param inclHeaders
	 *            flag if the header fiels should be included
	 * @return the result array with the status code and (if present) the
	 *         response JMF and optionally the header fields
	 * @throws IOException
	 *             for comunication issues
	 */
	public Object[] PostRequest(JDFDoc msg, boolean inclHeaders)
			throws IOException {
		// The 500 default is what the caller gets when msg or the address is null and nothing is
		// sent.
		Object[] retval = new Object[(inclHeaders ? 3 : 2)];
		retval[0] = new Integer(HttpURLConnection.HTTP_INTERNAL_ERROR);

		if ((msg != null) && (iAddr != null)) {
			retval = DoPost(iAddr, iConnectionConfigurator, msg, inclHeaders);
		}
		return retval;
	}

	/**
	 * Send a JMF to the adress set on class creation. Base JDF embedded in MIME
	 * packet. The response has to be parsed manually.<br>
	 * Results are packed like:<br>
	 * <li>[0] =Integer containing the HTTP Status code
	 * <li>[1] =JMF as String in case of a response message, the status code otherwise
	 * 
	 * @param jmf
	 *            MIME part 1 (JMF)
	 * @param jdf
	 *            MIME part 2 (JDF)
	 * @param fat
	 *            use fat notation (<code>true</code>=Content-Disposition=
	 *            <em>packaged</em>; <code>false</code>=Content-Disposition=
	 *            <em>linked</em>)
	 * @return integer part: return code; string part: answer
	 * @throws JDF_TMimePacker.MIMEException
	 *             for MIME construction issues
	 * @throws IOException
	 *             for communication issues
	 */
	public Object[] PostRequest(JDFDoc jmf, JDFDoc jdf, boolean fat)
			throws IOException, JDF_TMimePacker.MIMEException {
		// The result array comes from JMF_TMimePoster, not DoPost, so it never carries a header
		// map.
		JDF_TMimePacker mp = new JDF_TMimePacker(jmf, jdf, fat);
		JMF_TMimePoster mposter = new JMF_TMimePoster(iAddr);
		mposter.setConnectionConfigurator(iConnectionConfigurator);
		return mposter.PostRequest(mp);
	}

	/**
	 * Send a JMF to the adress set on class creation. A file is embedded in the
	 * MIME packet. The response has to be parsed manually.<br>
	 * Results are packed like:<br>
	 * <li>[0] =Integer containing the HTTP Status code
	 * <li>[1] =JMF as String in case of a response message, the status code otherwise
	 * 
	 * @param jmf
	 *            MIME part 1 (JMF)
	 * @param content
	 *            MIME part 2 (file)
	 * @return integer part: return code; string part: answer
	 * @throws JDF_TMimePacker.MIMEException
	 *             for MIME building issues
	 * @throws IOException
	 *             for all communication issues
	 */
	public Object[] PostRequest(JDFDoc jmf, File content) throws IOException,
			JDF_TMimePacker.MIMEException {
		JDF_TMimePacker mp = new JDF_TMimePacker(jmf, content, false);
		JMF_TMimePoster mposter = new JMF_TMimePoster(iAddr);
		mposter.setConnectionConfigurator(iConnectionConfigurator);
		return mposter.PostRequest(mp);
	}

	// -----------------------------------------------------------------------------
	// privates
	// -----------------------------------------------------------------------------

	// like post but with an explicit MIME package
	private JDFDoc postMimePack(URL tgt, JDF_TMimePacker mp)
			throws SAXException, IOException, JDF_TMimePacker.MIMEException {
		// Non-200 answers become an IOException whose message is the poster's status text; a 200
		// with an empty body returns null.
		JDFDoc retval = null;

		JMF_TMimePoster mposter = new JMF_TMimePoster(tgt);
		mposter.setConnectionConfigurator(iConnectionConfigurator);
		Object[] rt = mposter.PostRequest(mp);
		String ans = (String) rt[1];
		if (mposter.IsOK(rt)) {
			if ((ans != null) && (ans.length() > 0)) {
				retval = parseResponse(ans);
			}
		} else {
			throw new IOException(ans);
		}
		return retval;
	}

	/**
	 * Same result contract as postMimePack, but for a plain JMF body sent through DoPost.
	 */
	private JDFDoc post(URL target, JDFDoc msg) throws IOException,
			SAXException {
		JDFDoc retval = null;

		Object[] rt = DoPost(target, iConnectionConfigurator, msg, false);
		String response = (String) rt[1];
		if (IsOK(rt)) {
			if ((response != null) && (response.length() > 0)) {
				retval = parseResponse(response);
			}
		} else {
			throw new IOException(response);
		}
		return retval;
	}

	/**
	 * Fills [0] with the status, [1] with the UTF-8 body on 200 or "Http
	 * response:<code>[:<message>]" otherwise, and [2] with the headers when requested.
	 */
	private static Object[] DoPost(URL target,
			H_TPoster.TConnectionConfigurator cc, JDFDoc msg,
			boolean inclHeaders) throws IOException {
		HttpURLConnection conn = null;
		Object[] retval = new Object[(inclHeaders ? 3 : 2)];
		// Stays 500 if an exception escapes before a response code is read; the exception still
		// propagates.
		retval[0] = new Integer(HttpURLConnection.HTTP_INTERNAL_ERROR);
		try {
			H_TPoster httpClient = new H_TPoster(target);
			httpClient.setConnectionConfigurator(cc);
			conn = httpClient.GetConnForPost(false,"application/vnd.cip4-jmf+xml; charset=UTF-8");
			conn.addRequestProperty("User-Agent", sUserAgent);
			// Serialising first gives the exact byte count for Content-Length, which must be set
			// before connect().
			if (sChunkedStreaming == 0) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream(2048);
				msg.write2Stream(bout, 2, true);
				conn.setRequestProperty("Content-Length", "" + bout.size());
				conn.connect();
				bout.writeTo(conn.getOutputStream());
			} else {
				conn.connect();
				// Without a preset length the body streams as it is written, so memory use does
				// not grow with the message size.
				msg.write2Stream(conn.getOutputStream(), 2, true);
			}
			int statusCode = conn.getResponseCode();
			retval[0] = new Integer(statusCode);

			if (statusCode == HttpURLConnection.HTTP_OK) {
				byte[] rt = httpClient.ReadResponse(conn);
				if (rt != null) {
					retval[1] = new String(rt, "utf8");
				} else {
					retval[1] = null;
				}
			} else {
				String response = "Http response:" + statusCode;
				String rt = conn.getResponseMessage();
				if (rt != null) {
					response += (":" + rt);
				}
				retval[1] = response;
			}

			if (retval.length >= 3) {
				retval[2] = conn.getHeaderFields();
			}
		} finally
	        {
		    if(conn != null)
		        {
		        // Always runs, so the connection is released even when writing or reading throws.
		        conn.disconnect();
		        }
	        }
		

		return retval;

	}

	/**
	 * jdflib records parse errors in m_lastExcept instead of throwing, so they are rethrown here
	 * by type; other throwables are wrapped in RuntimeException.
	 */
	private static JDFDoc parseResponse(String response) throws SAXException,
			IOException {
		JDFDoc retval;
		JDFParser parser;
		// SecureJDFParser is used so that the remote response is never parsed with the default
		// parser settings.
		parser = new SecureJDFParser();
		retval = parser.parseString(response);
		if (parser.m_lastExcept != null) {
			if (parser.m_lastExcept instanceof SAXException)
				throw (SAXException) parser.m_lastExcept;
			else if (parser.m_lastExcept instanceof IOException)
				throw (IOException) parser.m_lastExcept;
			else
				throw new RuntimeException(parser.m_lastExcept);

		}
		return retval;
	}
}
