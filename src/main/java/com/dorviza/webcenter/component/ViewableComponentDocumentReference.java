/*
 * Holds the document versions that form one document reference attribute, in the order they were
 * added, with optional Properties per version. ViewableComponent keeps one of these per attribute
 * and calls hasViewableDocuments from isViewable.
 */
package com.dorviza.webcenter.component;

import com.dorviza.webcenter.jsp.DocTypeIdUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class contains references to the doc versions which form a doc ref attribute
 */
public class ViewableComponentDocumentReference implements Serializable {
    private static final long serialVersionUID = 631277531887351208L;
    // list of doc versions
    private List<ViewableComponentDocVersion> docVersions = new ArrayList<>();
    /**
     * Keyed by the version object; ViewableComponentDocVersion does not override equals or
     * hashCode, so a lookup matches only the instance that was stored.
     */
    private Map<ViewableComponentDocVersion, Properties>  referenceProperties = new HashMap<>();
    private String name;

    public void addDocVersion(ViewableComponentDocVersion docVersion){
        docVersions.add(docVersion);
    }
    
    /**
     * Versions added through addDocVersion get no entry in the properties map, so
     * getDocVersionProperties returns null for them.
     */
    public void addDocVersionWithProperties(ViewableComponentDocVersion docVersion, Properties properties){
        docVersions.add(docVersion);
        referenceProperties.put(docVersion, properties);
    }
    

    public List<ViewableComponentDocVersion> getDocVersions(){
        return docVersions;
    }
    
    public Properties getDocVersionProperties(final ViewableComponentDocVersion docVersion){
        return referenceProperties.get(docVersion);
    }
    
    /**
     * Returns the Properties stored before for this version, or null, as Map.put does; the version
     * list is left unchanged.
     */
    public Properties setDocVersionProperties(final ViewableComponentDocVersion docVersion, final Properties properties){
        return referenceProperties.put(docVersion, properties);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An empty list gives false.
     */
    public boolean hasViewableDocuments() {
        for (ViewableComponentDocVersion docVersion : docVersions) {
            if (DocTypeIdUtils.isViewableDocType(docVersion.getDocTypeId(), docVersion.getName()))   // at least one to be shown
                return true;
        }
        return false;
    }
}
