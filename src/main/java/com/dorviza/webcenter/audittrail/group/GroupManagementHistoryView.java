/*
 * View wrapper for a group-management history record: the constructor places a new
 * GroupManagementHistory in the inherited history field, and getHistory returns it cast to that
 * type.
 */
package com.dorviza.webcenter.audittrail.group;

import com.dorviza.webcenter.src.root.view.HistoryRecordView;

public class GroupManagementHistoryView extends HistoryRecordView{
	
    private static final long serialVersionUID = 1L;
	
	public GroupManagementHistoryView() {
		super();
		history = new GroupManagementHistory();
	}

	
	@Override 
   public void clear() { 
		super.clear();	  
   } 
	
	 @Override
	 public GroupManagementHistory getHistory() {
	    	return (GroupManagementHistory) this.history;
		}
    
}
