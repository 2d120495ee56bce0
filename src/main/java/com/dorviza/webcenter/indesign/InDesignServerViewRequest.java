/*
 * Describes a request to render one page view: a page number, an output size in pixels, a view
 * port in millimetres, and optional layer and channel filters. toXml turns it into a ViewRequest
 * XML string, and getHash derives a SHA-1 hex key from that same string. getScaleFactor relates
 * the pixel size to the view port. All three require size with at least 2 entries and vp with at
 * least 4, or they throw.
 */
package com.dorviza.webcenter.indesign;

import java.io.Serializable;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.text.StringEscapeUtils;

public class InDesignServerViewRequest implements Serializable {
    private static final long serialVersionUID = 327459313319705242L;
    

    private int pageNum = 1;
    private Set<String> layers;
    private Set<String> channels;
    /**
     * Read as width then height. vp is read as x1, y1, x2, y2.
     */
    private int[] size;
    private double[] vp;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public Set<String> getLayers() {
        return layers;
    }

    public void setLayers(Set<String> layers) {
        this.layers = layers;
    }

    public Set<String> getChannels() {
        return channels;
    }

    public void setChannels(Set<String> channels) {
        this.channels = channels;
    }

    public int[] getSize() {
        return size;
    }

    public void setSize(int[] size) {
        this.size = size;
    }
    
    public double[] getViewPort() {
        return vp;
    }

    public void setViewPort(double[] vp) {
        this.vp = vp;
    }  
    
    public double getScaleFactor() {
        // The view port is in mm and the size in px (1 mm = 3.7795275591 px at 96 dpi)
        // The smaller of the horizontal and vertical ratios is returned
        
        double scaleX = (double)size[0] / ((vp[2] - vp[0]) * 3.7795275591);
        // For size 800x600 and vp 0,0,100,100, scaleX is 800/377.95 ≈ 2.117 and scaleY is
        // 600/377.95 ≈ 1.587, so 1.587 is returned. A zero-width or zero-height view port divides
        // by zero in double arithmetic and gives Infinity or NaN.
        double scaleY = (double)size[1] / ((vp[3] - vp[1]) * 3.7795275591);
        return Math.min(scaleX, scaleY);
    }
    
    
    /**
     * Only layer and channel names are XML-escaped; the numbers are written with Java's default
     * number-to-string conversion, for example 0.0. A null set omits its element, while an empty
     * set writes an empty Layers or Channels element, so the two produce different XML and hashes.
     */
    public String toXml() {
        String xml = "<ViewRequest>"
                +    "<PageNum>" + pageNum + "</PageNum>"
                +    "<Size><Width>" + size[0] + "</Width><Height>" + size[1] + "</Height></Size>"
                +    "<ViewPort><X1>" + vp[0] + "</X1><Y1>" + vp[1] + "</Y1><X2>" + vp[2] + "</X2><Y2>" + vp[3] + "</Y2></ViewPort>";
        if (layers != null) {
            xml += "<Layers>";
            xml += layers.stream()
                    .map(layer -> "<Layer>" + StringEscapeUtils.escapeXml10(layer) + "</Layer>")
                    .collect(Collectors.joining());
            xml += "</Layers>";
        }
        if (channels != null) {
            xml += "<Channels>";
            xml += channels.stream()
                    .map(channel -> "<Channel>" + StringEscapeUtils.escapeXml10(channel) + "</Channel>")
                    .collect(Collectors.joining());
            xml += "</Channels>";
        }
        xml += "</ViewRequest>";
        return xml;
    }

    /**
     * The hash covers exactly the XML text, so requests with equal fields match only when their
     * sets iterate in the same order.
     */
    public String getHash() {
        return DigestUtils.sha1Hex(toXml());
    }
}
