package com.dorviza.webcenter.src.xml.sdk;

import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.DocSubVersionStorage;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.root.view.ProjectView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the information for a document version.
 *
 */

public class DocVerResult implements Serializable {
    /**
     * Version and search result start as empty objects, while creator, approval info, sub version,
     * permission and characteristics start as null; the XML writer skips the null ones.
     */
    protected DocVersion docVersion = new DocVersion();
    protected List<ProjectView> _projectViewList = new ArrayList<ProjectView>();
    protected User _userCreator = null;
    protected DocVersionApprovalInfo _docApprovalInfo = null;

    protected boolean _isApprovalOwner = false;
    protected boolean _isUserDocApprover = false;
    protected LocationView _authorLocation = new LocationView();

    /**
     * This result is written inside the version's XML whenever it is non-null.
     */
    protected DocResult _docSearchResult = new DocResult();

    /**
     * Holds an XML fragment; the writer strips a leading XML declaration before embedding it.
     */
    protected String _ROMDData = "";

    protected DocSubVersionStorage _docSubVersion = null;
    protected Permission _docVersionPermission = null;

    protected List<Characteristic> _characteristics = null;

    protected boolean loggedInUserProjectManager = false;

    /**
     * Resets the object for reuse. The version and search result are cleared in place, not
     * replaced.
     */
    public void clear() {
        docVersion.clear();

        // A new list is created rather than clearing the old one, so a list handed out earlier by
        // the getter is left untouched.
        _projectViewList = new ArrayList<ProjectView>();
        _userCreator = null;

        _docApprovalInfo = null;
        _isApprovalOwner = false;
        _isUserDocApprover = false;

        _docSearchResult.clear();

        // An empty string, not null, so the writer's length check skips the romd tag.
        _ROMDData = "";

        _docSubVersion = null;

        _docVersionPermission = null;

        // Unlike the initializer, this leaves the location null, so the writer omits the author's
        // location after a clear.
        _authorLocation = null;

        // Characteristics are not reset here and keep their previous value.
        loggedInUserProjectManager = false;

    }

    /**
     * Get the document version.
     *
     * @return Document version.
     */
    public DocVersion getDocVersion() {
        return docVersion;
    }

    /**
     * Set the document version.
     *
     * @param docVersion the document version.
     */
    public void setDocVersion(DocVersion docVersion) {
        this.docVersion = docVersion;
    }

    /**
     * Get the project view list.
     *
     * @return project viw list.
     */
    public List<ProjectView> getProjectViewList() {
        return _projectViewList;
    }

    /**
     * Sets the project view list.
     *
     * @param aProjectViewList The project view list.
     */
    public void setProjectViewList(List<ProjectView> aProjectViewList) {
        // Stored by reference; null is accepted, and the writer then skips the project section.
        _projectViewList = aProjectViewList;
    }

    /**
     * Update the document creator.
     *
     * @param user the user object of the document creator.
     */
    public void setUserCreator(User user) {
        _userCreator = user;
    }

    /**
     * Returns the creator of the document.
     *
     * @return User object.
     */
    public User getUserCreator() {
        return _userCreator;
    }

    /**
     * Set the document approval information.
     *
     * @param aDocApprovalInfo Approval info for a Document.
     */
    public void setDocVersionApprovalInfo(
            DocVersionApprovalInfo aDocApprovalInfo) {
        _docApprovalInfo = aDocApprovalInfo;
    }

    /**
     * Get the document approval information.
     *
     * @return Approval info for a Document.
     */
    public DocVersionApprovalInfo getDocVersionApprovalInfo() {
        return _docApprovalInfo;
    }

    /**
     * Parameter that decides whether the user is the owner of the document
     * approval process.
     *
     * @param approvalOwner True if the user is the owner of the approval process,
     *                      false otherwise.
     */
    public void setIsApprovalOwner(boolean approvalOwner) {
        _isApprovalOwner = approvalOwner;
    }

    /**
     * Return the parameter that decides whether the user is the owner of the
     * document approval process, for the DocVersionApprovalInfo object.
     *
     * @return True if the user is the owner of the approval process, false
     * otherwise.
     */
    public boolean getIsApprovalOwner() {
        return _isApprovalOwner;
    }

    /**
     * Parameter that decides whether the user is a document approver.
     *
     * @param approvalDocumentAuthThroughApper True if the user is a document approver,
     *                                         false otherwise.
     */
    public void setIsUserDocApprover(boolean approvalDocumentAuthThroughApper) {
        _isUserDocApprover = approvalDocumentAuthThroughApper;
    }

    /**
     * Gets Parameter that decides whether the user is a document approver.
     *
     * @return True if the user is a document approver, false otherwise.
     */
    public boolean getIsUserDocApprover() {
        return _isUserDocApprover;
    }

    /**
     * Return the search result information for the Document.
     *
     * @return document search result.
     */
    public DocResult getDocResult() {
        return _docSearchResult;
    }

    /**
     * Set the search result information for the Document.
     *
     * @param _doc Document search result.
     */
    public void setDocSearchResult(DocResult _doc) {
        // Null is accepted; the writer then omits the nested search result.
        _docSearchResult = _doc;
    }

    /**
     * Return the xml of ROMeta data information in string.
     *
     * @return ROMeta data information.
     */
    public String getROMDData() {
        return _ROMDData;
    }

    /**
     * Set the xml of ROMeta data information in string.
     *
     * @param data the ROMeta data information.
     */
    public void setROMDData(String data) {
        // Null or empty data means no romd element is written.
        _ROMDData = data;
    }

    /**
     * Get the document sub version of a Document
     *
     * @return Document sub version for the document.
     */
    public DocSubVersionStorage getDocSubVersion() {
        return _docSubVersion;
    }

    /**
     * Set the document sbu version for a document
     *
     * @param docSubVersion subversion for a document.
     */
    public void setDocSubVersion(DocSubVersionStorage docSubVersion) {
        // The writer emits sub version XML only when this is non-null and reports isLoaded.
        _docSubVersion = docSubVersion;
    }

    /**
     * Get the document permission for the document.
     *
     * @return document version permission.
     */
    public Permission getDocVersionPermission() {
        return _docVersionPermission;
    }

    /**
     * Set the Permissions for a document.
     *
     * @param versionPermission document version permission.
     */
    public void setDocVersionPermission(Permission versionPermission) {
        _docVersionPermission = versionPermission;
    }

    /**
     * Gets the author's location information.
     *
     * @return The information about the author location(LocationView).
     */
    public LocationView getAuthorLocation() {
        return _authorLocation;
    }

    /**
     * Sets the author's location information.
     *
     * @param location The author location.
     */
    public void setAuthorLocation(LocationView location) {
        // A null location suppresses the author's location XML.
        _authorLocation = location;
    }

    /**
     * Get the document characteristic list.
     *
     * @return Document characteristics of a Document.
     */
    public List<Characteristic> getCharacteristics() {
        return _characteristics;
    }

    /**
     * Set the document characteristics.
     *
     * @param _characteristics Document characteristics list.
     */
    public void setCharacteristics(List<Characteristic> _characteristics) {
        // Null omits the characteristic list element entirely, while an empty list writes an empty
        // list element.
        this._characteristics = _characteristics;
    }

    /**
     * Determines whether the logged in user is a project manager or not
     *
     * @return true if the logged in user is a project manager
     */
    public boolean isLoggedInUserProjectManager() {
        return loggedInUserProjectManager;
    }

    /**
     * Sets whether the logged in user is a project manager or not
     *
     * @param projectManager true if the logged in user is a project manager,
     *                       false otherwise
     */
    public void setLoggedInUserProjectManager(boolean projectManager) {
        this.loggedInUserProjectManager = projectManager;
    }

}
