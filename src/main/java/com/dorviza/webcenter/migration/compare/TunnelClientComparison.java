/*
 * Compares two tunnel client records, each held as a JMSBaseObject, and reports only the PASSWORD
 * key.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.TunnelClientComparator;
import com.dorviza.webcenter.jms.JMSBaseObject;

public class TunnelClientComparison extends ConfigComparison<JMSBaseObject> implements TunnelClientComparator {

	public static final String[] fields = {
			"PASSWORD"
	};

	public TunnelClientComparison(JMSBaseObject source, JMSBaseObject target) {
		super(source, target);
	}

	@Override
	public void handlePasswordDifference(JMSBaseObject obj1, JMSBaseObject obj2) {
		// The same masked text goes on both sides, so the record marks a password difference while
		// neither password value is written into it.
		this.addDifference("PASSWORD", "********", "********");
	}
}
