/*
 * Exercises named configurations in two ways. One test runs NamedConfigurationDB against the
 * database of a TestContext. The other builds a NamedConfigurationInfo over an EntityGraph held in
 * memory and creates no context. The database test is one ordered scenario in which each step
 * reads what the step before wrote, so markAsDeleted has to stay last. Connections are released in
 * finally even when an assertion fails.
 */
package com.dorviza.webcenter.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.configuration.diff.NamedConfigurationInfo;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Named configurations through the context built by the start: a configuration with its linked
 * objects saved by NamedConfigurationDB (insert, then update with one link dropped and one
 * added), read back by id, by name and in the list, refused under a name in use, and soft-deleted
 * with its links; and the automatic boundaries of a configuration, resolved to their documents.
 */
class NamedConfigurationJobsTest
{
	@Test
	void saveConfigurationWithLinksChangeAndDeleteIt() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			NamedConfigurationDB db = new NamedConfigurationDB();
			// The nanoTime suffix gives each run its own name, so a configuration left by an
			// earlier run cannot make this insert fail as a name in use.
			String name = "CFG_" + System.nanoTime();
			NamedConfiguration config = new NamedConfiguration();
			config.setName(name);
			config.setDescription("Release set");
			config.addLink(EntityType.ATTRIBUTE, "00001_0000000101");
			// addLink returns the new link, so the feature is set on the stored link itself;
			// includeDocuments() on the loaded copy reports it back.
			config.addLink(EntityType.PROJECT, "00001_0000000102").setFeatures(NamedConfigurationFeature.INCLUDE_DOCUMENTS);
			String id = ctx.getIdGenerator().getNextNamedConfigurationID(ctx.getSiteID());
			db.insert(ctx, id, config);

			NamedConfiguration loaded = db.load(ctx, id);
			assertEquals("Release set", loaded.getDescription());
			assertEquals(Set.of("00001_0000000101"), loaded.getNamedConfigurationIDsFor(EntityType.ATTRIBUTE));
			assertTrue(loaded.getNamedConfigurationLinks().get(EntityType.PROJECT, "00001_0000000102").get().includeDocuments());

			NamedConfigurationLinkMap links = loaded.getNamedConfigurationLinks();
			// The link must be looked up first because remove takes the link object; get() on the
			// Optional throws if the attribute link was not stored.
			links.remove(EntityType.ATTRIBUTE, links.get(EntityType.ATTRIBUTE, "00001_0000000101").get());
			loaded.addLink(EntityType.ATTRIBUTE, "00001_0000000103");
			loaded.setDescription("Release set 2");
			db.update(ctx, loaded);
			// Reading by name after update must show one attribute link dropped, another added and
			// the project link untouched, so update has to rewrite the links rather than only add
			// to them.
			NamedConfiguration byName = db.loadByName(ctx, name).get();
			assertEquals("Release set 2", byName.getDescription());
			assertEquals(Set.of("00001_0000000103"), byName.getNamedConfigurationIDsFor(EntityType.ATTRIBUTE));
			assertEquals(Set.of("00001_0000000102"), byName.getNamedConfigurationIDsFor(EntityType.PROJECT));
			assertTrue(db.loadConfigurationsWithDetails(ctx).stream().anyMatch(c -> id.equals(c.getObjectID())));

			NamedConfiguration twin = new NamedConfiguration();
			twin.setName(name);
			// The twin gets a fresh id, so only its name can cause the refusal.
			assertThrows(WebCenterRemoteException.class,
					() -> db.insert(ctx, ctx.getIdGenerator().getNextNamedConfigurationID(ctx.getSiteID()), twin));

			db.markAsDeleted(ctx, id);
			assertFalse(db.loadByName(ctx, name).isPresent());
			// Deletion is soft: load by id still returns the configuration, and only its links are
			// gone.
			assertTrue(db.load(ctx, id).getNamedConfigurationTypes().isEmpty());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * The project's expected resolved boundary is a reference with the document's name but the
	 * version's type and id, while getAllBoundaries keeps the stored version reference as it was
	 * added.
	 */
	@Test
	void resolvingAutoBoundariesKeepsTheStoredOnes()
	{
		EntityGraph graph = new EntityGraph();
		NamedConfiguration config = new NamedConfiguration();
		config.setName("CFG_AUTO");
		NamedConfigurationInfo info = new NamedConfigurationInfo(graph, config);
		EntityReference project = graph.addNode(new EntityReference("Brand", EntityType.PROJECT, "00001_0000000201"));
		EntityReference docVersion = graph.addNode(new EntityReference("1", EntityType.DOCUMENT_VERSION, "00001_0000000203"));
		graph.addEdge(docVersion, new EntityReference("Logo.pdf", EntityType.DOCUMENT, "00001_0000000202"));
		info.addAutoBoundary(project, docVersion);

		assertEquals(Set.of(new EntityReference("Logo.pdf", EntityType.DOCUMENT_VERSION, "00001_0000000203")),
				info.getResolvedAutoBoundaries().get(project));
		assertEquals(Set.of(docVersion), info.getAllBoundaries());
	}
}
