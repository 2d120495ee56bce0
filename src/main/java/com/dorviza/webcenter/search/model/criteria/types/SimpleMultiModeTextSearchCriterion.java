/*
 * Pairs a text value with a search mode chosen from modes configured on the SearchField. getModes
 * builds Mode objects from the field's "modes" custom property list, and getMode picks one by
 * name, falling back to the "defaultmode" property. The criterion itself stores only the mode
 * name, written as "mode" beside the text under "value".
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.util.List;

public class SimpleMultiModeTextSearchCriterion extends SearchCriterion {

    private static final long serialVersionUID = -2155563870032021743L;

    /**
     * A configured mode: its name plus the index suffix from the same "modes" entry. Two Modes are
     * equal when their names match exactly, case included, unlike the case-blind lookup in
     * getMode.
     */
    public static class Mode {
    	private String mode;
    	private String indexsuffix;
    	
    	private Mode(String mode, String indexsuffix) {
			this.mode = mode;
			this.indexsuffix = indexsuffix;
		}

		public String getModeStr() {
        	return mode;
        }
    	
    	public String getIndexSuffix() {
    		return indexsuffix;
    	}

    	@Override
    	public boolean equals(Object obj) {
    		if (obj != null && obj instanceof Mode) {
    			return ((Mode)obj).mode.equals(mode);
    		}
    		
    		return false;
    	}
    	
    	@Override
    	public int hashCode() {
    		return mode.hashCode();
    	}
    }

    public static Mode getMode(String modeStr, SearchField field) {
    	Mode[] modes = getModes(field);
    	String defaultModeStr = field.getCustomProperty("defaultmode");
    	Mode defaultMode = null;
    	
   		// Returns the first mode whose name matches modeStr ignoring case, while remembering the
   		// mode that matches the default name (the last one if several do). With modes exact and
   		// fuzzy and defaultmode fuzzy, "EXACT" gives exact and a null or unknown name gives fuzzy;
   		// if neither name matches, the result is null.
   		for (Mode mode:modes) {
			if (mode.mode.equalsIgnoreCase(modeStr)) {
				return mode;
			} else if (mode.mode.equalsIgnoreCase(defaultModeStr)) {
				defaultMode = mode;
			}    			
    	}
    	
   		return defaultMode; // will be null if it does not exist
    }
    
    public static Mode[] getModes(SearchField field) {
    	List<ValueData> modevdlist = field.getCustomProperties().getSubList("modes");
    	// Builds a fresh array on each call, in the order of the "modes" list, from each entry's
    	// "value" and "indexsuffix".
    	Mode[] modes = new Mode[modevdlist.size()];
    	for (int i = 0; i < modes.length; ++i) {
    		ValueData modevd = modevdlist.get(i);
    		modes[i] = new Mode(modevd.getValue("value"), modevd.getValue("indexsuffix"));
    	}
    	
    	return modes;
    }
    
    private SmartnameableString value = new SmartnameableString();
    private String modeStr = null;

    public SimpleMultiModeTextSearchCriterion(String name) {
        super(name);
    }

    @Override
    public SmartnameableString getValue() {
        return value;
    }

    public String getModeString() {
        return modeStr;
    }

    public void setModeString(String modeStr) {
    	this.modeStr = modeStr;
    }
    
    @Override
    public boolean isEmpty() {
        // A chosen mode alone keeps the entry from being empty. isEmptyFilter below ignores the
        // mode, so a mode with no text is kept but does not filter, whereas the base isEmptyFilter
        // would just repeat isEmpty.
        return value.isEmptyString() && modeStr == null;
    }
    
    @Override
    public boolean isEmptyFilter() {
        return value.isEmptyString();
    }

    @Override
    public boolean containsSmartName() {
        return value.hasSmartname();
    }

    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
    	// The mode name is written even when null, next to the text.
    	data.setValue("mode", modeStr);
        value.putIntoValueData(data, "value", features, origin);
    }

    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
    	modeStr = data.getValue("mode");
        value.getFromValueData(data, "value", features, origin);
    }
    
    @Override
    public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
        return visitor.visitSimpleMultiModeFieldSearchCriterion(this, data);
    }

    public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {
    @Override
        public SearchCriterion make(final String fieldid) {
            return new SimpleMultiModeTextSearchCriterion(fieldid);
        }
    };
}
