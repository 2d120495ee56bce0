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

import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A custom list: its row with the column definition, rows put into its data table, read back
 * whole, looked up by value and updated through its unique column.
 */
class WcListMgrDBTest
{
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
			definition.addColumn(new ColumnDefinition("Code", "CODE", true));
			definition.addColumn(new ColumnDefinition("Label", "LABEL", false));
			WcList list = new WcList();
			list.setName(name);
			list.setDescription("colours");
			list.setFlushData(true);
			list.setAndValidateColumnInfoXML(ListDefinitions.toXML(definition));
			list.setWcrDatabaseTable(WcList.generateDatabaseTableName(id));
			new WcListDB().insert(ctx, id, list);

			// The list's data table: WcListMgrDB.createWcListTable builds it through the DDL
			// formatter, which the first commit has for SQL Server and Oracle only, so it is made
			// here as that formatter makes it (string columns, the unique ones as primary key).
			try (Statement s = ctx.getJDBCConnection().createStatement())
			{
				s.execute("CREATE TABLE " + list.getValidDatabaseIdTableName()
						+ " (CODE varchar(255) NOT NULL, LABEL varchar(255) NULL, PRIMARY KEY (CODE))");
			}
			assertTrue(mgr.checkDatabaseTable(ctx, list.getWcrDatabaseTable()));

			WcList loaded = mgr.loadListByName(ctx, name);
			assertNotNull(loaded);
			assertEquals(id, loaded.getObjectID());
			assertEquals(definition.getColumns(), loaded.getDefinition().getColumns());
			assertTrue(loaded.getFlushData());
			assertEquals(List.of("CODE"), loaded.getUniqueIDColumns());

			List<ColumnDefinition> columns = loaded.getDefinition().getColumns();
			mgr.insertListRow(ctx, row(columns, "B", "blue"), loaded);
			mgr.insertListRow(ctx, row(columns, "R", "red"), loaded);
			mgr.insertListRow(ctx, row(columns, "G", "green"), loaded);

			ListSelection all = mgr.selectData(ctx, new ListLookup(loaded));
			assertEquals(3, all.getTotalItems());
			assertEquals(List.of("B", "G", "R"), all.getRows().stream().map(r -> r.getValue("CODE").get()).toList());

			ListLookupOptions options = new ListLookupOptions(List.of("label"),
					List.of(new LookupValue("code", "R | G", true, false)),
					List.of(new ListOrderByColumn("LABEL", true)), 10, true);
			ListSelection found = mgr.selectData(ctx, ListLookup.fromOptions(loaded, options));
			assertEquals(2, found.getTotalItems());
			assertEquals(List.of("red", "green"), found.getRows().stream().map(r -> r.getValue("LABEL").get()).toList());

			assertEquals(1, mgr.updateListRow(ctx, row(columns, "B", "navy"), loaded));
			ListLookup byCode = ListLookup.fromOptions(loaded,
					new ListLookupOptions(List.of(), List.of(new LookupValue("CODE", "B", true, false)), List.of(), -1, false));
			assertEquals("navy", mgr.selectData(ctx, byCode).getRows().get(0).getValue("LABEL").get());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
