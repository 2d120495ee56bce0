/*
 * Config for a block that points at another field by id and field group, with editable and
 * required flags. toValueData writes "field", "fieldGroup", "editable" and "required", storing the
 * flags as "1" or "0". On loading, the field id is passed through the remapping and set to null
 * when the available fields no longer contain it. The deprecated three-argument toValueData
 * forwards with a null information provider. The four-argument version never reads that provider.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntry;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class BlockSearchInstanceConfig extends SearchInstanceConfig {
	private static final long serialVersionUID = 1L;
	private String blockFieldId;
	private String blockFieldGroup;
	private boolean editable;
	/**
	 * editable has no getter or setter here. Only fromValueData sets it.
	 */
	private boolean required;

	/**
	 * The block id is passed to the base class as its field id.
	 */
	public BlockSearchInstanceConfig(String blockId) {
		super(blockId);
	}

	public String getBlockFieldId() {
		return blockFieldId;
	}

	public String getBlockFieldGroup() {
		return blockFieldGroup;
	}

	public void setBlockFieldId(String blockFieldId) {
		this.blockFieldId = blockFieldId;
	}

	public void setBlockFieldGroup(String blockFieldGroup) {
		this.blockFieldGroup = blockFieldGroup;
	}

	public boolean isRequired() {
		return required;
	}

	@Override
	@Deprecated
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		// Forwarding with null info gives the same output, because the four-argument version
		// ignores info.
		toValueData(data, features, origin, null);
	}

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin,
			SearchInformationProvider info) {
		data.setValue("field", blockFieldId);
		data.setValue("fieldGroup", blockFieldGroup);
		data.setValue("editable", editable ? "1" : "0");
		data.setValue("required", required ? "1" : "0");
	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin,
			SearchDataEntry.RemapFieldIds remapping, SearchFields availableFields) {
		blockFieldId = data.getValue("field");
		blockFieldGroup = data.getValue("fieldGroup");

		// Any value other than exactly "1", including a missing key, reads as false.
		editable = "1".equals(data.getValue("editable"));
		required = "1".equals(data.getValue("required"));

		// A null field id skips the remapping and the lookup. remapping and availableFields must
		// be non-null whenever a field id is present.
		if (blockFieldId != null) {
			// The id is remapped before the lookup, so the existence check uses the new id. For
			// example, if "a" remaps to "b" and "b" is not found, blockFieldId becomes null.
			blockFieldId = remapping.remap(null, blockFieldId);
			if (availableFields.findFieldInformationByFieldId(blockFieldId) == null) {
				// referenced field does not exist any more
				blockFieldId = null;
			}
		}
	}

	public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
		public SearchInstanceConfig make(String blockId) {
			return new BlockSearchInstanceConfig(blockId);
		}
	};

	@Override
	public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
		return visitor.visitBlockSearchInstanceConfig(this, data);
	}

}
