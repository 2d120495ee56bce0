/*
 * Holds the application's runtime settings in one shared instance reached through getInstance:
 * database connection, index tuning, file locations, mail, caches and external server addresses.
 * Values start at the field defaults and are filled in through the setters, and setConfigured
 * records when loading is finished. Several accessors keep values in range: some setters clamp or
 * ignore bad input, and some getters repair a stored value before returning it. The index
 * directory getters also create folders on disk, so they can throw InvalidIndexParamException.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.exceptions.InvalidIndexParamException;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class AppConfig implements Serializable  {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null, and every caller
	 * shares this one object and its mutable fields.
	 */
	private final static AppConfig INSTANCE = new AppConfig( );

	/**
	 * Stays false until setConfigured(true) is called; nothing in this class checks it before
	 * handing out values.
	 */
	private boolean _isConfigured = false;

	private String _db_type = "";
	private String _db_charset = "";
	private int _site_id = -1;
	private String _db_name = "";
	private String _ds_name = ""; // the JNDI-name of the DataSource object that is used to manage a pool of connections to the db backend
	private String _table_preview_dir = "";
	private String _doctype_dir = "";
	private String _migration_dir = "";
	private String _viewdir_on_backstage = "";
	private boolean _backstage_archive_jdf = false;
	private String _index_dir = "";
	/**
	 * Name of the subfolder under the index directory that getIndexBackupDir creates and returns.
	 */
	private final String INDEX_BACKUP_DIRNAME = "backups";
	private String _index_lang = "";
	private int _index_optimizeInt = 100;
	/**
	 * getNumIndexPoolSearchers resets this to 2 whenever it lies outside 1 to 5, whatever the
	 * setter stored.
	 */
	private int _index_numPoolSearchers = 2;
	private int _index_merge_factor_rebuild = 10;
	private int _index_merge_factor_replace = 10;
	private int _index_merge_factor_update = 10;
	private int _index_ram_buffer_size_mb = 16;
	private int _index_projPriority_connect_timeout = 10;
	private int _index_projPriority_updateThreshold = 30;
	private boolean _useEmailNotificationServer = false;
	private String _email_notifications_dir = "";                // default is an empty string
	private boolean _allow_duplicate_document_name = true;
	private boolean _validate_host_url = true;                    // default is on
	private boolean _store_files_in_blob = false; // default: files are not stored in a blob
	private boolean _allow_subversion = true;                    // default == true
	private int _lucene_max_clause_count = 1024;

	private int _contentCacheSize = 50;

	private int _contentCacheUserSize = 100;

	/**
	 * Starts with room for 5 entries and grows by 5. getCadxOverlays returns this same Vector, so
	 * callers edit the live configuration through it.
	 */
	private java.util.Vector<OverlayNameValuePair> _cadxOverlays = new java.util.Vector<>(5,5);
	private short _2DViewPrintSide = 0; // default to normal, which is front of the product.

	/**
	 * Same pattern, with initial room for 10 entries, and getEmailLanguages returns it directly.
	 */
	private java.util.Vector<String> _email_languages = new java.util.Vector<>(10, 5);

	private short _copyMode = 0; // default no copying.

	private String _ndlConnectionURL = "http://localhost:21500"; // default
	private String _ndlFontDirUNC = ""; // default

	private String _sc_plugin_dir = ""; // structured content plugin dir. default is empty string which means there's no structured content support.

	private String _indesign_server_url = ""; // default ID server url. Empty string means, no ids.
	/**
	 * Stays null until setInDesignServersUrl is called, and setInDesignServerUrl can only add to
	 * it after that.
	 */
	private List<String> _indesign_servers_url = null;
	private String _aigateway_server = "";
	private int _jmf_port = 8080; // port of the JMF servlet's HTTP listener

	public static AppConfig getInstance() {
		return INSTANCE;
	}

	public boolean isConfigured() {
		return _isConfigured;
	}

	public void setConfigured(boolean value) {
		_isConfigured = value;
	}

	public java.util.Vector<OverlayNameValuePair> getCadxOverlays() {
		return _cadxOverlays;
	}

	public java.util.Vector<String> getEmailLanguages() {
		return _email_languages;
	}

	public short get2DViewPrintSide() {
		return  _2DViewPrintSide;
	}
	public void set2DViewPrintSide(short side) {
		_2DViewPrintSide = side;
	}

	public String getTablePreviewDir() {
		return _table_preview_dir;
	}

	public void setTablePreviewDir(String _table_preview_dir) {
		this._table_preview_dir = _table_preview_dir;
	}

	public short getCopyMode() {
		return _copyMode;
	}
	public void setCopyMode(short value) {
		_copyMode = value;
	}

	public String getDatabaseType() {
		return _db_type;
	}

	public String getDatabaseCharset() {
		return _db_charset;
	}


	public String getDoctypeDir() {
		return _doctype_dir;
	}

	public String getViewerDirOnBackstage() {
		return _viewdir_on_backstage;
	}

	/**
	 * Get datasource name the JNDI-name of the DataSource object that is used to manage a pool of connections to the db backend
	 * @return datasource name
	 */
	public String getDatasourceName() {
		return _ds_name;
	}

	public int getJmfPort() {
		return _jmf_port;
	}

	public void setJmfPort(int port) {
		_jmf_port = port;
	}

	public int getSiteId() {
		return _site_id;
	}

	public void setDatabaseType(String _db_type) {
		this._db_type = _db_type;
	}

	public void setDatabaseCharset(String db_charset) {
		this._db_charset = db_charset;
	}

	public void setDoctypeDir(String _doctype_dir) {
		this._doctype_dir = _doctype_dir;
	}

	public void setViewerDirOnBackstage(String dir) {
		this._viewdir_on_backstage = dir;
	}

	public void setDatasourceName(String _ds_name) {
		this._ds_name = _ds_name;
	}

	public void setSiteId(int _site_id) {
		this._site_id = _site_id;
	}


	public String getDatabaseName() {
		return _db_name;
	}

	public void setDatabaseName(String _db_name) {
		this._db_name = _db_name;
	}

	/**
	 * Creates the directory, parents included, when it does not exist. It then fails if the path
	 * is still not a directory, for example when it names an existing file or mkdirs could not
	 * create it. A SecurityException from these checks becomes InvalidIndexParamException without
	 * its cause.
	 */
	public String getIndexDir() throws InvalidIndexParamException {
		try {
			File indexDirectory = new File(_index_dir);
			if (!indexDirectory.exists()) {
				indexDirectory.mkdirs();
			}
			if (!indexDirectory.isDirectory()) {
				throw new InvalidIndexParamException("Invalid index root directory");
			}
		} catch (SecurityException ex) {
			throw new InvalidIndexParamException("Error validating index root directory");
		}
		return _index_dir;
	}

	public File getIndexBackupDir() throws InvalidIndexParamException {
		// Calls getIndexDir first, so an invalid index root throws before any backup folder is
		// made; with an index dir of /data/idx the result is /data/idx/backups.
		File indexBackupDir = new File(getIndexDir(), INDEX_BACKUP_DIRNAME);
		if (!indexBackupDir.exists()) indexBackupDir.mkdirs();
		return indexBackupDir;
	}

	public String getIndexLang() throws InvalidIndexParamException {
		// The field starts empty, so this throws until setIndexLang has stored a non-empty
		// language.
		if (_index_lang.length() == 0) {
			throw new InvalidIndexParamException("Invalid index language");
		}
		return _index_lang;
	}

	public int getIndexOptimizeInt() {
		// A negative stored value is replaced by 100 and written back, so later reads also return
		// 100; zero passes through unchanged.
		if (_index_optimizeInt < 0)
			_index_optimizeInt = 100;
		return _index_optimizeInt;
	}

	public int getNumIndexPoolSearchers() {
		// Any value outside 1 to 5 becomes 2 and is saved, so a stored 0 or 7 both read as 2,
		// while 5 stays 5.
		if (_index_numPoolSearchers < 1 || _index_numPoolSearchers > 5)
			_index_numPoolSearchers = 2;
		return _index_numPoolSearchers;
	}

	public int getIndexMergeFactorRebuild() {
		return _index_merge_factor_rebuild;
	}

	public int getIndexMergeFactorReplace() {
		return _index_merge_factor_replace;
	}

	public int getIndexMergeFactorUpdate() {
		return _index_merge_factor_update;
	}

	public int getRamBufferSizeMb() {
		return _index_ram_buffer_size_mb;
	}


	public int getIndexProjPriorityUpdateThreshold() {
		return _index_projPriority_updateThreshold;
	}

	public int getIndexProjPriorityUpdateConnectTimeout() {
		return _index_projPriority_connect_timeout;
	}

	public void setIndexDir(String index_dir) {
		this._index_dir = index_dir;
	}

	public void setIndexLang(String index_lang) {
		this._index_lang = index_lang;
	}

	public void setIndexOptimizeInt(int index_optimizeInt) {
		_index_optimizeInt = index_optimizeInt;
	}

	public void setNumIndexPoolSearchers(int index_numPoolSearchers) {
		_index_numPoolSearchers = index_numPoolSearchers;
	}

	public void setIndexMergeFactorRebuild(int mergeFactor) {
		// Merge factors have a floor of 2: passing 1, 0 or a negative number stores 2, while 10
		// stores 10. The replace and update setters below follow the same rule.
		if (mergeFactor < 2)
			_index_merge_factor_rebuild = 2;
		else _index_merge_factor_rebuild = mergeFactor;
	}

	public void setIndexMergeFactorReplace(int mergeFactor) {
		if (mergeFactor < 2)
			_index_merge_factor_replace = 2;
		else _index_merge_factor_replace = mergeFactor;
	}

	public void setIndexMergeFactorUpdate(int mergeFactor) {
		if (mergeFactor < 2)
			_index_merge_factor_update = 2;
		else
			_index_merge_factor_update = mergeFactor;
	}

	public void setIndexRamBufferSizeMb(int bufferSize) {
		_index_ram_buffer_size_mb = bufferSize;
	}


	public void setIndexProjPriorityUpdateThreshold(int index_projPriority_updateThreshold)
	{
		// Zero or negative input is ignored and the previous value is kept, which starts at 30.
		// The connect-timeout setter below works the same way, starting from 10.
		if (index_projPriority_updateThreshold <= 0)
			return;
		_index_projPriority_updateThreshold = index_projPriority_updateThreshold;
	}

	public void setIndexProjPriorityUpdateConnectTimeout(int index_projPriority_connect_timeout)
	{
		if (index_projPriority_connect_timeout <= 0)
			return;
		_index_projPriority_connect_timeout = index_projPriority_connect_timeout;
	}
	public String getMigrationDir() {
		return _migration_dir;
	}

	public void setMigrationDir(String migrationDir) {
		this._migration_dir = migrationDir;
	}

	public boolean isUseEmailNotificationServer() {
		return _useEmailNotificationServer;
	}

	public void setUseEmailNotificationServer(boolean value) {
		_useEmailNotificationServer = value;
	}

	public boolean isArchivingJDF() {
		return _backstage_archive_jdf;
	}

	public void setArchivingJDF(boolean value) {
		_backstage_archive_jdf = value;
	}

	public String getEmailnotificationsDir() {
		return _email_notifications_dir;
	}

	public void setEmailnotificationsDir(String _email_notifications_dir) {
		this._email_notifications_dir = _email_notifications_dir;
	}

	public boolean isAllowDuplicateDocName() {
		return _allow_duplicate_document_name;
	}

	public void setAllowDuplicateDocName(boolean value) {
		_allow_duplicate_document_name = value;
	}

	public boolean isValidateHostUrl() {
		return _validate_host_url;
	}

	public void setValidateHostUrl(boolean value) {
		_validate_host_url = value;
	}

	public boolean isStoreFilesInBlob() {
		return _store_files_in_blob;
	}


	public void setStoreFilesInBlob(boolean value) {
		_store_files_in_blob = value;
	}

	public boolean isAllowSubversion()
	{
		return _allow_subversion;
	}

	public void setAllowSubversion(boolean value)
	{
		_allow_subversion = value;
	}

	public  int getLuceneMaxClauseCount()
	{
		return _lucene_max_clause_count;
	}

	public void setLuceneMaxClauseCount(int newValue)
	{
		// Only positive values are accepted, so 0 or -5 leave the current count, which is 1024 by
		// default.
		if (newValue > 0)
		  _lucene_max_clause_count = newValue;
	}

  public int getContentCacheSize() {
    return _contentCacheSize;
  }

  /**
   * Unlike the index settings, both cache sizes are stored without any range check.
   */
  public void setContentCacheSize(int value) {
    _contentCacheSize = value;
  }

  public int getContentCacheUserSize() {
    return _contentCacheUserSize;
  }

  public void setContentCacheUserSize(int value) {
    _contentCacheUserSize = value;
  }

  public void setNDLServerConnection(String ndlServerConnectionURLVal) {
      _ndlConnectionURL = ndlServerConnectionURLVal;
  }
  public String getNDLServerConnection() {
      return _ndlConnectionURL;
  }
  public void setNDLFontDirUNCPath(String ndlFontsPathUNCVal) {
      _ndlFontDirUNC = ndlFontsPathUNCVal;
  }
  public String getNDLFontDirUNCPath() {
      return _ndlFontDirUNC;
  }

    public String getStrucuredContentPluginDir() { return _sc_plugin_dir; }
    public void setStructuredContentPluginDir(String _sc_plugin_dir) { this._sc_plugin_dir = _sc_plugin_dir; }


    public String getInDesignServerUrl() { return this._indesign_server_url; }

    /**
     * Appends the URL to the list set by setInDesignServersUrl rather than storing it in the
     * single-URL field. While that list is still null the call does nothing, so
     * setInDesignServersUrl must be called first.
     */
    public void setInDesignServerUrl(String _indesign_server_url) {
    	if (_indesign_servers_url != null){
            this._indesign_servers_url.add( _indesign_server_url );
        }
    }

    public List<String> getInDesignServersUrl(){
        return this._indesign_servers_url;
    }

    /**
     * Stores the caller's list reference itself, so later additions through setInDesignServerUrl
     * appear in the caller's list, and the caller's changes appear here.
     */
    public void setInDesignServersUrl(List<String> _indesign_servers_url){
        this._indesign_servers_url = _indesign_servers_url;
    }

}
