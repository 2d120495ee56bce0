/*
 * Keeps a mutable list of ActionEntry objects and hands it out directly through getList. sortList
 * orders the entries by ascending sequence. updateSequenceNumbers then rewrites the sequences as
 * 1, 2, 3 and so on in the current list order.
 */
package com.dorviza.webcenter.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List of {@link ActionEntry} actions, usually of a search instance.
 */
public class ActionsList implements Serializable {

    private static final long serialVersionUID = 1630814466369365474L;

    private List<ActionEntry> actions = new ArrayList<>();

    public List<ActionEntry> getList() {
        return actions;
    }
    
    public void sortList() {
    	Collections.sort(actions, new Comparator<ActionEntry>() {
	  		@Override
		    public int compare(ActionEntry o1, ActionEntry o2) {
				if (o1 == o2) {
	                return 0;
	            }
	            return o1.getSequence() < o2.getSequence() ? -1 : 1;
		    }
    	});
    }

    public void updateSequenceNumbers() {
    	// Example: entries with sequences 10, 3, 7 are first sorted to 3, 7, 10 and then end up as
    	// 1, 2, 3. Without the sort they would be numbered in their old list order.
    	int order = 1;
    	for (ActionEntry action : actions){
    		action.setSequence(order);
    		order++;
    	}
    }

}
