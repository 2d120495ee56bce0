/*
 * Compares two JMS objects on their password alone, calling handlePasswordDifference when
 * Objects.equals finds them different.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.jms.JMSBaseObject;

import java.util.Objects;

public interface TunnelClientComparator extends ConfigurationComparator<JMSBaseObject> {

	@Override
	default void compare(JMSBaseObject obj1, JMSBaseObject obj2) {
		if (!Objects.equals(obj1.getPassword(), obj2.getPassword())) {
			handlePasswordDifference(obj1, obj2);
		}
	}

	void handlePasswordDifference(JMSBaseObject obj1, JMSBaseObject obj2);
}
