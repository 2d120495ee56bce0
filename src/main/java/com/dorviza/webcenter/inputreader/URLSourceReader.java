package com.dorviza.webcenter.inputreader;

import com.dorviza.util.StringUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Reader to read a source url. Needs to be closed to close the connection.
 */
public class URLSourceReader implements Closeable {
    /**
     * The post request to make.
     */
    private HttpPost post;

    /**
     * The client that makes the post request.
     */
    private CloseableHttpClient client;

    /**
     * The response from the httpPost call.
     */
    private CloseableHttpResponse httpPostResponse;

    /**
     * The constructor takes a URL String
     *
     * @param sourceURL a valid URL
     */
    public URLSourceReader(String sourceURL) {
        // Null or empty URLs are rejected before any connection is attempted.
        if (!StringUtils.checkForValue(sourceURL)) {
            throw new WebCenterRemoteException(
                    GeneralErrorTags.INVALIDPARAMETER_TAG,
                    "Source URL parameter is missing");
        }
        try {
            // Going through toURI checks the syntax, so a bad URL fails here rather than at
            // execute time.
            post = new HttpPost(new URL(sourceURL).toURI());
        } catch (MalformedURLException | URISyntaxException e1) {
            throw new WebCenterRemoteException(
                    GeneralErrorTags.INVALIDPARAMETER_TAG,
                    e1);
        }
    }

    /**
     * Gets the input stream from the implemented URL. This needs to be closed afterwards.
     *
     * @return The inputstream. Method will never return NULL InputStream.
     */
    public InputStream getInputStream() {

        // Client and response are held in fields so close() can release them after the caller has
        // read the stream.
        try {
            client = HttpClients.createDefault();
            httpPostResponse = client.execute(post);
            HttpEntity entity = httpPostResponse.getEntity();
            // A response without a body is turned into an error, so null is never returned.
            if (entity == null) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, String.format("Could not retrieve the resource/entity on URL %s", post.toString()));
            }
            return entity.getContent();
        } catch (IOException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

    @Override
    public void close() throws IOException {
        // Both fields are checked for null because close() may run before getInputStream, or after
        // it failed part way.
        if (client != null) {
            client.close();
        }
        if (httpPostResponse != null) {
            httpPostResponse.close();
        }
    }
}
