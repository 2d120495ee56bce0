/*
 * Sends a JDF_TMimePacker package, or a MIME file already on disk, as an HTTP POST to one fixed
 * URL through H_TPoster, and reports the outcome as an Object[]. Element 0 is the status as an
 * Integer, element 1 the response body or an error text, and element 2, when requested, the
 * response header map. The http.chunkedstreaming property, read once at class load, decides
 * whether packages with data files are streamed chunked or spooled to a temporary file so their
 * length is known.
 */
package com.dorviza.jdf.clt;

import com.dorviza.utl.http.H_TPoster;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class JMF_TMimePoster {
    private static String sUserAgent = "Vendor MIME Poster";
    /**
     * Any non-zero value, including the default of 1 used when the property is unset, enables
     * chunked streaming for packages with data files; 0 forces an explicit Content-Length.
     */
    private static int sChunkedStreaming;
    private URL iAddr;
    /**
     * Only PostRequest(File, boolean) reads this, to decide whether caught exceptions are printed.
     */
    private boolean iVerbose = true;
    private H_TPoster.TConnectionConfigurator iConnectionConfigurator;

    public JMF_TMimePoster(URL theAddr) {
        this.iAddr = theAddr;
    }

    public void setVerbose(boolean v) {
        this.iVerbose = v;
    }

    public void setConnectionConfigurator(H_TPoster.TConnectionConfigurator v) {
        this.iConnectionConfigurator = v;
    }

    public URL GetURL() {
        return this.iAddr;
    }

    /**
     * Expects an array from PostRequest, where element 0 is always an Integer.
     */
    public boolean IsOK(Object[] parts) {
        return ((Integer)parts[0]).intValue() == HttpURLConnection.HTTP_OK;
    }

    public int GetReturnCode(Object[] parts) {
        return ((Integer)parts[0]).intValue();
    }

    public Object[] PostRequest(JDF_TMimePacker mp) throws IOException, JDF_TMimePacker.MIMEException {
        return this.PostRequest(mp, false);
    }

    /**
     * The result starts as {500, null}, so a null packer gets exactly that back. Exceptions from
     * packing, writing or reading propagate, and the connection is disconnected in every case.
     */
    public Object[] PostRequest(JDF_TMimePacker mp, boolean includeHeaderInfo) throws IOException, JDF_TMimePacker.MIMEException {
        HttpURLConnection conn = null;
        Object[] retval = new Object[includeHeaderInfo?3:2];
        retval[0] = new Integer(HttpURLConnection.HTTP_INTERNAL_ERROR);
        if(mp != null) {
            try {
                H_TPoster httpClient = new H_TPoster(this.iAddr);
                httpClient.setConnectionConfigurator(this.iConnectionConfigurator);
                boolean includeData = mp.IsIncludeDataFiles();
                if(includeData && sChunkedStreaming != 0) {
                    httpClient.setChunkedStreaming(true);
                }

                // GetContentType repacks and caches the multipart, so the WriteTo calls below
                // reuse it and the boundary in the header matches the body.
                conn = httpClient.GetConnForPost(false, mp.GetContentType());
                conn.addRequestProperty("User-Agent", sUserAgent);
                // Without chunking, the length must be known before connect: packages without data
                // files are buffered in memory, and ones with data files are written to a
                // temporary file through Write2File and pumped from there.
                if(sChunkedStreaming == 0) {
                    if(!includeData) {
                        ByteArrayOutputStream bout = new ByteArrayOutputStream(2048);
                        // With includeHeaders true, the MIME-Version and Content-Type lines also
                        // open the request body.
                        mp.WriteTo(bout, true);
                        conn.setRequestProperty("Content-Length", "" + bout.size());
                        conn.connect();
                        bout.writeTo(conn.getOutputStream());
                    } else {
                        File tmpF = File.createTempFile("mp_", ".post");
                        mp.Write2File(tmpF);
                        conn.setRequestProperty("Content-Length", "" + tmpF.length());
                        conn.connect();
                        H_TPoster.Pump(tmpF, conn.getOutputStream());
                        tmpF.delete();
                    }
                } else {
                    // Writes the body straight to the connection; chunked mode was enabled above
                    // only when data files are present.
                    conn.connect();
                    mp.WriteTo(conn.getOutputStream(), true);
                }

                this.ReadResponse(retval, conn, httpClient);
            } finally {
                if(conn != null) {
                    conn.disconnect();
                }
            }
        }

        return retval;
    }

    /**
     * Never throws: any failure is caught and printed when verbose, and the array is returned with
     * whatever was filled in, still 500 if the status was never read.
     */
    public Object[] PostRequest(File mimeFile, boolean includeHeaderInfo) {
        HttpURLConnection conn = null;
        Object[] retval = new Object[includeHeaderInfo?3:2];
        retval[0] = new Integer(HttpURLConnection.HTTP_INTERNAL_ERROR);
        if(mimeFile != null) {
            try {
                H_TPoster httpClient = new H_TPoster(this.iAddr);
                httpClient.setConnectionConfigurator(this.iConnectionConfigurator);
                // The file is sent unchanged; this Content-Type header carries no boundary
                // parameter.
                conn = httpClient.GetConnForPost(false, "multipart/related");
                conn.addRequestProperty("User-Agent", sUserAgent);
                conn.setRequestProperty("Content-Length", "" + mimeFile.length());
                conn.connect();
                H_TPoster.Pump(mimeFile, conn.getOutputStream());
                this.ReadResponse(retval, conn, httpClient);
            } catch (Throwable t) {
                if(this.iVerbose) {
                    t.printStackTrace();
                }
            } finally {
                if(conn != null) {
                    conn.disconnect();
                }
            }
        }

        return retval;
    }

    /**
     * On 200, element 1 is the body decoded with the platform default charset, or null when there
     * is none. Otherwise it is a text such as Http response:404:Not Found. Headers are stored only
     * for a three-element array.
     */
    private void ReadResponse(Object[] retval, HttpURLConnection conn, H_TPoster httpClient) throws IOException {
        int statusCode = conn.getResponseCode();
        retval[0] = new Integer(statusCode);
        String response;
        if(statusCode == HttpURLConnection.HTTP_OK) {
            byte[] body = httpClient.ReadResponse(conn);
            if(body != null) {
                retval[1] = new String(body);
            } else {
                retval[1] = null;
            }
        } else {
            response = "Http response:" + statusCode;
            String message = conn.getResponseMessage();
            if(message != null) {
                response = response + ":" + message;
            }

            retval[1] = response;
        }

        if(retval.length >= 3) {
            retval[2] = conn.getHeaderFields();
        }

    }

    static {
        try {
            // Integer.getInteger returns the default 1 when the property is unset or not a number.
            sChunkedStreaming = Integer.getInteger("http.chunkedstreaming", 1).intValue();
        } catch (Throwable e) {
            ;
        }

    }
}
