/*
 * Sends HTTP requests to one fixed destination URL and returns either the outcome or the open
 * connection. Every connection starts in PrepareConnect, which adds proxy credentials from system
 * properties and runs the optional configurator. The byte-array and stream Send methods go through
 * GetConnForPost and then DoSend: SendData writes the body and fetches the status code, and
 * ReadResp turns that code into a result. The static sChunkedStreaming mode is read once from the
 * system property http.chunkedstreaming and is shared by all instances. It decides the default
 * chunking, which calls to setChunkedStreaming are accepted, and how a stream body is sent.
 */
package com.dorviza.utl.http;

import com.dorviza.webcenter.log.LogMgr;

import jakarta.mail.internet.MimeUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class facilitates the sending of HTTP message
 */
public class H_TPoster {

	private static final Logger logger = LogMgr.getLogger(H_TPoster.class);
	/**
	 * Mode values used below: 0 forbids chunked streaming, 1 allows switching it on or off, 2
	 * turns it on and refuses to switch it off.
	 */
	private static int sChunkedStreaming;
	
	/**
	 * Chunk length in bytes passed to setChunkedStreamingMode, which is 128 KiB.
	 */
	private static final Integer sChunkedTransferSize = new Integer(131072);
	
	/**
	 * PrepareConnect calls beforeConnecting on each new connection after the proxy header is set
	 * and before any connect. Implementations can therefore still change request properties there.
	 */
	public abstract static class TConnectionConfigurator {
		public abstract void beforeConnecting(HttpURLConnection pConnection);
	}
	
	static {
		try {
			// Integer.getInteger returns the default 1 when the property is absent or is not a
			// valid integer.
			Integer nbr = Integer.getInteger("http.chunkedstreaming", 1);
			sChunkedStreaming = nbr.intValue();
		} catch (Throwable e) {}
	}
	
	private static final String sContentTypeHdr = "Content-Type";
	public static final String sContentTypeJDF = "application/vnd.cip4-jdf+xml; charset=UTF-8";
	public static final String sContentTypeJMF = "application/vnd.cip4-jmf+xml; charset=UTF-8";
	public static final String sContentTypeGeneric = "application/octet-stream";

	private URL iDestination;
	private boolean iEchoResponse;
	private boolean iChunkedStreaming = false;

	private TConnectionConfigurator iConnectionConfigurator;
	
	/**
	 * Constructor
	 */
	public H_TPoster(URL destination) {
		this(destination, false);
	}

	public void setConnectionConfigurator(TConnectionConfigurator v) {
		iConnectionConfigurator = v;
	}
	/**
	 * Constructor
	 */
	public H_TPoster(URL destination, boolean echoResponse) {
		iDestination = destination;
		iEchoResponse = echoResponse;
		// Only mode 2 or higher turns chunking on by default.
		iChunkedStreaming = sChunkedStreaming >= 2;
	}

	/**
	 * Dis/en-able use of chunked streaming. This is only possible
	 * if allowed by the System property http.chunkedstreaming
	 * 
	 * @param v true to for chunked streaming
	 * @return true if v was accepted, false otherwise
	 */
	public boolean setChunkedStreaming(boolean v) {
		// With mode 0, a request for true is refused. With mode 2, a request for false is refused.
		// For example, under mode 2, setChunkedStreaming(false) returns false and chunking stays
		// on.
		boolean retval = true;
		if (v) {
			if (sChunkedStreaming==0)
				retval = false;
		} else {
			if (sChunkedStreaming==2)
				retval = false;
		}
		if (retval)
			iChunkedStreaming = v;
		return retval;
	}
	
	public HttpURLConnection PrepareConnect() throws IOException {
		HttpURLConnection retval = (HttpURLConnection) iDestination.openConnection();
		retval.setUseCaches(false);
		retval.setDoInput(true);
		// For user "u" and password "p", the header value is the http.proxyAuth prefix (default
		// "Basic ") followed by the base64 of "u:p". Without a password, only the user name is
		// encoded.
		String usr = System.getProperty("http.proxyUser");
		if (usr!=null && usr.length()>0) {
			String toEncode = usr;
			String pw = System.getProperty("http.proxyPassword");
			if (pw!=null && pw.length()>0) {
				toEncode += ":" + pw;
			}
			String encoded = base64Encode(toEncode);
			String auth = System.getProperty("http.proxyAuth", "Basic ");
			retval.setRequestProperty("Proxy-Authorization", auth + encoded);
		}
		if (iConnectionConfigurator != null) {
			iConnectionConfigurator.beforeConnecting(retval);
		}
		return retval;
	}
	
	public String Send(byte[] data, String contentType) throws IOException {
		return Send(data, data.length, contentType);
	}

	/**
	 * The connection is left unconnected so that Content-Length can be set before connect(). Only
	 * the first len bytes of data are written.
	 */
	public String Send(byte[] data, int len, String contentType) throws IOException {
		HttpURLConnection conn = GetConnForPost(false, contentType);
		conn.setRequestProperty("Content-Length", ""+len);
		conn.connect();
		return DoSend(conn, data, len, null);
	}
	
	public String Send(InputStream inp, String contentType) throws IOException {
		// The connection opens at once unless the mode is 0. In that case SendData must buffer the
		// stream and set Content-Length before opening the output.
		HttpURLConnection conn = GetConnForPost(sChunkedStreaming != 0, contentType);
		return DoSend(conn, null, 0, inp);
	}
	
	/**
	 * Writes every parameter as a form field, then every file under its own name with the generic
	 * content type. The body is closed and the connection is returned, so the caller reads the
	 * response, for example with ReadResponse. The field order follows the Hashtable enumeration.
	 */
	public HttpURLConnection Send(Hashtable<String, String> params, ArrayList<File> files) throws Exception{
		String boundary =  MultiPartFormOutputStream.createBoundary();
		HttpURLConnection conn = GetConnForPost(true, MultiPartFormOutputStream.getContentType(boundary));
		OutputStream urlOut = conn.getOutputStream();
		MultiPartFormOutputStream mpOut = new MultiPartFormOutputStream(urlOut, boundary);
			
		if(params != null){
			Enumeration<String> keys = params.keys();
			while (keys.hasMoreElements()) {
				String param = keys.nextElement();
				mpOut.writeField(param, params.get(param));
			}
		}
			
		if(files != null){
			for(File f : files){
				String nam = f.getName();
				FileInputStream fIn = new FileInputStream(f);
				BufferedInputStream bIn = new BufferedInputStream(fIn);
				mpOut.writeFile(nam, sContentTypeGeneric, nam, bIn);
				fIn.close();
			}
		}
			
		mpOut.flush();
		mpOut.close();
		return conn;
	}
	
	public HttpURLConnection GetConnForPost(boolean connect, String contentType)throws IOException{
		HttpURLConnection retval = PrepareConnect();
		retval.setRequestMethod("POST");
		retval.setDoOutput(true);
		if (contentType!=null)
			retval.addRequestProperty(sContentTypeHdr, contentType);
		// Chunked mode has to be chosen before the connection is made, which is why it is set here
		// ahead of the optional connect.
		if (iChunkedStreaming) {
			retval.setChunkedStreamingMode(sChunkedTransferSize);
		}
		// With connect false the caller can still add headers before connecting, as the byte-array
		// Send does.
		if(connect)
			retval.connect();
		return retval;
	}
	
	public HttpURLConnection GetConnForGet(boolean connect) throws IOException{
		HttpURLConnection retval = PrepareConnect();
		retval.setRequestMethod("GET");
		if(connect)
			retval.connect();
		return retval;
	}
	
	/**
	 * The connection is disconnected in every case, including when writing or reading throws.
	 */
	private String DoSend(HttpURLConnection conn, byte[] data, int len, InputStream inp) throws IOException {
		String retval = null;
		try {
			int code = SendData(conn, data, len, inp);
			retval = ReadResp(conn, code);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return retval;
	}
	
	private String ReadResp(HttpURLConnection conn, int code) throws IOException{
		String retval = null;
		// A null result means status 200; the body is then read and logged only when iEchoResponse
		// is set. Any other code gives, for example, "Http response:404:Not Found".
		if (code == HttpURLConnection.HTTP_OK) {
			String rt = null;
			try {
				byte[] bA = ReadResponse(conn, iEchoResponse);
				if (bA!=null)
					rt = new String(bA);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			if (rt!=null) {
				logger.log(Level.INFO, rt.toString());
			}
		} else {
			retval = "Http response:" + code;
			String rt = conn.getResponseMessage();
			if (rt!=null)
				retval += ":" + rt;
		}
		
		return retval;
	}
	
	private int SendData(HttpURLConnection conn, byte[] data, int len, InputStream inp) throws IOException{
		OutputStream os = null;
		if (data!=null) {
			os = conn.getOutputStream();
			os.write(data, 0, len);
		} else {
			// rd starts at 1 so that the loop is entered, and the loop ends when read returns -1.
			byte[] buf = new byte[512];
			int rd = 1;
			File tmpF = null;
			// Without chunking, the body length must be known in advance, so the stream is first
			// copied to a temporary file. Its size becomes Content-Length, its content is pumped
			// to the connection, and the file is deleted.
			if (sChunkedStreaming==0) {
				tmpF = File.createTempFile("hposter_", ".post");
				FileOutputStream fout = new FileOutputStream(tmpF);
				while (rd >= 0) {
					rd = inp.read(buf);
					if (rd>0)
						fout.write(buf, 0, rd);
				}
				fout.flush();
				fout.close();
				fout = null;
			
				// This header is set before getOutputStream() is called.
				conn.setRequestProperty("Content-Length", "" + tmpF.length());
				os = conn.getOutputStream();
				Pump(tmpF, os);
				tmpF.delete();
			} else {
				os = conn.getOutputStream();
				while (rd >= 0) {
					rd = inp.read(buf);
					if (rd > 0)
						os.write(buf, 0, rd);
				}
			}
		}              
		os.flush();
		// Reading the response code completes the request and waits for the server's status line.
		return conn.getResponseCode();
	}
	
	public byte[] ReadResponse(HttpURLConnection conn) throws IOException {
		return ReadResponse(conn, true); 
	}

	/**
	 * With interested false, the body is still read to the end but discarded, and null is
	 * returned.
	 */
	private static byte[] ReadResponse(HttpURLConnection conn, boolean interested) throws IOException {
		byte[] retval = null;
		InputStream is = conn.getInputStream();
		BufferedInputStream bin = new BufferedInputStream(is);
		ByteArrayOutputStream buf = null;
		if (interested) {
			buf = new ByteArrayOutputStream(1024);
		}
		while (true) {
			int b = bin.read();
			if (b < 0)
				break;
			if (buf!=null)
				buf.write(b);
		}
		bin.close();
		is.close();
		if (buf!=null) {
			retval = buf.toByteArray();
		}
		return retval;
	}
	
	/**
	 * Copies the response body into fil byte by byte through buffers. A failure shows up as an
	 * exception, since the result is always true.
	 */
	public boolean ReadResponse(HttpURLConnection conn, File fil) throws IOException {
		boolean retval = true;
		InputStream is = conn.getInputStream();
		BufferedInputStream bin = new BufferedInputStream(is);
		FileOutputStream fout = new FileOutputStream(fil);
		BufferedOutputStream bout = new BufferedOutputStream(fout);
		while (true) {
			int b = bin.read();
			if (b < 0)
				break;
			bout.write(b);
		}
		bin.close();
		is.close();
		bout.flush();
		fout.flush();
		bout.close();
		return retval;
	}

	/**
	 * Exceptions raised while copying are printed and not passed on, so the caller gets no signal
	 * that the copy stopped early.
	 */
	public static void Pump(File f, OutputStream out) {
		FileInputStream finp = null;
		BufferedInputStream binp = null;
		try {
			finp = new FileInputStream(f);
			binp = new BufferedInputStream(finp);
			Pump(binp, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (finp!=null)
					finp.close();
			} catch (Throwable e) {}
		}
	}

	private static void Pump(InputStream inp, OutputStream out) throws Exception {
		int rd = 1;
		byte[] buf = new byte[2048];
		while (rd > 0) {
			rd = inp.read(buf);
			if (rd>0)
				out.write(buf, 0, rd);
		}
	}
	
	/**
	 * Encodes the UTF-8 bytes of s as base64 through MimeUtility. If encoding throws, s is
	 * returned unchanged.
	 */
	private static String base64Encode(String s) {
		String retval = s;
		try {
			ByteArrayOutputStream ba = new ByteArrayOutputStream(s.length() * 4);
			OutputStream out = MimeUtility.encode(ba, "base64");
			byte[] bs = s.getBytes("UTF-8");
			out.write(bs);
			out.flush();
			retval = ba.toString("UTF-8");
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return retval;
	}
}
