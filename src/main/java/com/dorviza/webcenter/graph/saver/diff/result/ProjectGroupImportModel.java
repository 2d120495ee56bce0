/*
 * Builds a side-by-side model of a project's group members, project permissions and folder
 * permissions, with source and existing entries matched by member key. The constructor first
 * indexes the source members and rewrites them as fresh records for the source project. It then
 * resolves the source permissions through the members' original object IDs. Next it indexes the
 * existing members, permissions and folders, keeping only members whose key also appears in the
 * source. Folder models are built last, because each one reads the member, key and folder maps
 * that the earlier steps fill.
 */
package com.dorviza.webcenter.graph.saver.diff.result;

import static com.dorviza.util.CollectionUtils.checkForValue;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderGroupPermission;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectGroupMember;
import com.dorviza.webcenter.src.root.ProjectGroupPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Logger;

public class ProjectGroupImportModel<T extends Project> {

    private static final Logger logger = LogMgr.getLogger(ProjectGroupImportModel.class);

    /**
     * Maps each member key to a source member. A LinkedHashMap keeps the members in first-seen
     * order, and a later member with the same key replaces the earlier one.
     */
    private Map<String, ProjectGroupMember> sourceMembers = new LinkedHashMap<>();

    /**
     * Maps member keys to existing members, limited to keys that also occur in the source.
     */
    private Map<String, ProjectGroupMember> existingMembers = new LinkedHashMap<>();

    private List<FolderImportModel> folders = new ArrayList<>();

    /**
     * Holds one record per member key. When a member has several permissions, the last one read
     * wins.
     */
    private Map<String, ProjectGroupPermissionRecord> sourcePermissions = new HashMap<>();

    private Map<String, ProjectGroupPermissionRecord> existingPermissions = new HashMap<>();

    /**
     * Maps a source member's original object ID to its member key. This is needed because the
     * constructor nulls those object IDs.
     */
    private Map<String, String> sourceMemberToKey = new HashMap<>();

    /**
     * Maps an existing member's object ID to its member key, so existing project and folder
     * permissions can be resolved.
     */
    private Map<String, String> existingMemberToKey = new HashMap<>();

    /**
     * Maps names to existing folders. FolderImportModel uses it to find the existing folder that
     * matches a source folder.
     */
    private Map<String, Folder> existingFolders = new HashMap<>();

    private T project;

    private T existing;

    /**
     * existing may be null, in which case only the source side is filled. The source project's
     * members and permissions are modified in place.
     */
    public ProjectGroupImportModel(EntityReference projectRef, T project, DependencyImporter importer, T existing) {

        this.project = project;

        this.existing = existing;

        if (checkForValue(project.getGroupMemberList())) {

            for (ProjectGroupMember member : project.getGroupMemberList()) {
                String memberKey = ProjectGroupMember.generateMemberKey(member);
                sourceMembers.put(memberKey, member);
                // The object ID must be recorded before it is nulled below, or no source
                // permission could be resolved to this member. For example, if a member has object
                // ID m1, m1 maps to its key, so a permission whose member ID is m1 finds the
                // member.
                sourceMemberToKey.put(member.getObjectID(), memberKey);

                // Resets the member as a fresh record under the source project's object ID: no
                // object ID, loaded, not deleted and modified.
                member.setObjectID(null);
                member.setProjectID(project.getObjectID());
                member.setLoaded(true);
                member.setDeleted(false);
                member.setModified(true);
            }
        }

        if (checkForValue(project.getGroupPermissions())) {
            for (ProjectGroupPermission permission : project.getGroupPermissions()) {
                String memberkey = sourceMemberToKey.get(permission.getMemberID());

                // Drops any permission whose member ID matches no source member.
                if(memberkey == null) continue;

                ProjectGroupMember member = sourceMembers.get(memberkey);
                ProjectGroupPermissionRecord precord = new ProjectGroupPermissionRecord(memberkey, member, permission);

                permission.setObjectID(null);
                permission.setLoaded(true);
                // Takes the group ID from the group member ID of the matched source member.
                permission.setGroupID(member.getGroupMemberID());
                permission.setProjectID(project.getObjectID());

                permission.setModified(true);

                // A second permission for the same member key replaces the first one.
                sourcePermissions.put(memberkey, precord);
            }
        }

        if (existing != null) {

            if (checkForValue(existing.getGroupMemberList())) {

                // only existing members that also appear in the source are tracked
                for (ProjectGroupMember member : existing.getGroupMemberList()) {
                    String memberKey = ProjectGroupMember.generateMemberKey(member);
                    // Ignores existing members that have no source member with the same key, so
                    // their permissions below are skipped as well.
                    if (!sourceMembers.containsKey(memberKey)) continue;

                    existingMemberToKey.put(member.getObjectID(), memberKey);
                    existingMembers.put(memberKey, member);
                }
            }

            if (checkForValue(existing.getGroupPermissions())) {

                for (ProjectGroupPermission permission : existing.getGroupPermissions()) {
                    String memberkey = existingMemberToKey.get(permission.getMemberID());

                    if(memberkey == null) continue;

                    ProjectGroupMember member = existingMembers.get(memberkey);
                    ProjectGroupPermissionRecord precord = new ProjectGroupPermissionRecord(memberkey, member, permission);

                    existingPermissions.put(memberkey, precord);
                }
            }

            if (checkForValue(existing.getFolderList())) {

                for (Folder existingFolder : existing.getFolderList()) {
                    // If several folders share a name, only the last one listed is kept.
                    existingFolders.put(existingFolder.getName(), existingFolder);
                }
            }
        }

        // Turns each folder that the project links to in the source graph into a
        // FolderImportModel. A folder that lacks source data or a target mapping is logged and
        // skipped, and the return leaves only the lambda for that folder.
        importer.getSourceGraph().outgoing(projectRef).filter(EntityType.FOLDER).forEach(folderReference -> {

            Optional<Folder> sourceFolder = importer.getSourceObject(folderReference);
            Optional<EntityReference> targetFolder = importer.tryGetTargetBySourceId(EntityType.FOLDER, folderReference.getId());

            if(!sourceFolder.isPresent()) {
                logger.warning(String.format("The %s data for %s could not be found in the import", folderReference, projectRef));
                return;
            }

            if (!targetFolder.isPresent()) {
                logger.warning(String.format("The %s data for %s has not been mapped", folderReference, projectRef));
                return;
            }

            FolderImportModel folderModel = new FolderImportModel(sourceFolder.get(), targetFolder.get(), this);

            this.folders.add(folderModel);

        });
    }

    /**
     * Returns live views of the map values, so later changes to the maps show through.
     */
    public Collection<ProjectGroupMember> getSourceMembers() {
        return sourceMembers.values();
    }

    public Collection<ProjectGroupMember> getExistingMembers() {
        return existingMembers.values();
    }

    public Collection<ProjectGroupPermissionRecord> getSourcePermissions() {
        return sourcePermissions.values();
    }

    public Collection<ProjectGroupPermissionRecord> getExistingPermissions() {
        return existingPermissions.values();
    }

    /**
     * Empty when no source permission was recorded for that member key.
     */
    public Optional<ProjectGroupPermissionRecord> getSourcePermissionByMemberKey(String memberKey) {
        return Optional.ofNullable(sourcePermissions.get(memberKey));
    }

    public Optional<ProjectGroupPermissionRecord> getExistingPermissionByMemberKey(String memberKey) {
        return Optional.ofNullable(existingPermissions.get(memberKey));
    }

    /**
     * Returns the internal list, not a copy.
     */
    public List<FolderImportModel> getFolders() {
        return folders;
    }

    /**
     * Pairs a member key with a project group permission, using package-private fields and no
     * accessors.
     */
    public static class PermissionData {

        String memberKey;

        ProjectGroupPermission permission;
    }

    /**
     * Pairs one source folder with the existing folder of the same name and the mapped target
     * reference. It splits the folder's group permissions into source and existing records keyed
     * by member key, and resolves them through the enclosing model's maps.
     */
    public static class FolderImportModel {

        private final Folder sourceFolder;

        private final Folder existingFolder;

        private final EntityReference targetReference;

        private Map<String, FolderGroupPermissionRecord> sourcePermissions = new HashMap<>();

        private Map<String, FolderGroupPermissionRecord> existingPermissions = new HashMap<>();

        public FolderImportModel(Folder sourceFolder, EntityReference targetReference, ProjectGroupImportModel<?> context) {
            this.sourceFolder = sourceFolder;
            // Null when there is no existing project or no existing folder with this name.
            this.existingFolder = context.existingFolders.get(sourceFolder.getName());
            this.targetReference = targetReference;

            if (checkForValue(sourceFolder.getGroupPermissions())) {

                for (FolderGroupPermission permission : sourceFolder.getGroupPermissions()) {

                    String memberkey = context.sourceMemberToKey.get(permission.getMemberID());

                    if (memberkey == null) continue;

                    ProjectGroupMember member = context.sourceMembers.get(memberkey);
                    FolderGroupPermissionRecord precord = new FolderGroupPermissionRecord(memberkey, member, permission);

                    // Clears the source folder permission's old object ID and points it at the new
                    // records: group ID from the member, folder ID from the mapped target folder
                    // and project ID from the source project.
                    permission.setObjectID(null);
                    permission.setGroupID(member.getGroupMemberID());
                    permission.setFolderID(targetReference.getId());

                    permission.setLoaded(true);
                    permission.setModified(true);
                    permission.setProjectID(context.project.getObjectID());
                    sourcePermissions.put(memberkey, precord);
                }
            }

            // Existing folder permissions are only read, never changed, and are kept only for
            // members tracked in the existing member map.
            if (existingFolder != null && checkForValue(existingFolder.getGroupPermissions())) {

                for (FolderGroupPermission permission : existingFolder.getGroupPermissions()) {

                    String memberkey = context.existingMemberToKey.get(permission.getMemberID());

                    if (memberkey == null) continue;

                    ProjectGroupMember member = context.existingMembers.get(memberkey);
                    FolderGroupPermissionRecord precord = new FolderGroupPermissionRecord(memberkey, member, permission);

                    existingPermissions.put(memberkey, precord);
                }
            }
        }

        public Collection<FolderGroupPermissionRecord> getSourcePermissions() {
            return sourcePermissions.values();
        }

        public Collection<FolderGroupPermissionRecord> getExistingPermissions() {
            return existingPermissions.values();
        }
    }
}
