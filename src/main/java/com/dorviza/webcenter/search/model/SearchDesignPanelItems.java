/*
 * Holds the design panel items in a list that is handed to callers directly, and sort reorders
 * that list in place.
 */
package com.dorviza.webcenter.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchDesignPanelItems implements Serializable {

	private static final long serialVersionUID = 4900215305152750119L;
	
	private List<SearchDesignPanelItem> designPanelItems = new ArrayList<>();
  
    public List<SearchDesignPanelItem> getList() {
        return designPanelItems;
    }
    
    public void sort() {
    	Collections.sort(designPanelItems, new Comparator<SearchDesignPanelItem>() {
	  		@Override
		    public int compare(SearchDesignPanelItem o1, SearchDesignPanelItem o2) {
	  			// The visibility strings compare alphabetically and the result is negated, so the
	  			// order is Visible, VisibilityScript, Hidden, AvailableVisible, Available. Ties
	  			// then sort by row and then by column, both ascending. Example: two Visible items
	  			// in row 1, at columns 3 and 2, end up with column 2 first.
	  			int result = o1.getOriginalVisibility().getXmlValue().compareTo(o2.getOriginalVisibility().getXmlValue());
	  			if (result != 0) {
                    return -result; // Sort in descending order.
                }
	  			result = o1.getRow()-o2.getRow();
	  			if (result != 0) {
                    return result; 
                }
	  			else {
                    return o1.getColumn()-o2.getColumn();
                }
		    }
    	});
    }

}
