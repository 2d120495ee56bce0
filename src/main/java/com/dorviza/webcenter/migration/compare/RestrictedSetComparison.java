/*
 * Reports differences between two restricted sets under four field keys. Values are compared as
 * string lists together with each side's attribute unit. A change of unit type is raised to the
 * blocking level.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.RestrictedSetComparator;
import com.dorviza.webcenter.enums.AttributeUnits;
import com.dorviza.webcenter.migration.compare.data.DifferenceLevel;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.root.RestrictedSetValue;

import java.util.stream.Collectors;

public class RestrictedSetComparison extends ConfigComparison<RestrictedSet> implements RestrictedSetComparator
{

	/**
	 * List comparisons register these keys through addFields.
	 */
	final public static String[] fields = {"NAME", "VALUE", "UNIT_TYPE", "RIGHT_TO_LEFT"};

	public RestrictedSetComparison(RestrictedSet source, RestrictedSet target)
	{
		super(source, target);
	}

	@Override
	public void handleNameDifference(final RestrictedSet source, final RestrictedSet target)
	{
		addDifference("NAME", RestrictedSet::getName);
	};

	@Override
	public void handleValueDifference(final RestrictedSet source, final RestrictedSet target)
	{
		// Values are turned into string lists. An attribute type ID that AttributeUnits does not
		// recognise falls back to TEXT, so both sides always have a unit.
		addAttributeValueDifference("VALUE",
				source.getValuesList().stream().map(RestrictedSetValue::getValueAsString).collect(Collectors.toList()),
				target.getValuesList().stream().map(RestrictedSetValue::getValueAsString).collect(Collectors.toList()),
				AttributeUnits.getByID(source.getAttributeTypeID()).orElse(AttributeUnits.TEXT),
				AttributeUnits.getByID(target.getAttributeTypeID()).orElse(AttributeUnits.TEXT)
				);
	};

	@Override
	public void handleRightToLeftDifference(RestrictedSet obj1, RestrictedSet obj2)
	{
		addDifference("RIGHT_TO_LEFT", RestrictedSet::isRightToLeft);
	}

	@Override
	public void handleUnitTypeDifference(RestrictedSet obj1, RestrictedSet obj2)
	{
		// A change of unit type is marked BLOCKING, while the other differences keep the default
		// level set by addDifference.
		addDifference("UNIT_TYPE", RestrictedSet::getAttributeTypeID).withLevel(DifferenceLevel.BLOCKING);
	}
}
