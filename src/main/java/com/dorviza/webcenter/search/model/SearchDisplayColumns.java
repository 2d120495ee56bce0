/*
 * Keeps the ordered list of table columns, with operations to sort, number and prune it. sortList
 * orders columns by sequence with -1 last, and updateSequenceNumbers numbers the list 1 to n as it
 * stands. fixSequenceNumbers applies both on a copy, so the numbers follow sort order while this
 * list keeps its order. removeAllAvailableColumns resolves the AVAILABLE states and then
 * renumbers, and addByFieldId appends a visible column numbered after the existing ones.
 */
package com.dorviza.webcenter.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchDisplayColumns implements Serializable {

    private static final long serialVersionUID = 1630814466369365474L;

    private List<SearchDisplayColumn> displayColumns = new ArrayList<SearchDisplayColumn>();

    public List<SearchDisplayColumn> getList() {
        return displayColumns;
    }

    /**
     * Builds a new map on each call; if two columns share a field id, the later one in the list
     * wins.
     */
    public Map<String, SearchDisplayColumn> getDisplayColumnsByName() {
        Map<String, SearchDisplayColumn> columnMap = new HashMap<String, SearchDisplayColumn>();
        for (SearchDisplayColumn displayColumn : displayColumns) {
            columnMap.put(displayColumn.getFieldId(), displayColumn);
        }
        return columnMap;
    }
    
    public void sortList() {
        sortList(displayColumns);
    }
    
    public static void sortList(List<SearchDisplayColumn> items) {
    	Collections.sort(items, new Comparator<SearchDisplayColumn>() {
	  		@Override
		    public int compare(SearchDisplayColumn o1, SearchDisplayColumn o2) {
				
				if (o1 == o2) {
                    return 0;
                }
	            
	            // A sequence of -1 means no position, and these columns sort last. Two such
	            // columns compare as equal, and so do other columns with equal sequences.
	            // This keeps the Comparator contract, and the sort keeps their existing order.
	            if (o1.getSequence() == -1 && o2.getSequence() == -1) {
                    return 0;
                } else if (o1.getSequence() == -1) {
                    return 1;
                } else if (o2.getSequence() == -1) {
                    return -1;
                } else {
                 // Example: columns with sequences 3, -1, 1 sort as 1, 3, -1.
                 return o1.getSequence() < o2.getSequence() ? -1 : (o1.getSequence() > o2.getSequence() ? 1 : 0);
                }
		    }
    	});
    }

    public void updateSequenceNumbers() {
        int order = 1;
        for (SearchDisplayColumn column : displayColumns){
                column.setSequence(order);
                order++;
        }
    }

    /**
     * Example: a list with sequences 5, -1, 2 keeps that order but ends up with 2, 3, 1, because
     * the column at 2 comes first after sorting.
     */
    public void fixSequenceNumbers() {
        // Renumbers the shared column objects in sorted order without reordering this list.
        SearchDisplayColumns displayColumnsCopy = new SearchDisplayColumns();
        displayColumnsCopy.getList().addAll(this.getList());
        displayColumnsCopy.sortList();
        displayColumnsCopy.updateSequenceNumbers();
    }

    public void removeAllAvailableColumns() {
        Iterator<SearchDisplayColumn> iter = getList().iterator();
        SearchDisplayColumn item;
        while (iter.hasNext()) {
            item = iter.next();
            // An AVAILABLE column becomes HIDDEN and is removed unless it is editable; an
            // AVAILABLEVISIBLE column becomes VISIBLE and stays. Removal goes through the iterator
            // so the loop can continue.
            if (item.getVisibilityMode()==SearchConfigurationItemVisibility.AVAILABLE) {
                item.setVisibilityMode(SearchConfigurationItemVisibility.HIDDEN);
                if (item.isEmpty()) {
                	iter.remove();
                }
            }
            else if (item.getVisibilityMode()==SearchConfigurationItemVisibility.AVAILABLEVISIBLE){
                item.setVisibilityMode(SearchConfigurationItemVisibility.VISIBLE);
            }
        }

        // Renumbering afterwards closes the gaps that removed columns leave behind.
        fixSequenceNumbers();
    }

    public void addByFieldId(String fieldid) {
        addByFieldId(fieldid,false);
    }

    /**
     * editable must not be null, since it is unboxed when passed to the column's constructor.
     */
    public void addByFieldId(String fieldid, Boolean editable) {
        int nextSequence = 1;
        // Each column whose sequence reaches the running value raises it by one. With sequences 1,
        // 2, 3 in list order the result is 4, and columns at -1 never count.
        for (SearchDisplayColumn column : displayColumns) {
            if (column.getSequence() >= nextSequence) {
                nextSequence++;
            }
        }

        getList().add( new SearchDisplayColumn(fieldid, SearchConfigurationItemVisibility.VISIBLE, nextSequence, editable));
    }

}
