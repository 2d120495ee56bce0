/*
 * Holds a UserManagementHistory in the history field inherited from HistoryRecordView. The
 * constructor creates it and getHistory casts it back, so that field must always hold a
 * UserManagementHistory.
 */
package com.dorviza.webcenter.audittrail.user;

import com.dorviza.webcenter.src.root.view.HistoryRecordView;

import java.io.Serializable;

public class UserManagementHistoryView extends HistoryRecordView implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserManagementHistoryView() {
        history = new UserManagementHistory();

    }
    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public UserManagementHistory getHistory() {
        return (UserManagementHistory) history;
    }
}
