package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Vector;

public class ProjectWcEvent extends WcEventBase implements Serializable {
    private static final long serialVersionUID = 1L;
    
    protected String _EventID = "";
    protected String _ProjectID = "";
    protected String _FolderID = "";

    /**
     * The folder ID is not copied and stays "". Values go through the setters, so a null event ID
     * leaves "" in place.
     */
    public static ProjectWcEvent from(WcEvent event, String projectID) {
        ProjectWcEvent projEvent = new ProjectWcEvent();

        projEvent.setProjectID(projectID);
        projEvent.setEventID(event.getObjectID());
        projEvent.setFireHistoryEvent(event.isFireHistoryEvent());
        projEvent.setFireMailEvent(event.isFireMailEvent());
        projEvent.setNotifyAt(event.getNotifyAt());
        projEvent.setSyncWithWorkflow(event.isSyncWithWorkflow());

        return projEvent;
    }

    /**
     * clear all information from the object.
     */
    @Override
    public void clear() {
        super.clear();
        _ProjectID = "";
        _FolderID = "";
        _EventID = "";
    }

    /**
     * set the specified info to this object.
     */
    public void init(
            String projectID,
            String folderID,
            String eventID) {
        // Bypasses the setters: nulls are stored as given and _Modified is not raised.
        _ProjectID = projectID;
        _FolderID = folderID;
        _EventID = eventID;
    }

    /**
     * get the project id this event applies to
     */
    public String getProjectID() {
        return _ProjectID;
    }

    /**
     * get the folder id this event applies to
     */
    public String getFolderID() {
        return _FolderID;
    }

    /**
     * get the event ID;
     */
    public String getEventID() {
        return _EventID;
    }

    /**
     * set the project ID this event applies to as string
     */
    public void setProjectID(String projectID) {
        // A null value is ignored. _Modified is raised only when the value actually changes, so
        // setting the same ID again keeps the object unmodified.
        if (null == projectID)
            return;

        if (0 != projectID.compareTo(_ProjectID)) {
            _ProjectID = projectID;
            _Modified = true;
        }
    }

    /**
     * set the event ID as string
     */
    public void setEventID(String eventID) {
        // Same rule as setProjectID: null is ignored, and only a real change marks the object
        // modified.
        if (null == eventID)
            return;

        if (0 != eventID.compareTo(_EventID)) {
            _EventID = eventID;
            _Modified = true;
        }
    }

    /**
     * set the folder ID this event applies to as string
     */
    public void setFolderID(String folderid) {
        // Same rule as setProjectID: null is ignored, and only a real change marks the object
        // modified.
        if (null == folderid)
            return;

        if (0 != folderid.compareTo(_FolderID)) {
            _FolderID = folderid;
            _Modified = true;
        }
    }

    /**
     * returns vector of all events that won't use workflow based notifications
     */
    static public Vector<ProjectWcEvent> initNoApprovalNotificationVector() {
        // Only the event ID is set on each entry. A fresh instance is created for each one so the
        // entries share no state.
        Vector<ProjectWcEvent> events = new Vector<ProjectWcEvent>();

        ProjectWcEvent event = new ProjectWcEvent();

        event.setEventID("00001_0000000010");
        events.add(event);

        event = new ProjectWcEvent();
        event.setEventID("00001_0000000009");
        events.add(event);

        event = new ProjectWcEvent();
        event.setEventID("00001_0000000035");
        events.add(event);

        event = new ProjectWcEvent();
        event.setEventID("00001_0000000052");
        events.add(event);

        event = new ProjectWcEvent();
        event.setEventID("00001_0000000008");
        events.add(event);

        event = new ProjectWcEvent();
        event.setEventID("00001_0000000013");
        events.add(event);

        return events;
    }

    /**
     * Creates a ProjectWcEvent from the values in the container
     */
    static public ProjectWcEvent createFromEventValContainer(WcEventParamValContainer eventValsContainer, String projectID) {
        // The fire-mail flag is not taken from the container and keeps its default. The folder ID
        // stays "".
        ProjectWcEvent retObj = new ProjectWcEvent();
        retObj.setEventID(eventValsContainer.getEventID());
        retObj.setProjectID(projectID);
        retObj.setFireHistoryEvent(eventValsContainer.isFireHistory());
        retObj.setSyncWithWorkflow(eventValsContainer.isSyncWithWF());
        retObj.setNotifyAt(eventValsContainer.getNotifyAtValue());
        return retObj;
    }
}
