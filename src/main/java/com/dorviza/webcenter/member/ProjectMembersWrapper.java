/*
 * Converts lists of users, groups and roles into serializable ID and name pairs, keeping each
 * list's order.
 */
package com.dorviza.webcenter.member;

import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

public class ProjectMembersWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	public ProjectMembersWrapper(List<User> users, List<Group> groups, List<Group> roles) {
		// Each input list must be non-null, since it is streamed directly; an empty list gives an
		// empty result. Roles are Group objects and are mapped exactly like groups.
		this.users = users.stream().map(u -> new IDAndNameDTO(u.getObjectID(), u.getName())).collect(Collectors.toList());
		this.groups = groups.stream().map(g -> new IDAndNameDTO(g.getObjectID(), g.getName())).collect(Collectors.toList());
		this.roles = roles.stream().map(r -> new IDAndNameDTO(r.getObjectID(), r.getName())).collect(Collectors.toList());
	}

	private final List<IDAndNameDTO> users, groups, roles;
}
