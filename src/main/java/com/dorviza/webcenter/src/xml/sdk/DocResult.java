package com.dorviza.webcenter.src.xml.sdk;

import com.dorviza.webcenter.src.root.Document;

import java.io.Serializable;

/**
 * This class is used for wrapping class in xml for SDK ( DocSearchResultsList) .
 * This class includes thumbnail url also.
 */
public class DocResult implements Serializable {
    /**
     * A fresh Document is created per instance so getDoc never returns null unless setDoc is given
     * null.
     */
    protected Document doc = new Document();
    protected String _Thumbnail_Url = "";


    /**
     * Clears the held Document in place; the thumbnail URL is left as it was.
     */
    public void clear() {
        doc.clear();
    }

    /**
     * Get the document object.
     *
     * @return document object.
     */
    public Document getDoc() {
        return doc;
    }

    /**
     * Set the document object.
     *
     * @param doc document object.
     */
    public void setDoc(Document doc) {
        this.doc = doc;
    }

    /**
     * Get the thumbnail url.
     *
     * @return thumbnail url.
     */
    public String getThumbnailUrl() {
        return _Thumbnail_Url;
    }

    /**
     * Set the thumbnail Url. A null value is ignored.
     *
     * @param aThumbnailUrl The thumbnail url.
     */
    public void setThumbnailUrl(String aThumbnailUrl) {
        // Null is dropped so the URL stays non-null and the XML writer always gets a string.
        if (null == aThumbnailUrl) {
            return;
        }
        _Thumbnail_Url = aThumbnailUrl;
    }

}
