package com.dorviza.webcenter.search.model.dataentries;

import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.io.Serializable;

import javax.annotation.Nullable;

/**
 * Base for search state that round-trips through ValueData; subclasses pair a write method with a
 * matching read method.
 */
public abstract class SearchDataEntry implements Serializable 
{
	private static final long serialVersionUID = -4043035920953299107L;
	
    /**
     * The field id is fixed at construction; remapping to another id means making a new entry.
     */
    private final String fieldId;
    
	public SearchDataEntry(String fieldId) {	
		this.fieldId = fieldId;
	}

	public String getFieldId() {
		return fieldId;
	}
	
	/**
     * Writes this data entry to a value data object.
     * @param valuedata the value data to set the search state of this object into.
     * @param sffi the field features provider
     * @param origin the origin to which the value should be written. This can be a view, or storage in which case the value is just stored in persistent storage and can be retrieved.
     */
	@Deprecated
	public abstract void toValueData(ValueData valuedata, SearchFieldFeaturesInfo sffi, SearchDataEntryOriginEnum origin);

	/**
     * Writes this data entry to a value data object.
     * 
     * @param valuedata     the value data to set the search state of this object into.
     * @param sffi          the field features provider
     * @param origin        the origin to which the value should be written. This can be a view, or storage in which case the value is just stored in persistent storage and can be retrieved.
     * @param labelProvider search information provider; may be {@code null}.
     */
    public void toValueData(ValueData valuedata, SearchFieldFeaturesInfo sffi, SearchDataEntryOriginEnum origin,
            @Nullable SearchInformationProvider labelProvider) {
        // The label provider is dropped here, so subclasses that need labels must override this
        // overload.
        toValueData(valuedata, sffi, origin);
    }

	/**
	 * Fills in the content of this data entry object with the contents of the provided value data object.
	 * This is the complement of the {@link #toValueData(ValueData, SearchFieldFeaturesInfo, SearchDataEntryOriginEnum) toValueData} method.
	 * <p>
     * Subclasses must override this; the default implementation throws {@link IllegalStateException}.
     * 
     * @param valuedata value data to initialize this object with
     */
	protected void fromValueData(ValueData valuedata, SearchFieldFeaturesInfo sffi, SearchDataEntryOriginEnum origin) 
	{
	    // Throwing instead of doing nothing keeps a subclass without a reader from loading
	    // silently as an empty entry.
	    throw new IllegalStateException("fromValueData not implemented");
	}
	
    /**
     * Fills in the content of this data entry object with the contents of the provided value data object. This is the complement of the {@link #toValueData(ValueData, SearchFieldFeaturesInfo, SearchDataEntryOriginEnum)} method.
     * 
     * @param valuedata   value data to initialize this object with
     * @param sffi        the field features provider
     * @param origin      the origin from which the value should be read.
     * @param fieldremap  A way to remap the original field ids to new one.
     * @param setupFields Search fields describing the collection of fields in which to load the search criterion in.
     */
    public void fromValueData(ValueData valuedata, SearchFieldFeaturesInfo sffi, SearchDataEntryOriginEnum origin,
            RemapFieldIds fieldremap, SearchFields setupFields) {
        // The default ignores fieldremap and setupFields; only subclasses that override this
        // honour a remap.
        fromValueData(valuedata, sffi, origin);
    }
	
	/**
     * Interface for remapping search field IDs while deserializing search criteria.
     */
    @FunctionalInterface
    public interface RemapFieldIds {

        /**
         * An identity remapper which returns the same fieldId for a fieldId.
         */
        public static final RemapFieldIds IDENTITY = (section, fieldId) -> fieldId;

        /**
         * Remap the provided {@code fieldId} to another field id.
         * 
         * @param  section The section where this fieldId occurs
         * @param  fieldId The field id to remap
         * @return         The new field id.
         */
        public String remap(SearchFieldSectionEnum section, String fieldId);

    }

}
