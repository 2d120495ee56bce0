/*
 * Holds a list of characteristics, each an id with a description, joined by an AND or OR operator
 * that starts as OR. Both toValueData overloads write "search_type" and one
 * "char_search_criterion" list item per characteristic, and fromValueData reads the same keys
 * back. Emptiness depends only on the list, not on the operator.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public  class CharacteristicsSearchCriterion extends SearchCriterion {

	private static final long serialVersionUID = 8663169382996473805L;

	public CharacteristicsSearchCriterion(String fieldId) {
		super(fieldId);
	}

	public enum SearchOperator
	{
		AND,OR
	}

	private SearchOperator type = SearchOperator.OR; 
	
	/**
	 * Keeps insertion order and allows duplicate ids.
	 */
	List<Characteristic> characteristicsList = new ArrayList<Characteristic>();
	
	 public static class Characteristic implements Serializable
	    {
	        private static final long serialVersionUID = -6742886461074020478L;
	        private String id;
	        private String description;

	        public Characteristic(String id, String description)
	        {   
	            this.id = id;
	            this.description = description;
	        }
			public String getId() {
				return id;
			}
			public void setId(String id) {
				this.id = id;
			}
			public String getDescription() {
				return description;
			}
	    }
 
	 /**
	  * Returns the list itself, so callers can change it directly.
	  */
	 public List<Characteristic> getCharacteristicsList()
	    {
	        return this.characteristicsList;
	    }
	    public void addCharacteristic(String ID, String description)
	    {
	        characteristicsList.add(new Characteristic(ID, description));
	    }
	    
	 
	 public SearchOperator getOperator()
	 {
		 return type;
	 }
	 public void setOperator(SearchOperator type)
	 {
		 // Null is accepted; toValueData then leaves out "search_type".
		 this.type = type;
	 }
	 
	    
	@Override
	public boolean isEmpty() {

		return characteristicsList.isEmpty();
	}

	@Override
	public boolean containsSmartName() {
		return false;
	}

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		if(null!= type)
		{
			data.setValue("search_type", type.toString());
		}	
		// Each characteristic gets its own list item with "id" and "description", in list order.
		if(!characteristicsList.isEmpty())
		{
			for (Characteristic characteristics: characteristicsList) {
				ValueData valueData = data.addNewItemToList("char_search_criterion");
				valueData.setValue("id", characteristics.getId());
				valueData.setValue("description", characteristics.getDescription());
			}
		}
	}

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin,@Nullable SearchInformationProvider info) {

		if(null!= type)
		{
			data.setValue("search_type", type.toString());
		}	
		if(!characteristicsList.isEmpty())
		{
			for (Characteristic characteristics: characteristicsList) {
				ValueData valueData = data.addNewItemToList("char_search_criterion");
				valueData.setValue("id", characteristics.getId());
				valueData.setValue("description", characteristics.getDescription());
			}
		}
	}
	
	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
	List<ValueData> valuedataList = data.getSubList("char_search_criterion");
		
		// A missing "search_type" keeps the current operator; an unknown name makes valueOf throw
		// IllegalArgumentException.
		if(null!= data.getValue("search_type"))
		{
			type = SearchOperator.valueOf(data.getValue("search_type"));

		}
		if(null!= valuedataList)
		{
			// Appends to the existing list rather than replacing it; reading two stored items into
			// a criterion that already holds one leaves three.
			for (ValueData valuedata: valuedataList) {
				addCharacteristic(valuedata.getValue("id"), valuedata.getValue("description"));
			}
		}
	}

	@Override
	public <R, D> R visit(SearchCriterionVisitor<R, D> searchCriterionCharacteristicsSearchCriterionVisitor, D data) {
		return searchCriterionCharacteristicsSearchCriterionVisitor.visitCharacteristicsSearchCriterion(this, data);
	}

	public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>()
	{
		@Override
		public SearchCriterion make(String fieldid) {
			return new CharacteristicsSearchCriterion(fieldid);
		}
	};	

}
