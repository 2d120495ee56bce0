/*
 * Fixes GenericProjectComparator to the Project type and adds no members of its own.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.Project;

public interface ProjectComparator extends GenericProjectComparator<Project> {


}
