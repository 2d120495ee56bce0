/*
 * Loads the list of doc types from Doc_Types and chooses a processing plugin for a doc type ID.
 * loadList builds a select on the context's formatter, runs it and turns each row into a DocType
 * through DocTypeDB.loadData, so license-based disabling also applies to listed types.
 * getDocTypePlugin maps an ID to a plugin by fixed comparisons, and cleanup hands the table to the
 * base-class routine.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.doctypes.A3DPlugin;
import com.dorviza.webcenter.doctypes.ARDPlugin;
import com.dorviza.webcenter.doctypes.CapePlugin;
import com.dorviza.webcenter.doctypes.ChiliPackagePlugin;
import com.dorviza.webcenter.doctypes.ColladaPlugin;
import com.dorviza.webcenter.doctypes.ContentPlugin;
import com.dorviza.webcenter.doctypes.DocTypePlugin;
import com.dorviza.webcenter.doctypes.GraphicsPlugin;
import com.dorviza.webcenter.doctypes.MFGPlugin;
import com.dorviza.webcenter.doctypes.SCPlugin;
import com.dorviza.webcenter.doctypes.TransformPlugin;
import com.dorviza.webcenter.doctypes.ZippedColladaPlugin;
import com.dorviza.webcenter.jsp.DocTypeIdUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocTypeListDB extends BaseMgr
{
	private static final Logger logger = LogMgr.getLogger(DocTypeListDB.class);

	public void loadList(AppContext ctx, List<DocType> docTypeList, boolean includeDeleted, List<Criteria> filters)
			throws SQLException
	{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// The formatter comes from the context, so it is cleared first to drop clauses left by
		// earlier queries.
		formatter.clear();
		formatter.setView(DocTypeDB.TABLENAME);
		// A null or empty filter list adds no where clause; deleted rows are then excluded unless
		// requested, and results are ordered by display order.
		if ((filters != null) && (filters.size() > 0))
		{
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filters);
		}

		if (!includeDeleted)
		{
			formatter.addBooleanWhereField(false, "Deleted");
		}
		formatter.addOrderByField(DocTypeDB.Columns.DISPLAY_ORDER);

		String query = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query))
		{

			DocTypeDB _docTypeDB = new DocTypeDB();
			DocType _docType = null;
			// The caller's list is cleared only after the query has run, so a failing query leaves
			// its earlier contents in place; rows for which loadData returns false are skipped.
			docTypeList.clear();
			while (rs.next())
			{
				_docType = new DocType();
				if (_docTypeDB.loadData(rs, _docType))
				{
					_docType.successfulUpdate();
					docTypeList.add(_docType);
				}
			}
		}
		catch (SQLException ex)
		{
			logger.log(Level.SEVERE, "DocTypeListDB::getDocTypeList", ex);
			throw ex;
		}
	}

	public static DocTypePlugin getDocTypePlugin(String docTypeId)
	{
		DocTypePlugin plugin = null;

		// Comparisons run in order and the first match wins: Design and Canvas share ARDPlugin,
		// the graphics check is reached only after the specific 3D, Chili and Cape IDs, and any
		// unmatched ID gets TransformPlugin. A null ID throws at this first comparison.
		if (docTypeId.equalsIgnoreCase(DocTypeDB.DocTypeIDValues.Design)
				|| docTypeId.equalsIgnoreCase(DocTypeDB.DocTypeIDValues.Canvas))
		{
			plugin = new ARDPlugin();
		}
		else if (docTypeId.equalsIgnoreCase(DocTypeDB.DocTypeIDValues.Manufacturing))
		{
			plugin = new MFGPlugin();
		}
		else if (docTypeId.equalsIgnoreCase(DocTypeDB.DocTypeIDValues.TreeD))
		{
			plugin = new A3DPlugin();
		}
		else if (docTypeId.equalsIgnoreCase(DocTypeDB.DocTypeIDValues.ZippedCollada))
		{
			plugin = new ZippedColladaPlugin();
		}
		else if (docTypeId.equalsIgnoreCase(DocTypeDB.DocTypeIDValues.Collada))
		{
			plugin = new ColladaPlugin();
		}
		else if (docTypeId.equalsIgnoreCase(DocTypeDB.DocTypeIDValues.Chili))
		{
			plugin = new ChiliPackagePlugin();
		}
		else if (docTypeId.equalsIgnoreCase(DocTypeDB.DocTypeIDValues.Cape))
		{
			plugin = new CapePlugin();
		}
		else if (DocTypeIdUtils.isViewableGraphics(docTypeId))
		{
			plugin = new GraphicsPlugin();
		}
		else if (docTypeId.equalsIgnoreCase(DocTypeDB.DocTypeIDValues.TextContent))
		{
			plugin = new ContentPlugin();
		}
		else if (docTypeId.equalsIgnoreCase(DocTypeDB.DocTypeIDValues.StructuredContent))
		{
			plugin = new SCPlugin();
		}
		else
		{
			plugin = new TransformPlugin();
		}

		return plugin;
	}

	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception
	{
		// Delegates to the base-class cleanup with the Doc_Types table and a new DocTypeDB,
		// passing age and the running flag through unchanged.
		cleanup(ctx, age, running, DocTypeDB.TABLENAME, new DocTypeDB());
	}
}
