package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class MentionedObjects.
 */
public class MentionedObjects implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the class fields are unchanged.
     */
    private static final long serialVersionUID = 7720778505499145937L;
    /**
     * Each map is keyed by object ID, so adding the same object twice keeps only the last one
     * added.
     */
    private Map<String, User> users = new HashMap<String, User>();
    private Map<String, Group> groups = new HashMap<String, Group>();
    private Map<String, Project> projects = new HashMap<String, Project>();
    private Map<String, Document> documents = new HashMap<String, Document>();

    /**
     * Adds the user.
     *
     * @param user the user
     */
    public void addUser(User user) {
        // A null user, or one with a null ID, is not guarded here.
        users.put(user.getObjectID(), user);
    }

    /**
     * Adds the group.
     *
     * @param group the group
     */
    public void addGroup(Group group) {
        groups.put(group.getObjectID(), group);
    }

    /**
     * Adds the project.
     *
     * @param project the project
     */
    public void addProject(Project project) {
        projects.put(project.getObjectID(), project);
    }

    /**
     * Adds the document.
     *
     * @param document the document
     */
    public void addDocument(Document document) {
        documents.put(document.getObjectID(), document);
    }

}
