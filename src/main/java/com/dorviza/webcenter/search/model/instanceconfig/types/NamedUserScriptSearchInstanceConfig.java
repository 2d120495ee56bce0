/*
 * Holds a list of named user scripts, converted one by one by NamedUserScript.toValueData and
 * fromValueData into items of the "scripts" sublist. Writing is skipped when
 * CollectionUtils.checkForValue rejects the list, and reading leaves the list unchanged when the
 * sublist is absent.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntry;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.instanceconfig.model.NamedUserScript;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NamedUserScriptSearchInstanceConfig extends SearchInstanceConfig {
	private static final long serialVersionUID = 1L;

	public NamedUserScriptSearchInstanceConfig(String fieldId) {
		super(fieldId);
	}

	/**
	 * A constructor reference works here because SearchDataEntryGenerator is a functional
	 * interface whose single method takes the field id.
	 */
	public static final SearchDataEntryGenerator<SearchInstanceConfig> GENERATOR = NamedUserScriptSearchInstanceConfig::new;

	@Override
	public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
		return visitor.visitNamedUserScriptSearchInstanceConfig(this, data);
	}

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		if (!CollectionUtils.checkForValue(scripts)) {
			return;
		}
		data.setSubList("scripts", scripts.stream().map(NamedUserScript::toValueData).toList());
	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin, SearchDataEntry.RemapFieldIds remapping, SearchFields availableFields) {
		if (data.getSubList("scripts") == null) {
			return;
		}
		// Stream.toList gives an unmodifiable list, so later changes must go through setScripts
		// rather than adding to this list.
		scripts = data.getSubList("scripts").stream().map(NamedUserScript::fromValueData).toList();
	}

	private List<NamedUserScript> scripts;

	/**
	 * Callers get a read-only view, or an empty list when checkForValue rejects the stored one, so
	 * they never receive null.
	 */
	public Collection<NamedUserScript> getScripts() {
		if (CollectionUtils.checkForValue(scripts)) {
			return Collections.unmodifiableCollection(scripts);
		}
		return Collections.emptyList();
	}

	public void setScripts(List<NamedUserScript> scripts) {
		this.scripts = scripts;
	}

}
