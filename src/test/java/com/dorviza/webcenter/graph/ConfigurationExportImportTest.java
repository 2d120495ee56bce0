/*
 * Moves configuration between the database and a dependency graph held in memory. export copies
 * task types, their attributes and the database's statuses and units into an InMemoryModel; a
 * DependencyIndexer walks it from one task type, and the result becomes a ResolvedEntityGraph that
 * is turned into JSON or compared. Import goes the other way: DependencyImporter reads the graph
 * back from JSON. An InMemoryIndexerModule over the database's statuses and units serves as the
 * target side, and DatabaseImporterModule supplies savers that write rows under fresh ids. The
 * user-list, accessor-setup and PCM tests build no context.
 */
package com.dorviza.webcenter.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.cache.WCTaskTypeCache;
import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.filestore.AccessorSetup;
import com.dorviza.webcenter.filestore.AssetType;
import com.dorviza.webcenter.graph.data.ResolvedCategory;
import com.dorviza.webcenter.graph.data.ResolvedPCMConfiguration;
import com.dorviza.webcenter.graph.indexlistener.CollectingIndexListener;
import com.dorviza.webcenter.graph.indexlistener.DependencyCache;
import com.dorviza.webcenter.graph.indexlistener.ResolverIndexListener;
import com.dorviza.webcenter.graph.loader.memory.InMemoryAttributeLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryTaskTypeLoader;
import com.dorviza.webcenter.graph.module.InMemoryImporterModule;
import com.dorviza.webcenter.graph.module.InMemoryIndexerModule;
import com.dorviza.webcenter.graph.saver.IAttributeSaver;
import com.dorviza.webcenter.graph.saver.ITaskTypeSaver;
import com.dorviza.webcenter.graph.searchconfig.GraphSearchConfigAPI;
import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.inject.AppContextModule;
import com.dorviza.webcenter.migration.compare.AccessorSetupListComparison;
import com.dorviza.webcenter.migration.compare.ResolvedGraphComparator;
import com.dorviza.webcenter.migration.compare.UserListComparison;
import com.dorviza.webcenter.migration.compare.data.ComparisonResult;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.ObjectDifference;
import com.dorviza.webcenter.migration.compare.data.PrimitiveDifference;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.AttributeUnitMgrDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcStatusMgrDB;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeDB;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.google.inject.Inject;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Export of a task type with its workflow, or with an attribute (and the built-in unit the
 * attribute has), from the database through the dependency graph, its import into the database
 * under new ids, the compare of two exports, of two user lists and of two accessor setups, the
 * PCM configuration written to and read from an export, and the search configuration read from an
 * export's graph.
 */
class ConfigurationExportImportTest
{
	/**
	 * A template with two slots, the review task type's id and its name. The review node names the
	 * task type by id, which import has to rewrite.
	 */
	private static final String WORKFLOW = "<bswf:process-definition xmlns:bswf=\"urn:wf\">"
			+ "<start-state name=\"start\"><transition to=\"review\"/></start-state>"
			+ "<node name=\"review\"><action class=\"wc.Task\">"
			+ "<wctask_type id=\"%s\"><task_type_name>%s</task_type_name></wctask_type>"
			+ "</action></node>"
			+ "</bswf:process-definition>";

	@Test
	void taskTypeWithWorkflowIsExportedAndImportedUnderNewIds() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String suffix = Long.toString(System.nanoTime());
			String reviewId = insertTaskType(ctx, "Review " + suffix, "checks", null);
			String flowId = insertTaskType(ctx, "Flow " + suffix, "runs",
					String.format(WORKFLOW, reviewId, "Review " + suffix));

			// Exported in the id form used for import and rooted at the flow; the review type is
			// also placed in the source model.
			String json = export(ctx, false, flowId, reviewId).toJSON();

			// the target system: the task statuses it holds
			InMemoryModel target = withStatuses(ctx);
			// The graph is rebuilt from JSON, so import works only from what the serialized export
			// holds.
			DependencyImporter importer = new DependencyImporter(ResolvedEntityGraph.fromJSON(json),
					new InMemoryIndexerModule(target), new DatabaseImporterModule(ctx));
			importer.importAll();

			// tryGetTargetBySourceId maps a source id to the object created for it; get() throws
			// if none was created.
			String newReviewId = importer.tryGetTargetBySourceId(EntityType.TASK_TYPE, reviewId).get().getId();
			String newFlowId = importer.tryGetTargetBySourceId(EntityType.TASK_TYPE, flowId).get().getId();
			assertNotEquals(reviewId, newReviewId);
			assertNotEquals(flowId, newFlowId);

			WcTaskType flow = WCTaskTypeCache.get(ctx, newFlowId).getTaskType();
			assertEquals("Flow " + suffix, flow.getTaskTypeName());
			assertEquals("runs", flow.getDescription());
			String workflow = new String(flow.getWorkflowXML(), StandardCharsets.UTF_8);
			// The second argument prints the workflow on failure. The new id must appear and the
			// old one must be gone, so the importer rewrote the reference inside the XML.
			assertTrue(workflow.contains("id=\"" + newReviewId + "\""), workflow);
			assertFalse(workflow.contains(reviewId), workflow);
			assertEquals("Review " + suffix, WCTaskTypeCache.get(ctx, newReviewId).getTaskType().getTaskTypeName());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void taskTypeWithAttributeIsExportedAndImportedUnderNewIds() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String suffix = Long.toString(System.nanoTime());
			Attribute attribute = new Attribute();
			attribute.setName("Size " + suffix);
			attribute.setUnitTypeID(AttributeUnit.TEXT_UNIT_ID);
			String attributeId = ctx.getIdGenerator().getNextAttributeID(ctx.getSiteID());
			new AttributeDB().insert(ctx, attributeId, attribute);
			// The attribute becomes a specification of the task type, so the export reaches it
			// through the task type.
			String typeId = insertTaskType(ctx, "Measure " + suffix, "measures", null, attributeId);

			String json = export(ctx, false, typeId).toJSON();
			// the target system holds the built-in units but no attribute of that name
			attribute.setName("Size " + suffix + " exported");
			// Renamed after the export: the saved copy must come back with the old name, showing
			// its data came from the export rather than from the row now in the database.
			new AttributeDB().update(ctx, attribute);
			DependencyImporter importer = new DependencyImporter(ResolvedEntityGraph.fromJSON(json),
					new InMemoryIndexerModule(withStatuses(ctx)), new DatabaseImporterModule(ctx));
			importer.importAll();

			String newAttributeId = importer.tryGetTargetBySourceId(EntityType.ATTRIBUTE, attributeId).get().getId();
			assertNotEquals(attributeId, newAttributeId);
			WcTaskType imported = WCTaskTypeCache.get(ctx, importer.tryGetTargetBySourceId(EntityType.TASK_TYPE, typeId).get().getId()).getTaskType();
			// The imported task type's specifications list exactly the new attribute id, so the
			// reference was remapped along with the attribute.
			assertEquals(List.of(newAttributeId), imported.getSpecifications().stream().map(WcTaskTypeSpecification::getSpecificationID).toList());
			Attribute saved = new Attribute();
			assertTrue(new AttributeDB().load(ctx, newAttributeId, saved));
			assertEquals("Size " + suffix, saved.getName());
			assertEquals(AttributeUnit.TEXT_UNIT_ID, saved.getUnitTypeID());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void compareOfTwoExportsReportsTheChangedTaskType() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String suffix = Long.toString(System.nanoTime());
			String reviewId = insertTaskType(ctx, "Review " + suffix, "checks", null);
			String flowId = insertTaskType(ctx, "Flow " + suffix, "runs",
					String.format(WORKFLOW, reviewId, "Review " + suffix));

			ResolvedEntityGraph before = ResolvedEntityGraph.fromJSON(export(ctx, true, flowId, reviewId).toJSON());
			// An export compared with itself yields no non-equal result in any collection.
			assertFalse(hasDifferences(ResolvedGraphComparator.compareDifferences(before, before, false)));

			WcTaskTypeDB db = new WcTaskTypeDB();
			WcTaskType review = new WcTaskType();
			db.load(ctx, reviewId, review);
			review.setDescription("checks twice");
			db.update(ctx, review);
			// Only the review type's description changed, and the task type collection has to
			// report it.
			ResolvedEntityGraph after = ResolvedEntityGraph.fromJSON(export(ctx, true, flowId, reviewId).toJSON());

			ComparisonResult result = ResolvedGraphComparator.compareDifferences(before, after, false);
			DifferenceCollection taskTypes = result.getDifferences().get(EntityType.TASK_TYPE);
			assertNotNull(taskTypes);
			assertTrue(taskTypes.hasNonEqualResults());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void compareOfTwoUserListsIsFiledUnderUsers()
	{
		User local = new User();
		local.setName("jdoe");
		User remote = new User();
		remote.setName("asmith");

		// The two users differ only in name; the test checks just that the result is filed under
		// USER.
		DifferenceCollection users = new UserListComparison(List.of(local), List.of(remote)).getDifferences();
		assertEquals(EntityType.USER, users.getEntityType());
	}

	@Test
	void compareOfTwoAccessorSetupsShowsTheAccessorsTheyUse()
	{
		// the same setup row on both systems, storing document data through different accessors
		AccessorSetup local = new AccessorSetup("00001_0000000101", AssetType.DocumentData, true);
		local.setObjectID("00001_0000000001");
		AccessorSetup remote = new AccessorSetup("00001_0000000102", AssetType.DocumentData, true);
		remote.setObjectID("00001_0000000001");

		// Both sides share the object id and differ only in the first constructor argument, which
		// comes back under the STORAGE_LOCATION key. The first difference is the paired object,
		// and its first child is the location. The casts assume that shape and throw
		// ClassCastException if it changes.
		DifferenceCollection setups = new AccessorSetupListComparison(List.of(local), List.of(remote)).getDifferences();
		assertTrue(setups.hasNonEqualResults());
		PrimitiveDifference<?> location = (PrimitiveDifference<?>) ((ObjectDifference) setups.getDifferences().get(0)).getDifferences().get(0);
		assertEquals("STORAGE_LOCATION", location.getKey());
		assertEquals("00001_0000000101", location.getLocal());
		assertEquals("00001_0000000102", location.getRemote());
	}

	@Test
	void pcmConfigurationReadFromAnExportKnowsItHasDelimiters()
	{
		ProfileDefault profile = new ProfileDefault();
		profile.setPcmDelimiters("[,]");
		GlobalPreferences preferences = new GlobalPreferences(GlobalPreferenceType.PCM_CONFIGURATION);
		preferences.setPCMConfigurations(new ResolvedPCMConfiguration(profile));

		String json = GSONProvider.gson.toJson(preferences);
		// hasPCMDelimiters is checked on the object Gson built from JSON, so it must hold after
		// deserialization and not only after the constructor.
		ResolvedPCMConfiguration read = GSONProvider.gson.fromJson(json, GlobalPreferences.class).getPCMConfigurations();
		assertEquals("[,]", read.getPcmDelimiters());
		assertTrue(read.hasPCMDelimiters());
	}

	@Test
	void searchConfigListsTheAttributesOfACategoryById() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			InMemoryModel model = withStatuses(ctx);
			Attribute size = new Attribute();
			size.setObjectID("00001_0000000302");
			size.setName("Size");
			size.setUnitTypeID(AttributeUnit.TEXT_UNIT_ID);
			model.addObject(size);
			// Object ids are set by hand because nothing is stored in the database; the category
			// lists the attribute directly.
			ResolvedCategory category = new ResolvedCategory();
			category.setObjectID("00001_0000000301");
			category.setName("Packaging");
			category.getAttributeList().add(size);
			model.addObject(category);

			DependencyIndexer indexer = new DependencyIndexer(new InMemoryIndexerModule(model), null);
			// Created before the visit, in the same order as in export.
			indexer.createListener(CollectingIndexListener.class);
			assertTrue(EntityTypes.category.tryVisitId("00001_0000000301", indexer).isPresent());

			// The API reads the indexer's graph and its DependencyCache; attributes come back
			// keyed by id.
			GraphSearchConfigAPI api = new GraphSearchConfigAPI(indexer.getGraph(), indexer.getInstance(DependencyCache.class));
			assertEquals(Set.of("00001_0000000302"), api.getAttributesByCategoryId("00001_0000000301").keySet());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * True when any entity type's collection holds a non-equal result; an empty map gives false.
	 */
	private static boolean hasDifferences(ComparisonResult result)
	{
		return result.getDifferences().values().stream().anyMatch(DifferenceCollection::hasNonEqualResults);
	}

	/**
	 * Indexes the task type from the database (with its dependencies) into an export: with database
	 * ids for an import, or resolved to names for a compare.
	 */
	private static ResolvedEntityGraph export(AppContext ctx, boolean resolved, String rootId, String... otherIds) throws Exception
	{
		InMemoryModel source = withStatuses(ctx);
		// A mutable copy with the root added last. Every id gets its task type, and that type's
		// attributes, into the model.
		List<String> ids = new ArrayList<>(List.of(otherIds));
		ids.add(rootId);
		for (String id : ids)
		{
			// A full clone goes into the model, not the object held by WCTaskTypeCache.
			WcTaskType taskType = WCTaskTypeCache.get(ctx, id).getTaskType().cloneFull();
			source.addObject(taskType);
			for (WcTaskTypeSpecification spec : taskType.getSpecifications())
			{
				Attribute attribute = new Attribute();
				new AttributeDB().load(ctx, spec.getSpecificationID(), attribute);
				source.addObject(attribute);
			}
		}
		DependencyIndexer indexer = new DependencyIndexer(new InMemoryIndexerModule(source), null);
		// Both branches visit from the root and assert that it was found. The resolved branch uses
		// the ResolverIndexListener's data; the other uses the raw data of
		// CollectingIndexListener.
		if (resolved)
		{
			ResolverIndexListener listener = indexer.createListener(ResolverIndexListener.class);
			assertTrue(EntityTypes.taskType.tryVisitId(rootId, indexer).isPresent());
			return new ResolvedEntityGraph(indexer, listener.getResolvedData());
		}
		CollectingIndexListener listener = indexer.createListener(CollectingIndexListener.class);
		assertTrue(EntityTypes.taskType.tryVisitId(rootId, indexer).isPresent());
		return new ResolvedEntityGraph(indexer, listener.getData());
	}

	/** A model holding the task statuses and attribute units of the database. */
	private static InMemoryModel withStatuses(AppContext ctx) throws Exception
	{
		// Each call builds a fresh model, so the source and target models of one test share no
		// objects.
		InMemoryModel model = new InMemoryModel();
		List<WcStatus> statuses = new ArrayList<>();
		new WcStatusMgrDB().loadStatusList(ctx, statuses, null);
		statuses.forEach(model::addObject);
		Vector<AttributeUnit> units = new Vector<>();
		new AttributeUnitMgrDB().loadList(ctx, units, null);
		units.forEach(model::addObject);
		return model;
	}

	/**
	 * Each attribute id becomes one specification. The workflow is written by a separate
	 * updateWorkflowXML after the insert, and a null workflow skips that step.
	 */
	private static String insertTaskType(AppContext ctx, String name, String description, String workflow, String... attributeIds) throws Exception
	{
		String id = ctx.getIdGenerator().getWcTaskTypeID(ctx.getSiteID());
		WcTaskType taskType = new WcTaskType();
		taskType.setTaskTypeName(name);
		taskType.setDescription(description);
		for (String attributeId : attributeIds)
		{
			WcTaskTypeSpecification spec = new WcTaskTypeSpecification();
			spec.setSpecificationID(attributeId);
			taskType.getSpecifications().add(spec);
		}
		WcTaskTypeDB db = new WcTaskTypeDB();
		db.insert(ctx, id, taskType);
		if (workflow != null)
		{
			db.updateWorkflowXML(ctx, id, workflow.getBytes(StandardCharsets.UTF_8));
		}
		return id;
	}

	/**
	 * The import module of this test: task types are saved into the database, under ids of the
	 * database's id generator.
	 */
	static class DatabaseImporterModule extends InMemoryImporterModule
	{
		/**
		 * The context the savers receive through AppContextModule.
		 */
		private final AppContext _ctx;

		DatabaseImporterModule(AppContext ctx)
		{
			_ctx = ctx;
		}

		@Override
		protected void configure()
		{
			// super.configure() keeps the inherited bindings, and AppContextModule adds the
			// AppContext that the savers' @Inject fields receive.
			super.configure();
			install(new AppContextModule(_ctx));
		}

		@Override
		protected Class<? extends ITaskTypeSaver> getTaskTypeSaverClass()
		{
			// Replaces the inherited choice with the saver that writes task types to the database.
			return DatabaseTaskTypeSaver.class;
		}

		@Override
		protected Class<? extends IAttributeSaver> getAttributeSaverClass()
		{
			// Likewise for attributes.
			return DatabaseAttributeSaver.class;
		}
	}

	/**
	 * Lets the inherited insert run first, then gives the result a database id and writes it as a
	 * new row. The id seen through tryGetTargetBySourceId is therefore the database id, which
	 * AttributeDB can load.
	 */
	static class DatabaseAttributeSaver extends InMemoryAttributeLoader
	{
		@Inject
		AppContext ctx;

		@Override
		public Attribute insert(Attribute attribute) throws Exception
		{
			Attribute result = super.insert(attribute);
			result.setObjectID(ctx.getIdGenerator().getNextAttributeID(ctx.getSiteID()));
			new AttributeDB().insert(ctx, result.getObjectID(), result);
			return result;
		}
	}

	/**
	 * Replaces the inherited insertion key with a database task type id, then writes the inserted
	 * task type and its workflow to the database.
	 */
	static class DatabaseTaskTypeSaver extends InMemoryTaskTypeLoader
	{
		@Inject
		AppContext ctx;

		@Override
		protected String generateInsertionKey()
		{
			try
			{
				return ctx.getIdGenerator().getWcTaskTypeID(ctx.getSiteID());
			}
			catch (SQLException e)
			{
				// generateInsertionKey declares no checked exception here, so the SQLException is
				// wrapped.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public WcTaskType insert(WcTaskType taskType) throws Exception
		{
			WcTaskType result = super.insert(taskType);
			// the specifications the graph's saver hands over are new rows of this task type
			result.getSpecifications().forEach(spec -> spec.setLoaded(false));
			WcTaskTypeDB db = new WcTaskTypeDB();
			db.insert(ctx, result.getObjectID(), result);
			// As in insertTaskType, the workflow XML is stored by a separate call after the row
			// insert.
			db.updateWorkflowXML(ctx, result.getObjectID(), result.getWorkflowXML());
			return result;
		}
	}
}
