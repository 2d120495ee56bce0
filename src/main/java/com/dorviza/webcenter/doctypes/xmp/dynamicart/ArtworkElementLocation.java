/*
 * Mutable geometry of one placement of an artwork element: origin, size, rotation and orientation.
 * It can be written as an XML Location fragment and can be cloned. Every field starts at 0. The
 * setters take a boxed Double and ignore null, so a missing value keeps the current one.
 */
package com.dorviza.webcenter.doctypes.xmp.dynamicart;

import com.dorviza.webcenter.src.util.Xml;

import java.io.Serializable;

public class ArtworkElementLocation implements Serializable, Cloneable {

    private static final long serialVersionUID = -2621023316467856933L;
    private double orgx = 0;
    private double orgy = 0;
    private double sizex = 0;
    private double sizey = 0;
    private double rotation = 0;
    private double orientation = 0;


    public double getOrgx() {
        return orgx;

    }


    /**
     * A null argument leaves the field unchanged; it is not reset to 0. The other setters follow
     * the same rule.
     */
    public void setOrgx(Double orgx) {
        if (orgx != null) this.orgx = orgx;
    }


    public double getOrgy() {
        return orgy;
    }


    public void setOrgy(Double orgy) {
        if (orgy != null) this.orgy = orgy;
    }


    public double getSizex() {
        return sizex;
    }


    public void setSizex(Double sizex) {
        if (sizex != null) this.sizex = sizex;
    }


    public double getSizey() {
        return sizey;
    }


    public void setSizey(Double sizey) {
        if (sizey != null) this.sizey = sizey;
    }


    public double getRotation() {
        return rotation;
    }


    public void setRotation(Double rotation) {
        if (rotation != null) this.rotation = rotation;
    }


    public double getOrientation() {
        return orientation;

    }


    public void setOrientation(Double orientation) {
        if (orientation != null) this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "[Orgx:" + orgx + ", OrgY:" + orgy + ", SizeX:" + sizex + ", SizeY:" + sizey + ", Rotation:" + rotation + ", Orientation:" + orientation + "]";
    }

    /**
     * Writes the six fields in a fixed order inside a Location tag. The tags are Orgx, Orgy,
     * SizeX, SizeY, Rotation and Orientation, which differ in case from the toString labels.
     */
    public String toXml() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(Xml.getBeginTag("Location"));
        strBuilder.append(Xml.getFieldXml("Orgx",orgx));
        strBuilder.append(Xml.getFieldXml("Orgy",orgy));
        strBuilder.append(Xml.getFieldXml("SizeX",sizex));
        strBuilder.append(Xml.getFieldXml("SizeY",sizey));
        strBuilder.append(Xml.getFieldXml("Rotation",rotation));
        strBuilder.append(Xml.getFieldXml("Orientation",orientation));
        strBuilder.append(Xml.getEndTag("Location"));
        return strBuilder.toString();
    }

    /**
     * super.clone copies the fields one by one. Since all fields are primitive doubles, the copy
     * shares no state with the original.
     */
    @Override
    public ArtworkElementLocation clone() throws CloneNotSupportedException { // NOSONAR
        return (ArtworkElementLocation) super.clone();
    }


}
