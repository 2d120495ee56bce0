/*
 * Holds the configuration of a facet block: display strings for title, field type, chart type,
 * graph size and counter style, the facet ids to show, an optional list of predefined facet values
 * with label and color, an ordering flag and a cap on the number of facet values. toValueData
 * flattens these into a ValueData and writes the two lists as repeated items of the sublists
 * "facetids" and "facetValues". fromValueData rebuilds every field from the same keys and replaces
 * both lists with new ones. Booleans are stored as "1"/"0" and the count as decimal text.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.src.util.UnicodeNormalizer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FacetSearchInstanceConfig extends SearchInstanceConfig{
	/**
	 * One predefined facet value with its display label and color. The constructor takes value,
	 * label, color in that order, which differs from the field order.
	 */
	public static class PredefinedValue implements Serializable {
		private static final long serialVersionUID = -4260331888133741720L;
		private String value;
		private String color;
		private String label;
		public PredefinedValue(String value, String label, String color) {
			super();
			this.value = value;
			this.label = label;
			this.color = color;
		}
		
		public String getValue() {
			return value;
		}
		
		public String getLabel() {
			return label;
		}
		
		public String getColor() {
			return color;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public void setColor(String color) {
			this.color = color;
		}		
	}
	
	 private static final long serialVersionUID = 1452791101962904860L;

	    /**
	     * global settings of the block
	     */
	    
	    private String blockTitle;
	    private String blockFieldType;
	    private String blockChartType;
	    private String blockGraphWidth;
	    private String blockGraphHeight;
	    private String blockCounterStyle;
	   

	    /**
	     * getFacetsIds returns this list as is, so callers that add to it change what toValueData
	     * writes. fromValueData swaps in a new list, so any list handed out earlier is detached
	     * from the config.
	     */
	    private List<String> facetsIds = new ArrayList<>();

	    private boolean enableSpecificValues;

	    private List<PredefinedValue> predefinedFacetValues = new ArrayList<>();

	    private boolean requestOrder;

	    /**
	     * Ten until a stored "numberOfFacets" parses as an int.
	     */
	    private int numberOfFacetValues = 10;

	    public FacetSearchInstanceConfig(String fieldId) {
	        super(fieldId);
	    }

	    public List<String> getFacetsIds() {
	        return facetsIds;
	    }

	    public boolean isEnableSpecificValues() {
	        return enableSpecificValues;
	    }

	    public void setEnableSpecificValues(boolean enableSpecificValues) {
	        this.enableSpecificValues = enableSpecificValues;
	    }

	    public List<PredefinedValue> getPredefinedFacetValues() {
	        return predefinedFacetValues;
	    }

	    public boolean isRequestOrder() {
	        return requestOrder;
	    }

	    public void setRequestOrder(boolean requestOrder) {
	        this.requestOrder = requestOrder;
	    }

	    public int getNumberOfFacetValues() {
	        return numberOfFacetValues;
	    }

	    public void setNumberOfFacetValues(int numberOfFacetValues) {
	        this.numberOfFacetValues = numberOfFacetValues;
	    }

	    @Override
	    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
	    	data.setValue("title", blockTitle);
	        data.setValue("parameterFieldType",blockFieldType);
	        data.setValue("chartType", blockChartType);
	        data.setValue("graphWidth", blockGraphWidth);
	        data.setValue("graphHeight", blockGraphHeight);
	        data.setValue("counterStyle", blockCounterStyle);
	        
	        // Writes one "facetids" item per id, in list order, each holding a single "id" value.
	        for (String id : facetsIds) {
	            ValueData idValueData = data.addNewItemToList("facetids");
	            idValueData.setValue("id", id);
	        }

	        data.setValue("enableSpecificValues", enableSpecificValues ? "1" : "0");
	        data.setValue("useSpecifiedOrder", requestOrder ? "1" : "0");

	        // The stored value is written as is. Only fromValueData passes values through
	        // UnicodeNormalizer, so normalization applies on reading and never on writing.
	        for (PredefinedValue entry : predefinedFacetValues) {
	            ValueData specValue =
	                    data.addNewItemToList("facetValues");
	            specValue.setValue("value", entry.value);
	            specValue.setValue("color", entry.color);
	            specValue.setValue("label", entry.label);
	        }
	        data.setValue("numberOfFacets", "" + numberOfFacetValues);
	    }

	    @Override
	    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
	    	blockTitle = data.getValue("title");
	        blockFieldType = data.getValue("parameterFieldType");
	        blockChartType = data.getValue("chartType");
	        blockGraphWidth = data.getValue("graphWidth");
	        blockGraphHeight = data.getValue("graphHeight");
	        blockCounterStyle = data.getValue("counterStyle");
	        facetsIds = new ArrayList<String>();
	        List<ValueData> idsValueData = data.getSubList("facetids");
	        if (idsValueData != null) {
	            for (ValueData facetIdDataObject : idsValueData) {
	                String idString = facetIdDataObject.getValue("id");
	                // Items without an "id" are dropped rather than stored as null.
	                if (idString != null) {
	                    facetsIds.add(idString);
	                }
	            }
	        }

	        enableSpecificValues = "1"
	                .equals(data.getValue("enableSpecificValues", "0"));
	        // No fallback is passed for this key. "1".equals also handles a null result without
	        // throwing and reads it as false.
	        requestOrder = "1".equals(data.getValue("useSpecifiedOrder"));

	        predefinedFacetValues = new ArrayList<PredefinedValue>();
	        List<ValueData> specifiedValuesSublist =
	                data.getSubList("facetValues");
	        if (specifiedValuesSublist != null) {
	            for (final ValueData dataObject : specifiedValuesSublist) {
	                String value = dataObject.getValue( "value");
	                String color = dataObject.getValue("color");
	                String label = dataObject.getValue("label");
	                predefinedFacetValues.add(
	                        new PredefinedValue(UnicodeNormalizer.normalize(value, true), label, color));
	            }
	        }
	        // The count is reset before parsing, so a missing or non-numeric value gives 10 rather
	        // than keeping the old count. For example, "25" yields 25, while "abc" or " 25" hits
	        // the catch and leaves 10.
	        numberOfFacetValues = 10;
	        String resultsString = data.getValue("numberOfFacets");
	        if (resultsString != null) {
	            try {
	                numberOfFacetValues = Integer.parseInt(resultsString);
	            } catch (NumberFormatException e) {
	                // don't care
	            }
	        }
	    }

	    public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
	        @Override
	        public SearchInstanceConfig make(String fieldid) {
	            return new FacetSearchInstanceConfig(fieldid);
	        };
	    };
		@Override
		public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
			return visitor.visitFacetSearchInstanceConfig(this, data);		}
}
