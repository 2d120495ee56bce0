package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;

import java.io.Serializable;
import java.util.Objects;

/**
 * The kind of conditional formatting rule a field supports: a main type (text, date, enum, float,
 * integer, unknown) that decides the condition class, and a sub type that refines how the row
 * values are read (for example "user", "html", "splitbypipe", or the unit of a float field).
 * Instances are equal when main and sub type are equal; {@link #fromTypes} returns the predefined
 * constant where there is one.
 */
public final class ConditionType implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final ConditionType TEXT = new ConditionType("text", "", TextCondition.generator);
    public static final ConditionType TEXT_USER = new ConditionType("text", "user", TextCondition.generator);
    public static final ConditionType TEXT_SPLITBYPIPE = new ConditionType("text", "splitbypipe", TextCondition.generator);
    public static final ConditionType HTML = new ConditionType("text", "html", TextCondition.generator);
    public static final ConditionType DATE = new ConditionType("date", "", DateCondition.generator);
    public static final ConditionType ENUM = new ConditionType("enum", "", EnumCondition.generator);
    public static final ConditionType ENUM_SPLITBYPIPE = new ConditionType("enum", "splitbypipe", EnumCondition.generator);
    public static final ConditionType FLOAT = new ConditionType("float", "", FloatCondition.generator);
    public static final ConditionType INTEGER = new ConditionType("integer", "", IntegerCondition.generator);
    public static final ConditionType UNKNOWN = new ConditionType("unknown", "", UnknownCondition.generator);

    /**
     * Searched in this order by fromTypes and readResolve. Each main type has exactly one entry
     * with an empty sub type, which the fallback loop relies on.
     */
    private static final ConditionType[] PREDEFINED = { TEXT, TEXT_USER, TEXT_SPLITBYPIPE, HTML, DATE, ENUM,
            ENUM_SPLITBYPIPE, FLOAT, INTEGER, UNKNOWN };

    private final String mainType;
    private final String subType;
    /**
     * Transient, so a deserialized instance has a null generator. readResolve and makeCondition
     * cover that case.
     */
    private final transient SearchDataEntryGenerator<Condition> generator;

    private ConditionType(String mainType, String subType, SearchDataEntryGenerator<Condition> generator) {
        this.mainType = mainType;
        this.subType = subType;
        this.generator = generator;
    }

    /**
     * The type for a main and sub type (case is ignored; a null sub type counts as none). A main
     * type that is not known gives conditions of the unknown type, which keep their data as is.
     */
    public static ConditionType fromTypes(String mainType, String subType) {
        // Only the main type is lowercased. The sub type is only trimmed and is matched
        // case-insensitively below.
        String main = mainType == null ? "" : mainType.trim().toLowerCase();
        String sub = subType == null ? "" : subType.trim();
        for (ConditionType type : PREDEFINED) {
            if (type.mainType.equals(main) && type.subType.equalsIgnoreCase(sub)) {
                return type;
            }
        }
        // A known main type with an unknown sub type keeps that main type's generator and the
        // given sub type. For example, float with sub type mm gives float conditions shown as
        // "float:mm".
        for (ConditionType type : PREDEFINED) {
            if (type.mainType.equals(main) && type.subType.isEmpty()) {
                return new ConditionType(type.mainType, sub, type.generator);
            }
        }
        // An unknown main type is kept as given, with UnknownCondition's generator.
        return new ConditionType(main, sub, UnknownCondition.generator);
    }

    public String getMainType() {
        return mainType;
    }

    public String getSubType() {
        return subType;
    }

    /**
     * A new, empty condition of this type on the field.
     */
    public Condition makeCondition(String fieldId) {
        // Null after deserialization of a non-predefined instance; the generator is looked up
        // again from the types.
        SearchDataEntryGenerator<Condition> gen = generator;
        if (gen == null) {
            gen = fromTypes(mainType, subType).generator;
        }
        return gen.make(fieldId);
    }

    /**
     * Replaces a deserialized copy with the matching constant so that == against the constants
     * still holds. Other instances stay as they are, with a null generator.
     */
    private Object readResolve() {
        for (ConditionType type : PREDEFINED) {
            if (type.mainType.equals(mainType) && type.subType.equals(subType)) {
                return type;
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConditionType)) {
            return false;
        }
        ConditionType other = (ConditionType) obj;
        // Case-sensitive on the sub type, unlike the matching in fromTypes.
        return mainType.equals(other.mainType) && subType.equals(other.subType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mainType, subType);
    }

    @Override
    public String toString() {
        // For example "date", or "text:user" when there is a sub type.
        return subType.isEmpty() ? mainType : mainType + ":" + subType;
    }
}
