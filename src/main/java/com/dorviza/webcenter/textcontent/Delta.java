/*
 * Records one change found between document versions: the version and reference ids, the kind of
 * change, the kind of data it concerns, and two attribute lists, one for reference properties and
 * one for content attributes. The change kind and data kind are fixed at construction. The version
 * id and both lists can be replaced, while docRefId has no setter.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.util.List;

public class Delta implements Serializable {
    private static final long serialVersionUID = -9180377247952844885L;
    private String docVersionId;
    private String docRefId;
    private List<DeltaAttribute> deltaRefProps;
    private List<DeltaAttribute> deltaAttributes;
    /**
     * Kind of change a record describes.
     */
    public enum DeltaType {
        ADDED,
        REMOVED,
        CHANGED,
        UNCHANGED,
    }
    public enum DataType {
        TEXT,
        TABLE,
        IMAGE,
        SYMBOL,
        BARCODE,
        OTHER,
    }
    /**
     * Final and set only in the constructor, so a record's change kind and data kind stay the same
     * after creation.
     */
    private final DeltaType type;
    private final DataType dataType;

    /**
     * The lists are stored as given, so later changes the caller makes to them show through the
     * getters.
     */
    public Delta(String docVersionId, String docRefId, DeltaType type, List<DeltaAttribute> deltaRefProps, List<DeltaAttribute> deltaAttributes, DataType dataType) {
        this.docVersionId = docVersionId;
        this.docRefId = docRefId;
        this.type = type;
        this.dataType = dataType;
        this.deltaRefProps = deltaRefProps;
        this.deltaAttributes = deltaAttributes;
    }

    public String getDocVersionId() {
        return docVersionId;
    }

    public String getDocRefId() {
        return docRefId;
    }

    public void setDocVersionId(String docVersionId) {
        this.docVersionId = docVersionId;
    }

    public DeltaType getType() {
        return type;
    }

    public DataType getDataType() {
        return dataType;
    }

    public List<DeltaAttribute> getDeltaRefProps() {
        return deltaRefProps;
    }

    public void setDeltaRefProps(List<DeltaAttribute> deltaRefProps) {
        this.deltaRefProps = deltaRefProps;
    }
    public List<DeltaAttribute> getDeltaAttributes() {
        return deltaAttributes;
    }

    public void setDeltaAttributes(List<DeltaAttribute> deltaAttributes) {
        this.deltaAttributes = deltaAttributes;
    }
}
