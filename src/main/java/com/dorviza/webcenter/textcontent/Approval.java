package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.util.Date;

/**
 * Field access means JAXB binds the annotated fields directly, and the adapters convert dates,
 * state and the signed flag to and from attribute text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "approval")
public class Approval implements Serializable, Cloneable {

	private static final long serialVersionUID = 1250293879302634407L;
	
    /**
     * The created and ts attributes are both converted by DateAdapter, so their text format is set
     * by that adapter.
     */
    @XmlAttribute(name = "created")
    @XmlJavaTypeAdapter(DateAdapter.class)
    protected Date created;
    /**
     * Marked required together with user and userName; the state value is converted by
     * ContentStateEnumAdapter.
     */
    @XmlAttribute(name = "state", required = true)
    @XmlJavaTypeAdapter(ContentStateEnumAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected ContentState state;
    @XmlAttribute(name = "ts")
    @XmlJavaTypeAdapter(DateAdapter.class)
    protected Date ts;
    @XmlAttribute(name = "user", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String user;
    @XmlAttribute(name = "userName", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String userName;
    @XmlAttribute(name = "delegate")
    @XmlSchemaType(name = "anySimpleType")
    protected String delegate;
    @XmlAttribute(name = "delegateUserName")
    @XmlSchemaType(name = "anySimpleType")
    protected String delegateUserName;
	/**
	 * nullable; the getter treats a missing value as false.
	 */
    @XmlAttribute(name = "signedApproval")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected Boolean signedApproval;

	public String toString() {
		// The delegate is appended only when StringUtils.checkForValue accepts it, so an absent
		// delegate adds nothing to the text.
		String value = "\nCreated:" + this.created + "; State:" + this.state + " ;User:" + this.user;

		if (StringUtils.checkForValue(this.delegate)) {
			value += "; Delegate:" + this.delegate;
		}

		return value;
	}

	/**
	 * Gets the value of the created property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getCreated() {
		return this.created;
	}

	/**
	 * Sets the value of the created property.
	 * 
	 * @param value
	 *            allowed object is {@link Date }
	 * 
	 */
	public void setCreated(Date value) {
		this.created = value;
	}

	/**
	 * Gets the value of the state property.
	 * 
	 * @return possible object is {@link ContentState }
	 * 
	 */
	public ContentState getState() {
		return this.state;
	}

	/**
	 * Sets the value of the state property.
	 * 
	 * @param value
	 *            allowed object is {@link ContentState }
	 * 
	 */
	public void setState(ContentState value) {
		this.state = value;
	}

	/**
	 * Gets the value of the ts property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getTs() {
		return this.ts;
	}

	/**
	 * Sets the value of the ts property.
	 * 
	 * @param value
	 *            allowed object is {@link Date }
	 * 
	 */
	public void setTs(Date value) {
		this.ts = value;
	}

	/**
	 * Gets the value of the user property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUser() {
		return this.user;
	}

	/**
	 * Sets the value of the user property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUser(String value) {
		this.user = value;
	}

	public String getUserName() {

		return this.userName;
	}

	public void setUserName(String userName) {

		this.userName = userName;
	}

	public String getDelegate() {
		return this.delegate;
	}

	public void setDelegate(String delegate) {
		this.delegate = delegate;
	}

	public String getDelegateUserName() {
		return this.delegateUserName;
	}

	public void setDelegateUserName(String delegateUserName) {
		this.delegateUserName = delegateUserName;
	}
	
	/**
	 * gets the 'signed approval' flag. if the flag was null or not set, the value will be false
	 * @return signedApproval flag
	 */
	public Boolean getSignedApproval() {
		// A null value is reported as false, so callers never have to unbox null.
		if(null ==  this.signedApproval) {
			return false;
		}
		return signedApproval;
	}
	
	/**
	 * sets the 'signed approval' flag.
	 * @param signedApproval
	 */
	public void setSignedApproval(Boolean signedApproval) {
		this.signedApproval = signedApproval;
	}

	/**
	 * Shallow clone of the object
	 */
	public Approval clone() throws CloneNotSupportedException {
		// A shallow copy: the Date fields are shared with the original, so changing a date in
		// place on one object changes it on the other.
		return (Approval) super.clone();
	}
}
