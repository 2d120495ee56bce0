/*
 * Names a kind of style by its XML tag. Fixed shared instances cover the simple tags, and two
 * factories build styles that carry data: a generic style holding a detail map and an output class
 * style holding class names. Equality compares name, details and output classes together, so a
 * factory-built style equals any other built from equal data, and a constant equals any instance
 * with the same name and no data.
 */
package com.dorviza.webcenter.pcm.rck.data;

import java.util.Map;
import java.util.Objects;

/**
 * Style types represent different kind of named styles to be applied to Styled
 * Text Fragment Pieces.
 * 
 */
public class StyleType
{
    public static final StyleType BOLD = new StyleType("b");
    public static final StyleType ITALIC = new StyleType("i");
    public static final StyleType UNDERLINE = new StyleType("u");
    public static final StyleType STRIKE = new StyleType("strike");
    public static final StyleType SUB = new StyleType("sub");
    public static final StyleType SUPER = new StyleType("sup");
    public static final StyleType LISTITEM = new StyleType("li");
    public static final StyleType ORDEREDLIST = new StyleType("ol");
    public static final StyleType UNORDEREDLIST = new StyleType("ul");
    public static final String GENERIC = "generic";
    public static final String OUTPUT_CLASS = "outputclass";

    private String name;
    private Map<String, String> details;
    private String outputclasses;

    /**
     * Private, so instances come only from the constants and the two factories.
     */
    private StyleType(String name)
    {
        this.name = name;
    }

    public static StyleType genericStyle(Map<String, String> details)
    {
        StyleType newType = new StyleType(GENERIC);
        newType.setDetails(details);
        return newType;
    }

    public static StyleType outputclassStyle(String outputclasses)
    {
        StyleType newType = new StyleType(OUTPUT_CLASS);
        newType.setOutputclasses(outputclasses);
        return newType;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @param details
     *            the details to set
     */
    public void setDetails(Map<String, String> details)
    {
        this.details = details;
    }

    /**
     * @return the details
     */
    public Map<String, String> getDetails()
    {
        return details;
    }

    public String getOutputclasses()
    {
        return outputclasses;
    }

    public void setOutputclasses(String outputclasses)
    {
        this.outputclasses = outputclasses;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields that equals compares. All three have public setters, so
        // changing one while the object is in a hash-based collection leaves it under its old
        // hash.
        return Objects.hash(this.details, this.name, this.outputclasses);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof StyleType))
        {
            return false;
        }
        StyleType other = (StyleType) obj;
        return Objects.equals(this.details, other.details) && Objects.equals(this.name, other.name) && Objects.equals(this.outputclasses, other.outputclasses);
    }

    /**
     * Returns the name, so generic and output class styles render with the tags "generic" and
     * "outputclass".
     */
    public String getXmlTag()
    {
        return getName();
    }
}
