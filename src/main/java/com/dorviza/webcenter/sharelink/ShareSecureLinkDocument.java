/*
 * Describes one document version shared through a secure link: its download URL, display name,
 * linked project names and IDs, and an optional DocVersionView. Every setter assigns and raises
 * the inherited _Modified flag only when the value differs by Objects.equals. For the project
 * lists this is element-wise list equality, so replacing a list with an equal copy marks nothing.
 * The static convertToProjectBasedMap groups a batch of these records by project.
 */
package com.dorviza.webcenter.sharelink;

import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.view.DocVersionView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ShareSecureLinkDocument extends BaseObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String shareId;
    private String docVersionId;
    private String downloadURL;
    private List<String> projectNames;
    private List<String> projectIds;
    private String documentName;
    private DocVersionView docVersionView;

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        if (!Objects.equals(downloadURL, this.downloadURL)) {
            this.downloadURL = downloadURL;
            _Modified = true;
        }
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        if (!Objects.equals(shareId, this.shareId)) {
            this.shareId = shareId;
            _Modified = true;
        }
    }

    public String getDocVersionId() {
        return docVersionId;
    }

    public void setDocVersionId(String docVersionId) {
        if (!Objects.equals(docVersionId, this.docVersionId)) {
            this.docVersionId = docVersionId;
            _Modified = true;
        }
    }

    public List<String> getProjectNames() {
        return projectNames;
    }

    public void setProjectNames(List<String> projectNames) {
        if (!Objects.equals(projectNames, this.projectNames)) {
            this.projectNames = projectNames;
            _Modified = true;
        }
    }

    public List<String> getProjectIds() {
        return projectIds;
    }

    public void setProjectIds(List<String> projectIds) {
        if (!Objects.equals(projectIds, this.projectIds)) {
            this.projectIds = projectIds;
            _Modified = true;
        }
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        if (!Objects.equals(documentName, this.documentName)) {
            this.documentName = documentName;
            _Modified = true;
        }
    }

    public DocVersionView getDocVersionView() {
        return docVersionView;
    }

    public void setDocVersionView(DocVersionView docVersionView) {
        if (!Objects.equals(docVersionView, this.docVersionView)) {
            this.docVersionView = docVersionView;
            _Modified = true;
        }
    }

    /**
     * Builds a map from project ID to the set of document names across all given documents, so a
     * document linked to several projects appears under each. Example: A in p1 and p2 plus B in p1
     * gives {p1:{A,B}, p2:{A}}. A name repeated under one project collapses in its set, and an
     * empty input list returns an empty map. Each document's getProjectIds() must be non-null, or
     * forEach throws NullPointerException.
     */
    public static Map<String, Set<String>> convertToProjectBasedMap(List<ShareSecureLinkDocument> documents) {
        Map<String, Set<String>> res = new HashMap<>();
        documents.forEach(document -> {
            document.getProjectIds().forEach(projectId -> {
                // Creates the set on the first occurrence of a project ID, so the add below always
                // finds one.
                if (!res.containsKey(projectId))
                    res.put(projectId, new HashSet<>());
                res.get(projectId).add(document.getDocumentName());
            });
        });
        return res;
    }
}
