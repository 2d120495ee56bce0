/*
 * Stores one QA tool through QAToolDB and reads it back by id, by name and through the list of
 * live tools. It then marks the tool deleted and checks that both the name lookup and the list
 * leave it out. Some loaded values are expected to differ from what was set, so the assertions
 * also fix how the stored form reads back.
 */
package com.dorviza.webcenter.src.qatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A QA tool definition is stored (QAToolDB.insert) and read back by id, by name and in the list of
 * live tools; once marked as deleted it is neither found by name nor listed.
 */
class QAToolJobsTest
{
	@Test
	void defineToolAndReadItBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			QAToolDB db = new QAToolDB();
			QATool tool = new QATool();
			String name = "Preflight_" + System.nanoTime();
			tool.setName(name);
			tool.setUrl("http://qa.example/check/");
			tool.setProvider("preflight");
			tool.setData("{\"user\":\"qa\"}");
			tool.setReportFolderType(QATool.REPORT_CUSTOMFOLDER);
			tool.setReportFolder("/Reports");
			String id = ctx.getIdGenerator().getNextQAToolIndex(ctx.getSiteID());
			db.insert(ctx, id, tool);

			QATool loaded = new QATool();
			assertTrue(db.load(ctx, id, loaded));
			assertEquals(name, loaded.getName());
			// The URL was set with a trailing slash, and the loaded value is expected without it.
			assertEquals("http://qa.example/check", loaded.getUrl());
			assertEquals("preflight", loaded.getProvider());
			// The data was set as a JSON string and is read back parsed, so the key given at
			// insert can be read through getDataAsJson.
			assertEquals("qa", loaded.getDataAsJson().getString("user"));
			assertEquals(QATool.REPORT_CUSTOMFOLDER, loaded.getReportFolderType());
			assertEquals("/Reports", loaded.getReportFolder());
			// No suffix was ever set on the tool, so this checks the value a loaded tool reports
			// by default.
			assertEquals("_report", loaded.getReportSuffix());
			assertEquals(id, db.loadByName(ctx, name).orElseThrow().getObjectID());

			List<QATool> list = new ArrayList<>();
			assertTrue(db.loadList(ctx, list));
			assertTrue(list.stream().anyMatch(t -> id.equals(t.getObjectID())));

			db.markAsDeleted(ctx, id);
			assertFalse(db.loadByName(ctx, name).isPresent());
			// The list still holds the tool from the earlier load. The assertion after this reload
			// expects the tool to be gone, so loadList is expected to replace the list's contents
			// rather than add to them.
			db.loadList(ctx, list);
			assertFalse(list.stream().anyMatch(t -> id.equals(t.getObjectID())));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
