/*
 * Tests custom lists against the database. In the first test a list with a unique CODE column is
 * registered through WcListDB and its data table is created. Three rows are inserted, then read
 * back whole, by a pattern lookup, and again after an update keyed on CODE. In the second test a
 * list with no unique column takes its rows from one sheet of an .xlsx document stored in a
 * project, including the evaluated results of two formulas. Each list's table name comes from
 * WcList.generateDatabaseTableName on its own generated ID, so the tests never share a data table.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.list.ListOrderByColumn;
import com.dorviza.webcenter.list.data.CellValue;
import com.dorviza.webcenter.list.data.ListRow;
import com.dorviza.webcenter.list.data.ListSelection;
import com.dorviza.webcenter.list.data.db.ListLookup;
import com.dorviza.webcenter.list.data.web.ListLookupOptions;
import com.dorviza.webcenter.list.data.web.LookupValue;
import com.dorviza.webcenter.list.definition.ColumnDefinition;
import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.list.io.ListDefinitions;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * A custom list: its row with the column definition, its data table made through the DDL
 * formatter, rows put into it, read back whole, looked up by value and updated through its unique
 * column; and a list without a unique column filled from an .xlsx document (updateListData), also
 * with the computed values of formula cells.
 */
class WcListMgrDBTest
{
	/**
	 * Fills cells by position: the first column gets the code and the second the label, so the
	 * column list must be in definition order.
	 */
	private static ListRow row(List<ColumnDefinition> columns, String code, String label)
	{
		ListRow row = new ListRow();
		row.addValue(new CellValue(columns.get(0), code));
		row.addValue(new CellValue(columns.get(1), label));
		return row;
	}

	@Test
	void listRowsAreAddedReadAndLookedUp() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			WcListMgrDB mgr = new WcListMgrDB();
			String id = ctx.getIdGenerator().getNextWCListIndex(ctx.getSiteID());
			String name = "LIST_" + System.nanoTime();
			ListDefinition definition = new ListDefinition();
			// The third argument marks the unique column; true on CODE alone makes it the list's
			// only unique ID column, as getUniqueIDColumns confirms below.
			definition.addColumn(new ColumnDefinition("Code", "CODE", true));
			definition.addColumn(new ColumnDefinition("Label", "LABEL", false));
			WcList list = new WcList();
			list.setName(name);
			list.setDescription("colours");
			list.setFlushData(true);
			list.setAndValidateColumnInfoXML(ListDefinitions.toXML(definition));
			list.setWcrDatabaseTable(WcList.generateDatabaseTableName(id));
			new WcListDB().insert(ctx, id, list);

			// the list's data table, keyed on its unique column
			mgr.createWcListTable(ctx, null, list);
			// The table named on the list has to exist before any row can be inserted into it.
			assertTrue(mgr.checkDatabaseTable(ctx, list.getWcrDatabaseTable()));

			WcList loaded = mgr.loadListByName(ctx, name);
			assertNotNull(loaded);
			assertEquals(id, loaded.getObjectID());
			// The loaded definition is rebuilt from the stored column XML and must yield equal
			// columns.
			assertEquals(definition.getColumns(), loaded.getDefinition().getColumns());
			assertTrue(loaded.getFlushData());
			assertEquals(List.of("CODE"), loaded.getUniqueIDColumns());

			List<ColumnDefinition> columns = loaded.getDefinition().getColumns();
			// Inserted in the order B, R, G; the unfiltered select below returns B, G, R, so its
			// result is not in insertion order.
			mgr.insertListRow(ctx, row(columns, "B", "blue"), loaded);
			mgr.insertListRow(ctx, row(columns, "R", "red"), loaded);
			mgr.insertListRow(ctx, row(columns, "G", "green"), loaded);

			ListSelection all = mgr.selectData(ctx, new ListLookup(loaded));
			assertEquals(3, all.getTotalItems());
			assertEquals(List.of("B", "G", "R"), all.getRows().stream().map(r -> r.getValue("CODE").get()).toList());

			// Lower-case "label" and "code" still reach the LABEL and CODE columns. The value "R |
			// G" matches both the R and G rows (2 found). Ordering LABEL with true puts red before
			// green, i.e. descending.
			ListLookupOptions options = new ListLookupOptions(List.of("label"),
					List.of(new LookupValue("code", "R | G", true, false)),
					List.of(new ListOrderByColumn("LABEL", true)), 10, true);
			ListSelection found = mgr.selectData(ctx, ListLookup.fromOptions(loaded, options));
			assertEquals(2, found.getTotalItems());
			assertEquals(List.of("red", "green"), found.getRows().stream().map(r -> r.getValue("LABEL").get()).toList());

			// Finds the row by its unique CODE value B and returns the number of rows changed,
			// here 1.
			assertEquals(1, mgr.updateListRow(ctx, row(columns, "B", "navy"), loaded));
			ListLookup byCode = ListLookup.fromOptions(loaded,
					new ListLookupOptions(List.of(), List.of(new LookupValue("CODE", "B", true, false)), List.of(), -1, false));
			// Selecting by CODE B now yields the new label navy in place of blue.
			assertEquals("navy", mgr.selectData(ctx, byCode).getRows().get(0).getValue("LABEL").get());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void listWithoutUniqueColumnIsFilledFromAnExcelDocument() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// The spreadsheet and its log must be project documents, so a manager, a project and a
			// folder are made first; the folder passed to createProject supplies the ID used below
			// to file the documents.
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = ProjectDocumentJobsTest.createProject(ctx, userID, folder);
			ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
			try (XSSFWorkbook workbook = new XSSFWorkbook())
			{
				Sheet sheet = workbook.createSheet("Colours");
				// Row 0 holds the header and rows 1 and 2 hold data. With rows 3 and 4 added
				// below, there are four data rows, the count asserted later, so the header is not
				// loaded as a row.
				String[][] cells = { { "Code", "Label" }, { "R", "red" }, { "G", "green" } };
				for (int r = 0; r < cells.length; r++)
				{
					sheet.createRow(r).createCell(0).setCellValue(cells[r][0]);
					sheet.getRow(r).createCell(1).setCellValue(cells[r][1]);
				}
				// a numeric and a boolean formula keep their computed values
				sheet.createRow(3).createCell(0).setCellValue("N");
				sheet.getRow(3).createCell(1).setCellFormula("2+3");
				sheet.createRow(4).createCell(0).setCellValue("T");
				sheet.getRow(4).createCell(1).setCellFormula("1<2");
				// evaluateAll computes each formula and stores the result in its cell, so the
				// written file holds 5 and true next to the formulas.
				workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
				workbook.write(xlsx);
			}
			String tag = Long.toString(System.nanoTime());
			DocVersionPair source = ProjectDocumentJobsTest.addDocument(ctx, userID, projectID, folder.getObjectID(),
					"colours_" + tag + ".xlsx", xlsx.toByteArray());
			// An empty .log document is attached as the list's log file; both documents share the
			// tag, so their names stay unique across runs.
			DocVersionPair log = ProjectDocumentJobsTest.addDocument(ctx, userID, projectID, folder.getObjectID(),
					"colours_" + tag + ".log", new byte[0]);

			String id = ctx.getIdGenerator().getNextWCListIndex(ctx.getSiteID());
			ListDefinition definition = new ListDefinition();
			definition.addColumn(new ColumnDefinition("Code", "CODE", false));
			definition.addColumn(new ColumnDefinition("Label", "LABEL", false));
			WcList list = new WcList();
			list.setName("XLIST_" + tag);
			list.setSourceDocumentId(source.getDocID());
			list.setLogFileDocumentId(log.getDocID());
			// Names the sheet to read, matching the sheet created above.
			list.setDataLocation("Colours");
			list.setAndValidateColumnInfoXML(ListDefinitions.toXML(definition));
			list.setWcrDatabaseTable(WcList.generateDatabaseTableName(id));
			new WcListDB().insert(ctx, id, list);
			WcListMgrDB mgr = new WcListMgrDB();
			// no unique column: the table gets a generated row id
			mgr.createWcListTable(ctx, null, list);

			DocVersion version = new DocVersion();
			assertTrue(new DocVersionDB().load(ctx, source.getVersionID(), version));
			// Takes the source document version loaded from its ID. Reloading the list afterwards
			// shows this version recorded as its last document version.
			mgr.updateListData(ctx, version, new AtomicBoolean(true));

			WcList loaded = mgr.loadList(ctx, id);
			assertEquals(source.getVersionID(), loaded.getLastDocVersion());
			assertEquals(4, mgr.selectData(ctx, new ListLookup(loaded)).getTotalItems());
			ListLookup byCode = ListLookup.fromOptions(loaded,
					new ListLookupOptions(List.of(), List.of(new LookupValue("CODE", "G", true, false)), List.of(), -1, false));
			assertEquals(List.of("green"), mgr.selectData(ctx, byCode).getRows().stream().map(r -> r.getValue("LABEL").get()).toList());
			ListLookup ordered = ListLookup.fromOptions(loaded,
					new ListLookupOptions(List.of(), List.of(), List.of(new ListOrderByColumn("CODE", false)), -1, false));
			// Ascending CODE gives G, N, R, T, hence green, 5, red, true: the formula results come
			// back as text values.
			assertEquals(List.of("green", "5", "red", "true"), mgr.selectData(ctx, ordered).getRows().stream().map(r -> r.getValue("LABEL").get()).toList());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
