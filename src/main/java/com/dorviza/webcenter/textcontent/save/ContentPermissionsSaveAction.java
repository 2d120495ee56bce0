/*
 * Replaces the local permission list of a content and updates whether it uses global permissions.
 * The caller must be able to manage the content and the save must be based on the latest version,
 * otherwise a save failure is thrown. The existing list is always cleared. New entries are copied
 * in only when the content's permission config is "local", or "localandglobal" with global
 * permissions turned off. A version comment is written and the action marked applied on every
 * successful call, even when the list ends up empty.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.TextContentPermission;
import com.valvonex.wc.ejb.ErrorTag;

import java.util.List;
import java.util.Set;

public class ContentPermissionsSaveAction extends ContentSaveAction {

	private static final long serialVersionUID = -1856438376364455185L;
	public static final String TYPE = "ContentPermissionsSaveAction";
	private static final transient short precedence = 25;
	private Set<TextContentPermission> textContentPermissionsSet;
	private Boolean useGlobalPermission;
	private transient boolean successfullyApplied = false;

	@Override
	public Content applyTo(Content content, SaveContext saveContext) {
		Pair<Boolean, ErrorTag> canManage = content.canManage();
		if (canManage.getLeft()) {
			if (!saveContext.isSaveBasedOnLatestVersion()) {
				throw new TextContentSaveFailureException(
						ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(content.getContentIdXMLSafe()));
			}
			List<TextContentPermission> permissionsList = content.getPermission();
			// Clearing happens before the config check, so with "global" config, or with global
			// use switched on, the local list is left empty.
			permissionsList.clear();
			if (content.isUseGlobalPermission() != useGlobalPermission) {
				// the use global permission was switched, update it
				content.setUseGlobalPermission(this.useGlobalPermission);
			}
			// Example: config "localandglobal" with useGlobalPermission true skips the copy; with
			// false, the set's entries are copied.
			if (content.getPermissionConfig().equals("local")
					|| (content.getPermissionConfig().equals("localandglobal")  && !this.useGlobalPermission)) {
				// local only or mix so update the local
				for (TextContentPermission textContentPermission : this.textContentPermissionsSet) {
					// Entries with a null or empty tcp value are dropped, so a set of three where
					// one has an empty tcp adds two.
					if (textContentPermission.getTcp() != null && !textContentPermission.getTcp().isEmpty()) {
						content.getPermission().add(textContentPermission);
					}
				}
			}
			// record the change in the version comment
			generateVersionComment("permission", "", "");
			this.successfullyApplied = true;
			return content;
		} else {
			throw new TextContentSaveFailureException(
					ContentErrorTags.CONTENT_OPERATION_NO_MANAGE.parameterize(content.getContentIdXMLSafe()), canManage.getRight());
		}
	}

	@Override
	public boolean isSuccessFullyApplied() {
		return successfullyApplied;
	}

	@Override
	public short getPrecedence() {
		return precedence;
	}
}
