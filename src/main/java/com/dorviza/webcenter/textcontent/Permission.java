package com.dorviza.webcenter.textcontent;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;

/**
 * The permission root element, with language, role and TCP attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "permission")
public class Permission implements Serializable {

    private static final long serialVersionUID = 3694732484074173494L;

    /**
     * The lang attribute is optional; as an NMTOKEN, its leading, trailing and repeated whitespace
     * is collapsed on unmarshal.
     */
    @XmlAttribute(name = "lang")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String lang;

    /**
     * role and tcp are required in the schema; JAXB does not enforce this by default on unmarshal,
     * so they may still be null.
     */
    @XmlAttribute(name = "role", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String role;

    @XmlAttribute(name = "tcp", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String tcp;

    /**
     * Gets the value of the lang property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLang() {
        return lang;
    }

    /**
     * Sets the value of the lang property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setLang(String value) {
        this.lang = value;
    }

    /**
     * Gets the value of the role property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getRole() {
        return role;
    }

    /**
     * Sets the value of the role property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setRole(String value) {
        this.role = value;
    }

    /**
     * Gets the value of the tcp property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTcp() {
        return tcp;
    }

    /**
     * Sets the value of the tcp property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setTcp(String value) {
        this.tcp = value;
    }

    /**
     * Each entry starts with a newline so that lists of permissions print one per line.
     */
    @Override
    public String toString() {
        return "\nLanguage:" + lang + "; Role:" + role + "; TCP:" + tcp;
    }
}
