/*
 * Holds which field ids a search result shows as columns and which of those shown columns are
 * editable, keeping the editable ids a subset of the visible ones. The constructors that take sets
 * and setColumns check that rule through validate, and addColumn keeps it by adding an editable id
 * to both sets. withoutAvailableColumnsSupport builds an instance from a setup's display columns.
 */
package com.dorviza.webcenter.search.model.runtime;

import com.dorviza.webcenter.search.model.SearchConfigurationItemVisibility;
import com.dorviza.webcenter.search.model.SearchSetupInformation;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VisibleColumns implements Serializable {

	private static final long serialVersionUID = 1;
	/**
	 * Stored as given rather than copied, so the set-taking constructor and setColumns share the
	 * caller's sets.
	 */
	private Set<String> columnsVisibleFieldIds;
	private Set<String> editableFieldIds;

	public VisibleColumns() {
		this(new HashSet<>(), new HashSet<>());
	}

	public VisibleColumns(Set<String> columnsVisibleFieldIds, Set<String> editableFieldIds) {
		this.columnsVisibleFieldIds = columnsVisibleFieldIds;
		this.editableFieldIds = editableFieldIds;
		validate();
	}

	public VisibleColumns(List<String> columnsVisibleFieldIds) {
		this(new HashSet<>(columnsVisibleFieldIds), new HashSet<>());
	}

	/**
	 * Throws on the first editable id that is missing from the visible set; an empty editable set
	 * always passes.
	 */
	private void validate() {
		for (String editableFieldId : editableFieldIds) {
			if (!columnsVisibleFieldIds.contains(editableFieldId)) {
				throw new IllegalStateException("All fields to load edit permissions for should also be visible");
			}
		}
	}

	public void addColumn(String fieldId) {
		addColumn(fieldId, false);
	}

	public void addColumn(String fieldId, boolean editable) {
		columnsVisibleFieldIds.add(fieldId);
		if (editable) {
			editableFieldIds.add(fieldId);
		}
	}

	public Set<String> getColumnsVisibleFieldIds() {
		return columnsVisibleFieldIds;
	}

	public Set<String> getEditableFieldIds() {
		return editableFieldIds;
	}

	/**
	 * Both fields are replaced before validate runs, so a failing check leaves the new sets in
	 * place.
	 */
	public void setColumns(Set<String> columnsVisibleFieldIds, Set<String> editableFieldIds) {
		this.columnsVisibleFieldIds = columnsVisibleFieldIds;
		this.editableFieldIds = editableFieldIds;
		validate();
	}

	/**
	 * VISIBLE columns are added with their own editable flag and HIDDEN ones are skipped; any
	 * other visibility mode throws.
	 */
	public static VisibleColumns withoutAvailableColumnsSupport(SearchSetupInformation setup) {
		VisibleColumns cols = new VisibleColumns();
		setup.getDisplayColumns().getList().forEach(col -> {
			if (col.getVisibilityMode() == SearchConfigurationItemVisibility.VISIBLE) {
				cols.addColumn(col.getFieldId(), col.isEditable());
			} else if (col.getVisibilityMode() != SearchConfigurationItemVisibility.HIDDEN) {
				throw new IllegalStateException("Trying to load data, but unsure which Available columns the user prefers to be visible.");
			}
		});
		return cols;
	}
}
