/*
 * Checks which differences WorkflowXmlComparator ignores in a process definition. workflow builds
 * a small definition in which only the parameter list, the recorded version, the editor build
 * string, the review node's x position and one transition target vary.
 */
package com.dorviza.webcenter.configuration.xml.workflow;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class WorkflowXmlComparatorTest {

	private static byte[] workflow(String params, String version, String build, String x, String to) {
		return ("<bswf:process-definition xmlns:bswf=\"urn:wf\">"
				+ "<webcenterinfo><url>http://host/wc</url><version>" + version + "</version></webcenterinfo>"
				+ "<start-state name=\"start\"><transition name=\"go\" to=\"review\"/></start-state>"
				+ "<node name=\"review\" iprio=\"1\"><action class=\"wc.Task\" event=\"run\">"
				+ "<parameters>" + params + "</parameters>"
				+ "<wctask_type id=\"00001_0000000042\"><task_type_name>Review</task_type_name></wctask_type>"
				+ "</action><transition name=\"done\" to=\"" + to + "\"/></node>"
				+ "<end-state name=\"end\"/><end-state name=\"rejected\"/>"
				+ "<extra><priority>2</priority><wfEditor buildString=\"" + build + "\" type=\"html\" userAgent=\"x\"/></extra>"
				+ "<layout><wfelement name=\"review\"><preflocx>" + x + "</preflocx><preflocy>5</preflocy></wfelement></layout>"
				+ "</bswf:process-definition>").getBytes(StandardCharsets.UTF_8);
	}

	private static final String A = "<parameter><Name>a</Name><Value>1</Value></parameter>";
	private static final String B = "<parameter><Name>b</Name><Value>2</Value></parameter>";

	@Test
	void parameterOrderAndEditorInfoAreIgnoredButTransitionsCount() {
		WorkflowXmlComparator comparator = new WorkflowXmlComparator(false);
		byte[] original = workflow(A + B, "24.1", "b100", "10", "end");

		// Parameter order, version, build string and x position all differ here, yet the two
		// compare equal; only moving the done transition from end to rejected makes them unequal.
		assertTrue(comparator.isEqual(original, workflow(B + A, "25.3", "b200", "99", "end")));
		assertFalse(comparator.isEqual(original, workflow(B + A, "25.3", "b200", "99", "rejected")));
	}
}
