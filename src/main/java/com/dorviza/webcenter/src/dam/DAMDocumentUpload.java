package com.dorviza.webcenter.src.dam;

import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.src.root.DocVerAttrValue;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONObject;

/**
 * A document handed over from a DAM for upload, with its external and internal IDs, properties and
 * attributes.
 */
public interface DAMDocumentUpload {

    public InputStream getInputStream();

    public RemoteFile getRemoteFile();

    public String getName();

    public String getExternalDocumentId();

    public String getInternalId();
   
    /**
     * A reference to the dam from which getJSONProperties was populated. 
     * This might be different from getDAMConnection() when synchronizing
     */
    public DAMConnection getSourceDAMConnection();

    public JSONObject getJSONProperties();

    /**
     * Get the dam associated with this DAMDocument
     */
    public DAMConnection getDAMConnection();

    public Vector<DocVerAttrValue> getAttributes();

    public String getContentURI();

}
