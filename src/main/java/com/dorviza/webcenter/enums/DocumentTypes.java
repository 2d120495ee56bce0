/*
 * Lists document types, each with a display name, an id and a flag for whether its files can be
 * viewed, and resolves either an id or a name to a type through one shared map filled when the
 * enum initializes. find returns empty for keys that StringUtils.checkForValue rejects and
 * otherwise wraps the map's match in an Optional; getByID simply delegates to find.
 */
package com.dorviza.webcenter.enums;

import com.dorviza.util.StringUtils;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

public enum DocumentTypes {
    ARTIOSCAD_DESIGN("ArtiosCAD Design", "00001_0000000001"),
    ARTIOSCAD_MANUFACTURING("ArtiosCAD Manufacturing", "00001_0000000002"),
    ARTIOSCAD_3D("ArtiosCAD 3D", "00001_0000000003"),
    GRAPHIC_DESIGN("Graphics and Images", "00001_0000000004", true),
    OTHER("Other", "00001_0000000005"),
    GRAPHIC_STEPNREPEAT("Graphic Step And Repeat", "00001_0000000006", true),
    DIGITAL_FILM("Digital Film", "00001_0000000007", true),
    CAPE("Cape", "00001_0000000008"),
    DESKTOP_GRAPHICS("Desktop Graphics", "00001_0000000009", true),
    EXTERNAL_RESOURCE("External Resource", "00001_0000000010"),
    SCOPE_GRAPHICS("Scope Graphics", "00001_0000000011", true),
    IMAGE_GRAPHICS("Image Graphics", "00001_0000000012", true),
    UNKNOWN_GRAPHICS("Unknown Graphics", "00001_0000000013", true),
    PAGE_LIST("Page List", "00001_0000000014", true),
    CUSTOMER_SPECIFIC("Customer Specific", "00001_0000000015"),
    ZIPPED_COLLADA("Zipped Collada", "00001_0000000016"),
    COLLADA("Collada", "00001_0000000017"),
    CHILI_PACKAGE("CHILI Package", "00001_0000000018"),
    TEXT_CONTENT("Text Content", "00001_0000000019"),
    ARTIOSCAD_CANVAS("ArtiosCAD Canvas", "00001_0000000020"),
    COMPONENT("Component", "00001_0000000021"),
    STRUCTURED_CONTENT("Structured Content", "00001_0000000022"),
    INDESIGN("InDesign", "00001_0000000023", true);

    private final String id;
    private final String typeName;
    /**
     * Defaults to false and is set only by the three-argument constructor, so every constant
     * declared with two arguments reports false from isViewFiles.
     */
    private boolean viewFiles = false;
    private static final Map<String, DocumentTypes> valueCache;

    static {
        // Keys are ordered by String.CASE_INSENSITIVE_ORDER, so "other" and "OTHER" both find
        // OTHER; ids and names share this one map, so an id equal to another constant's name
        // ignoring case would have its entry replaced by the later put.
        valueCache = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (DocumentTypes type : DocumentTypes.values()) {
            valueCache.put(type.getId(), type);
            valueCache.put(type.getTypeName(), type);
        }
    }

    private DocumentTypes(String typeName, String id) {
        this.typeName = typeName;
        this.id = id;
    }

    private DocumentTypes(String typeName, String id, boolean viewFiles) {
        this.typeName = typeName;
        this.id = id;
        this.viewFiles = viewFiles;
    }

    public boolean isViewFiles() {
        return this.viewFiles;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Compares exactly and case-sensitively, unlike find, which ignores case; a null argument
     * returns false.
     */
    public boolean isId(String id) {
        return this.id.equals(id);
    }

    public static Optional<DocumentTypes> find(String key) {
        if (!StringUtils.checkForValue(key)) {
            return Optional.empty();
        }
        return Optional.ofNullable(valueCache.get(key));
    }

    public static Optional<DocumentTypes> getByID(String id) {
        // Because ids and names share one map, getByID("Collada") returns COLLADA just as
        // getByID("00001_0000000017") does.
        return find(id);
    }

}
