/*
 * Reads the DAM links of one document version, each inner-joined with its DAM connection, and
 * returns them as views that pair a DocumentDAMLink with its DAMConnection. Both public methods
 * follow the same steps: take the select formatter from the context, clear it, build the query
 * with one shared builder, run it, and map rows with one shared mapper. The single-result lookup
 * also filters on provider and keeps only the first row. The list variant keeps every row. A
 * SQLException is logged at SEVERE and rethrown, so callers still see the failure.
 */
package com.dorviza.webcenter.src.dam;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentDAMLinkMgrDB extends BaseMgr {

	private static final Logger log = LogMgr.getLogger(DocumentDAMLinkMgrDB.class);

	/**
	 * Both joined tables have ID, Deleted and last_modified columns, so each selected column gets
	 * an alias made from a table prefix plus the column name, such as "ddlID" for the link and
	 * "dcID" for the connection.
	 */
	private static final String damlinkPrefix = "ddl";

	private static final String damConnPrefix = "dc";

	public Optional<DocumentDAMLinkView> findArchivedDocumentByDocVersionID(AppContext ctx, final String docVersionID)
			throws SQLException {

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// The formatter comes from the context and can still hold an earlier query's fields, joins
		// and filters, so it is reset before building.
		formatter.clear();
		prepareSelectStatementForDocDAMLinkSelection(formatter, docVersionID, true);

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())) {
			// Only the first row is read. No ordering is added, so if several links match, which
			// one is returned depends on the database.
			if (rs.next()) {
				DocumentDAMLinkView view = loadDocumentDAMLinkViewFromRS(rs);
				return Optional.of(view);
			}

			// An empty Optional, not null, means no live archiving link exists for this version.
			return Optional.empty();
		} catch (SQLException e) {
			log.log(Level.SEVERE, "DocumentDAMLinkMgrDB::findArchivedDocumentByDocVersionID", e);
			throw e;
		}
	}

	public List<DocumentDAMLinkView> loadDocVersionDAMLinkList(final AppContext ctx, final String docVersionID)
			throws SQLException {

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		prepareSelectStatementForDocDAMLinkSelection(formatter, docVersionID, false);
		List<DocumentDAMLinkView> resultList = new ArrayList<>();

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())) {

			// With no matching rows the loop does not run and an empty list is returned.
			while (rs.next()) {
				DocumentDAMLinkView view = loadDocumentDAMLinkViewFromRS(rs);
				resultList.add(view);
			}

		} catch (SQLException e) {
			log.log(Level.SEVERE, "DocumentDAMLinkMgrDB::loadDocVersionDAMLink", e);
			throw e;
		}

		return resultList;
	}

	/**
	 * The flag set to true adds a provider filter. The shared filters always drop deleted links
	 * and deleted connections.
	 */
	private void prepareSelectStatementForDocDAMLinkSelection(SqlSelectFormatter formatter, String docVersionID,
			boolean eskoCloudDAMOnly) {

		formatter.setView("Document_DAM_Link");

		// add temporary result fields to distinguish between the fields of the
		// DocumentDAMLink and the field of DAMconnection view
		formatter.addResultField("Document_DAM_Link.ID", damlinkPrefix + "ID");
		formatter.addResultField("Document_DAM_Link.Deleted", damlinkPrefix + "Deleted");
		formatter.addResultField("Document_DAM_Link.last_modified", damlinkPrefix + "last_modified");
		formatter.addResultField("Document_DAM_Link.Dam_Id", damlinkPrefix + "Dam_Id");
		formatter.addResultField("Document_DAM_Link.Doc_Ver_Id", damlinkPrefix + "Doc_Ver_Id");
		formatter.addResultField("Document_DAM_Link.External_Document_Id", damlinkPrefix + "External_Document_Id");

		formatter.addResultField("DAMConnections.ID", damConnPrefix + "ID");
		formatter.addResultField("DAMConnections.Deleted", damConnPrefix + "Deleted");
		formatter.addResultField("DAMConnections.last_modified", damConnPrefix + "last_modified");
		formatter.addResultField("DAMConnections.Name", damConnPrefix + "Name");
		formatter.addResultField("DAMConnections.Url", damConnPrefix + "Url");
		formatter.addResultField("DAMConnections.Provider", damConnPrefix + "Provider");
		formatter.addResultField("DAMConnections.Data", damConnPrefix + "Data");

		// add join on DAMConnections
		formatter.addJoin("DAMConnections", "DAMConnections", "DAMConnections.ID", "Document_DAM_Link.Dam_Id",
				JoinField.JOIN_INNER);

		if (eskoCloudDAMOnly) {
			formatter.addStringWhereField("EskoCloud-Archiving", "DAMConnections.Provider");
		}

		// add filter settings
		formatter.addBooleanWhereField(false, "DAMConnections.Deleted");
		formatter.addBooleanWhereField(false, "Document_DAM_Link.Deleted");
		// The version filter is added last, after the provider and deletion filters.
		formatter.addIdWhereField(docVersionID, "Document_DAM_Link.Doc_Ver_Id", (short) 1);
	}

	/**
	 * Reads every column by its prefixed alias, so it only works on rows built by the query above.
	 */
	private DocumentDAMLinkView loadDocumentDAMLinkViewFromRS(ResultSet rs) throws SQLException {
		DAMConnection damConnection = new DAMConnection();
		damConnection.setObjectID(JdbcUtility.getID(rs, damConnPrefix + "ID"));
		damConnection.setDeleted(JdbcUtility.getBoolean(rs, damConnPrefix + "Deleted"));
		damConnection.setModTimeStamp(rs.getTimestamp(damConnPrefix + "last_modified"));
		damConnection.setName(JdbcUtility.getString(rs, damConnPrefix + "Name"));
		damConnection.setUrl(JdbcUtility.getString(rs, damConnPrefix + "Url"));
		damConnection.setProvider(JdbcUtility.getString(rs, damConnPrefix + "Provider"));
		damConnection.setData(JdbcUtility.getBytes(rs, damConnPrefix + "Data"));
		// These flags come after all field setters, so the object leaves here marked loaded and
		// unmodified.
		damConnection.setModified(false);
		damConnection.setLoaded(true);

		DocumentDAMLink documentDAMLink = new DocumentDAMLink();
		documentDAMLink.setObjectID(JdbcUtility.getID(rs, damlinkPrefix + "ID"));
		documentDAMLink.setDeleted(JdbcUtility.getBoolean(rs, damlinkPrefix + "Deleted"));
		documentDAMLink.setModTimeStamp(rs.getTimestamp(damlinkPrefix + "last_modified"));
		documentDAMLink.setDocVerId(JdbcUtility.getID(rs, damlinkPrefix + "Doc_Ver_Id"));
		documentDAMLink.setDAMId(JdbcUtility.getID(rs, damlinkPrefix + "Dam_Id"));
		// The external document id is read with the same getID helper as the row keys.
		documentDAMLink.setExternalDocID(JdbcUtility.getID(rs, damlinkPrefix + "External_Document_Id"));
		documentDAMLink.setModified(false);
		documentDAMLink.setLoaded(true);

		DocumentDAMLinkView view = new DocumentDAMLinkView();
		view.setDAMConnection(damConnection);
		view.setDocumentDAMLink(documentDAMLink);

		return view;
	}
}
