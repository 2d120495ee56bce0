/*
 * Holds the settings of a shared list: name, description, upload input type, source and log
 * document ids, data location, flags, a database table name and the column-definition XML. The XML
 * is parsed lazily into a transient ListDefinition, and the column helpers and getJSON all read it
 * through getDefinition, which throws when no definition can be obtained. The list type is derived
 * on first read from the source document id, the table name and the definition, then cached. Table
 * names are built from object ids and checked against list_pattern before being handed out for use
 * in SQL.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.enums.ListType;
import com.dorviza.webcenter.functional.FileExtension;
import com.dorviza.webcenter.list.definition.ColumnDefinition;
import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.list.io.ListDefinitions;
import com.dorviza.webcenter.src.root.json.ListTypeAdapter;
import com.dorviza.webcenter.src.root.json.XmlByteArrayAdapter;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.gson.annotations.JsonAdapter;
import com.veracode.annotation.SQLQueryCleanser;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/*
 *
 * Contains the datamodel for Webcenter Shared Lists
 *
 *
 */
public class WcList extends BaseObject implements Serializable {

	private static final long serialVersionUID = -7066164728049671546L;

	/**
	 * Shared predicates behind isExcelDocument and isXMLDocument; they accept either Excel
	 * extension or the XML extension respectively.
	 */
	private static final Predicate<String> hasExcelExtension = FileExtension.hasExtension(FileExtension.XLS,
			FileExtension.XLSX);
	private static final Predicate<String> hasXMLExtension = FileExtension.hasExtension(FileExtension.XML);

	public static final String DBTABLE_PREFIX = "WC_LIST";


	/**
	 * Name of the list manager.
	 */
	public static final String LIST_MANAGER_NAME = "ListManager";

	/**default pk name.*/
	private static final String _DEFAULT_PK_NAME = "WcList_Row_ID";

	//Column InputTypeValues specifies the config option
	public static class InputTypeValues {
		/**
		 * Values for _InputType; the field defaults to 0 and clear resets it to 0, so From_Excel
		 * is the default upload option.
		 */
		public static final short From_Excel = 0; //Excel upload option
		public static final short From_XML = 1; //XML upload option
	}

	/**
	 * WC_LIST followed by the 10 numbers of the id iterator
	 **/
	public static final Pattern list_pattern = Pattern.compile("WC_LIST\\d{10}",Pattern.CASE_INSENSITIVE);

	protected String _Name;
	protected String _Description;
	protected short _InputType = 0; //default is From_Excel.
	protected String _SourceDocumentId;
	protected String _LogFileDocumentId;
	protected String _DataLocation;
	protected boolean _FlushData = false;
	protected boolean _PwReqOnDelete = false;
	protected String _WcrDatabaseTable;
	/**
	 * Raw bytes the definition is parsed from; any code that replaces them must also null
	 * definition, as setColumnInfoXML does, or a stale parse is served. clear sets an empty array
	 * rather than null, so a later definition() call passes that empty array to
	 * ListDefinitions.fromXML.
	 */
	@JsonAdapter(XmlByteArrayAdapter.class)
	protected byte[] _ColumnInfoXML;
	protected String _CreatorID;

	private String _lastDocVersion;
	/**
	 * Cached result of calculateListType unless set explicitly; neither clear nor clone touches
	 * it, so a clone recomputes it on its first getListType call.
	 */
	@JsonAdapter(ListTypeAdapter.class)
	private ListType listType;

	/**
	 * Transient, so it is not serialized; after deserialization definition() rebuilds it from
	 * _ColumnInfoXML on demand.
	 */
	private transient ListDefinition definition;

	public Optional<ListDefinition> definition() {
		// Parses only once per XML value; returns empty when no XML bytes are held or the parser
		// yields null.
		if (definition == null && _ColumnInfoXML != null) {
			definition = ListDefinitions.fromXML(_ColumnInfoXML);
		}
		return Optional.ofNullable(definition);
	}

	public ListDefinition getDefinition() {
		// Callers that cannot work without columns use this; a missing definition becomes a
		// WebCenterRemoteException with the illegal-state tag.
		return definition().orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,"No definition available"));
	}

	@Override
	public void clear() {
		super.clear();
		_Name = null;
		_Description = null;
		_InputType = 0;
		_SourceDocumentId = null;
		_LogFileDocumentId = null;
		_DataLocation = null;
		_FlushData = false;
		_PwReqOnDelete = false;
		_WcrDatabaseTable = null;
		_ColumnInfoXML = new byte[0];
		definition = null;
		_CreatorID = null;
	}

	/**
	 * WebCenter Shared List Clone Method.
	 *
	 * Creates a clone of a provided WcList Instance. Data gets copied.
	 *
	 * @param list instance of a WcList, which gets cloned.
	 * @return cloned WcList Instance with content of WcList instance gets returned.
	 */
	public static WcList clone(WcList list) {
		// Copies base state and list fields but not _lastDocVersion, listType or the parsed
		// definition; the XML byte array is shared by reference, and the definition is reparsed
		// lazily on the clone.
		WcList clonedList = new WcList();
		clonedList.setObjectID(list.getObjectID());
		clonedList.setLoaded(list.isLoaded());
		clonedList.setDeleted(list.isDeleted());
		clonedList.setModTimeStamp(list.getModTimeStamp());
		clonedList._Name = list._Name;
		clonedList._Description = list._Description;
		clonedList._InputType = list._InputType;
		clonedList._SourceDocumentId = list._SourceDocumentId;
		clonedList._LogFileDocumentId = list._LogFileDocumentId;
		clonedList._DataLocation = list._DataLocation;
		clonedList._FlushData = list._FlushData;
		clonedList._PwReqOnDelete = list._PwReqOnDelete;
		clonedList._WcrDatabaseTable = list._WcrDatabaseTable;
		clonedList._ColumnInfoXML = list._ColumnInfoXML;
		clonedList._CreatorID = list._CreatorID;

		return clonedList;
	}

	public String getName() {
		return _Name;
	}

	public void setName(String name) {
		_Name = name;
	}

	public String getDescription() {
		return _Description;
	}

	public void setDescription(String description) {
		_Description = description;
	}

	public short getInputType() {
		return _InputType;
	}

	public void setInputType(short inputType) {
		_InputType = inputType;
	}

	public String getSourceDocumentId() {
		return _SourceDocumentId;
	}

	public void setSourceDocumentId(String sourceDocumentId) {
		_SourceDocumentId = sourceDocumentId;
	}

	public String getLogFileDocumentId() {
		return _LogFileDocumentId;
	}

	public void setLogFileDocumentId(String logFileDocumentId) {
		_LogFileDocumentId = logFileDocumentId;
	}

	public String getDataLocation() {
		return _DataLocation;
	}

	public void setDataLocation(String dataLocation) {
		_DataLocation = dataLocation;
	}

	public String getCreatorID() {
		return _CreatorID;
	}

	public void setCreatorID(String creatorID) {
		_CreatorID = creatorID;
	}

	public void setLastDocVersion(String lastDocVersion) {
		// Only a real change marks the object modified: null to "2" marks it, "2" to "2" does not;
		// Objects.equals makes null comparisons work. The other setters never mark modified.
		if (!Objects.equals(_lastDocVersion, lastDocVersion)) {
			setModified(true);
		}

		_lastDocVersion = lastDocVersion;
	}

	public String getLastDocVersion() {
		return _lastDocVersion;
	}

	public boolean getFlushData() {
		return _FlushData;
	}

	public void setFlushData(boolean flushData) {
		_FlushData = flushData;
	}

	public boolean getPwReqOnDelete() {
		return _PwReqOnDelete;
	}

	public void setPwReqOnDelete(boolean pwReqOnDelete) {
		_PwReqOnDelete = pwReqOnDelete;
	}
	
	public String getWcrDatabaseTable() {
		return _WcrDatabaseTable;
	}
	
	@SQLQueryCleanser(userComment = "Table name must meet specific pattern (see isValidDatabaseIdTableName method).")
	public String getValidDatabaseIdTableName(){
		// Gatekeeper for SQL use: "wc_list0000000042" passes (the match ignores case), while
		// "WC_LIST42" or null throws an illegal-argument WebCenterRemoteException.
		if (isValidDatabaseIdTableName()) {
			return _WcrDatabaseTable;
		} else {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,"Invalid document list database table name");
		}
	}
	
	public void setWcrDatabaseTable(String wcrDatabaseTable) {
		_WcrDatabaseTable = wcrDatabaseTable;
	}

	public byte[] getColumnInfoXML() {
		return _ColumnInfoXML;
	}

	public String getColumnInfoXMLString() {
		return new String(_ColumnInfoXML, StandardCharsets.UTF_8);
	}

	public void setColumnInfoXML(byte[] columnInfoXML) {
		_ColumnInfoXML = columnInfoXML;
		// Dropping the cached parse forces the next definition() call to read the new bytes.
		definition = null;
	}

	public ListType getListType(){
		// Computed once; later changes to the document id or table name do not refresh it unless
		// setListType is called.
		if(listType==null){
			listType = calculateListType(this);
		}
		return listType;
	}

	public void setListType(ListType listType){
		this.listType = listType;
	}

	public void setAndValidateColumnInfoXML(String columnInfoXML) throws WebCenterRemoteException {
		// Parsing and validation run before any field is assigned, so if either throws the object
		// keeps its previous XML and definition.
		ListDefinition oDefinition = ListDefinitions.fromXML(columnInfoXML);
		oDefinition.validate();
		_ColumnInfoXML = columnInfoXML.getBytes(StandardCharsets.UTF_8);
		definition = oDefinition;
	}

	/**
	 * Generate id based database table name
	 *
	 * @param id id
	 *
	 * @return Databasetable of id
	 *
	 */
	public static String generateDatabaseTableName(String id) {
		// Appends IdGenerator.getIterator(id) to the WC_LIST prefix; ids not in ID format yield
		// null instead of a name.
		if (IdGenerator.isIDFormat(id)) {
			return DBTABLE_PREFIX + IdGenerator.getIterator(id);
		} else {
			return null;
		}
	}

	/**
	 * Check if name of table is id based table name
	 *
	 * @return true if tablename matches the pattern
	 *
	 */
	public boolean isValidDatabaseIdTableName() {
		// Requires the whole name to match, not just a prefix, and treats null as invalid.
		return _WcrDatabaseTable != null && list_pattern.matcher(_WcrDatabaseTable).matches();
	}

	/**
	 * Check if name of the file is an XML file
	 *
	 * @param docName doc
	 *
	 * @return true if XML detected
	 *
	 */
	public static boolean isXMLDocument(String docName) {
		return hasXMLExtension.test(docName);
	}

	/**
	 * Check if name of the file is Excel file
	 *
	 * @param docName doc
	 *
	 * @return true if Excel detected
	 *
	 */
	public static boolean isExcelDocument(String docName) {
		return hasExcelExtension.test(docName);
	}

	public Map<String,String> getColumnsMap() {
		// Maps each input name to its database column name; Collectors.toMap throws
		// IllegalStateException if two columns share an input name.
		return getDefinition()
						.getColumns()
						.stream()
						.collect(Collectors.toMap(ColumnDefinition::getName, ColumnDefinition::getColumnName));
	}

	public Set<String> getColumnNames() {
		// Lowercased so callers can test membership without regard to case; names differing only
		// in case collapse into one entry.
		return getDefinition().getColumns().stream()
												.map(ColumnDefinition::getColumnName)
												.map(String::toLowerCase)
												.collect(Collectors.toSet());
	}

	/**
	 * Columns flagged unique, in definition order; an empty result means a generated key is
	 * needed.
	 */
	public List<String> getUniqueIDColumns() {
		return getDefinition().getColumns().stream()
												.filter(ColumnDefinition::isUnique)
												.map(ColumnDefinition::getColumnName)
												.collect(Collectors.toList());
	}

	public List<String> getListColumns() {
		return getDefinition().getColumns().stream()
													.map(ColumnDefinition::getColumnName)
													.collect(Collectors.toList());
	}

	public List<String> getInputColumns() {
		return getDefinition().getColumns().stream()
													.map(ColumnDefinition::getName)
													.collect(Collectors.toList());
	}

	/**
	 * Used to generate a primary key name.
	 *
	 * @param columns The column names already in use in the List we are trying to insert
	 *
	 */
	public static String generatePrimaryKeyName(Vector<String> columns){
		// Appends an increasing suffix until the name is free: with columns "WcList_Row_ID" and
		// "WcList_Row_ID_1" present, the loop returns "WcList_Row_ID_2". The contains check is
		// case-sensitive.
		String result = _DEFAULT_PK_NAME;
		int counter = 1;
		while(columns.contains(result)){
			result = _DEFAULT_PK_NAME + "_" + counter;
			counter++;
		}
		return result;
	}

	public boolean isGeneratedPKNeeded() {
		// True when the definition has no unique columns, so rows need a generated primary key.
		return !CollectionUtils.checkForValue(getUniqueIDColumns());
	}

	public static boolean isGeneratedPKNeeded(List<String> primaryKeys) {
		return !CollectionUtils.checkForValue(primaryKeys);
	}

	/**
	 * Removes all document references from the WcList object
	 *
	 */
	public void clearDocumentData() {
		setSourceDocumentId(null);
		setDataLocation(null);
		setLogFileDocumentId(null);
		// Clearing the version through its setter marks the list modified whenever a version was
		// recorded.
		setLastDocVersion(null);
	}

	public org.json.JSONObject getJSON() {
		org.json.JSONObject objJSON = new org.json.JSONObject();

		// Requires a definition, since getColumnsMap throws without one; the columns array is
		// added only when the map is non-empty, and its order follows the map's key order, which
		// is not defined.
		objJSON.put("id", _ObjectId);
		objJSON.put("name", _Name);
		objJSON.put("description", _Description);
		objJSON.put("creator_user_id", _CreatorID);
		objJSON.put("source_doc_id", _SourceDocumentId);
		objJSON.put("logfile_doc_id", _LogFileDocumentId);
		objJSON.put("wcr_db_tablename", _WcrDatabaseTable);
		objJSON.put("flush_data", _FlushData);
		objJSON.put("req_pw_on_del", _PwReqOnDelete);

		Map<String,String> colsMap = getColumnsMap();
		if(CollectionUtils.checkForValue(colsMap)){
			org.json.JSONArray colsListJSON = new org.json.JSONArray();
			colsMap.keySet().forEach(inputCol -> {
				org.json.JSONObject colJSON = new org.json.JSONObject();
				colJSON.put("input_name", inputCol);
				colJSON.put("column_name", colsMap.get(inputCol));
				colsListJSON.put(colJSON);
			});
			objJSON.put("columns", colsListJSON);
		}

		return objJSON;
	}

	public static ListType calculateListType(WcList target){
		// Checks run in priority order: a valid-format source document id plus a valid id-based
		// table gives a document list, otherwise a definition with a query definition gives a
		// scriptable view, and anything else is a custom list.
		if(IdGenerator.isIDFormat(target.getSourceDocumentId()) && target.isValidDatabaseIdTableName()){
			return ListType.DOCUMENT_BASED_LIST;
		}
		if(target.definition().flatMap(ListDefinition::getQueryDefinition).isPresent()){
			return ListType.SCRIPTABLE_VIEW_LIST;
		}
		return ListType.CUSTOM_LIST;
	}
}
