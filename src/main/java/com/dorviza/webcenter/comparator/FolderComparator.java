/*
 * Detects differences between two folder configurations and reports each one through abstract
 * handle and compare callbacks that implementations supply. compare checks the scalar fields in a
 * fixed order, then user and group permissions, then the approval rule. The permissions compared
 * are built by layering a folder's own entries over those of its project, found through
 * getProject, keyed by member ID. The approval rule is available only when the folder can be cast
 * to its resolved form.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedFolder;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderGroupPermission;
import com.dorviza.webcenter.src.root.FolderUserPermission;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectGroupPermission;
import com.dorviza.webcenter.src.root.ProjectUserPermission;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public interface FolderComparator extends ConfigurationComparator<Folder> {

	@Override
	default void compare(Folder obj1, Folder obj2) {
		if (!Objects.equals(obj1.getName(), obj2.getName())) {
			handleNameDifference(obj1, obj2);
		}

		if (!Objects.equals(obj1.getDescription(), obj2.getDescription())) {
			handleDescriptionDifference(obj1, obj2);
		}

		if (!Objects.equals(obj1.getProjectID(), obj2.getProjectID())) {
			handleProjIDDifference(obj1, obj2);
		}

		// getThumbnailHash returns null by default, so unless an implementation overrides it, both
		// sides pass null here.
		if (!StringUtils.valueEquals(getThumbnailHash(obj1), getThumbnailHash(obj2))) {
			handleThumbnailDifference(obj1, obj2);
		}

		if (!Objects.equals(obj1.getTotalDocs(), obj2.getTotalDocs())) {
			handleTotalDocsDifference(obj1, obj2);
		}

		if (!Objects.equals(obj1.getLanConfig(), obj2.getLanConfig())) {
			handleLANConfigDifference(obj1, obj2);
		}

		// compare user and group permissions
		CollectionUtils.compareCollections(getUserPermissions(obj1), getUserPermissions(obj2), ProjectUserPermission::getMemberID,
				this::compareUserPermission);
		// The merged permissions of each side are paired by member ID, and the callbacks receive
		// each side wrapped in an Optional.
		CollectionUtils.compareCollections(getGroupPermissions(obj1), getGroupPermissions(obj2), ProjectGroupPermission::getMemberID,
				this::compareGroupPermission);
		// Called on every comparison; a side is empty when its folder isn't in resolved form or
		// has no rule.
		compareApprovalRule(getApprovalRule(obj1), getApprovalRule(obj2));
	}

	void compareGroupPermission(Optional<ProjectGroupPermission> perm1, Optional<ProjectGroupPermission> perm2);

	void compareUserPermission(Optional<ProjectUserPermission> perm1, Optional<ProjectUserPermission> perm2);

	void compareApprovalRule(Optional<ComplexApprovalRule> rule1, Optional<ComplexApprovalRule> rule2);

	/**
	 * Project entries go in first and folder entries overwrite them per member ID. For example, if
	 * the project grants g1 and g2 and the folder grants g1, the result holds the folder's g1 and
	 * the project's g2. With no project, only folder entries remain.
	 */
	default Collection<ProjectGroupPermission> getGroupPermissions(Folder folder) {
		Map<String, ProjectGroupPermission> folderPermissionMap = new HashMap<>();
		getProject(folder).ifPresent(project -> {
			for (ProjectGroupPermission permission : project.getGroupPermissions()) {
				folderPermissionMap.put(permission.getMemberID(), permission);

			}
		});
		for (FolderGroupPermission permission : folder.getGroupPermissions()) {
			folderPermissionMap.put(permission.getMemberID(), permission);
		}
		return folderPermissionMap.values();
	}

	/**
	 * Same layering as getGroupPermissions, applied to user permissions.
	 */
	default Collection<ProjectUserPermission> getUserPermissions(Folder folder) {
		Map<String, ProjectUserPermission> userPermissionMap = new HashMap<>();
		getProject(folder).ifPresent(project -> {
			for (ProjectUserPermission permission : project.getUserPermissions()) {
				userPermissionMap.put(permission.getMemberID(), permission);
			}
		});
		for (FolderUserPermission permission : folder.getUserPermissions()) {
			userPermissionMap.put(permission.getMemberID(), permission);
		}
		return userPermissionMap.values();
	}

	default Optional<ComplexApprovalRule> getApprovalRule(Folder obj) {
		return EntityTypes.folder.castResolved(obj).flatMap(ResolvedFolder::getApprovalRule);
	}

	Optional<Project> getProject(Folder folder);

	default String getThumbnailHash(Folder source) {
		return null;
	}

	void handleNameDifference(Folder obj1, Folder obj2);

	void handleDescriptionDifference(Folder obj1, Folder obj2);

	void handleProjIDDifference(Folder obj1, Folder obj2);

	void handleThumbnailDifference(Folder obj1, Folder obj2);

	void handleTotalDocsDifference(Folder obj1, Folder obj2);

	void handleLANConfigDifference(Folder obj1, Folder obj2);

}
