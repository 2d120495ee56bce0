package com.dorviza.webcenter.list.cascadingconfig;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  DB support for configuration settings for cascading lists.
 */
public class CascadingListConfigDB extends BaseObjectDB<CascadingListConfig>{
	/**
	 * Owns the column-link table access; saving and deleting a config always cascades to its links
	 * through this instance.
	 */
	private static final Logger _logger = LogMgr.getLogger(CascadingListConfigDB.class);
	private ListCascadingColumnDB columnMappingDB = new ListCascadingColumnDB();
	
	public static final String TABLENAME = "List_Cascading";

	public class Columns {
		public static final String NAME = "Name";
		public static final String DESCRIPTION = "Description";
		public static final String LIST_ID = "List_ID";
		public static final String CORRECT_ENTRIES = "Correct_Entries";
		public static final String OTHER_VALUES = "Other_Values";
		public static final String AUTOSELECT_MATCHING = "Autoselect_Matching";
	}

	/**
	 * Return the underlying table name.
	 * @return	the SQL name.
	 */
	@Override
	protected String tableName() {
		return TABLENAME;
	}

	/**
	 * Create a new item.
	 */
	@Override
	protected CascadingListConfig makeItem() {
		return new CascadingListConfig();
	}

	/**
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#loadData
	 * @param rs the data to load
	 * @param object the object to initialize with data
	 * @return true if the data was actually loaded
	 */
	@Override
	protected boolean  loadData(ResultSet rs, CascadingListConfig object) throws SQLException {
		// The columns below are read only if the base class loaded the common fields; a false
		// result means the object stays unfilled.
		boolean retval = false;
		retval = super.loadData(rs,  object);
		if (retval) {
			try {
				object.setName(JdbcUtility.getString(rs, Columns.NAME));
				object.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));
				object.setWcListID(JdbcUtility.getID(rs, Columns.LIST_ID));
				object.setCorrectWhenInvalid(JdbcUtility.getBoolean(rs, Columns.CORRECT_ENTRIES));
				object.setAllowOtherVals(JdbcUtility.getBoolean(rs, Columns.OTHER_VALUES));
				object.setAutoselectMatchingVals(JdbcUtility.getBoolean(rs, Columns.AUTOSELECT_MATCHING));
				retval = true;
			} catch(SQLException ex) {
				_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
			} catch(RuntimeException ex) {
				_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
			}
		}

		return retval;
	}

	/**
	 * Insert a new cascading list object.
	 * @param	ctx		database access context:  the connection and administrative data
	 * @param	Id		The object id of the list to create
	 * @param	base	the actual object to persist
	 * @exception	SQLException	a database error occurred
	 */
	@Override
	public void insert(AppContext ctx, String Id, CascadingListConfig base) throws SQLException, Exception {
		super.insert(ctx, TABLENAME, Id, base);
	}

	/**
	 * Update a list object in the database with the data from the list object.
	 * @param	ctx				database access context:  the connection and administrative data
	 * @param	base			the actual object to persist
	 * @exception	SQLException	a database error occurred
	 */
	@Override
	public void update(AppContext ctx, CascadingListConfig base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) { }

	/**
	 * Prepare the contents that are to be saved in the table managed by this class.
	 * @param	formatter	SQL generation object to receive the data
	 * @param	object		the data to initialize the formatter with
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, CascadingListConfig object) {
		formatter.addStringField(Columns.NAME, object.getName(), false);
		formatter.addStringField(Columns.DESCRIPTION, object.getDescription(), false);
		formatter.addIdField(Columns.LIST_ID, object.getListID());
		formatter.addBooleanField(Columns.CORRECT_ENTRIES, object.doCorrectWhenInvalid());
		formatter.addBooleanField(Columns.OTHER_VALUES, object.doAllowOtherVals());
		formatter.addBooleanField(Columns.AUTOSELECT_MATCHING, object.doAutoselectMatchingVals());
	}

	/**
	 * Mark the cascading list config and its column mappings as deleted.
	 * @param	ctx		database access context:  the connection and administrative data
	 * @param	Id		the id of the cascading list config to delete
	 * @exception	SQLException	a database error occurred
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
		// The config row is marked deleted first, then every link that refers to it, so no live
		// link outlives its config.
		markAsDeleted(ctx, Id, TABLENAME, Columns.NAME, false);
		
		columnMappingDB.markAllColumnToAttributeLinksAsDeleted(ctx, Id);
	}

	@Override
	protected void saveSubitems(AppContext ctx, CascadingListConfig object) throws SQLException {
		// A config whose links were never loaded or set leaves the stored links untouched; only an
		// explicit list, even an empty one, replaces them.
		if (!(object.getColumnToAttrLinks().isPresent()))
			return;
		
		/*
		 * First mark all existing links as deleted, then update (and undelete) the links that already exist
		 * and insert the ones that don't.
		 */
		columnMappingDB.markAllColumnToAttributeLinksAsDeleted(ctx, object.getObjectID());
		
		if (CollectionUtils.checkForValue(object.getColumnToAttrLinks().get())) {
			try (Statement s = ctx.getConnection().createStatement()) {
				final SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
				// Display order follows list position, starting at zero: three links get orders 0,
				// 1 and 2.
				int orderVal = 0;
				for (ColumnToAttributeLink colToAttrLink : object.getColumnToAttrLinks().get()) {
					colToAttrLink.setOrder(orderVal++);
					colToAttrLink.setCascadingConfigID(object.getObjectID());

					formatter.clear();
					formatter.setView(ListCascadingColumnDB.TABLENAME);
					columnMappingDB.setupData(formatter, colToAttrLink);

					// A match is by config, column name and attribute, including deleted rows, so
					// a link removed and added again reuses its old row and ID.
					final Optional<ColumnToAttributeLink> existingColToAttrLink = columnMappingDB.findByListConfigColumnNameAndAttributeID(ctx, object.getObjectID(), colToAttrLink.getColumnName(), colToAttrLink.getAttributeID());
					if (existingColToAttrLink.isPresent() && existingColToAttrLink.get().isLoaded()) {
						formatter.addIdWhereField(existingColToAttrLink.get().getObjectID(), "ID");
						
						// The revived row must have Deleted cleared explicitly, since the mark-all
						// step above set it for every link.
						if (existingColToAttrLink.get().isDeleted())
							formatter.addBooleanField("Deleted", false);
						
						s.addBatch(formatter.getUpdateStatement());
					} else {
						final String colToAttrLinkID = ctx.getIdGenerator().getNextCascadingColumnID(ctx.getSiteID());
						formatter.addIdField("ID", colToAttrLinkID);
						s.addBatch(formatter.getInsertStatement());
					}
				}
				// All updates and inserts go as one batch; the lookups above run before it, so two
				// entries with the same column and attribute in one list both become inserts.
				s.executeBatch();
			}
		}
	}

	/**
	 * Load the object with the specified Id from the database.
	 * @param	ctx			database access context:  the connection and administrative data
	 * @param	ID			the object id to load
	 * @param	loadColumnMappings	also lookup and assign the column mappings
	 * @exception	SQLException	a database error occurred
	 * @return	the object instance.
	 */
	public Optional<CascadingListConfig> findByID(AppContext ctx, String ID, boolean loadColumnMappings) throws SQLException {
		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addIdWhereField(ID, "ID");
		formatter.addNotDeletedWhereField();
		String statementString = formatter.getStatement();
		
		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(statementString)) {
			if (rs.next()) {
				CascadingListConfig result = new CascadingListConfig();
				// A row the base loader rejects yields an empty result, not an exception.
				if (loadData(rs, result)) {
					if (loadColumnMappings) {
						loadColumnAttributeMappings(ctx, result);
					}
					result.successfulUpdate();
					
					return Optional.of(result);
				}
			}
			
			return Optional.empty();
		}
		catch(SQLException e) {
			_logger.log(Level.SEVERE, "CascadingListConfigDB::findByID", e);
			throw e;
		}
	}
	
	/**
	 * Load the cascading list configs for the specified list ids from the database.
	 * @param	ctx			database access context:  the connection and administrative data
	 * @param	listIDs		a list of list ids to load
	 * @param	loadColumnMappings	also lookup and assign the column mappings
	 * @exception	SQLException	a database error occurred
	 * @return	the found matching list instances.
	 */
	public List<CascadingListConfig> loadByListIDs(AppContext ctx, List<String> listIDs, boolean loadColumnMappings) throws SQLException {
		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		// Several configs may match one list ID; all non-deleted ones are returned in query order.
		formatter.addIdSetWhereField(listIDs, CascadingListConfigDB.Columns.LIST_ID);
		formatter.addNotDeletedWhereField();
		final String statementString = formatter.getStatement();
		
		List<CascadingListConfig> resultList = new ArrayList<>();
		
		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(statementString)) {
			while (rs.next()) {
				CascadingListConfig result = new CascadingListConfig();
				if (loadData(rs, result)) {
					if (loadColumnMappings) {
						loadColumnAttributeMappings(ctx, result);
					}
					result.successfulUpdate();
					resultList.add(result);
				}
			}
			
			return resultList;
		}
		catch(SQLException e) {
			_logger.log(Level.SEVERE, "CascadingListConfigDB::loadByListIDs", e);
			throw e;
		}
	}

	/**
	 * Load column to attribute mappings for the specified object and assign it.
	 * @param	ctx			database access context:  the connection and administrative data
	 * @param	obj			the cascading config for which we want to load the column mappings
	 * @exception SQLException a database error occurred
	 */	
	private void loadColumnAttributeMappings(AppContext ctx, CascadingListConfig obj) throws SQLException {
		// Links are looked up only for a config whose own ID is in valid ID format.
		if (IdGenerator.isIDFormat(obj.getObjectID())) {
			obj.setColumnToAttrLinks(columnMappingDB.loadColumnToAttrLinksForListConfig(ctx, obj.getObjectID()));
		}
	}

	/**
	 * Load the object with the specified name from the database.
	 * @param	ctx				database access context:  the connection and administrative data
	 * @param	name			the name to load
	 * @param	loadColumnMappings	also lookup and assign the column mappings
	 * @return	the object instance.
	 */
	public Optional<CascadingListConfig> findByName(AppContext ctx, String name, boolean loadColumnMappings) throws SQLException {
		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addNotDeletedWhereField();
		formatter.addStringWhereField(name, Columns.NAME);
		
		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(formatter.getStatement())) {
			if (rs.next()) {
				final CascadingListConfig config = new CascadingListConfig();
				// Unlike findByID, the loadData result is ignored here, so a config is returned
				// even when the base load fails.
				loadData(rs, config);
				
				if (loadColumnMappings) {
					this.loadColumnAttributeMappings(ctx, config);
				}
				
				config.successfulUpdate();
				
				return Optional.of(config);
			} else {
				return Optional.empty();
			}
		}
		catch(SQLException e) {
			_logger.log(Level.SEVERE, "CascadingListConfigDB::findByName", e);
			throw e;
		}
	}

	/**
	 * Returns a list name that does not exist yet for a new list.
	 * @param	ctx			database access context:  the connection and administrative data
	 * @param	listName		suggested list name
	 * @return	a list name that does not exist yet.
	 */
	public String getNextName(AppContext ctx, String listName) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(tableName());
		formatter.addResultField(Columns.NAME);
		formatter.addNotDeletedWhereField();
		// Pulls candidate names close to listName; the loop below applies the exact prefix and
		// "_number" check itself.
		formatter.addStringWhereField(listName, Columns.NAME, (short) 2, (short) 4);
		
		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(formatter.getStatement())) {
			int maxNumber = -1;
			
			while (rs.next()) {
				String currentName = JdbcUtility.getString(rs, 1);
				
				// The prefix is compared ignoring case, so "Colors_2" counts for the suggestion
				// "colors".
				if (currentName.toLowerCase().startsWith(listName.toLowerCase())) {
					if (currentName.length() == listName.length()) {
						// An exact match means at least "_1" is needed; a higher maximum already
						// found is kept, so the result does not depend on row order.
						maxNumber = Math.max(maxNumber, 0);
					} else {
						if (currentName.charAt(listName.length()) == '_') {
							String nameNumber = currentName.substring(listName.length()+1);
							
							try {
								// Suffixes that are not integers, such as "_a", are skipped; with
								// "Colors" and "Colors_4" the answer is "Colors_5".
								maxNumber = Math.max(maxNumber, Integer.parseInt(nameNumber));
							}
							catch(NumberFormatException ex) {
							}
						}
					}
				}
			}
			
			// A value of -1 means no name clashed, so the suggestion is returned as given.
			if (maxNumber >= 0) {
				return listName + "_" + (maxNumber+1);
			} else {
				return listName;
			}
		}
		catch(SQLException e) {
			_logger.log(Level.SEVERE, "CascadingListConfigDB::getNextName", e);
			throw e;
		}
	}
}
