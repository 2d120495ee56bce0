package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.util.Date;

/**
 * The content property becomes the element text, and the metadata properties are written as
 * attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "comment")
public class Comment  implements Serializable, Cloneable {

	private static final long serialVersionUID = 1274728391011861498L;

	// @XmlValue requires that no other field is mapped as a child element; adding one breaks the
	// JAXB binding.
	@XmlValue
    protected String content;
    @XmlAttribute(name = "created")
    @XmlJavaTypeAdapter(DateAdapter.class)
    protected Date created;
    @XmlAttribute(name = "ts")
    @XmlJavaTypeAdapter(DateAdapter.class)
    protected Date ts;
    // Marked required together with userName; namePrefix and delegate are optional.
    @XmlAttribute(name = "user", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String user;
    @XmlAttribute(name = "userName", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String userName;
    @XmlAttribute(name = "delegate")
    @XmlSchemaType(name = "anySimpleType")
    protected String delegate;
    
    @XmlAttribute(name = "namePrefix")
    @XmlSchemaType(name = "anySimpleType")
    protected String namePrefix;
    
	public String toString() {
		// The text shows content, created time and user; ts, userName and namePrefix are left out.
		String value = "\nContent:" + this.content + "; Created:"
				+ this.created + "; User:" + this.user;

		// The delegate is added only when StringUtils.checkForValue accepts it.
		if (StringUtils.checkForValue(this.delegate)) {
			value += "; Delegate:" + this.delegate;
		}

		return value;
	}

    /**
     * Gets the value of the content property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContent(String value) {
        this.content = value;
    }

    /**
     * Gets the value of the created property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getCreated() {
        return created;
    }

    /**
     * Sets the value of the created property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setCreated(Date value) {
        this.created = value;
    }

    /**
     * Gets the value of the ts property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getTs() {
        return ts;
    }

    /**
     * Sets the value of the ts property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setTs(Date value) {
        this.ts = value;
    }

    /**
     * Gets the value of the user property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUser(String value) {
        this.user = value;
    }

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String value) {
		this.userName = value;
	}

	public String getDelegate() {
		return delegate;
	}

	public void setDelegate(String delegate) {
		this.delegate = delegate;
	}
	
	public String getNamePrefix() {
		return namePrefix;
	}
	
	public void setNamePrefix(String prefix) {
		this.namePrefix = prefix;
	}

	/**
	 * Shallow clone of the object
	 */
	public Comment clone() throws CloneNotSupportedException {
		// A shallow copy: the Date fields are shared with the original, so changing a date in
		// place on one object changes it on the other.
		return (Comment) super.clone();
	}
}
