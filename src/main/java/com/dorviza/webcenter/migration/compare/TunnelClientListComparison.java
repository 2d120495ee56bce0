/*
 * Compares two lists of tunnel clients, keyed by getUserID, and builds a TunnelClientComparison
 * for each pair.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.jms.JMSBaseObject;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;

import java.util.List;

public class TunnelClientListComparison extends ConfigListComparison<JMSBaseObject> {

	public TunnelClientListComparison(List<JMSBaseObject> source, List<JMSBaseObject> target) {
		super(source, target, JMSBaseObject::getUserID);
	}

	@Override
	protected DifferenceCollection createDifferences() {
		// Appends the single PASSWORD column, the only key that TunnelClientComparison records.
		DifferenceCollection coll = super.createDifferences();
		coll.addFields(TunnelClientComparison.fields);
		return coll;
	}

	@Override
	protected ConfigComparison<JMSBaseObject> getComparison(JMSBaseObject source, JMSBaseObject target) {
		return new TunnelClientComparison(source, target);
	}
}
