/*
 * Compares two project characteristics for the ProjectCharacteristicComparator interface. Name and
 * description are compared as text, while customer and salesperson are compared by their ids. Each
 * handler hands addDifference a key and a getter.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectCharacteristicComparator;
import com.dorviza.webcenter.src.root.ProjectCharacteristic;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class ProjectCharacteristicComparison extends ConfigComparison<ProjectCharacteristic> implements ProjectCharacteristicComparator {

	/**
	 * Declared keys in display order, one per handler below.
	 */
	public static final Collection<String> fields = ImmutableList.copyOf(new String[] { "NAME", "DESCRIPTION", "CUSTOMER", "SALES_PERSON" });

	public ProjectCharacteristicComparison(ProjectCharacteristic obj1, ProjectCharacteristic obj2) {
		super(obj1, obj2);
	}

	@Override
	public void handleNameDifference(ProjectCharacteristic obj1, ProjectCharacteristic obj2) {
		addDifference("NAME", ProjectCharacteristic::getName);
	}

	@Override
	public void handleDescriptionDifference(ProjectCharacteristic obj1, ProjectCharacteristic obj2) {
		addDifference("DESCRIPTION", ProjectCharacteristic::getDescription);
	}

	@Override
	public void handleCustomerDifference(ProjectCharacteristic obj1, ProjectCharacteristic obj2) {
		// The customer is compared by id, so two customers with the same name but different ids
		// still differ.
		addDifference("CUSTOMER", ProjectCharacteristic::getCustomerID);
	}

	@Override
	public void handleSalesPersonDifference(ProjectCharacteristic obj1, ProjectCharacteristic obj2) {
		// The salesperson is likewise compared by id, read through getSalespersonID.
		addDifference("SALES_PERSON", ProjectCharacteristic::getSalespersonID);
	}

}
