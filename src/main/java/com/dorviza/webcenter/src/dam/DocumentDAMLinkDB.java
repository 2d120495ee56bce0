/*
 * Persists and queries links between document versions and DAM connections, each link holding the
 * external document id under which the version is known to that connection. Lookups build SQL
 * through the context's SqlSelectFormatter, which each method clears before use, run it on a
 * statement from the context's connection, and turn rows into DocumentDAMLink objects. Rows are
 * read with loadData, or with loadDataWithPrefix when the ddl_-aliased columns from
 * setupResultFieldsWithPrefix share a row with Doc_Version columns. Several queries widen one
 * version to every version of its document, through a Doc_Id subquery or a WITH clause joined back
 * to Doc_Version. Writes go through the base class's insert, update, markAsDeleted and destroy
 * with this table's name, with setupData supplying the column values; saveDAMLink reuses an
 * existing link for the same version and connection before inserting.
 */
package com.dorviza.webcenter.src.dam;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.hacks.DAMHack;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * A registery for the object DocumentDAMLink
 *
 */
public class DocumentDAMLinkDB extends BaseObjectDB<DocumentDAMLink> {

	private static final Logger		log					= LogMgr.getLogger(DAMConnectionDB.class);
	/**
	 * Table name passed to every base-class insert, update, load and destroy call here, and used
	 * to qualify columns in joined queries.
	 */
	public static final String		TABLENAME			= "Document_DAM_Link";
	/**
	 * Alias prefix for link columns in rows that also carry Doc_Version columns;
	 * setupResultFieldsWithPrefix writes these aliases and loadDataWithPrefix reads them, so both
	 * must change together.
	 */
	public static final String		COLUMNPREFIX		= "ddl_";
	
	/**
	 * Column names of the link table, used bare in single-table queries and prefixed with
	 * TABLENAME when other tables are joined.
	 */
	public class Columns{
		public static final String	DOCVERSIONID		= "Doc_Ver_Id";
		public static final String	DAMID				= "Dam_Id";
		public static final String	EXTERNALDOCID		= "External_Document_Id";
	}

	/**
	 * Fills the link columns only when the base class reports success for the shared columns; a
	 * false from the base method leaves the link fields untouched and is returned unchanged.
	 */
	@Override
	protected boolean loadData(ResultSet rs, DocumentDAMLink object) throws SQLException {
		boolean retval = false;
		retval = super.loadData( rs, object );

		if(retval){
			try{
				object.setDocVerId(JdbcUtility.getString(rs, Columns.DOCVERSIONID));
				object.setDAMId(JdbcUtility.getString(rs, Columns.DAMID));
				object.setExternalDocID( JdbcUtility.getString(rs, Columns.EXTERNALDOCID) );
				
				object.setLoaded(true);
			}catch(SQLException ex){
				log.logp(Level.SEVERE, "DocumentDAMLinkDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}
	
	/**
	 * Loads a DocumentDAMLink from the columns that start with the COLUMNPREFIX.
	 * @param rs the recordset.
	 * @param documentDAMLink the object to load the record into.
	 * @return true if loading succeeded.
	 * @throws SQLException
	 */
	protected boolean loadDataWithPrefix(ResultSet rs, DocumentDAMLink documentDAMLink) throws SQLException {
		boolean retval = false;
		
		try{
			// Reads the base fields from their ddl_ aliases instead of calling super.loadData,
			// because in the joined rows the bare ID and Deleted names can belong to Doc_Version.
			documentDAMLink.setObjectID(JdbcUtility.getID(rs, COLUMNPREFIX + "ID"));
			documentDAMLink.setDeleted(JdbcUtility.getBoolean(rs, COLUMNPREFIX + "Deleted"));
			documentDAMLink.setModTimeStamp(rs.getTimestamp( COLUMNPREFIX + "last_modified" ));
			
			documentDAMLink.setDocVerId(JdbcUtility.getString(rs, COLUMNPREFIX + Columns.DOCVERSIONID));
			documentDAMLink.setDAMId(JdbcUtility.getString(rs, COLUMNPREFIX + Columns.DAMID));
			documentDAMLink.setExternalDocID( JdbcUtility.getString(rs, COLUMNPREFIX + Columns.EXTERNALDOCID) );
			documentDAMLink.setLoaded(true);
			// Unlike loadData, success here depends only on every column being read without an
			// exception.
			retval = true;
		}catch(SQLException ex){
			log.logp(Level.SEVERE, "DocumentDAMLinkDB", "loadDataWithPrefix", ex.getMessage());
			throw ex;
		}
		return retval;
	}

	/**
	 * id is passed together with the External_Document_Id column name, not the row id column, and
	 * with false.
	 */
	public void markAsDeleted(AppContext ctx, String id) throws SQLException, Exception{
		markAsDeleted(ctx, id, TABLENAME, Columns.EXTERNALDOCID, false);
	}
	
	/**
	 * Binds the base load to the Document_DAM_Link table.
	 */
	public boolean load(AppContext ctx, String id,	DocumentDAMLink  base) throws SQLException {
		return super.load(ctx, DocumentDAMLinkDB.TABLENAME, id, base);
	}

	/**
	 * Loads the DAMConnection of the latest DAM link of the document the given version belongs to
	 * and returns the external document id of that link.
	 * @param ctx
	 * @param docVerId
	 * @param damConn
	 * @return
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 * @throws Exception
	 */
	public String loadDAMConnectionAndReturnExternalDocIdByDocVerId(AppContext ctx, String docVerId, DAMConnection damConn) throws SQLException, IllegalArgumentException, Exception {
		// All three arguments are required; a null one fails with IllegalArgumentException before
		// any formatter or statement is touched.
		if(null == ctx){
			throw new IllegalArgumentException("context parameter cannot be null");
		}
		
		if(null == docVerId){
			throw new IllegalArgumentException("docVerId parameter cannot be null");
		}
		
		if(null == damConn){
			throw new IllegalArgumentException("damConn parameter cannot be null");
		}
		
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try{
			// Starts from the shared query over every version of the same document, with null
			// providers so no provider restriction is added; that query selects no fields yet, so
			// the two added below define the row.
			SqlSelectFormatter formatter = getStatementForLatestDocumentDAMLinkOfDocumentVersion(ctx, docVerId, null);
			
			
			// DAMConnections.* lets DAMConnectionDB.loadData read the connection straight from the
			// joined row, and the extra external id column is read by its bare name afterwards.
			formatter.addResultField( "DAMConnections.*");
			formatter.addResultField(DocumentDAMLinkDB.TABLENAME + "." + DocumentDAMLinkDB.Columns.EXTERNALDOCID);

			// A row qualifies only if both the connection and the link have Deleted false.
			formatter.addBooleanWhereField(false, "DAMConnections.Deleted");
			formatter.addBooleanWhereField(false, DocumentDAMLinkDB.TABLENAME + ".Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			// Only the first row is used; the query's ordering on Version_counter decides which
			// version's link that is, and later rows are ignored.
			if(rs.next()){
				DAMConnectionDB damConnDB = new DAMConnectionDB();
				// Fills the caller's damConn in place; the external id is returned only when that
				// load succeeded, so a non-null result means damConn has been populated.
				retval = damConnDB.loadData(rs, damConn);

				if(retval){
					damConn.successfulUpdate();
					return JdbcUtility.getString(rs, DocumentDAMLinkDB.Columns.EXTERNALDOCID);
				}else{
					return null;
				}
			}
			// No matching link on any version of the document gives null, the same as a failed
			// load.
			return null;
		}catch(SQLException ex){
			log.logp(Level.SEVERE, "DocumentDAMLinkDB", "findByDocVerId", statementString,ex);
			throw ex;
		}catch(Exception ex){
			log.logp(Level.SEVERE, "DocumentDAMLinkDB", "findByDocVerId", statementString,ex);
			throw ex;
		}finally{
			// Close errors are swallowed so they cannot replace the returned value or an exception
			// already propagating.
			try{
				if(rs != null){
					rs.close();
				}
			
				if(s != null){
					s.close();
				}
			}catch(SQLException e){
			}
		}
	}
	
	/**
	 * Builds, without running it, a select over Doc_Version joined to its links and their DAM
	 * connections for every version sharing the given version's Doc_Id; callers add result fields
	 * and deleted filters before getStatement. Example: if v3 belongs to document d1 with versions
	 * v1 to v3, the subquery yields d1 and the rows cover links of v1, v2 and v3.
	 */
	private SqlSelectFormatter getStatementForLatestDocumentDAMLinkOfDocumentVersion(AppContext ctx, String docVerId, List<String> damProviders) {
		// Subquery body selecting the Doc_Id of docVerId, applied through addStringInWhereField
		// below to limit outer rows to that document.
		Consumer<SqlSelectFormatter> docIDSelectConsumer = (SqlSelectFormatter documentIDformatter) -> {

			documentIDformatter.setView("Doc_Version");
			documentIDformatter.addResultField("Doc_Id");
			documentIDformatter.addStringWhereField(docVerId, "Doc_Version.id");
		};

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// Cleared first so fields from an earlier query on the context's formatter do not leak
		// into this one.
		formatter.clear();

		formatter.setView( "Doc_Version" );
		// In this class setupResultFields adds nothing, so the selected columns come only from
		// what callers add.
		setupResultFields(formatter);

		//join to get document_dam_links
		formatter.addJoin(TABLENAME, TABLENAME, TABLENAME + "." + DocumentDAMLinkDB.Columns.DOCVERSIONID, "Doc_Version.Id", JoinField.JOIN_INNER);
		//join to get dam connection of the Document_DAM_Link
		formatter.addJoin("DAMConnections", "DAMConnections", "DAMConnections.ID", DocumentDAMLinkDB.TABLENAME + "." + DocumentDAMLinkDB.Columns.DAMID, JoinField.JOIN_INNER);

		//optionally add restrictions on damconnections
		if(CollectionUtils.checkForValue(damProviders))
		{
			// Skipped when CollectionUtils.checkForValue rejects the list, which leaves every
			// provider eligible.
			formatter.addStringSetWhereField(damProviders, "DAMConnections.Provider" );
		}

		//just here to get the latest one
		formatter.addOrderByField("Doc_Version.Version_counter", (short) -1, (short) 1 );

		//restrict on document id of version.
		formatter.addStringInWhereField(docIDSelectConsumer, "Doc_Version.Doc_Id", (short) 9, (short) -1 );
		return formatter;
	}

	
	/**
	 * Find a documentDAMLink by document version id.
	 * @param ctx the application context.
	 * @param docVerId the id of the document version id.
	 * @return equivalent saved DocumentDAMLink.
	 * @throws SQLException 
	 */
	public DocumentDAMLink findDAMLinkByDocVerId( AppContext ctx, String docVerId ) throws SQLException{

		boolean retval = false;
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView( DocumentDAMLinkDB.TABLENAME );

		setupResultFields(formatter);

		// Matches on the version id only, with no deleted or connection filter; when several links
		// exist for the version, only the first row returned is loaded.
		formatter.addIdWhereField( docVerId, DocumentDAMLinkDB.Columns.DOCVERSIONID );

		String statementString = formatter.getStatement();

		try(Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(statementString);){


			if(rs.next()){
				DocumentDAMLink ddl = new DocumentDAMLink();
				retval = loadData(rs, ddl);

				if(retval)
				{
					// The new object is flagged loaded and unmodified right after being filled
					// from the row.
					ddl.setLoaded( true );
					ddl.setModified( false );
					return ddl;
				}else{
					return null;
				}
			}
			return null;
		}catch(SQLException ex){
			log.logp(Level.SEVERE, "DocumentDAMLinkDB", "findDAMLinkByDocVerId", statementString,ex);
			throw ex;
		}
	}

	/**
	 * Looks up the link by version and connection pair, the pair saveDAMLink uses to find an
	 * existing row; deleted rows are not filtered, so a deleted link is found as well.
	 */
	public DocumentDAMLink findDAMLinkByUniqueIndex( AppContext ctx, String docVerId, String damConnId ) throws SQLException{

		boolean retval = false;
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView( DocumentDAMLinkDB.TABLENAME );

		setupResultFields(formatter);

		formatter.addIdWhereField( docVerId, DocumentDAMLinkDB.Columns.DOCVERSIONID );
		formatter.addIdWhereField( damConnId, DocumentDAMLinkDB.Columns.DAMID );

		String statementString = formatter.getStatement();

		try(Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(statementString);){


			if(rs.next()){
				DocumentDAMLink ddl = new DocumentDAMLink();
				retval = loadData(rs, ddl);

				if(retval)
				{
					ddl.setLoaded( true );
					ddl.setModified( false );
					return ddl;
				}else{
					return null;
				}
			}
			return null;
		}catch(SQLException ex){
			log.logp(Level.SEVERE, "DocumentDAMLinkDB", "findDAMLinkByDocVerId", statementString,ex);
			throw ex;
		}
	}
	/**
	 * Finds the non-deleted DAM links of all versions of the document the given
	 * version belongs to, newest version first, optionally restricted to the
	 * given DAM providers.
	 *
	 * @param ctx The application context
	 * @param docVerId the id of the document version.
	 * @param damProviders the DAM providers to restrict on, or null for all.
	 */
	public List<DocumentDAMLink> findLatestDAMLinkByDocVerId(AppContext ctx, String docVerId, List<String> damProviders) throws SQLException {
		List<DocumentDAMLink> retList = new ArrayList<>();
		boolean retval = false;

		SqlSelectFormatter formatter = getStatementForLatestDocumentDAMLinkOfDocumentVersion(ctx, docVerId, damProviders);

		// Only the link table's columns are selected, so loadData reads ID, Deleted and the link
		// columns from Document_DAM_Link and not from the joined tables.
		formatter.addResultField( DocumentDAMLinkDB.TABLENAME + ".*");

		// should also not be taken into account if DAM connection itself is no longer current.
		formatter.addBooleanWhereField(false,"DAMConnections.Deleted");

		formatter.addBooleanWhereField(false, DocumentDAMLinkDB.TABLENAME + ".Deleted");

		String statementString = formatter.getStatement();

		try(Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(statementString);) {

			// Every qualifying row is kept, so the list holds links across all the document's
			// versions in the query's Version_counter order.
			while(rs.next()){
				DocumentDAMLink ddl = new DocumentDAMLink();
				retval = loadData(rs, ddl);

				if(retval)
				{
					ddl.successfulUpdate();

					retList.add(ddl);
				}
			}
			
			return retList;
		}catch(SQLException ex){
			log.logp(Level.SEVERE, "DocumentDAMLinkDB", "findLatestDAMLinkByDocVerId", statementString,ex);
			throw ex;
		}
	}

	/**
	 * Updates, or inserts if saved does not exist, the new DAM Link
	 * @param ctx the application context.
	 * @param docVersionID the id of the document version id.
	 * @param damConnectionID the id of the dam connection.
	 * @param externalID the external id of the resource.
	 * @return the new DocumentDAMLink
	 * @throws SQLException any database related exception.
	 * @throws Exception generic exception
	 */
	public DocumentDAMLink saveDAMLink(AppContext ctx, String docVersionID, String damConnectionID, String externalID) throws SQLException, Exception {
		
		// A deleted link for the same pair is found too and revived by the update below, so
		// repeated calls for one version and connection reuse that row instead of inserting
		// another.
		DocumentDAMLink ddl = findDAMLinkByUniqueIndex(ctx, docVersionID, damConnectionID);
		if (ddl != null) {
			ddl.setExternalDocID(externalID);
			ddl.setDeleted(false);
			update(ctx, ddl); 
			return ddl;
		}

		DocumentDAMLink link = new DocumentDAMLink();
		link.setDAMId(damConnectionID);
		link.setDocVerId(docVersionID);
		link.setExternalDocID(externalID);
		
		// New rows get their id from the context's generator for the current site before insert.
		String id = ctx.getIdGenerator().getNextDocumentDAMLinkIndex(ctx.getSiteID());
		
		insert(ctx, id, link);
		
		return link;
	}
	
	@Override
	public void update(AppContext ctx, DocumentDAMLink base) throws SQLException, Exception {
		super.update(ctx, DocumentDAMLinkDB.TABLENAME, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, DocumentDAMLink base) throws SQLException, Exception, NameConflictException {
		super.insert(ctx, DocumentDAMLinkDB.TABLENAME,  Id, base);
	}

	/**
	 * Adds no result fields; queries that need specific columns add them themselves.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {}
	
	/**
	 * Adds the result fields for loading data with the COLUMNPREFIX.
	 * @param formatter
	 */
	protected void setupResultFieldsWithPrefix(SqlSelectFormatter formatter){
		// Each link column is aliased as ddl_ plus its name, e.g. Document_DAM_Link.Dam_Id becomes
		// ddl_Dam_Id, the name loadDataWithPrefix reads.
		formatter.addResultField( new StringBuilder( TABLENAME ).append(".").append("ID").toString(), COLUMNPREFIX + "ID" );
		formatter.addResultField( new StringBuilder( TABLENAME ).append(".").append( "Deleted" ).toString(), COLUMNPREFIX + "Deleted" );
		formatter.addResultField( new StringBuilder( TABLENAME ).append(".").append( "last_modified" ).toString(), COLUMNPREFIX + "last_modified" );
		
		formatter.addResultField( new StringBuilder( TABLENAME ).append(".").append( Columns.DAMID ).toString(), COLUMNPREFIX + Columns.DAMID );
		formatter.addResultField( new StringBuilder( TABLENAME ).append(".").append( Columns.DOCVERSIONID ).toString(), COLUMNPREFIX + Columns.DOCVERSIONID );
		formatter.addResultField( new StringBuilder( TABLENAME ).append(".").append( Columns.EXTERNALDOCID ).toString(), COLUMNPREFIX + Columns.EXTERNALDOCID );
	}

	/**
	 * Supplies Deleted and the three link columns for the base insert and update; the row id is
	 * handed separately to insert.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, DocumentDAMLink object) {
		formatter.addBooleanField("Deleted", object.isDeleted());
		formatter.addStringField(Columns.DOCVERSIONID, object.getDocVersionId(), false);
		formatter.addStringField(Columns.DAMID, object.getDAMId(), false);
		formatter.addStringField(Columns.EXTERNALDOCID, object.getExternalDocId(), false);
	}

	@Override
	protected void saveSubitems(AppContext ctx, DocumentDAMLink object) throws SQLException, Exception {}


	/**
	 * Returns the version id of each link from loadArchivedDocVersions, so a version with several
	 * such links appears once per link.
	 */
	public List<String> checkIfDocVersionsAreArchived(AppContext ctx, List<String> docVersionIDs) throws SQLException {
		return loadArchivedDocVersions(ctx, docVersionIDs).stream().map(DocumentDAMLink::getDocVersionId).collect(Collectors.toList());
	}

	/**
	 * Returns non-deleted links of the given versions whose DAM connection has the single provider
	 * value fixed below; the connection's own Deleted flag is not checked.
	 */
	public List<DocumentDAMLink> loadArchivedDocVersions(AppContext ctx, List<String> docVersionIDs) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		formatter.setView(TABLENAME);
		formatter.addResultField( TABLENAME + ".*");

		// these should be referenced and not deleted
		formatter.addJoin("DAMConnections", "DAMConnections", "DAMConnections.ID", TABLENAME + "." + Columns.DAMID, JoinField.JOIN_INNER);

		formatter.addBooleanWhereField(false, TABLENAME + ".Deleted");
		formatter.addIdSetWhereField(docVersionIDs, TABLENAME + "." + Columns.DOCVERSIONID);
		formatter.addStringWhereField("EskoCloud-Archiving", "DAMConnections.Provider");

		try(Statement s = ctx.getConnection().createStatement();
		    ResultSet rs = s.executeQuery(formatter.getStatement())) {

			List<DocumentDAMLink> foundDocVersions = new ArrayList<>();
			while(rs.next()) {
				DocumentDAMLink link = new DocumentDAMLink();
				// The loadData result is not checked; every row is added.
				loadData(rs, link);
				foundDocVersions.add(link);
			}
			return foundDocVersions;

		}catch(SQLException e){
			log.log(Level.SEVERE, "DocumentDAMLinkDB::checkIfDAMDocVersionIDsExist", e);
			throw e;
		}


	}
	
	/**
	 * Maps each given external id, for the given provider, to the version of its document recorded
	 * in the project, and fills the caller's docVerDAMLinks, keyed by that project version's id,
	 * with the matching links. The project version may differ from the linked one: the link
	 * reaches Doc_Version_temp, whose Doc_Id reaches Project_Docs, whose Version_Id selects
	 * Doc_Version. When checkForValue rejects externalIds an empty map returns without any query.
	 */
	public Map<String, DocVersion> findDocVersionByExternalIdAndProjectId(AppContext ctx, List<String> externalIds, String damProvider, String projectId, Map<String, List<DocumentDAMLink>> docVerDAMLinks) throws SQLException {
		Map<String, DocVersion> retDocVers = new HashMap<>();
		if(!CollectionUtils.checkForValue(externalIds)){
			return retDocVers;
		}

		String cteAlias = "x";
		
		//ID of the DAM connection with provider
		Consumer<SqlSelectFormatter> damConnFormatterConsumer = (SqlSelectFormatter damConnFormatter) -> {
			damConnFormatter.setView("DAMConnections");
			damConnFormatter.addResultField("ID");
			damConnFormatter.addStringWhereField(damProvider, "Provider");
		};
		
		//doc versions with dam link that are contained in a project
		SqlSelectFormatter docVerFormatter = ctx.getSqlSelectFormatter();
        docVerFormatter.clear();
        // The outer query reads from the WITH alias x, so its text is only valid when preceded by
        // the link query built in the loop.
        docVerFormatter.setView(cteAlias);
        // Each row combines Doc_Version.* for DocVersionDB.loadData with the ddl_-aliased link
        // columns of x for loadDataWithPrefix.
        docVerFormatter.addResultField("Doc_Version.*");
        docVerFormatter.addResultField( cteAlias + ".*");
        docVerFormatter.addJoin("Doc_Version", "Doc_Version_temp", "Doc_Version_temp.ID", cteAlias + "." + DocumentDAMLinkDB.COLUMNPREFIX + DocumentDAMLinkDB.Columns.DOCVERSIONID, JoinField.JOIN_INNER);
        
        docVerFormatter.addJoin("Project_Docs", "Project_Docs", "Project_Docs.Doc_Id", "Doc_Version_temp.Doc_Id", JoinField.JOIN_INNER);
        docVerFormatter.addJoin("Doc_Version", "Doc_Version", "Doc_Version.ID", "Project_Docs.Version_Id", JoinField.JOIN_INNER);
		
		docVerFormatter.addIdWhereField(projectId, "Project_Docs.Project_Id");
		docVerFormatter.addBooleanWhereField(false, "Project_Docs.Deleted");
		// The text is taken now, before another formatter is requested and cleared in the loop,
		// and reused unchanged for every batch.
		String docVerFormatterStatement = docVerFormatter.getStatement();
		
		
		// External ids are split with a batch size of 999 and each batch runs its own WITH query;
		// results from all batches merge into the same map and the same docVerDAMLinks.
		List<List<String>> batchedExtIDList = CollectionUtils.batch(externalIds, 999);
		for(List<String> extIDBatch : batchedExtIDList){
			// document DAM Links with external id.
			SqlSelectFormatter damLinkFormatter = ctx.getSqlSelectFormatter();
			damLinkFormatter.clear();
			damLinkFormatter.setView(DocumentDAMLinkDB.TABLENAME);
			setupResultFieldsWithPrefix(damLinkFormatter);
			
			damLinkFormatter.addStringInWhereField(damConnFormatterConsumer, DocumentDAMLinkDB.Columns.DAMID, (short) 9, (short) -1);
			damLinkFormatter.addStringSetWhereField(extIDBatch, DocumentDAMLinkDB.Columns.EXTERNALDOCID);
			damLinkFormatter.addBooleanWhereField(false, "Deleted");
			String damLinkFormatterStatement = "(" + damLinkFormatter.getStatement() + ")";
			
			// The composed text is WITH x AS followed by the bracketed link select and then the
			// select from x joined to Doc_Version and Project_Docs.
			String statement = "WITH " + cteAlias + " AS " + damLinkFormatterStatement + docVerFormatterStatement;

			DocVersionDB docVerDB = new DocVersionDB();
			try(Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(statement);) {

				while(rs.next()){
					DocumentDAMLink damLink = new DocumentDAMLink();
					if(loadDataWithPrefix(rs, damLink)){
						damLink.successfulUpdate();

						// The first successfully loaded row for an external id decides its
						// DocVersion; later rows for that id reuse it and only add their link.
						DocVersion projDocVer = retDocVers.get(damLink.getExternalDocId());
						if(projDocVer == null){
							projDocVer = new DocVersion();
							if(docVerDB.loadData(rs, projDocVer)){
								projDocVer.successfulUpdate();
		
								retDocVers.put(damLink.getExternalDocId(), projDocVer);
							}
						}
						
						if(projDocVer.isLoaded()){
							// A project version reached through several external ids collects all
							// their links in one list.
							List<DocumentDAMLink> currVerDAMLinks = docVerDAMLinks.get(projDocVer.getObjectID());
							if(currVerDAMLinks == null){
								currVerDAMLinks = new ArrayList<>();
								docVerDAMLinks.put(projDocVer.getObjectID(), currVerDAMLinks);
							}
							currVerDAMLinks.add(damLink);
						}
					}
				}
			} catch(SQLException e) {
				log.log( Level.SEVERE, "findDocVersionByExternalIdAndProjectId", e );
				throw e;
			}
		}
        
		return retDocVers;
	}
	
	/**
	 * Finds the DocVersions with DAMLinks matching the given ids.
	 * @param ctx the application context.
	 * @param docVerIds the versions to check, limited to those whose document has a link to the given DAM connection.
	 * @param damId the DAM connection id.
	 * @return retDocVers a list of DocVersion.
	 */
	public List<DocVersion> findDocVersionWithDAMLink(AppContext ctx, Set<String> docVerIds, String damId) throws SQLException {
		List<DocVersion> retDocVers = new ArrayList<>();
		if(!CollectionUtils.checkForValue(docVerIds)){
			return retDocVers;
		}

		// Here the roles swap: x holds the requested non-deleted Doc_Version rows, and the fixed
		// outer query joins every non-deleted version of the same document and its non-deleted
		// links to damId. Example: if v2 is requested and only v1 of the same document links to
		// damId, v2 is still returned.
		String cteAlias = "x";

		SqlSelectFormatter damLinkFormatter = ctx.getSqlSelectFormatter();
		damLinkFormatter.clear();
		damLinkFormatter.setView(cteAlias);
		damLinkFormatter.addResultField(cteAlias + ".*");
		damLinkFormatter.addJoin("Doc_Version", "Doc_Version_temp", "Doc_Version_temp.Doc_Id", cteAlias + ".Doc_Id", JoinField.JOIN_INNER);
		damLinkFormatter.addJoin(DocumentDAMLinkDB.TABLENAME, DocumentDAMLinkDB.TABLENAME, DocumentDAMLinkDB.Columns.DOCVERSIONID, "Doc_Version_temp.ID", JoinField.JOIN_INNER);
		damLinkFormatter.addIdWhereField(damId, DocumentDAMLinkDB.Columns.DAMID);
		damLinkFormatter.addBooleanWhereField(false, DocumentDAMLinkDB.TABLENAME + ".Deleted");
		damLinkFormatter.addBooleanWhereField(false, "Doc_Version_temp.Deleted");
		// Built once before the loop and appended after each batch's WITH clause.
		String damLinkStatement = damLinkFormatter.getStatement();
		
		
		// Requested ids are split with a batch size of 999; each batch runs its own query and all
		// results go into one list.
		List<List<String>> batchedDocVerIDList = CollectionUtils.batch(docVerIds, 999);
		for(List<String> extIDBatch : batchedDocVerIDList){
			SqlSelectFormatter docVerFormatter = ctx.getSqlSelectFormatter();
			docVerFormatter.clear();
			
			docVerFormatter.setView("Doc_Version");
			docVerFormatter.addIdSetWhereField(extIDBatch, "ID");
			docVerFormatter.addBooleanWhereField(false, "Deleted");
			String docVerStatement = "(" + docVerFormatter.getStatement() + ")";
			
			String statement = "WITH " + cteAlias + " AS " + docVerStatement + damLinkStatement;

			DocVersionDB docVerDB = new DocVersionDB();
			try(Statement s = ctx.getConnection().createStatement();
					ResultSet rs = s.executeQuery(statement);) {
	
				while(rs.next()){
					DocVersion currDocVer = new DocVersion();
					// Rows carry only x.*, the requested Doc_Version columns, which
					// DocVersionDB.loadData reads.
					if(docVerDB.loadData(rs, currDocVer)){
						currDocVer.successfulUpdate();
						retDocVers.add(currDocVer);
					}
				}
			} catch(SQLException e) {
				log.log( Level.SEVERE, "findDocVersionWithDAMLink", e );
				throw e;
			}
		}
        
		return retDocVers;
	}
	
	/**
	 * Returns the non-deleted links of one connection with one external id; SQL errors propagate
	 * without logging and loadData's result is not checked.
	 */
	public List<DocumentDAMLink> findByDamConnectionAndExternalID(AppContext ctx, String damConnectionID, String externalID) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		formatter.setView(TABLENAME);
		formatter.addIdWhereField(damConnectionID, Columns.DAMID);
		formatter.addStringWhereField(externalID, Columns.EXTERNALDOCID);
		formatter.addNotDeletedWhereField();

		try(Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())) {

			List<DocumentDAMLink> result = new ArrayList<>();
			while(rs.next()) {
				DocumentDAMLink ddl = new DocumentDAMLink();
				loadData(rs, ddl);
				result.add(ddl);
			}

			return result;
		}
	}
	
	/**
	 * Destroys all DocumentDAMLinks whose given column has the given value,
	 * after passing them per DAM connection to the DAM Hack for cleanup.
	 * 
	 * @param ctx the application context.
	 * @param column the column to match.
	 * @param value the value to match.
	 * @throws SQLException any database related exception.
	 */
	public void destroyByFK(AppContext ctx, final String column, final String value) throws SQLException {
		// column is placed in the where clause as given and deleted links are included, so every
		// row matching value is cleaned up and destroyed.
		List<DocumentDAMLink> links = loadLinksByColumnAndValue(ctx, column, value);
		if (!CollectionUtils.checkForValue(links)) {
			return;
		}
		// Connections are loaded once for the distinct DAM ids rather than once per link.
		Set<String> damIDs = links.stream().map(DocumentDAMLink::getDAMId).collect(Collectors.toSet());
		List<DAMConnection> connections = new DAMConnectionDB().loadByIDs(ctx, damIDs);
		Map<DAMConnection, List<DocumentDAMLink>> toCleanup = new HashMap<>();
		for (DAMConnection connection : connections) {
			// Groups links by connection, e.g. A and B on dam1 and C on dam2 give dam1 to [A, B]
			// and dam2 to [C]; a link whose connection loadByIDs does not return gets no cleanup
			// entry but is still destroyed below.
			toCleanup.put(connection, links.stream().filter(l -> Objects.equals(l.getDAMId(), connection.getObjectID())).collect(Collectors.toList()));
		}
		// Cleanup runs before any destroy, so the rows still exist in the table while it runs.
		DAMHack.cleanup(toCleanup);
		for (DocumentDAMLink link : links) {
			// Each link is destroyed by its own row id, one call per link.
			destroy(ctx, link.getObjectID(), TABLENAME);
		}
	}
	
	/**
	 * Loads every link, deleted or not, whose column equals value; loadData's result is not
	 * checked.
	 */
	private List<DocumentDAMLink> loadLinksByColumnAndValue(AppContext ctx, final String column, final String value) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		formatter.setView(TABLENAME);
		formatter.addStringWhereField(value, column);

		try(Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())) {

			List<DocumentDAMLink> result = new ArrayList<>();
			while(rs.next()) {
				DocumentDAMLink link = new DocumentDAMLink();
				loadData(rs, link);
				result.add(link);
			}

			return result;
		}
	}
	
	/**
	 * Gets externalIDs that are only referenced in the Document_DAM_Link table once.
	 * 
	 * @param ctx the application context.
	 * @param externalIDs the external IDs that you want to check if they are only referenced once.
	 * @return all the externalIDs that are only referenced once
	 * @throws SQLException any database related exception.
	 */
	public Set<String> getExternalIDsOnlyReferencedOnce(AppContext ctx, Set<String> externalIDs) throws SQLException {
		// When checkForValue rejects the input an immutable empty set returns without querying.
		if(!CollectionUtils.checkForValue(externalIDs)){
			return Collections.emptySet();
		}
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		// Field order matters: the loop reads the external id as column 1 and the field added next
		// as column 2.
		formatter.addResultField(Columns.EXTERNALDOCID);
		formatter.addResultField("ID", (short) 9);
		formatter.setView(TABLENAME);
		formatter.addStringSetWhereField( externalIDs, Columns.EXTERNALDOCID );
		// Grouping gives one row per external id present in the table, deleted rows included; ids
		// with no rows at all produce no row and so never appear in the result.
		formatter.addGroupByField( Columns.EXTERNALDOCID);
		
		
		
		try(Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(formatter.getStatement())) {

			Set<String> result = new HashSet<>();
			while(rs.next()) {
				String externalDocID = rs.getString(1);
				int amountOfReferences = rs.getInt(2);
				
				// The second column is treated as the reference count: 1 keeps the id, 2 or more
				// drops it.
				if(amountOfReferences < 2) {
					result.add(externalDocID);
				}
			}

			return result;
		}
	}
}
