package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.dao.interfaces.DBDao;
import com.dorviza.webcenter.filestore.FileAPI;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.sqlformatter.SqlDDLFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.annotation.Nullable;
import jakarta.enterprise.inject.Vetoed;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

@Vetoed
public class AppContext
{
	private static final Logger log = LogMgr.getLogger(AppContext.class);
	
	/**
	 * Public and not final, so any code can change this limit for every context in the process.
	 */
	public static int LIMIT_EXPRESSIONS = 1000;
	private static final int CADTHUMBNAILSIZE =  100;
	private static final int XSMALLTHUMBNAILSIZE = 50;
	private static final int SMALLTHUMBNAILSIZE =  100;
	private static final int MEDIUMTHUMBNAILSIZE =  200;
	private static final int LARGETHUMBNAILSIZE = 	500;

	private final FileAPI fileAPI;
	private int _SiteID;

	public AppContext()
	{
		// The file API is given this context, so it is built in every constructor path through
		// this() call.
		fileAPI = new FileAPI(this);
	}
	
	private IdGenerator _idGenerator = null;
	private String _migration_dir = "";
	private String _doctype_dir = "";

	private Vector<OverlayNameValuePair> _cadxOverlays = null;
	private short _2DViewPrintSide = 0;

	private boolean _allow_duplicate_doc_name = true;
	private boolean _allow_subversion = true;

	private int _lucene_max_clause_count = 1024;
	private int _contentCacheSize = 50;
	private int _contentCacheUserSize = 100;

	private String _sc_plugin_dir = "";

	private List<String> _indesign_servers_url = null;

	private Function<Class<? extends DBDao>, ? extends DBDao> daoFactory;


	/**
	 * The no-argument constructor runs first so the file API exists before the site ID and
	 * connection are set.
	 */
	public AppContext(Connection Con, int SiteID) throws SQLException
	{
		this();
		_SiteID = SiteID;
		primaryDatabaseContext.setConnection(Con);
	}

	private final DatabaseContext primaryDatabaseContext = new DatabaseContext();

	@Nullable
	private DatabaseContext archiveDatabaseContext;

	/**
	 * Make the database related methods of this context act on the passed database context
	 * instead of the primary one, until {@link #stopArchiveDatabaseContext()} is called.
	 *
	 * @param archiveDatabaseContext database context to act on
	 */
	public void startArchiveDatabaseContext(DatabaseContext archiveDatabaseContext)
	{
		this.archiveDatabaseContext = archiveDatabaseContext;
	}

	/**
	 *  Stop acting onto another database context.
	 *  All methods return to default behaviour, the primary database context.
	 *  
	 *  @see #startArchiveDatabaseContext(DatabaseContext)
	 */
	public void stopArchiveDatabaseContext()
	{
		archiveDatabaseContext = null;
	}

	/**
	 * Set the available cadetch Overlays for display in the 2D View
	 * 
	 * @param v overlay name/value pairs
	 */
	public void setCadxOverlays(Vector<OverlayNameValuePair> v)
	{
		_cadxOverlays = v;
	}

	/**
	 * Get the available cadetch Overlays for display in the 2D View
	 * @return null or the overlay name/value pairs
	 */
	public Vector<OverlayNameValuePair> getCadxOverlays()
	{
		return _cadxOverlays;
	}

	/**
	 * Get redgreen printing setting for 2D browser
	 */
	public short get2DViewPrintSide()
	{
		return _2DViewPrintSide;
	}
	/**
	 * Set redgreen printing setting for 2D browser
	 */
	public void set2DViewPrintSide(short side)
	{
		_2DViewPrintSide = side;
	}
	/**
	 * clear
	 */
	public void clear()
	{
		// Only the site ID and the primary connection are reset; an active archive context, the ID
		// generator and the DAO factory stay as they are.
		_SiteID = 0;
		primaryDatabaseContext.clearConnection();
	}

	public void setSiteID(int Id)
	{
		_SiteID = Id;
	}
	
	public int getSiteID()
	{
		return _SiteID;
	}

	public void setConnection(Connection newCon) throws SQLException
	{
		primaryDatabaseContext.setConnection(newCon);
	}

	/**
	 * The return value is not of a standard java.sql class.
	 * @see #getJDBCConnection()
	 */
	public com.dorviza.webcenter.src.util.sql.Connection getConnection()
	{
		// The supplier form builds the message only when FINE logging is on.
		log.log(Level.FINE, () -> "AppContext getting connection: " + this);
		return getCurrentDatabaseContext().getConnection();
	}


	public Connection getJDBCConnection()
	{
		return getCurrentDatabaseContext().getJDBCConnection();
	}

	public SqlSelectFormatter getSqlSelectFormatter()
	{
		return getCurrentDatabaseContext().getSqlSelectFormatter();
	}

	public SqlUpdateFormatter getSqlUpdateFormatter()
	{
		return getCurrentDatabaseContext().getSqlUpdateFormatter();
	}

	public SqlDDLFormatter getSqlDDLFormatter()
	{
		return getCurrentDatabaseContext().getSqlDDLFormatter();
	}

	/**
	 * The setters write the primary context even when an archive context is active, while the
	 * getters read the current one, so a formatter set now is not seen until the archive context
	 * is stopped.
	 */
	public void setSqlSelectFormatter(SqlSelectFormatter sqlSelectFormatter)
	{
		primaryDatabaseContext.setSqlSelectFormatter(sqlSelectFormatter);
	}

	public void setSqlUpdateFormatter(SqlUpdateFormatter sqlUpdateFormatter)
	{
		primaryDatabaseContext.setSqlUpdateFormatter(sqlUpdateFormatter);
	}



	public IdGenerator getIdGenerator()
	{
		return _idGenerator;
	}

	public void setDaoFactory(Function<Class<? extends DBDao>, ? extends DBDao> supplier) {
		daoFactory = supplier;
	}

	/**
	 * @param interfaceClass data access object interface to get an implementation for
	 */
	public <T extends DBDao> T getDataAcessObject(Class<T> interfaceClass)
	{
		// A context without a factory fails on every DAO lookup, so setDaoFactory must be called
		// before any data access.
		if (daoFactory == null) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "No data access object factory bound, have you contacted the core team? This incident will be logged.");
		}
		// The cast is unchecked; a factory returning another type for the interface fails only
		// where the caller uses the result.
		return (T)daoFactory.apply(interfaceClass);
	}


	public void setIdGenerator(IdGenerator idGenerator)
	{
		_idGenerator = idGenerator;
	}
	public String getNDLServerDir()
	{
		// Derived on each call from the file API's document directory, so it follows that
		// directory rather than a stored value.
		return new File(fileAPI.getDocumentDir(), "ndl_inprogress").getPath();
	}
	
	public String getMigrationDir()
	{
		return _migration_dir;
	}

	public void setMigrationDir(String string)
	{
		_migration_dir = string;
	}

	public String getDoctypeDir()
	{
		return _doctype_dir;
	}

	public void setDoctypeDir(String string)
	{
		_doctype_dir = string;

	}
	public boolean isAllowDuplicateDocName()
	{
		return _allow_duplicate_doc_name;
	}
	public void setAllowDuplicateDocName(boolean b)
	{
		_allow_duplicate_doc_name = b;
	}
	public boolean isAllowSubversion()
	{
		return _allow_subversion;
	}
	public void setAllowSubversion(boolean b)
	{
		_allow_subversion = b;
	}
	
	/**
	 * Get the width of the CAD thumbnail size
	 */
	public int getCadThumbnailSize()
	{
		return(CADTHUMBNAILSIZE);
	}

	/**
	 * Get the width of the smallest thumbnail size
	 */
	public int getExtraSmallThumbnailSize()
	{
		return(XSMALLTHUMBNAILSIZE);
	}
	/**
	 * Get the width of the thumbnail size
	 */
	public int getSmallThumbnailSize()
	{
		return(SMALLTHUMBNAILSIZE);
	}
	/**
	 * Get the width of the thumbnail size
	 */
	public int getMediumThumbnailSize()
	{
		return(MEDIUMTHUMBNAILSIZE);
	}
	/**
	 * Get the width of the thumbnail size
	 */
	public int getLargeThumbnailSize()
	{
		return(LARGETHUMBNAILSIZE);
	}
	public int getLuceneMaxClauseCount()
	{
		return _lucene_max_clause_count;
	}
	public void setLuceneMaxClauseCount(int newValue)
	{
		_lucene_max_clause_count = newValue;
	}
	
	/**
	 * Check if app cotext has been properly setup
	 * 
	 * hasConnection && hasValidIdGenerator
	 */
	public boolean isInitialized()
	{
		// A connection check that fails with SQLException counts as not initialized instead of
		// reaching the caller.
		try
		{
			return getCurrentDatabaseContext().isDatabaseConnected() && 
				   _idGenerator != null && _idGenerator.isInited();
		}
		catch (SQLException e)
		{
			return false;
		}
	}
	/**
	 * Try to release the database connection to the pool
	*/
	public void releaseConnections()
	{
		getCurrentDatabaseContext().releaseConnections();
	}

	public DBType getDbtype() {
		return getCurrentDatabaseContext().getDbtype();
	}

	/**
	 * Prepares a table-function (stored procedure which returns rows) for use in a FROM SQL-clause,
	 * as different databases require a different syntax for this.
	 *
	 * @param storedProcedure stored procedure call
	 * @return the call in the syntax of the current database
	 */
	public String prepareStoredProcedureForFromClause(String storedProcedure) {
		return getCurrentDatabaseContext().prepareStoredProcedureForFromClause(storedProcedure);
	}

	/**
	 * Every database accessor goes through this choice, so while an archive context is set,
	 * connection, formatters, DB type and the initialized check all act on the archive database.
	 */
	private DatabaseContext getCurrentDatabaseContext() {
		if (archiveDatabaseContext != null) {
			return archiveDatabaseContext;
		} else {
			return primaryDatabaseContext;
		}
	}

	public void setDbtype(DBType dbtype) {
		// Only the primary context is changed here; while an archive context is active, getDbtype
		// still reports the archive's type.
		primaryDatabaseContext.setDbtype(dbtype);
	}

	public int getContentCacheSize() {
		return _contentCacheSize;
	}

	public void setContentCacheSize(int value) {
		_contentCacheSize = value;
	}

	public int getContentCacheUserSize() {
		return _contentCacheUserSize;
	}

	public void setContentCacheUserSize(int value) {
		_contentCacheUserSize = value;
	}


	public FileAPI fileAPI() {
		return fileAPI;
	}


	public String getStructuredContentPluginDir()
	{
		return _sc_plugin_dir;
	}

	public void setStructuredContentPluginDir(String _sc_plugin_dir)
	{
		this._sc_plugin_dir = _sc_plugin_dir;
	}

	public List<String> getInDesignServersUrl() {
		return _indesign_servers_url;
	}

	public void setInDesignServersUrl(List<String> _indesign_servers_url) {
		this._indesign_servers_url = _indesign_servers_url;
	}
}
