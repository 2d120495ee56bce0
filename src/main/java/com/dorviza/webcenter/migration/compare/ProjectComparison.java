/*
 * Specialises the shared project comparison for projects by adding an approval-setup field. It
 * reuses the base class for everything else.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectComparator;
import com.dorviza.webcenter.src.root.Project;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;

public class ProjectComparison extends AbstractProjectComparison<Project> implements ProjectComparator {

	/**
	 * The key list is the inherited keys followed by "PROJECT_APPROVAL_SETUP", copied into an
	 * immutable list.
	 */
	public static final Collection<String> fields = ImmutableList.copyOf(Iterables.concat(AbstractProjectComparison.fields, Lists.newArrayList(new String[] { "PROJECT_APPROVAL_SETUP" })));

	public ProjectComparison(Project obj1, Project obj2) {
		// The same key is handed to the base constructor, so the reported approval field matches
		// the extra entry in fields.
		super(obj1, obj2, "PROJECT_APPROVAL_SETUP");
	}

}
