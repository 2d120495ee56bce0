package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.filter.ProjectCharacteristicParameters;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  Class CharacteristicsDB
 *  used for CRUD operations on the Characteristics table
 *
 */
public class CharacteristicDB extends BaseObjectDB<Characteristic> implements IDestroy
{
	private final static Logger _logger = LogMgr.getLogger(CharacteristicDB.class);

	public static final String TABLENAME="Characteristics";
	public final static short LOAD_SINGLE = 0;
	public final static short LOAD_LEVEL = 1;
	public final static short LOAD_BRANCH = 2;
	public static final short LOAD_TREE = 3;
	public static final short LOAD_ROOT_LEVEL = 4;
	public static final short LOAD_PARENTS = 5;
	public static final short LOAD_SINGLE_BY_PARENT = 6;
	public static final String ROOT_PATH = "0";
	public CharacteristicDB()
	{
	}
	public class Columns
	{
		public static final String  NAME = "CharName";
		public static final String  PATH = "FullPath";
	}
	public class ViewColumns
	{
		public static final String	CHARACTERISTIC_ID = "CH_Id";
		public static final String	CHARACTERISTIC_DELETED = "CH_Deleted";
		public static final String	CHARACTERISTIC_LAST_MODIFIED = "CH_Last_Modified";
		public static final String	CHARACTERISTIC_NAME = "CH_Name";
		public static final String	CHARACTERISTIC_DESCRIPTION = "CH_Description";
		public static final String	CHARACTERISTIC_PATH = "CH_FullPath";
	}
	@Override
    protected void setupResultFields(SqlSelectFormatter formatter)
	{
		return;
	}

	/**
	 *
	 * @param rs
	 * @param characteristic
	 * @return
	 * @throws SQLException
	 */
	@Override
	protected boolean loadData (ResultSet rs, Characteristic characteristic) throws SQLException
	{
		boolean retval = false;

		retval = super.loadData(rs, characteristic);

		if (retval) {
			try {

				characteristic.setName(JdbcUtility.getString(rs, Columns.NAME));
				String path = JdbcUtility.getString(rs,  Columns.PATH);
				characteristic.setFullPath(path);
				// The level is the number of 16-character IDs in the full path. A 32-character
				// path gives level 2, and the root path "0" gives level 0 through integer
				// division.
				short level = new Integer(path.length() / Characteristic.NODE_LENGTH).shortValue();
				characteristic.setLevel(level);
				retval = true;
			}
			catch (SQLException ex) {
				_logger.log(Level.SEVERE, "CharacteristicDB::loadData", ex);
				throw ex;
			}
            catch (RuntimeException ex) {
				_logger.log(Level.SEVERE, "CharacteristicDB::loadData", ex);
				throw ex;
            }
		}
		return(retval);
	}

	/**
	 * loadList - load all characteristic that are not deleted from the database
	 * @param ctx
	 * @return
	 * @throws SQLException
	 */
	public List<Characteristic> loadList(AppContext ctx) throws SQLException
	{
		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addBooleanWhereField(false, "Deleted");

		try(Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())){

			List<Characteristic> resultList = new ArrayList<>();
			while(rs.next()) {
				Characteristic result = new Characteristic();
				loadData(rs, result);
				resultList.add(result);
			}

			return resultList;
		} catch (SQLException e) {
			throw e;
		}
	}

	/**
	 *
	 * @param rs
	 * @param characteristic
	 * @return
	 * @throws SQLException
	 */
	public boolean loadDataFromView (ResultSet rs, Characteristic characteristic) throws SQLException
	{
		boolean retval = false;

		try
		{
			characteristic.setObjectID(JdbcUtility.getID(rs, ViewColumns.CHARACTERISTIC_ID));
			characteristic.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.CHARACTERISTIC_DELETED));
			characteristic.setModTimeStamp(rs.getTimestamp(ViewColumns.CHARACTERISTIC_LAST_MODIFIED));
			characteristic.setName(JdbcUtility.getString(rs, ViewColumns.CHARACTERISTIC_NAME));
			String path = JdbcUtility.getString(rs,  ViewColumns.CHARACTERISTIC_PATH);
			characteristic.setFullPath(path);
			// The same level rule as loadData: path length divided by 16, so "0" gives level 0 and
			// each 16-character ID adds one.
			short level = new Integer(path.length() / Characteristic.NODE_LENGTH).shortValue();
			characteristic.setLevel(level);

			retval = true;
		}
		catch (SQLException ex) {
			_logger.log(Level.SEVERE, "CharacteristicDB::loadDataFromView", ex);
			throw ex;
		}

		return(retval);
	}
	/**
	 *
	 * @param ctx
	 * @param Id
	 * @param base
	 * @return
	 * @throws SQLException
	 */
	public boolean load(AppContext ctx, String Id, Characteristic base) throws SQLException
	{
		return super.load(ctx, TABLENAME, Id, base);
	}
	/**
	 * loadTree()
	 * load entire characteristic tree
	 * @param ctx
	 * @param objectList
	 * @param filterList
	 * @return
	 * @throws Exception
	 * @throws SQLException
	 */
	public boolean loadTree(AppContext ctx, List<Characteristic> objectList,
			List<Criteria> filterList) throws SQLException, Exception
	{
		return getCharacteristics(ctx, "", objectList, filterList, LOAD_TREE);
	}
	/**
	 * loadLevel()
	 * loads the objects with same parent path
	 * @param ctx
	 * @param Id
	 * @param objectList
	 * @param filterList
	 * @return
	 * @throws Exception
	 * @throws SQLException
	 */
	public boolean loadLevel(AppContext ctx, String Id, List<Characteristic> objectList,
			List<Criteria> filterList) throws SQLException, Exception
	{
		return getCharacteristics(ctx, Id, objectList, filterList, LOAD_LEVEL);
	}
	/**
	 * loadRootLevel()
	 * loads the objects on the root level
	 * @param ctx
	 * @param objectList
	 * @param filterList
	 * @return
	 * @throws Exception
	 * @throws SQLException
	 */
	public boolean loadRootLevel(AppContext ctx, List<Characteristic> objectList,
			List<Criteria> filterList) throws SQLException, Exception
	{
		return getCharacteristics(ctx, "", objectList, filterList, LOAD_ROOT_LEVEL);
	}
	/**
	 * load Branch
	 * Loads all nodes that have the specified Id (i.e that node and its descendents.)
	 */
	public boolean loadBranch(AppContext ctx, String Id, List<Characteristic> objectList,
			List<Criteria> filterList) throws SQLException, Exception
	{
		return getCharacteristics(ctx, Id, objectList, filterList, LOAD_BRANCH);
	}
	/**
	 * load Parents
	 * Loads all nodes that are parents of the specified Id (i.e all parents )
	 * Assumes that there is only one parent per level
	 */
	public boolean loadParents(AppContext ctx, String Id,
			List<Characteristic> objectList,
			List<Criteria> filterList) throws SQLException, Exception
	{
		return getCharacteristics(ctx, Id, objectList, filterList, LOAD_PARENTS);
	}
	/**
	 * loadByNameAndPath - load a characteristic using the name and fullpath fields
	 * @param ctx
	 * @param name
	 * @param fullPath
	 * @return
	 * @throws SQLException
	 */
	public Characteristic loadByNameAndPath(AppContext ctx, String name, String fullPath) throws SQLException
	{
		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		formatter.clear();
		formatter.setView(TABLENAME);
		// Name and path are matched with different modes, and deleted rows are excluded. Only the
		// first row is returned.
		formatter.addStringWhereField(name, Columns.NAME, (short) 1, (short) 4);
		formatter.addStringWhereField(fullPath, Columns.PATH, (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "Deleted");

		final String statement = formatter.getStatement();

    try(Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(statement)){

      Characteristic characteristic = null;

      if(rs.next()){
        characteristic = new Characteristic();
        loadData(rs, characteristic);
        characteristic.successfulUpdate();
      }

      return characteristic;
    } catch (SQLException e) {
      _logger.log(Level.SEVERE, "CharacteristicDB: loadByNameAndPath", e);
      throw e;
    }

	}
	/**
	 * load
	 *   loads a list of objects according to a statement they determine
	 */
	private boolean getCharacteristics(AppContext ctx, String key,
			List<Characteristic> objectList,
			List<Criteria> filterList, short operation) throws SQLException, Exception
	{
		// Returns true only when at least one row was loaded. objectList is always cleared first,
		// so previous contents are lost even when nothing matches.
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		CharacteristicDB objectDB = null;
		Characteristic object = null;
		boolean retval = false;

		try
		{
			statementString = buildSelect(ctx, key, filterList, operation);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			objectDB = new CharacteristicDB();
			object = null;

			// The list is cleared only after the query has run. If building or running the query
			// throws, the caller's list keeps its old contents.
			objectList.clear();

			//now iterate through the result set
			while (rs.next())
			{
				object = new Characteristic();
				retval = objectDB.loadData(rs, object);

				if (retval)
				{
					object.successfulUpdate();
					objectList.add(object);
				}
			}

			if(objectList.size() > 0) {
					retval = true;
			}
			else{
					retval = false;
			}
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, "CharacteristicDB::load", ex);
			throw ex;
		}
		catch (Exception ex)
		{
			_logger.log(Level.SEVERE, "CharacteristicDB::load", ex);
			throw ex;
		}
		finally
		{
			// A failure while closing is swallowed so that it cannot replace an exception already
			// being thrown from the try block.
			try {
				if (rs != null)
				{
					rs.close();
				}
				if (s != null)
				{
					s.close();
				}
			} catch (SQLException e) {
			}
		}
		return (retval);
	}
	/**
	 * The column order here fixes the positions used by the positional ORDER BY "1, 2, 3" in the
	 * branch query, so reordering these fields changes that sort.
	 */
	protected void setupResultFieldsForLoad(SqlSelectFormatter formatter)
	{
			formatter.addResultField(Columns.PATH, (short) 2);
			formatter.addResultField(Columns.PATH);
			formatter.addResultField(Columns.NAME);
			formatter.addResultField("ID");
			formatter.addResultField("Deleted");
			formatter.addResultField("last_modified");

			return;
	}
	/**
	 * buildSelect
	 * build the select statement for the operation specified
	 * @param ctx
	 * @param value
	 * @param filterList
	 * @param operation
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	private String buildSelect(AppContext ctx, String value,
			List<Criteria> filterList, short operation) throws SQLException, Exception
	{
		String statementString = "";
		String searchPath = "";
		SqlSelectFormatter formatter;
		Filter filter;

		// operations relative to a node need the node's full path
		if((operation == LOAD_LEVEL) ||
		   (operation == LOAD_BRANCH) ||
		   (operation == LOAD_PARENTS)){
		Characteristic loadChar = new Characteristic();
		load(ctx, value, loadChar);
		// check for root
		String fullPath = loadChar.getFullPath();
		// The value comes from load() of the key ID. If the ID does not exist, fullPath may be
		// unset before this compare.
		if(fullPath.compareTo(ROOT_PATH) == 0){
			searchPath = value;
		}
		else
			searchPath = loadChar.getFullPath() + value;
		}

		formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		setupResultFieldsForLoad(formatter);
		formatter.setView(TABLENAME);

		switch (operation)
		{
			case LOAD_SINGLE:
				// The key is matched against the name here, not an ID. No filters are applied, and
				// deleted rows are excluded.
				formatter.addStringWhereField(value, Columns.NAME, (short) 1, (short) 4);
				formatter.addBooleanWhereField(false, "Deleted");
				formatter.addOrderByField(Columns.NAME, (short) 4);

				statementString = formatter.getStatement();
				break;
			case LOAD_LEVEL:
				formatter.addStringWhereField(searchPath, Columns.PATH, (short) 1, (short) -1);
				if (filterList != null && filterList.size() > 0)
				{
					filter = new Filter();
					filter.buildWhereClause(formatter, filterList);
				}
				formatter.addBooleanWhereField(false, "Deleted");

				formatter.addOrderByField(Columns.NAME, (short) 4);

				statementString = formatter.getStatement();
				break;

			case LOAD_ROOT_LEVEL:
				formatter.addStringWhereField(ROOT_PATH, Columns.PATH, (short) 1, (short) -1);
				if (filterList != null && filterList.size() > 0)
				{
					filter = new Filter();
					filter.buildWhereClause(formatter, filterList);
				}
				formatter.addBooleanWhereField(false, "Deleted");

				formatter.addOrderByField(Columns.NAME, (short) 4);

				statementString = formatter.getStatement();
				break;

			case LOAD_BRANCH:
			{
				// Match mode 2 on the path is used for the branch. This is the same mode
				// destroySubtreeOnly uses to reach the descendants of a node.
				formatter.addStringWhereField(searchPath, Columns.PATH, (short) 2,
						(short) -1);
				formatter.addBooleanWhereField(false, "Deleted");

				// if Id is specified add parent index at beginning of
				// statement with UNION keyword
				String firstSelect = "";
				String secondSelect = "";
				// With an ID, the node itself is added through UNION, because its own path does
				// not include its own ID and so the path match never returns it.
				if (value != null && value.length() > 0)
				{
					firstSelect = formatter.getStatement();

					formatter.clear();
					// The result fields must be set up again after clear(), because both selects
					// of the UNION need the same column list.
					setupResultFieldsForLoad(formatter);
					formatter.setView(TABLENAME);

					formatter.addIdWhereField(value, "ID", (short) 1);
					formatter.addBooleanWhereField(false, "Deleted");

					// A UNION takes one ORDER BY, written positionally. Columns 1 to 3 follow the
					// order in setupResultFieldsForLoad: the mode-2 path column, the full path,
					// then the name.
					formatter.addOrderByField("1, 2, 3");
					secondSelect = formatter.getStatement();

					statementString = firstSelect + " UNION " + secondSelect;
				} else
				{
					formatter.addOrderByField(Columns.PATH, (short) 2);
					formatter.addOrderByField(Columns.PATH);
					formatter.addOrderByField(Columns.NAME, (short) 4);
					statementString = formatter.getStatement();
				}
				break;
			}
			case LOAD_TREE:
				// load the entire tree
				if (filterList != null && filterList.size() > 0)
				{
					filter = new Filter();
					filter.buildWhereClause(formatter, filterList);
				}
				formatter.addBooleanWhereField(false, "Deleted");

				formatter.addOrderByField(Columns.PATH, (short) 2);
				formatter.addOrderByField(Columns.PATH);
				formatter.addOrderByField(Columns.NAME, (short) 4);

				statementString = formatter.getStatement();
				break;
			case LOAD_PARENTS:
			{
				List<String> parentIDList = new ArrayList<>();
				// searchPath is the node's parent path plus its own ID, so the list also holds the
				// node itself, not only its ancestors.
				buildParentPathList(searchPath, parentIDList);
				formatter.addIdSetWhereField(parentIDList, "ID");

				// With a single ID the result has at most one row, so no sort is added.
				if(parentIDList.size() > 1){
					// sort only if there is more than one entry.
					formatter.addOrderByField(Columns.PATH, (short) 2);
					formatter.addOrderByField(Columns.PATH);
					formatter.addOrderByField(Columns.NAME, (short) 4);
				}
				statementString = formatter.getStatement();
				break;
			}
			default:
				break;
		}

		return(statementString);
	}
	/**
	 * buildParentPathList
	 * convert a hexstring of path ids into separate strings
	 * @param path
	 * @param list
	 */
	public static void buildParentPathList(String path, List<String> list){
		list.clear();
		boolean getOut = false;

		// handle the case where root is only entry
		if(path.length() == Characteristic.NODE_LENGTH){
			list.add(path);
			return;
		}

		int beginIndex = 0;
        while(!getOut){
			// Each pass takes the next 16 characters, and the loop stops once beginIndex reaches
			// the end of the path.
			String parentID = path.substring(beginIndex, beginIndex + Characteristic.NODE_LENGTH);
			list.add(parentID);
			// assume that root is never contained in parents path
			beginIndex = beginIndex + Characteristic.NODE_LENGTH;
			if(beginIndex >= path.length()){
				getOut = true;
			}
		}
	}
	/**
	 * loadNode()
	 * Finds a node by name
	 * returns true for item found, false otherwise
	 * names are NOT unique across parents.
	 * e.g Scotland->"orkney" might be used twice
	 * characteristic : contains the new item
	 */
	public boolean loadNode(AppContext ctx, String charName,
			Characteristic characteristic)
			throws SQLException, Exception
	{
		List<Characteristic> list = new ArrayList<Characteristic>();
		characteristic.clear();
		// return all nodes with that name
		boolean retval = getCharacteristics(ctx, charName, list, null, LOAD_SINGLE);

		// Names can repeat under different parents, so this takes only the first row in name
		// order.
		if(retval ){
			Characteristic charTmp = list.get(0);
			characteristic.copy(charTmp);
		}

		return (retval);
	}
	/**
	 * Returns "" both for a root-level parent and when the parent ID does not load, so callers can
	 * append an ID directly to the result.
	 */
	protected String getParentPath(AppContext ctx, String parentId)
		throws SQLException, Exception
	{
		String parentPath = "";
		Characteristic parentChar = new Characteristic();
		boolean retval = this.load(ctx, parentId, parentChar);

		if(retval){
			parentPath = parentChar.getFullPath();
			if(parentPath.compareTo(ROOT_PATH) == 0){
				parentPath = "";
			}
		}

		return(parentPath);
	}
	@Override
    public void setupData(SqlUpdateFormatter formatter, Characteristic characteristic)
	{
		String path = characteristic.getFullPath();

		formatter.addStringField(Columns.NAME, characteristic.getName(), false);
		// The path is trimmed before storage, and a null path would fail here.
		formatter.addStringField(Columns.PATH, path.trim(), false);
		formatter.addBooleanField("Deleted", characteristic.isDeleted());

		return;
	}
	/**
	 *
	 * @param ctx
	 * @param base
	 * @throws SQLException
	 * @throws Exception
	 */
	@Override
    public void update(AppContext ctx, Characteristic base) throws SQLException, Exception
	{
		//the name must be unique within the parent
		String existID = existsNameForParent(ctx, base);
		// A match that is the record being updated is not a conflict, and IDs are compared
		// ignoring case.
		if (existID != null && existID.length() > 0 && existID.compareToIgnoreCase(base.getObjectID()) != 0) {
			throw new Exception("Name is not unique for that parent.");
		}
		super.update(ctx, TABLENAME, base);
	}
	/**
	 * Return the ExistingID from the db, return an empty string on not found.
	 */
	protected String existsNameForParent(AppContext ctx, Characteristic base) throws SQLException, Exception
	{
		String out = "";

		String name = base.getName();
		String path = base.getFullPath();
		String parentId = "";

		path = path.trim();
		if (0 != path.length() && path.compareToIgnoreCase(ROOT_PATH) != 0)
		{
			// The parent is the last 16-character ID of the path. An empty path or "0" means a
			// root-level item.
			parentId = path.substring(path.length() - Characteristic.NODE_LENGTH, path.length()); // get last id from path
		}
		List<Characteristic> objectList = new ArrayList<Characteristic>();

		// A filter on the item's name, so only same-named siblings come back. It relies on
		// category PROJECT_CHARACTERISTICS and field Name being understood by Filter.
		Criteria criteria = new Criteria();
		criteria.setCategory(Parameters.Category.PROJECT_CHARACTERISTICS);
		criteria.setField(ProjectCharacteristicParameters.Field.Name);
		criteria.setFromValue(name);
		List<Criteria> filterList = new ArrayList<Criteria>();
		filterList.add(criteria);

		boolean retval = false;
		if (null == parentId || parentId.length() == 0 ) {
			// if we are creating root level item, get the root levels items.
			retval = loadRootLevel(ctx, objectList, filterList);
		} else {
			retval = loadLevel(ctx, parentId, objectList, filterList);
		}

		// This also reads the first element when retval is false but the list has values. Only the
		// first match is reported.
		if (retval || CollectionUtils.checkForValue(objectList)) {
			// check to make sure the name is not duplicate
			Characteristic existChar = objectList.get(0);
			out = existChar.getObjectID();
		}

		return out;
	}
	/**
	 *
	 * @param ctx
	 * @param Id
	 * @param base
	 * @throws SQLException
	 * @throws Exception
	 * @throws NameConflictException
	 */
	@Override
    public void insert(AppContext ctx, String Id, Characteristic base) throws SQLException, Exception, NameConflictException
	{
		//the name must be unique within the parent
		String existID = existsNameForParent(ctx, base);
		if (existID != null && existID.length() > 0) {
			throw new Exception("Name is not unique for that parent.");
		}

		// check for zero path
		if(0 == base.getFullPath().trim().length()){
			base.setFullPath(ROOT_PATH);
		}
		super.insert(ctx, TABLENAME, Id, base);
	}
	/**
	 *
	 * @param ctx
	 * @param Id
	 * @throws SQLException
	 * @throws Exception
	 * @throws SQLForeignKeyException
	 */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException
	{
		// not implemented
	}
	@Override
    protected void saveSubitems(AppContext ctx, Characteristic object) throws SQLException, Exception
	{
	}
	/**
	 * deletes all descendants of the given node
	 */
	private void destroySubtreeOnly(AppContext ctx, String Id) throws SQLException, Exception
	{
		// delete all entries beneath Id
		String parentPath = getParentPath(ctx, Id);
		// The node's own full path plus its ID is the prefix that every descendant path shares.
		String path = parentPath + Id;
		// easy note only children under this have same path string
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		// Only rows below the node are removed. The node itself is deleted afterwards by destroy.
		formatter.addStringWhereField(path, Columns.PATH, (short) 2,
				(short) 4);

		String statementString = formatter.getDeleteStatement();

		try(Statement s = ctx.getConnection().createStatement()){
			s.executeUpdate(statementString);
     }
	}
	/**
	 * destroy the path
	 */
	@Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception
	{
		try
		{
			// test for cascade deletes

			if(isForceCascadeDelete(ctx)){

				// collect the node and every row below it, matched the same way as destroySubtreeOnly
				List<String> charIds = new ArrayList<>();
				charIds.add(Id);
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.addResultField("ID");
				formatter.setView(TABLENAME);
				formatter.addStringWhereField(getParentPath(ctx, Id) + Id, Columns.PATH, (short) 2,
						(short) 4);
				try(Statement s = ctx.getConnection().createStatement();
						ResultSet rs = s.executeQuery(formatter.getStatement())){
					while (rs.next()) {
						charIds.add(JdbcUtility.getID(rs, "ID"));
					}
				}

				// delete all dependents
				for (String charId : charIds) {
					super.destroyByForeignKey(ctx, "Char_Id", charId, "Project_Characteristics");
					super.destroyByForeignKey(ctx, "Char_Id", charId, "Doc_Characteristics");
					super.destroyByForeignKey(ctx, "Characteristic_Id", charId, "Characteristics_Map");
				}
			}

			// delete the subtree below Id
			destroySubtreeOnly(ctx, Id);

			destroy(ctx, Id, TABLENAME);
		}
		catch (SQLException x)
		{
			_logger.log(Level.SEVERE, "CharacteristicDB::destroy", x);
			throw x;
		}
	}
    protected void updateRecordTimestamp(AppContext ctx, String Id, Timestamp ts)
		throws SQLException, Exception
	{
		updateRecordTimestamp(ctx, TABLENAME, Id, ts);
	}

	public Vector<Characteristic> loadTreeModifiedSince(AppContext ctx, long modifiedSince) throws SQLException {

		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		setupResultFieldsForLoad(formatter);
		formatter.setView(TABLENAME);
		// A value of 0 or less loads every row. Deleted rows are included here, so callers can
		// also see deletions.
		if(modifiedSince>0){
			formatter.addTimestampWhereField(new Timestamp(modifiedSince), "last_modified", (short) 4, 1, (short) 0);
		}

		formatter.addOrderByField(Columns.PATH, (short) 2);
		formatter.addOrderByField(Columns.PATH);
		formatter.addOrderByField(Columns.NAME, (short) 4);

		try(Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())){

			Characteristic characteristic;
			Vector<Characteristic> characteristics = new Vector<>();

			//now iterate through the result set
			while(rs.next()) {
				characteristic = new Characteristic();
				if(loadData(rs,  characteristic)) {
					characteristic.successfulUpdate();
					characteristics.add(characteristic);
				}
			}

			return characteristics;
		}
	}

	/**
	 * Load all characteristics from the database that are contained in the given collection and are not marked as deleted
	 *
	 * @param ctx application context
	 * @param charIds collection with characteristic IDs
	 * @return list with characteristics
	 * @throws SQLException thrown on SQL error
	 */
	public List<Characteristic> getCharacteristicsByIDs(AppContext ctx, Collection<String> charIds) throws SQLException {
		List<Characteristic> characteristics = new ArrayList<>();
		// An empty or null ID collection skips the query and returns an empty list.
		if (CollectionUtils.checkForValue(charIds)) {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			setupResultFieldsForLoad(formatter);
			formatter.setView(TABLENAME);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addIdSetWhereField(charIds, "ID");

			String statementString = formatter.getStatement();
			try(Statement s = ctx.getConnection().createStatement();
					ResultSet rs = s.executeQuery(statementString)){

				//now iterate through the result set
				while (rs.next()) {
					Characteristic characteristic = new Characteristic();
					if (loadData(rs, characteristic)) {
						characteristic.successfulUpdate();
						characteristics.add(characteristic);
					}
				}
			} catch (SQLException e) {
				LogMgr.getLogger(CharacteristicDB.class).log(Level.SEVERE, "CharacteristicDB.getCharacteristicsByIDs", e);
				throw e;
			}
		}
		return characteristics;
	}

	@FunctionalInterface
	public static interface MissingCharacteristicHandler {
		/**
		 * Called when the char is missing
		 * @param charName
		 * @param fullPath
		 * @param humanReadablePath
		 * @return empty if it could not create the char
		 */
		Optional<Characteristic> handle(String charName, String fullPath, String humanReadablePath);
	}

	public Optional<Characteristic> loadByReadablePath(AppContext ctx, String urlEncodedReadablePath) throws SQLException, UnsupportedEncodingException {
		return loadByReadablePathHandleMissing(ctx, urlEncodedReadablePath, (a,b,c) -> Optional.empty());
	}

	public Optional<Characteristic> loadByReadablePathHandleMissing(AppContext ctx, String urlEncodedReadablePath, MissingCharacteristicHandler handler) throws SQLException, UnsupportedEncodingException {
		// Each segment is decoded on its own after splitting, so an encoded "/" inside a name
		// stays part of that name.
		String[] charPathArray = urlEncodedReadablePath.split("/");
		StringBuilder fullpath = new StringBuilder("0");
		StringBuilder humanReadable = new StringBuilder("ROOT");
		Characteristic characteristic = null;
		for (String charname: charPathArray){
			charname = URLDecoder.decode(charname, "UTF-8");
			// A "ROOT" segment is skipped, so paths with or without a leading "ROOT" resolve the
			// same way.
			if(!charname.equals("ROOT")) {
				humanReadable.append("/").append(charname);
				characteristic = loadByNameAndPath(ctx, charname, fullpath.toString());
				if (characteristic == null) {
					// The handler may create the missing item. Returning empty stops the walk and
					// makes the whole lookup empty.
					Optional<Characteristic> optChar = handler.handle(charname, fullpath.toString(), humanReadable.toString());
					if (!optChar.isPresent()) {
						return Optional.empty();
					}
					characteristic = optChar.get();
				}
				// Path "0" marks the root level; the first real ID replaces it instead of
				// following it, so a child of a root item gets the path of that item's ID alone.
				if (fullpath.length() == 1) {
					fullpath.setLength(0); //if path has been '0' then delete the '0'
				}
				fullpath.append(characteristic.getObjectID());
			}
		}
		// Empty when the path has no non-ROOT segment; otherwise this is the deepest
		// characteristic found.
		return Optional.ofNullable(characteristic);
	}
}
