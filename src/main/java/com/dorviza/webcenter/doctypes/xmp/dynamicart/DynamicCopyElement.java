package com.dorviza.webcenter.doctypes.xmp.dynamicart;

import com.dorviza.webcenter.src.util.Xml;

import java.io.Serializable;

/**
 * Text element that adds a locale, body text and a placement-only flag. toXml writes a CopyElement
 * with InstanceId, LocaleId, ElementType and Body. When locations exist, it adds a Locations block
 * made of each location's Location fragment.
 */
public class DynamicCopyElement extends DynamicArtElement implements Serializable {
    private static final long serialVersionUID = 1968735795935885178L;
    private String localeId;
    private String body;
    /**
     * Kept only in memory and in toString; toXml does not write it.
     */
    private boolean forPlacementOnly;


    public String getLocaleId() {
        return localeId;
    }


    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }


    public String getBody() {
        return body;
    }


    public void setBody(String body) {
        this.body = body;
    }

    public boolean isForPlacementOnly() {
        return forPlacementOnly;
    }


    public void setForPlacementOnly(boolean forPlacementOnly) {
        this.forPlacementOnly = forPlacementOnly;
    }

    @Override
    public String toString() {
        return "DynamicCopyElement{localeId: " + localeId + "; " + super.toString() + "; body: " + body + "; forPlacementOnly: " + forPlacementOnly + "}\n";
    }

    /**
     * Only these four fields and the locations go into the XML. The uid, source reference, version
     * id, chili variable and occurrence counts are left out.
     */
    public String toXml() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(Xml.getBeginTag(COPY_ELEMENT));
        strBuilder.append(Xml.getFieldXml(INSTANCE_ID, instanceId));
        strBuilder.append(Xml.getFieldXml(LOCALE_ID, localeId));
        strBuilder.append(Xml.getFieldXml(ELEMENT_TYPE, elementType));
        strBuilder.append(Xml.getFieldXml(BODY, body));
        // The Locations wrapper is omitted when the list is null or empty, rather than written as
        // an empty tag.
        if ((locationList != null) && (locationList.size() > 0)) {
            strBuilder.append(Xml.getBeginTag(LOCATIONS));
            for (ArtworkElementLocation location : locationList) {
                strBuilder.append(location.toXml());
            }
            strBuilder.append(Xml.getEndTag(LOCATIONS));
        }
        strBuilder.append(Xml.getEndTag(COPY_ELEMENT));
        return strBuilder.toString();
    }
}
