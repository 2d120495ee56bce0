/*
 * Enumerates attribute units, each carrying a unit name, an id string, a display label and an
 * AttributeUnitTypes category, with two static lookups that turn a unit name or an id back into a
 * constant. Each lookup builds its own map from values() on its first call and reuses that map
 * afterwards, returning an empty Optional when the key is absent.
 */
package com.dorviza.webcenter.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public enum AttributeUnits {
    TEXT("Text", "00001_0000000001", "Text", AttributeUnitTypes.TEXT),
    INTEGER("Integer", "00001_0000000002", "Integer", AttributeUnitTypes.NUMBER),
    FLOAT("Float", "00001_0000000003", "Float", AttributeUnitTypes.FLOAT),
    DISTANCE("Distance", "00001_0000000004", "Distance(in,mm)", AttributeUnitTypes.UNITS),
    AREA("Area", "00001_0000000005", "Area(sq in./sq cm)", AttributeUnitTypes.UNITS),
    VOLUME("Volume", "00001_0000000006", "Volume(cu in,cu cm)", AttributeUnitTypes.UNITS),
    WEIGHT("Weight", "00001_0000000007", "Weight(lbs,gr)", AttributeUnitTypes.UNITS),
    DISTANCE1("Distance1", "00001_0000000008", "Distance(in,m)", AttributeUnitTypes.UNITS),
    AREA1("Area1", "00001_0000000009", "Area(sq in/sq mm)", AttributeUnitTypes.UNITS),
    AREA2("Area2", "00001_0000000010", "Area(sq ft/sq m)", AttributeUnitTypes.UNITS),
    VOLUME1("Volume1", "00001_0000000011", "Volume(cu in,cu dm)", AttributeUnitTypes.UNITS),
    VOLUME2("Volume2", "00001_0000000012", "Volume(cu ft,cu dm)", AttributeUnitTypes.UNITS),
    WEIGHT1("Weight1", "00001_0000000013", "Weight(lbs,kg)", AttributeUnitTypes.UNITS),
    DATETIME("DateTime", "00001_0000000020", "Date and Time", AttributeUnitTypes.DATETIME),
    RICH_TEXT("RichText", "00001_0000000021", "Rich Text", AttributeUnitTypes.RICHTEXT),
    DOCUMENT_REFERENCE("DocumentReference", "00001_0000000022", "Document Reference",
            AttributeUnitTypes.DOCREF);

    private final String id;
    private final String unitName;
    private final String unitLabel;
    private final AttributeUnitTypes type;
    /**
     * Both caches stay null until the matching lookup first runs, and they are filled
     * independently, so calling getByID does not fill keyCache or the reverse.
     */
    private static Map<String, AttributeUnits> idCache;
    private static Map<String, AttributeUnits> keyCache;

    /**
     * The argument order (name, id, label, type) differs from the field order above, so each
     * constant lists the unit name first and the id second.
     */
    private AttributeUnits(String unitName, String id, String unitLabel, AttributeUnitTypes type) {
        this.unitName = unitName;
        this.id = id;
        this.unitLabel = unitLabel;
        this.type = type;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnitLabel() {
        return unitLabel;
    }

    public String getId() {
        return id;
    }

    public static Optional<AttributeUnits> getByUnitName(String key) {
        if (keyCache == null) {
            // Collectors.toMap throws IllegalStateException on a repeated key, so unit names must
            // stay distinct across constants, as ids must for getByID; matching is exact, so
            // "Distance1" finds DISTANCE1 while "distance1" gives an empty Optional.
            keyCache = Arrays.stream(AttributeUnits.values()).collect(Collectors.toMap(v -> v.getUnitName(), v -> v));
        }
        return Optional.ofNullable(keyCache.get(key));
    }

    public static Optional<AttributeUnits> getByID(String id) {
        if (idCache == null) {
            idCache = Arrays.stream(AttributeUnits.values()).collect(Collectors.toMap(v -> v.getId(), v -> v));
        }
        return Optional.ofNullable(idCache.get(id));
    }
}
