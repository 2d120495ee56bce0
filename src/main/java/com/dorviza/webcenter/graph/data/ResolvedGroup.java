/*
 * Extends Group with FlexibleAdminRight entries, which read as an immutable empty list when unset.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.src.root.Group;

import java.util.Collection;
import java.util.Collections;

public class ResolvedGroup extends Group {

	private static final long serialVersionUID = 1L;

	private Collection<FlexibleAdminRight> adminRights;

	/**
	 * Each instance starts with setIsRole(false), so a resolved group is not a role unless
	 * something changes it later.
	 */
	public ResolvedGroup() {
		setIsRole(false);
	}

	public Collection<FlexibleAdminRight> getAdminRights() {
		if (adminRights == null) {
			return Collections.emptyList();
		} else {
			return adminRights;
		}
	}

	public void setAdminRights(Collection<FlexibleAdminRight> adminRights) {
		this.adminRights = adminRights;
	}



}
