package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 *  Criterion holding the facet selections of a search
 */

public class FacetSelectionCriterion extends SearchCriterion {

	private static final long serialVersionUID = -2155563870032021743L;

	public enum FacetSearchOperator {AND, OR}
	
	public static class FacetSelectionEntry implements Serializable {
		private static final long serialVersionUID = -799287656315829068L;
		protected Map<String, String> values;
		/**
		 * Written as "1" or "0"; only "1" reads back as true.
		 */
		protected Boolean inverse = false;
		
		public FacetSelectionEntry(Map<String, String> values, Boolean inverse) {
			this.values=values;
			this.inverse = inverse;
		}

		public ValueData toValueData() {
            ValueData data = new ValueData();
            data.setValue("inverse", inverse?"1":"0");            
            
            // All values go into a single list item, the one fromValueData reads back.
            ValueData valuesData = data.addNewItemToList("values");
            for (Map.Entry<String, String> entry : values.entrySet()) {
                valuesData.setValue(entry.getKey(), entry.getValue());
            }
            return data;
		}
		
		public static FacetSelectionEntry fromValueData(ValueData data) {
			// A missing values item gives an empty map rather than null.
			ValueData valuesData = ValueDataUtils.getSingleElementListData(data, "values");
			Map<String, String> values = new HashMap<String, String>();
            if(valuesData != null){
                for (String facetId : valuesData.getValueKeys()) {
                    values.put(facetId, valuesData.getValue(facetId));
                }
            }
			return new FacetSelectionEntry(values, data.getValue("inverse").equals("1"));
		}
		
		/**
		 * Get the value of a facet selection entry by Field ID
		 * 
		 * @param fieldID
		 * @return value belonging to the field id
		 */
		public String getEntryValueByFieldID(String fieldID) {
			return values.get(fieldID);
		}
	}
	
	public static class FacetSelection implements Serializable {
		private static final long serialVersionUID = -105533434962334149L;
		public FacetSearchOperator operator = FacetSearchOperator.OR;
		private List<String> facetedFieldIDs;
		private List<FacetSelectionEntry> selectionEntries;
		
		/**
		 * Arrays.asList keeps the array as backing, so later changes to the array show in this
		 * selection. Entries stay null until setSelection or clear is called.
		 */
		public FacetSelection(String... facetIDs) {
            facetedFieldIDs = Arrays.asList(facetIDs);
        }
		
		public FacetSelection(List<String> facetIDs, FacetSearchOperator operator, List<FacetSelectionEntry> selection) {
		    this.facetedFieldIDs=facetIDs;
		    this.operator = operator;
		    this.selectionEntries=selection;
		}
		
		/**
		 * Replaces the list instead of emptying it, so a list taken earlier through getSelection
		 * keeps its entries.
		 */
		public void clear() {
			operator = FacetSearchOperator.OR;
			selectionEntries = new ArrayList<FacetSelectionEntry>();
		}
		
		public FacetSearchOperator getOperator() {
			return operator;
		}
		
		public List<FacetSelectionEntry> getSelection() {
			return selectionEntries;
		}
		
		public void setSelection(List<FacetSelectionEntry> selection) {
			this.selectionEntries = selection;
		}
	
		public boolean isEmptySelection() {
			return selectionEntries == null || selectionEntries.isEmpty();
		}
		
		public ValueData toValueData() {
		    ValueData data = new ValueData();
		    // Stored by constant name ("AND" or "OR"), the form valueOf reads back.
		    data.setValue("operator", operator.name());
		    ValueDataUtils.setStringListValue(data, "facetids", facetedFieldIDs);
		    // A null entry list is written as an empty list.
		    List<ValueData> selectionData = new ArrayList<ValueData>(selectionEntries == null ? 0 : selectionEntries.size());
		    if (selectionEntries != null) {
                for (FacetSelectionEntry entry : selectionEntries)  {
		            selectionData.add(entry.toValueData());
		        }
		    }
		    data.setSubList("selection", selectionData);
		    return data;
		}

	    /**
	     * Reads a selection back; returns null if it has no entries.
	     */
	    public static FacetSelection fromValueData(ValueData data) {
	        FacetSearchOperator operator = FacetSearchOperator.valueOf(data.getValue("operator"));
	        List<String> facetIDs = ValueDataUtils.getStringListValue(data, "facetids");
	        List<FacetSelectionEntry> selection = new ArrayList<FacetSelectionEntry>();
	        if (data.getSubList("selection") != null) {
	            for (ValueData selectionData : data.getSubList("selection")) {
	                selection.add(FacetSelectionEntry.fromValueData(selectionData));
	            }
	        }
	        // Selections without entries are dropped here, and the criterion's fromValueData skips
	        // the null.
	        if (selection.isEmpty()) {
	            return null;
	        }
	        return new FacetSelection(facetIDs, operator, selection);
	    }
		
	}	 
	
	/**
     * Map to hold all {@link FacetSelection}s,
     * Key: fieldID~fieldID~fieldID etc. in form of a String constructed of the sorted, joined field ids
     */
    private Map<String, FacetSelection> selection = new HashMap<String, FacetSelectionCriterion.FacetSelection>();
    
    /**
     * Takes a variable amount of facet field ids and creates a sorted id.
     * @param facetIds fieldIDs for facets
     * @return generated id
     */
    private String generateIdForFacetCombo(String[] facetIds) {
        // Sorts the given array in place, so any order gives the same key, e.g. {"b","a"} gives
        // "a~b".
        if (facetIds != null) {
            Arrays.sort(facetIds);
            return StringUtils.join(facetIds, '~');
        }
        return null;
    }

    
    /**
     * Takes a List of facet field ids and creates a sorted id.
     * @param facetIds fieldIDs for facets
     * @return generated id
     */
    private String generateIdForFacetCombo(List<String> facetIds) {
        if (facetIds != null) {
            // Sorts the given list in place.
            Collections.sort(facetIds);
            return StringUtils.join(facetIds, '~');
        }
        return null;
    }
	    
	/**
	 * @return returns a set of fields this search criterion has facet selections for
	 */
	public Set<String> getFacetedFieldIDs() {
		// The key set is a view of the map, so it follows later changes to the selection.
		return selection.keySet();
	}

    /**
     * Get facet selection for a given facet field ID
     * If there is no selection for the field, create an empty one.
     * 
     * @param facetId the field id of the facet to get information about
     * @return facetSelection
     */
    public FacetSelection getSelectionForFacet(String facetId) {
        FacetSelection facetSelection = selection.get(facetId);
        if (facetSelection == null) {
            // Created on first access and kept under the plain id, so later calls get the same
            // instance.
            facetSelection = new FacetSelection(facetId);
            selection.put(facetId, facetSelection);
        }
        return facetSelection;
    }

    /**
     * Get facet selection for given combination of facet field IDs
     * If there is no selection for the field, create an empty one.
     * 
     * @param facetIds
     * @return facetSelection
     */
    public FacetSelection getSelectionForFacet(String[] facetIds) {
        if (facetIds != null) {
            // The caller's array is reordered, and the new selection holds the sorted ids.
            Arrays.sort(facetIds);
            String idForCombo = generateIdForFacetCombo(facetIds);
            FacetSelection facetSelection = selection.get(idForCombo);
            if (facetSelection == null) {
                facetSelection = new FacetSelection(facetIds);
                selection.put(idForCombo, facetSelection);
            }
            return facetSelection;
        }
        // never returns null
        return new FacetSelection();
    }

	/**
	 * Creates a {@link FacetSelectionCriterion} for given name
	 * @param name the searchfield this facetselection is connected to
	 */
	public FacetSelectionCriterion(String name) {
		super(name);
	}
	
	/**
	 * Always counts as non-empty, whether or not any selection exists.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean containsSmartName() {
		return false;
	}
	
    /**
     * Initializes selection with given values. Existing values are removed.
     * @param newSelection new facet selection for facetsearch
     */
    public void setSelection(Map<String, FacetSelection> newSelection) {
        if (newSelection != null) {
            // Null keeps the current selection. The new map is stored as given, not copied.
            clear();
            this.selection = newSelection;
        }
    }
    
    /**
     * Resets all selection 
     */
    public void clear() {
        selection.clear();
    }

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		// Map keys are not written; fromValueData rebuilds them from each selection's facet ids.
		// HashMap iteration order is unspecified.
		List<ValueData> selectionData = new ArrayList<ValueData>(selection.size());
		for (FacetSelection facetSelection : selection.values()) { 
			selectionData.add(facetSelection.toValueData());
		}
		data.setSubList("selection", selectionData);
	}
	
	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		selection.clear();
		if (data.getSubList("selection") != null) {
			for (ValueData entry : data.getSubList("selection")) {
				if (entry!=null) {
					FacetSelection facetSelection = FacetSelection.fromValueData(entry);
					if (facetSelection!=null) {
                        // The key is rebuilt by sorting and joining the stored ids, so it matches
                        // the key getSelectionForFacet(String[]) uses.
                        String id = generateIdForFacetCombo(facetSelection.facetedFieldIDs);
                        if (id!=null) {
                            this.selection.put(id, facetSelection);
                        }
					}
				}
			}
		}
	}

	@Override
	public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
		return visitor.visitFacetSearchCriterion(this, data);
	}
	
	public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {

		@Override
		public SearchCriterion make(String fieldid) {
			return new FacetSelectionCriterion(fieldid);
		}
	};

}
