/*
 * Serializable holder for one document version, with its version ID, display name and document
 * type ID; ViewableComponentDocumentReference passes the type ID and name to
 * DocTypeIdUtils.isViewableDocType to decide whether it can be shown.
 */
package com.dorviza.webcenter.component;

import java.io.Serializable;

public class ViewableComponentDocVersion implements Serializable {
    private static final long serialVersionUID = 2537637520098150177L;

    private String docVerId;
    private String name;
    private String docTypeId;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public ViewableComponentDocVersion(){ }

    public ViewableComponentDocVersion(String docVerId, String name, String docTypeId){
        this.docVerId = docVerId;
        this.name = name;
        this.docTypeId = docTypeId;
    }

    public String getDocVerId() {
        return docVerId;
    }
    public void setDocVerId(String docVerId) {
        this.docVerId = docVerId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDocTypeId() {
        return docTypeId;
    }
    public void setDocTypeId(String docTypeId) {
        this.docTypeId = docTypeId;
    }
}
