/*
 * Audit record of a system event aimed at one target object. The full constructor stores the
 * details as the new value and marks the record modified. The no-argument constructor leaves every
 * field unset for later filling. The event date is the modification timestamp, the JSON form adds
 * the target object ID, and generateID always throws.
 */
package com.dorviza.webcenter.audittrail.system;

import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.HistoryRecord;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.sql.Timestamp;

import org.json.JSONObject;

public class SystemHistory extends HistoryRecord {
	
	private static final long serialVersionUID = 1L;
	private String targetObjectID;

    public SystemHistory(String eventID, String targetObjectID, Operator operator, String details, String versionComment) {
    	this.eventID = eventID;
    	this.targetObjectID = targetObjectID;
    	this.operator = operator;
    	this.newValue = details;
    	this.versionComment = versionComment;
    	this.setModified(true);
    }
    
    public SystemHistory() {
	}

    public String getTargetObjectID() {
    	return targetObjectID;
    }
    
    /**
     * Unlike the constructor and the group record's setters, this setter does not flag the record
     * modified.
     */
    public void setTargetObjectID(String val) {
    	targetObjectID = val;
    }

    @Override
    public Timestamp getEventDate() {
		return getModTimeStamp();
	}

    @Override
    public void addExtraPropertiesToJSON(JSONObject json) {
    	json.put("target_object_id", this.targetObjectID);
    	
    }

    @Override
    public String generateID(AppContext context) throws SQLException {
        throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,"It is not expected to call generateID for SystemHistory events");
    }
}
