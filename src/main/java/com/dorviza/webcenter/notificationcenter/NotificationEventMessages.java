/*
 * Turns a notification event ID plus a positional list of strings into a message map. The static
 * block fills reverseMap from each constant's ID once, when the class initializes.
 * constructMessage looks up the constant for an ID and applies its builder function. Each builder
 * reads fixed list positions, so callers must supply values in exactly the order that builder
 * expects.
 */
package com.dorviza.webcenter.notificationcenter;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public enum NotificationEventMessages {

    PERSPECTIVE_CREATED("00001_0000000212", NotificationEventMessages::onPerspectiveCreated),
    PERSPECTIVE_FAILED("00001_0000000246", NotificationEventMessages::OnPerspectiveFailure),
    TASK_COMPLETED("00001_0000000034", NotificationEventMessages::onTaskCompleted),
    TASK_STATUS_CHANGED("00001_0000000002", NotificationEventMessages::onTaskStatusChanged);

    private final String eventID;
    private final Function<List<String>, Map<String, Object>> createMessage;

    /**
     * If two constants shared an ID, the later one in declaration order would overwrite the
     * earlier one here.
     */
    private static final Map<String, NotificationEventMessages> reverseMap = new HashMap<>();
    static {
        for (NotificationEventMessages value : NotificationEventMessages.values()) {
            reverseMap.put(value.eventID, value);
        }
    }

    /**
     * For example, the TASK_COMPLETED ID with [name, user, proj, id] yields taskName=name,
     * completedBy=user, projectId=proj, taskId=id. An ID not in reverseMap throws
     * WebCenterRemoteException, a list too short for the builder throws IndexOutOfBoundsException,
     * and extra elements are ignored.
     */
    public static Map<String, Object> constructMessage(String eventID, List<String> data) {
        NotificationEventMessages message = reverseMap.get(eventID);
        if (message == null) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Unknown EventID: " + eventID);
        }
        return message.createMessage.apply(data);
    }


    NotificationEventMessages(String eventId, Function<List<String>, Map<String, Object>> createMessageFunction) {
        this.eventID = eventId;
        this.createMessage = createMessageFunction;
    }



    private static Map<String, Object> onPerspectiveCreated(List<String> data) {
        Map<String, Object> message = new HashMap<>();
        message.put("downloadUrl", data.get(0));
        message.put("origFilename", data.get(1));
        message.put("projectId", data.get(2));
        return message;
    }

    /**
     * The order differs from onPerspectiveCreated: the filename comes first here and the project
     * ID second, with the error text third.
     */
    private static Map<String, Object> OnPerspectiveFailure(List<String> data) {
        Map<String, Object> message = new HashMap<>();
        message.put("origFilename", data.get(0));
        message.put("projectId", data.get(1));
        message.put("errorMessage", data.get(2));
        return message;
    }


    private static Map<String, Object> onTaskCompleted(List<String> data) {
        Map<String, Object> message = new HashMap<>();
        message.put("taskName", data.get(0));
        message.put("completedBy", data.get(1));
        message.put("projectId", data.get(2));
        message.put("taskId", data.get(3));
        return message;
    }
    /**
     * Uses the same four positions as onTaskCompleted, plus taskStatusType at index 4, so it needs
     * at least five elements.
     */
    private static Map<String, Object> onTaskStatusChanged(List<String> data) {
        Map<String, Object> message = new HashMap<>();
        message.put("taskName", data.get(0));
        message.put("completedBy", data.get(1));
        message.put("projectId", data.get(2));
        message.put("taskId", data.get(3));
        message.put("taskStatusType", data.get(4));
        return message;
    }



}
