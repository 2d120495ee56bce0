/*
 * Compares two lists of QA tools. Tools are keyed by name, each pair goes through
 * QAToolComparison, and the result collection is labelled with its field keys.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.qatools.QATool;

import java.util.List;

public class QAToolListComparison extends ConfigListComparison<QATool>
{
	public QAToolListComparison(List<QATool> obj1List, List<QATool> obj2List)
	{
		// getName is the key given to the base class for identifying each tool.
		super(obj1List, obj2List, QATool::getName);
	}

	@Override
	protected ConfigComparison<QATool> getComparison(QATool source, QATool target)
	{
		return new QAToolComparison(source, target);
	}

	@Override
	protected DifferenceCollection createDifferences()
	{
		DifferenceCollection coll = super.createDifferences();
		// Registers the QA tool field keys on the base collection.
		coll.addFields(QAToolComparison.fields);
		return coll;
	}
}
