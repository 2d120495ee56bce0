/*
 * Describes a table preview: a type, a name, an optional width and height, and a map from integer
 * keys to strings. equals compares type and name ignoring case and the other fields exactly,
 * treating two nulls as equal. hashCode combines the same five fields. clone gives the copy its
 * own map, while the strings and Integers are immutable and shared. The class has no XML
 * annotations, unlike its neighbours.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TablePreview implements Serializable, Cloneable {

    private static final long serialVersionUID = 3694732484074171001L;

    protected String type;
    protected String name;
    /**
     * Width and height may be null; in equals, null matches only null.
     */
    protected Integer width;
    protected Integer height;
    protected Map<Integer, String> localeMapping;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Integer, String> getLocaleMapping() {
        return localeMapping;
    }

    public void setLocaleMapping(Map<Integer, String> LocaleMapping) {
        this.localeMapping = LocaleMapping;
    }

    public Integer getWidth() {
        return this.width;
    }

    public void setWidth(final Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return this.height;
    }

    public void setHeight(final Integer height) {
        this.height = height;
    }
    
    @Override
    public String toString() {
        // Only type and name are printed; size and the locale map are left out.
        return "\nType:" + type + "; Standard:" + name;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        TablePreview target = null;
        if (obj instanceof TablePreview) {
            target = (TablePreview)obj;
        }
        else {
            return false;
        }
        // Type and name match ignoring case, so "Pdf" equals "PDF".
        if (!this.getType().equalsIgnoreCase(target.getType())) {
            return false;
        }
        if (!this.getName().equalsIgnoreCase(target.getName())) {
            return false;
        }
        // Two null widths are equal; otherwise Integer.equals compares the values.
        if (this.getWidth() == null) {
            if (target.getWidth() != null) {
                return false;
            }
        }
        else if (!this.getWidth().equals(target.getWidth())) {
            return false;
        }
        if (this.getHeight() == null) {
            if (target.getHeight() != null) {
                return false;
            }
        }
        else if (!this.getHeight().equals(target.getHeight())) {
            return false;
        }
        // Map.equals compares the key/value pairs, whatever map classes are involved.
        if (this.getLocaleMapping() == null) {
            if (target.getLocaleMapping() != null) {
                return false;
            }
        }
        else if(!this.getLocaleMapping().equals(target.getLocaleMapping())) {
            return false;
        }

        return true;
    }
    
    @Override
    public int hashCode() {
        // Starts at 9 and, for each field, multiplies by 37 and adds that field's hash. A null
        // field adds 0, as does a string for which checkForValue is false. If all five add 0, the
        // result is 9 * 37^5 = 624095613.
        int hash = 9;
        hash = 37 * hash + (StringUtils.checkForValue(this.getType()) ? StringUtils.hashCodeIgnoreCase(this.getType()) : 0);
        hash = 37 * hash + (StringUtils.checkForValue(this.getName()) ? StringUtils.hashCodeIgnoreCase(this.getName()) : 0);
        hash = 37 * hash + (this.getWidth() != null ? this.getWidth().hashCode() : 0);
        hash = 37 * hash + (this.getHeight() != null ? this.getHeight().hashCode() : 0);
        hash = 37 * hash + (this.getLocaleMapping() != null ? this.getLocaleMapping().hashCode() : 0);
        return hash;
    }
    
    @Override
    public TablePreview clone() throws CloneNotSupportedException {
        TablePreview tablePreview = (TablePreview) super.clone();

        if (localeMapping != null) {
            Map<Integer, String> cloneLocaleMapping = new HashMap<>(localeMapping);
            tablePreview.setLocaleMapping(cloneLocaleMapping);
        }

        return tablePreview;
    }
}
