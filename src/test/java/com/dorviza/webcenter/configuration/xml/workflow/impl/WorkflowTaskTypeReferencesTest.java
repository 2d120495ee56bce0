/*
 * Checks that one workflow XML yields a single task-type reference, and that resolving the same
 * bytes against an entity graph rewrites that reference. The indexer's Iterable is collected into
 * a list so it can be compared whole. The resolver's output bytes are decoded as UTF-8 so they can
 * be searched for the rewritten id.
 */
package com.dorviza.webcenter.configuration.xml.workflow.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.root.WcTaskType;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;

class WorkflowTaskTypeReferencesTest {

	/**
	 * Only the node's wc.Task action carries a wctask_type element, holding a key and a
	 * task_type_name of "Review". The start-state and the fork carry none, so exactly one
	 * reference is expected.
	 */
	private static final String XML = "<bswf:process-definition xmlns:bswf=\"urn:wf\">"
			+ "<start-state name=\"start\"><transition to=\"review\"/></start-state>"
			+ "<fork name=\"split\"/>"
			+ "<node name=\"review\"><action class=\"wc.Task\">"
			+ "<wctask_type id=\"00001_0000000042\"><task_type_name>Review</task_type_name></wctask_type>"
			+ "</action></node>"
			+ "</bswf:process-definition>";

	@Test
	void taskTypeReferencesAreIndexedAndResolvedToGraphKeys() {
		byte[] xml = XML.getBytes(StandardCharsets.UTF_8);

		// The stream runs sequentially over the Iterable's spliterator, so the list keeps the
		// indexer's order. The null is cast to WcTaskType so the call binds to the method taking
		// that type.
		List<EntityReference> refs = StreamSupport
			.stream(new InMemoryWorkflowIndexer().getWorkflowDependencies(xml, (WcTaskType) null).spliterator(), false)
			.collect(Collectors.toList());
		assertEquals(List.of(new EntityReference("Review", EntityType.TASK_TYPE, "00001_0000000042")), refs);

		EntityGraph graph = new EntityGraph();
		// The graph node shares the XML's key but has a different name, "Review Task". The
		// resolved text can only contain id="Review Task" if the resolver matched the reference by
		// key and wrote in the graph node's name.
		graph.addNode(new EntityReference("Review Task", EntityType.TASK_TYPE, "00001_0000000042"));
		String resolved = new String(new InMemoryWorkflowResolver().resolveWorkflow("00001_0000000007", xml, graph),
				StandardCharsets.UTF_8);
		assertTrue(resolved.contains("id=\"Review Task\""), resolved);
	}
}
