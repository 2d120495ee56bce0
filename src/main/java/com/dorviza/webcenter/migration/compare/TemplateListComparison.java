/*
 * Compares two template lists under EntityType.TEMPLATE, keying each template by Project::getName,
 * and builds a TemplateComparison for each pair.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.Template;

import java.util.List;

public class TemplateListComparison extends ConfigListComparison<Template> {

	public TemplateListComparison(List<Template> source, List<Template> target) {
		super(source, target, Project::getName, EntityType.TEMPLATE);
	}

	@Override
	protected DifferenceCollection createDifferences() {
		// Adds TemplateComparison.fields, which already starts with the inherited project keys, so
		// no separate project columns are added here.
		DifferenceCollection coll = super.createDifferences();
		coll.addFields(TemplateComparison.fields);
		return coll;
	}

	@Override
	protected ConfigComparison<Template> getComparison(Template source, Template target) {
		return new TemplateComparison(source, target);
	}
}
