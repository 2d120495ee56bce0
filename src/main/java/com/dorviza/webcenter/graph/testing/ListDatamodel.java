/*
 * Ready-made test models that subclass TestDatamodel and register entities in field initializers,
 * which run after the superclass constructor has built the builders.
 */
package com.dorviza.webcenter.graph.testing;

import com.dorviza.webcenter.graph.EntityReference;

public class ListDatamodel {

	public static class SimpleDataModel extends TestDatamodel {

		public final EntityReference user = users.addReference("TestUser");
		public final EntityReference group = groups.addReference("TestGroup");
	}

	public static class SaExampleDataModel extends TestDatamodel {

		public final EntityReference TEXTUNIT = attributeUnits.addReference("00001_0000000001", "00001_0000000001");

		/**
		 * These five attributes take generated ids in declaration order, from counter values 1 to
		 * 5 of the attributes builder at the default site.
		 */
		public final EntityReference attr1 = attributes.addReference("Radius Item Code");
		public final EntityReference attr2 = attributes.addReference("Customer Item Code");
		public final EntityReference attr3 = attributes.addReference("Customer Name");
		public final EntityReference attr4 = attributes.addReference("Customer Code");
		public final EntityReference attr5 = attributes.addReference("Customer Docref");

	}
}
