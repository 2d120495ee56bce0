package com.dorviza.webcenter.smartnames;

import java.io.Serializable;

/**
 * Wrapper class around <code>String</code> and <code>SmartName</code> that allows the
 * interpretation of the names and values in the smartname string.
 */
public class SmartNameStringPart implements Serializable {
    private static final long serialVersionUID = 8956658521054459959L;

    /**
     * Exactly one of the two fields is non-null, because only the factories below can build a part
     * and each rejects null.
     */
    private String text = null;
    private SmartName smartName = null;

    private SmartNameStringPart() {

    }

    public boolean isSmartNamePart() {
        return (smartName != null);
    }

    public boolean isTextPart() {
        return (text != null);
    }

    /**
     * Get this part of the smartname string as a smartname.
     *
     * @return Part as smartname object.
     */
    public SmartName getAsSmartName() {
        return smartName;
    }

    /**
     * Get this part of the smartname string as a text.
     *
     * @return Part as plain text.
     */
    public String getAsText() {
        return text;
    }

    public static SmartNameStringPart makeSmartNamePart(SmartName smartName) {
        if (smartName == null) {
            throw new NullPointerException("A \"SmartName\" part of a SmartName string can not be null.");
        }
        SmartNameStringPart part = new SmartNameStringPart();
        part.smartName = smartName;
        return part;
    }

    /**
     * An empty string is accepted here, although decodeSmartNameString never produces empty text
     * parts.
     */
    public static SmartNameStringPart makePlainTextPart(String text) {
        if (text == null) {
            throw new NullPointerException("A \"Text\" part of a SmartName string can not be null.");
        }
        SmartNameStringPart part = new SmartNameStringPart();
        part.text = text;
        return part;
    }
}
