package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.util.Objects;

/**
 * 
 * Text content permission, bound to the "permission" XML element with the
 * attributes lang (optional), role and tcp.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "permission")
public class TextContentPermission implements Serializable, Cloneable {

	/** Serial version uid. */
	private static final long serialVersionUID = 3694732484074173494L;

	/** Language code for who the permission is. */
	@XmlAttribute(name = "lang")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "string")
	protected String lang;

	/** Role of the permission. */
	@XmlAttribute(name = "role", required = true)
	@XmlSchemaType(name = "anySimpleType")
	protected String role;

	/** Permissions for the named role. */
	@XmlAttribute(name = "tcp", required = true)
	@XmlSchemaType(name = "anySimpleType")
	protected String tcp;

	/**
	 * Gets the lang.
	 * 
	 * @return the lang
	 */
	public String getLang() {
		return lang;
	}

	/**
	 * Sets the lang.
	 * 
	 * @param value
	 *            the lang to set
	 */
	public void setLang(String value) {
		this.lang = value;
	}

	/**
	 * Gets the role.
	 * 
	 * @return the role
	 */
	public String getRole() {
		return role;
	}

	/**
	 * Sets the role.
	 * 
	 * @param value
	 *            the role to set
	 */
	public void setRole(String value) {
		this.role = value;
	}

	/**
	 * Gets the tcp.
	 * 
	 * @return the tcp
	 */
	public String getTcp() {
		return tcp;
	}

	/**
	 * Sets the tcp.
	 * 
	 * @param value
	 *            the tcp to set
	 */
	public void setTcp(String value) {
		this.tcp = value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("\nContent Permission:").append(tcp);
		if (StringUtils.checkForValue(lang)) {
			sb.append("; Language:").append(lang);
		}
		sb.append("; Role:").append(role);

		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		TextContentPermission permissionObj = (TextContentPermission) obj;

		// Role and tcp are required attributes, so they are assumed non-null here; a permission
		// built without them throws on comparison.
		if (Objects.equals(lang, permissionObj.getLang()) && role.equals(permissionObj.getRole())
				&& tcp.equals(permissionObj.getTcp())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {

		int result = 0;
		// Summing the three hashes keeps equal permissions equal in hash, in line with equals, but
		// swapped values also collide.
		result += Objects.hashCode(lang) + role.hashCode() + tcp.hashCode();

		return result;
	}

	@Override
	public TextContentPermission clone() throws CloneNotSupportedException {
		// A shallow copy is enough because all fields are immutable strings.
		return (TextContentPermission) super.clone();
	}

}
