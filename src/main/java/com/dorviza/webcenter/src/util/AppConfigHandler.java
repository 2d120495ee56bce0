/*
 * Reads a configuration XML document through SAX callbacks and copies each recognized setting into
 * the AppConfig singleton or into static setters on LegacyAccessor. startElement matches the
 * element's qualified name, ignoring case, and usually reads its "value" attribute. Three boolean
 * flags record which enclosing element is open: startElement sets them and endElement clears them.
 * Most settings are applied only while the root configuration element is open, and directory
 * values first pass through pathCheck to normalize backslash separators. The remaining
 * ContentHandler callbacks do nothing, so element text is never read.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.filestore.LegacyAccessor;
import com.veracode.annotation.FilePathCleanser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

public class AppConfigHandler implements ContentHandler {
	/**
	 * Name of the root element; settings gated on _inConfigurations are read only between its
	 * start and end tags. The field is static but not final.
	 */
	private static String CONFIGURATIONS_TAG = "WebCenter4_0-Config";
	/**
	 * Nesting state shared by startElement and endElement. These flags start false only at
	 * construction, because startDocument does not reset them.
	 */
	private boolean _inConfigurations = false, _inOverlaySetup = false,
			_inLanguages = false;
	/**
	 * Element names matched case-insensitively against qName. Each element carries its setting in
	 * an attribute, not in its text.
	 */
	public static final String DB_TYPE = "db_type";
	public static final String DB_NAME = "db_name";
	/**
	 * Read as a second attribute of the db_type element, not as an element of its own.
	 */
	public static final String DB_CHARSET = "charset";
	public static final String SITE_ID = "site_id";
	public static final String DATASOURCE_NAME = "ds_name";
	public static final String THUMBNAIL_DIR = "thumbnail_dir";
	public static final String DOC_DIR = "document_dir";
	public static final String DOC_THUMBNAILS_DIR = "document_thumbnails_dir";
	public static final String DOC_PERSPECTIVES_DIR = "document_perspectives_dir";
	public static final String TEMP_DIR = "temp_dir";
	public static final String TABLE_PREVIEW_DIR = "table_preview_dir";
	public static final String DOC_TYPE_DIR = "doctype_dir";
	public static final String MIGRATION_DIR = "migration_dir";
	public static final String WCSTATUSES_DIR = "wcstatuses_dir";
	public static final String AVATAR_DIR = "avatar_dir";
	public static final String VIEWER_DATA_DIR = "viewer_data_dir";
	public static final String VIEWDIR_ON_BACKSTAGE = "webcenterviews_from_backstage";
	public static final String CLEANUPCONFIG_FILENAME = "cleanupconfig_filename";
	public static final String CADXCONFIG_FILENAME = "cadxconfig_filename";
	public static final String BACKSTAGE_TRANSPORT_URI = "backstage_uri";
	public static final String BACKSTAGE_ARCHIVE_OUTJDF = "backstage_archive_outgoingjdf";
	public static final String EMAIL_NOTIFICATIONS_DIR_TAG = "email_notifications_dir";
	public static final String JMF_PORT = "jmf_port";

	public static final String EMAIL_LANGUAGES_TAG = "email_languages";
	public static final String EMAIL_LANGUAGE_TAG = "language";
	/**
	 * Attribute holding the language code on each language element inside email_languages.
	 */
	public static final String KEY_ATTRIBUTE = "key";

	public static final String INDEX_DIR = "index_dir";
	public static final String INDEX_LANG = "index_lang";
	public static final String INDEX_OPTIMIZEINT = "index_optimizeInt";
	public static final String INDEX_POOLSEARCHERS = "index_poolSearchers";
	public static final String INDEX_MERGE_FACTOR_REBUILD = "index_merge_factor_rebuild";
	public static final String INDEX_MERGE_FACTOR_REPLACE = "index_merge_factor_replace";
	public static final String INDEX_MERGE_FACTOR_UPDATE = "index_merge_factor_update";
	public static final String INDEX_RAM_BUFFER_SIZE_MB = "index_ram_buffer_size_mb";
	public static final String INDEX_PROJECT_PRIORITY = "index_project_priority";

	public static final String CADX_OVERLAY_SETUP_TAG = "cadx_overlay_setup";
	public static final String OVERLAY_TAG = "overlay";
	/**
	 * Both attributes of an overlay element are parsed as shorts.
	 */
	public static final String ID_ATTRTAG = "id";
	public static final String STATE_ATTRTAG = "state";

	/**
	 * Both attributes belong to the index_project_priority element and are parsed as ints.
	 */
	public static final String INDEX_CONNTIMEOUT_ATTRTAG = "clientConnectTimeout";
	public static final String INDEX_UPDATETHRESHOLD_ATTRTAG = "indexUpdateThreshold";
	public static final String CADX_2D_VIEW_PRINT_SIDE_TAG = "cadx_2d_view_print_side";
	public static final String SIDE_ATTRTAG = "side";
	public static final String ALLOW_DUPLICATE_DOC_NAME = "allow_duplicate_document_name";
	public static final String VALIDATE_HOST_URL = "validate_host_url";
	public static final String STORE_FILES_IN_BLOB = "store_files_in_blob";
	/**
	 * The attribute that most branches of startElement read.
	 */
	public static final String VALUE_ATTR_TAG = "value";
	public static final String USE_ATTRTAG = "use";
	public static final String ALLOWSUBVERSION_ATTR = "allow_subversion";

	public static final String COPY_MODE_TAG = "copy_mode";
	public static final String LUCENE_MAX_CLAUSE_COUNT = "lucene_max_clause_count";
	public static final String CONTENT_CACHE_SIZE = "content_cache_size";
	private static final String CONTENT_CACHE_USER_SIZE = "content_cache_user_size";
	private static final String SC_PLUGIN_DIR = "sc_plugin_dir";
	/*
	 * Indesign server connection URL
	 */
	private static final String INDESIGN_SERVER_URL = "indesign_server_url";
	private static final String INDESIGN_SERVERS_URL = "indesign_servers_url";

	/*
	 * Dictionary directory
	 */
	private static final String DICTIONARY_DIR = "dictionary_dir";
	private static final String PROMPTS_DIR = "prompts_dir";
	private static final String REPORT_LOGO_DIR = "report_logo_dir";
	public static final String NDL_SERVER_TAG = "ndlserver";
	public static final String NDL_FONT_DIR_TAG = "font_dir";

	/**
	 * Rebuilds the path from its backslash-separated pieces. Empty pieces are dropped, so runs of
	 * separators collapse to one, and a leading run of any length becomes exactly two backslashes.
	 * A trailing separator is kept as one; otherwise the builder's extra trailing one is cut off.
	 * Example: \\srv\a\\b splits into "", "", "srv", "a", "", "b", giving \\srv\a\b\ and then
	 * \\srv\a\b. Forward slashes are left alone. An empty path leaves the builder empty, and
	 * setLength(-1) then throws StringIndexOutOfBoundsException.
	 */
	@FilePathCleanser (
			userComment = "Checks/cleanses a path from the trusted application configuration file."	)

	// core function for checking the various configuration directories.
	private static String pathCheck(String path)
	{
		StringBuilder sb = new StringBuilder();

		// A leading backslash produces empty pieces that the loop skips, so the prefix is written
		// here.
		if (path.startsWith("\\")) {
			sb.append("\\\\");               // it the path starts with a "\\"then we need to preserve it
		}
	
		// The regex "\\\\" matches one backslash character. String.split drops trailing empty
		// pieces.
		for(String s : path.split("\\\\"))
		{
			if(s.length() >0){
				sb.append(s).append("\\");
			}
		}

		// The loop always appends one separator too many, so it is removed unless the input ended
		// with a separator.
		if(!path.endsWith("\\")){
			sb.setLength(sb.length()-1);
		}
		return sb.toString();
	}

	/**
	 * No setup is needed; all state lives in the flag fields and in AppConfig and LegacyAccessor.
	 */
	public AppConfigHandler() {
	}
	
	/**
	 * Does not clear the flags. A reused instance starts the next parse with whatever the last one
	 * left.
	 */
	public void startDocument() {
	}
				
	public void endDocument() {
	}
				
	/**
	 * The else-if chain stops at the first matching name, so each element sets at most one group
	 * of settings. A required attribute that is missing makes getValue return null and trim throw
	 * NullPointerException. The exception is the branches that check for null, which keep the
	 * earlier setting. Non-numeric text makes parseInt or parseShort throw NumberFormatException,
	 * which ends the parse.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (qName.equalsIgnoreCase(CONFIGURATIONS_TAG)) {
			_inConfigurations = true;
		}
		else if(qName.equalsIgnoreCase(DB_TYPE) && _inConfigurations) {
			// Both attributes are required, and the type is stored before the charset.
			AppConfig.getInstance().setDatabaseType(atts.getValue(VALUE_ATTR_TAG).trim());
			AppConfig.getInstance().setDatabaseCharset(atts.getValue(DB_CHARSET).trim());
		}
		else if(qName.equalsIgnoreCase(SITE_ID) && _inConfigurations) {
			AppConfig.getInstance().setSiteId(Integer.parseInt(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(DATASOURCE_NAME) && _inConfigurations) {
			AppConfig.getInstance().setDatasourceName(atts.getValue(VALUE_ATTR_TAG).trim());
		}
		else if(qName.equalsIgnoreCase(DB_NAME) && _inConfigurations) {
			AppConfig.getInstance().setDatabaseName(atts.getValue(VALUE_ATTR_TAG).trim());
		}
		else if(qName.equalsIgnoreCase(THUMBNAIL_DIR) && _inConfigurations) {
			// Directory settings here go to LegacyAccessor statics; others further down go to
			// AppConfig. Both kinds are normalized by pathCheck.
			LegacyAccessor.setThumbnailDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(DOC_DIR) && _inConfigurations) {
			LegacyAccessor.setDocumentDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(DOC_THUMBNAILS_DIR) && _inConfigurations) {
			LegacyAccessor.setDocumentThumbnailDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(DOC_PERSPECTIVES_DIR) && _inConfigurations) {
			LegacyAccessor.setDocumentPerspectivesDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(VIEWER_DATA_DIR) && _inConfigurations) {
			LegacyAccessor.setViewsDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(VIEWDIR_ON_BACKSTAGE) && _inConfigurations) {
			AppConfig.getInstance().setViewerDirOnBackstage(atts.getValue(VALUE_ATTR_TAG).trim());
		}

		else if(qName.equalsIgnoreCase(BACKSTAGE_ARCHIVE_OUTJDF) && _inConfigurations) {
			String value = atts.getValue(VALUE_ATTR_TAG).trim();
			// Boolean(String) is true only for "true" in any letter case. Any other text, such as
			// "yes" or "1", stores false.
			boolean archive = new Boolean(value);
			AppConfig.getInstance().setArchivingJDF(archive);
		}
		else if(qName.equalsIgnoreCase(JMF_PORT) && _inConfigurations) {
			AppConfig.getInstance().setJmfPort(Integer.parseInt(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(TEMP_DIR) && _inConfigurations) {
			LegacyAccessor.setTempDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(TABLE_PREVIEW_DIR) && _inConfigurations) {
			AppConfig.getInstance().setTablePreviewDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(DOC_TYPE_DIR) && _inConfigurations) {
			AppConfig.getInstance().setDoctypeDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(MIGRATION_DIR) && _inConfigurations) {
			AppConfig.getInstance().setMigrationDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(WCSTATUSES_DIR) && _inConfigurations) {
			LegacyAccessor.setStatusesDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(AVATAR_DIR) && _inConfigurations) {
			LegacyAccessor.setAvatarDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		//*************************
		//Indexing stuff.
		//*************************
		else if(qName.equalsIgnoreCase(INDEX_DIR) && _inConfigurations) {
			AppConfig.getInstance().setIndexDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(INDEX_LANG) && _inConfigurations) {
			AppConfig.getInstance().setIndexLang(atts.getValue(VALUE_ATTR_TAG).trim());
		}
		else if(qName.equalsIgnoreCase(INDEX_PROJECT_PRIORITY) && _inConfigurations) {
			// The variable is reused: it first holds the timeout attribute, then the threshold
			// attribute.
			String value = atts.getValue(INDEX_CONNTIMEOUT_ATTRTAG).trim();
			AppConfig.getInstance().setIndexProjPriorityUpdateConnectTimeout(Integer.parseInt(value));
			value = atts.getValue(INDEX_UPDATETHRESHOLD_ATTRTAG).trim();
			AppConfig.getInstance().setIndexProjPriorityUpdateThreshold(Integer.parseInt(value));
		}
		else if(qName.equalsIgnoreCase(INDEX_OPTIMIZEINT) && _inConfigurations) {
			AppConfig.getInstance().setIndexOptimizeInt(Integer.parseInt(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(INDEX_POOLSEARCHERS) && _inConfigurations) {
			AppConfig.getInstance().setNumIndexPoolSearchers(Integer.parseInt(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(INDEX_MERGE_FACTOR_REBUILD) && _inConfigurations){
			AppConfig.getInstance().setIndexMergeFactorRebuild(Integer.parseInt(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(INDEX_MERGE_FACTOR_REPLACE) && _inConfigurations){
			AppConfig.getInstance().setIndexMergeFactorReplace(Integer.parseInt(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(INDEX_MERGE_FACTOR_UPDATE) && _inConfigurations){
			AppConfig.getInstance().setIndexMergeFactorUpdate(Integer.parseInt(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(INDEX_RAM_BUFFER_SIZE_MB) && _inConfigurations){
			AppConfig.getInstance().setIndexRamBufferSizeMb(Integer.parseInt(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		// CADX
		else if(qName.equalsIgnoreCase(CADX_OVERLAY_SETUP_TAG) && _inConfigurations) {
		    // Opens the overlay section. Overlay elements are only read while this flag is set.
		    _inOverlaySetup = true;
		}
		else if(qName.equalsIgnoreCase(OVERLAY_TAG) && _inOverlaySetup) {
			OverlayNameValuePair onvp = new OverlayNameValuePair();
			onvp._name = Short.parseShort(atts.getValue(ID_ATTRTAG).trim());
			onvp._value = Short.parseShort(atts.getValue(STATE_ATTRTAG).trim());
			// Each overlay element appends one pair. Repeated ids are added again, not merged.
			AppConfig.getInstance().getCadxOverlays().addElement(onvp);
		}
		else if(qName.equalsIgnoreCase(CADX_2D_VIEW_PRINT_SIDE_TAG) && _inConfigurations) {
			// Short.parseShort accepts -32768 to 32767; larger values throw NumberFormatException.
			AppConfig.getInstance().set2DViewPrintSide(Short.parseShort(atts.getValue(SIDE_ATTRTAG).trim()));
		}
		else if(qName.equalsIgnoreCase(COPY_MODE_TAG) && _inConfigurations) {
			AppConfig.getInstance().setCopyMode(Short.parseShort(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		// This one is for emails notifications
		else if(qName.equalsIgnoreCase(EMAIL_NOTIFICATIONS_DIR_TAG) && _inConfigurations) {
			AppConfig.getInstance().setEmailnotificationsDir(pathCheck(atts.getValue(VALUE_ATTR_TAG).trim()));
		}
		else if(qName.equalsIgnoreCase(EMAIL_LANGUAGES_TAG)) {
			_inLanguages = true;
		}
		else if(qName.equalsIgnoreCase(EMAIL_LANGUAGE_TAG) && _inLanguages) {
			String langKeyValue = atts.getValue(KEY_ATTRIBUTE).trim();
			// contains compares with equals, so "en" and "EN" are stored as two entries, while
			// exact repeats are skipped.
			if(!AppConfig.getInstance().getEmailLanguages().contains(langKeyValue)){
				AppConfig.getInstance().getEmailLanguages().add(langKeyValue);
			}
		}
		else if(qName.equalsIgnoreCase(ALLOW_DUPLICATE_DOC_NAME) && _inConfigurations) {
			String value = atts.getValue(VALUE_ATTR_TAG);
			// When the attribute is absent, the earlier value in AppConfig stays. This differs
			// from the branches above, which throw instead.
			if(value!=null){
				value = value.trim();
				boolean dupName = new Boolean(value);
				AppConfig.getInstance().setAllowDuplicateDocName(dupName);
			}
		}
		else if(qName.equalsIgnoreCase(VALIDATE_HOST_URL) && _inConfigurations) {
			String value = atts.getValue(VALUE_ATTR_TAG);
			if(value!=null){
				value = value.trim();
				// Although named dupName, this holds the validate-host-url flag.
				boolean dupName = new Boolean(value);
				AppConfig.getInstance().setValidateHostUrl(dupName);
			}
		}
		else if(qName.equalsIgnoreCase(ALLOWSUBVERSION_ATTR) && _inConfigurations) {
			String value = atts.getValue(VALUE_ATTR_TAG);
			if(value!=null){
				value = value.trim();
				boolean isSubversion = new Boolean(value);
				AppConfig.getInstance().setAllowSubversion(isSubversion);
			}
		}
		else if(qName.equalsIgnoreCase(STORE_FILES_IN_BLOB) && _inConfigurations) {
			String value = atts.getValue(VALUE_ATTR_TAG);
			if(value!=null){
				value = value.trim();
				boolean useBlob = new Boolean(value);
				AppConfig.getInstance().setStoreFilesInBlob(useBlob);
			}
		}
		else if(qName.equalsIgnoreCase(LUCENE_MAX_CLAUSE_COUNT) && _inConfigurations) {
			String value = atts.getValue(VALUE_ATTR_TAG);
			if(value!=null){
				value = value.trim();
				// A present but non-numeric value still throws NumberFormatException. Only an
				// absent attribute is skipped.
				int intValue = Integer.parseInt(value);
				AppConfig.getInstance().setLuceneMaxClauseCount(intValue);
			}
		}

		else if(qName.equalsIgnoreCase(CONTENT_CACHE_SIZE) && _inConfigurations) {
			String value = atts.getValue(VALUE_ATTR_TAG);
			if(value!=null){
				value = value.trim();
				int intValue = Integer.parseInt(value);
				AppConfig.getInstance().setContentCacheSize(intValue);
			}
		}
		else if(qName.equalsIgnoreCase(CONTENT_CACHE_USER_SIZE) && _inConfigurations) {
			String value = atts.getValue(VALUE_ATTR_TAG);
			if(value!=null){
				value = value.trim();
				int intValue = Integer.parseInt(value);
				AppConfig.getInstance().setContentCacheUserSize(intValue);
			}
		}
		else if(qName.equalsIgnoreCase(NDL_SERVER_TAG) && _inConfigurations) {
			// The NDL values are stored trimmed, without going through pathCheck.
			String ndlURL = atts.getValue(VALUE_ATTR_TAG).trim();
			AppConfig.getInstance().setNDLServerConnection(ndlURL);
		}
		else if(qName.equalsIgnoreCase(NDL_FONT_DIR_TAG) && _inConfigurations) {
			String ndlFontDirVal = atts.getValue(VALUE_ATTR_TAG).trim();
			AppConfig.getInstance().setNDLFontDirUNCPath(ndlFontDirVal);
		}
		else if(qName.equalsIgnoreCase(SC_PLUGIN_DIR) && _inConfigurations) {
			String scPluginVal = atts.getValue(VALUE_ATTR_TAG).trim();
			AppConfig.getInstance().setStructuredContentPluginDir(scPluginVal);
		}
		else if(qName.equalsIgnoreCase(INDESIGN_SERVER_URL) && _inConfigurations) {
			
			String indesignServerUrl = atts.getValue(VALUE_ATTR_TAG).trim();
			AppConfig.getInstance().setInDesignServerUrl(indesignServerUrl);
		}
		else if(qName.equalsIgnoreCase(INDESIGN_SERVERS_URL) && _inConfigurations) {
			// Each appearance of the element replaces the list with a new empty one. No attribute
			// is read.
			List<String> indesignserversUrl = new ArrayList<String>();
			AppConfig.getInstance().setInDesignServersUrl(indesignserversUrl);
		}
		/*
		 * START - Dictionary directory configuration
		 */
		else if(qName.equalsIgnoreCase(DICTIONARY_DIR) && _inConfigurations) {
			String  dictionaryDir = atts.getValue(VALUE_ATTR_TAG).trim();
			// Unlike the directories above, the dictionary, prompts and report logo directories
			// are stored without pathCheck normalization.
			LegacyAccessor.setDictionaryDir(dictionaryDir);
		}
		/*
		 * START - Prompts directory configuration
		 */
		else if(qName.equalsIgnoreCase(PROMPTS_DIR) && _inConfigurations){
			String promptsDir = atts.getValue(VALUE_ATTR_TAG).trim();
			LegacyAccessor.setPromptsDir(promptsDir);
		}
		/*
		 * START - Report Logo directory configuration
		 */
		else if(qName.equalsIgnoreCase(REPORT_LOGO_DIR) && _inConfigurations){
			String reportLogoDir = atts.getValue(VALUE_ATTR_TAG).trim();
			LegacyAccessor.setReportLogoDir(reportLogoDir);
		}
	}
                          
	/**
	 * Clears the flags that startElement set. Overlay setup is cleared only while the root is
	 * still open, which holds for a well-formed document where the overlay section is nested
	 * inside the root.
	 */
	public void endElement(String namespaceURI, String localName, String qName) {
		if (qName.equalsIgnoreCase(CONFIGURATIONS_TAG)) {
			_inConfigurations = false;
		}
		else if (qName.equalsIgnoreCase(CADX_OVERLAY_SETUP_TAG) && _inConfigurations) {
		    _inOverlaySetup = false;
    	}
		else if(qName.equalsIgnoreCase(EMAIL_LANGUAGES_TAG) && _inLanguages) {
			_inLanguages = false;
		}
	}
                              
	/**
	 * Element text is ignored because every setting comes from attributes.
	 */
	public void characters(char[] ch, int start, int length) {
	}
                                   
	/**
	 * Namespaces play no part; matching uses only qName.
	 */
	public void startPrefixMapping(String prefix, String uri) {
	}
        
	public void endPrefixMapping(String prefix) {
	}
              
	public void ignorableWhitespace(char[] ch, int start, int length) {
	}
        
	public void processingInstruction(String target, String data) {
	}
                                   
	/**
	 * The locator is not kept, so errors thrown while reading settings carry no line position from
	 * this handler.
	 */
	public void setDocumentLocator(Locator locator) {
	}
                                                              
	/**
	 * Skipped entities are ignored, like the other callbacks that have no body.
	 */
	public void skippedEntity(String name) {
	}
}
