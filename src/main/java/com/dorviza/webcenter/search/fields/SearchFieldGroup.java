package com.dorviza.webcenter.search.fields;

import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.shared.util.Pair;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Interface to be implemented by a class that can provide searchFields to other services.
 */
public interface SearchFieldGroup extends Serializable, Iterable<SearchField>{
	/**
	 * @return A Key that identifies this fieldgroup.
	 */
	public String getGroupId();
	
	/**
	 * @return key to the language UI to be displayed on screen.
	 */
	public String getGroupTranslationKey();
	
	public SearchField getFieldById(String fieldId);
	
	/**
	 * Returns a forward reader over the matching fields, which supports skipping for paging.
	 */
	public FilteredFieldsInteractor getFieldsByFilter(SearchFieldFilter filter);
	
	/** @return true when this field group contains any visible content, false otherwise. */
	public boolean isVisible();
	
	/** 
	 * @return <code>true</code> if this group should show up in the dashboard gallery, <code>false</code> otherwise.
	 */
	public boolean isVisibleInDashboardGallery();
	
	/**
	 * @return a value used to order the dashboard blocks.
	 */
	public int getDashboardGalleryPriority();
	
	/**
	 * @return label of the dashboard block
	 */
	public String getDashboardBlockLabel();
	
	/**
	 * @return id for block itself, if not explicitly declared otherwise
	 */
	public String getFallbackDashboardCategory();
	
	
	/**
	 * @return title linked with ID getFallbackDashboardCategory()
	 */
	public String getFallbackDashboardCategoryLabel();
	
	
	/**
	 * @return true if this dashboard category is a favorite block
	 */
	public boolean isFavoriteDashboardBlock();
	
	
	/**
	 * @param section section a Field can be in. Can be used to distinguish between normal search fields and the extended advanced search fields. 
	 * @param sectionLocalId identifier of the field in that particular section
	 * @return Complete field having that id in that section
	 */
	public SearchField lookupFieldBySectionAndLocalFieldName(SearchFieldSectionEnum section, String sectionLocalId);
	
	
	/**
	 * @param publicKeys the public key split into multiple String items
	 * @return fieldId or null if the key is not found
	 */
	public String lookupFieldIdByPublicFieldId(List<String> publicKeys);
	
	
	/**
	 * @param fieldId Field Id 
	 * @param reverseLookupType Reverse lookup type
	 * @return The public key which is used for this field
	 */
	public String lookupPublicFieldIdByFieldId(String fieldId, SearchPublicFieldIdReverseLookupTypeEnum reverseLookupType);
	
	
	/**
	 * Checks whether a field id string contains a field group prefix.
	 * 
	 * @param fieldId String that may be a field id
	 * @return A pair holding the field group id and the remaining field id, or null when no prefix is included at all
	 */
	public Pair<String, String> findFieldIdPrefixInString(String fieldId);
	
	
	/**
	 * Transforms a field id read during de-serialization.
	 * 
	 * @param section section, or null when not needed to find the field
	 * @param internalDeserializedFieldId Id to check.
	 * @param remapData Remap data collected during the import. 
	 * @param errorHandler Error handler for problems found during the remapping.  
	 * @return new field id to be used for de-serialization 
	 */
	public String remapInFieldId(@Nullable SearchFieldSectionEnum section, String internalDeserializedFieldId, SearchDependenciesRemapData remapData, RemapErrorHandler errorHandler);

	
	/** Iterator to iterate over fields in here and only fields in here */
	public Iterator<SearchField> iterator();

	/**
	 * @return comparison result used for default sorting
	 */
	public int compareNaturalOrder(String ifFieldId, String elseFieldId);
	
	


	
	/** Reader over the fields matching a filter */
	public interface FilteredFieldsInteractor {
		/**
		 * @return Whether another field exists. 
		 */
		public boolean hasNext();
		 
		/**
		 * Move the reader forward.
		 * @param skipCount Amount of fields.
		 */
		public void skip(int skipCount);

		/**
		 * @return The next field.
		 */
		public SearchField next();
	}
}
