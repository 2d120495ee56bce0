/*
 * Holds one landing page: its type, a details text and a set of role names. The setters return
 * this, so a page can be built in one chained expression. In JSON the roles field is named "role"
 * and is converted by LandingPageRoleAdapter. Equality and hashing cover all three fields.
 */
package com.dorviza.webcenter.landingpage;

import com.dorviza.webcenter.landingpage.json.LandingPageRoleAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * POJO holds all data about a landing page. You can use the URI from LandingPageMgr or this POJO to generate the page
 * 
 *
 */
public class LandingPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private LandingPageType type;
	@SerializedName("role")
	@JsonAdapter(LandingPageRoleAdapter.class)
	private Set<String> roles;
	private String details;

	public LandingPageType getType() {
		return type;
	}

	/**
	 * A null set is returned as an empty list. Otherwise the stored set itself is returned, in
	 * insertion order.
	 */
	public Collection<String> getRoles() {
		if (roles == null) {
			return Collections.emptyList();
		}
		return roles;
	}

	public LandingPage setRoles(Collection<String> roles) {
		// Copying into a LinkedHashSet keeps the input order and merges duplicates, so [a, b, a]
		// becomes {a, b}. A null argument stays null.
		this.roles = roles == null ? null : new LinkedHashSet<>(roles);
		return this;
	}

	public String getDetails() {
		return details;
	}

	public LandingPage setDetails(String details) {
		this.details = details;
		return this;
	}

	public LandingPage setType(LandingPageType type) {
		this.type = type;
		return this;
	}

	@Override
	public int hashCode() {
		return Objects.hash(details, roles, type);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LandingPage other = (LandingPage) obj;
		// Roles are compared as stored. A null set and an empty set are therefore unequal,
		// although getRoles reports both as empty.
		return Objects.equals(details, other.details)
				&& Objects.equals(roles, other.roles)
				&& type == other.type;
	}

}
