/*
 * Maps sixteen attribute type key strings to type names such as text, integer, date, richtext and
 * docref. The map is one shared static map, filled once when the class initializes. A key not
 * listed here gets null from get, and instances made through the public constructor hold no state
 * of their own.
 */
package com.dorviza.webcenter.src.search;

import java.util.HashMap;
import java.util.Map;

public class AttributeTypeConstant {
    public static final Map<String, String> ATTRTYPE = new HashMap<>();

    public AttributeTypeConstant() {
    }

    static {
        ATTRTYPE.put("00001_0000000001", "text");
        ATTRTYPE.put("00001_0000000002", "integer");
        ATTRTYPE.put("00001_0000000003", "float");
        ATTRTYPE.put("00001_0000000004", "distance");
        ATTRTYPE.put("00001_0000000005", "area");
        ATTRTYPE.put("00001_0000000006", "volume");
        ATTRTYPE.put("00001_0000000007", "weight");
        ATTRTYPE.put("00001_0000000008", "distance1");
        ATTRTYPE.put("00001_0000000009", "area1");
        ATTRTYPE.put("00001_0000000010", "area2");
        ATTRTYPE.put("00001_0000000011", "volume1");
        ATTRTYPE.put("00001_0000000012", "volume2");
        ATTRTYPE.put("00001_0000000013", "weight1");
        ATTRTYPE.put("00001_0000000020", "date");
        ATTRTYPE.put("00001_0000000021", "richtext");
        ATTRTYPE.put("00001_0000000022", "docref");
    }
}
