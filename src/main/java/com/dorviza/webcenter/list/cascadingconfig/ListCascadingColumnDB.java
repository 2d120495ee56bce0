package com.dorviza.webcenter.list.cascadingconfig;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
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
 *  DB support for column/attribute mapping settings for cascading lists.
 */
public class ListCascadingColumnDB extends BaseObjectDB<ColumnToAttributeLink> {
	/**
	 * Stores column-to-attribute links; rows are written only through
	 * CascadingListConfigDB.saveSubitems, which is why insert and update here do nothing.
	 */
	private static final Logger _logger = LogMgr.getLogger(ListCascadingColumnDB.class);

	public static final String TABLENAME = "List_Cascading_Columns";

	public class Columns {
		public static final String CASCADING_LIST_CONFIG_ID = "Cascading_ID";
		public static final String LIST_COLUMN_NAME = "DB_Column";
		public static final String ATTRIBUTE_ID = "Attribute_ID";
		public static final String MULTIPLE_VALUES = "Multiple_Values";
		public static final String DISPLAY_ORDER = "Display_Order";
	}

	/**
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#tableName()
	 * Return the underlying table name.
	 * @return	the SQL name.
	 */
	@Override
	protected String tableName() {
		return TABLENAME;
	}

	/**
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#makeItem()
	 * Create a new item.
	 */
	@Override
	protected ColumnToAttributeLink makeItem() {
		return new ColumnToAttributeLink();
	}

	/**
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#loadData(ResultSet, BaseObject)
	 * @param rs the data to load
	 * @param object the object to initialize with data
	 * @return true if the data was actually loaded
	 */
	@Override
	protected boolean  loadData(ResultSet rs, ColumnToAttributeLink object) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs,  object);
		
		if (retval) {
			try {
				object.setCascadingConfigID(JdbcUtility.getID(rs, Columns.CASCADING_LIST_CONFIG_ID));
				object.setColumnName(JdbcUtility.getString(rs, Columns.LIST_COLUMN_NAME));
				object.setAttributeID(JdbcUtility.getID(rs, Columns.ATTRIBUTE_ID));
				// Display order is not read back into the object; it is used only to sort the rows
				// in loadColumnToAttrLinksForListConfig.
				object.setMultipleValuesAllowed(JdbcUtility.getBoolean(rs, Columns.MULTIPLE_VALUES));
				retval = true;
			} catch(SQLException ex) {
				_logger.log(Level.SEVERE, "ListCascadingColumnDB::loadData", ex);
				throw ex;
			} catch(RuntimeException ex) {
				_logger.log(Level.SEVERE, "ListCascadingColumnDB::loadData", ex);
				throw ex;
			}
		}

		return retval;
	}

	/**
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#insert(AppContext, String, BaseObject)
	 * Insert a new column mapping into the database.  Not supplied.
	 * @param	ctx			database access context
	 * @param	Id			the id to use
	 * @param	base		the column mapping to persist
	 * @exception SQLException	a database error occurred
	 */
	@Override
	public void insert(AppContext ctx, String Id, ColumnToAttributeLink base) throws SQLException, Exception {
	}

	/**
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#update(AppContext, BaseObject)
	 * Not supplied.
	 * @param	ctx				database access context:  the connection and administrative data
	 * @param	base			the column mapping to persist
	 * @exception SQLException		not supplied. see above.
	 */
	@Override
	public void update(AppContext ctx, ColumnToAttributeLink base) throws SQLException, Exception {
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	/**
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupData
	 * Prepare the contents that are to be saved in the table managed by this class.
	 * @param	formatter	SQL generation object to receive the data
	 * @param	object		the data to initialize the formatter with
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, ColumnToAttributeLink object) {
		formatter.addIdField(Columns.CASCADING_LIST_CONFIG_ID, object.getCascadingConfigID());
		formatter.addIdField(Columns.ATTRIBUTE_ID, object.getAttributeID());
		formatter.addStringField(Columns.LIST_COLUMN_NAME, object.getColumnName(), false);
		formatter.addBooleanField(Columns.MULTIPLE_VALUES, object.isMultipleValuesEnabled());
		// Order is whatever saveSubitems assigned from list position just before this call.
		formatter.addIntField(Columns.DISPLAY_ORDER, object.getOrder());
	}

	@Override
	protected void saveSubitems(AppContext ctx, ColumnToAttributeLink object) throws SQLException, Exception {
	}

	/**
	 * Marks all column to attribute links for the passed list config as deleted.
	 * @param	ctx			database access context:  the connection and administrative data
	 * @param	cascadingListID		the id of the cascading config whose links are to mark as deleted
	 * @exception SQLException a database error occurred
	 */
	void markAllColumnToAttributeLinksAsDeleted(AppContext ctx, String cascadingListID) throws SQLException {
		// Soft-deletes every row of the config in a single statement, including rows that are
		// already deleted.
		final SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addBooleanField("Deleted", true);
		formatter.addIdWhereField(cascadingListID, Columns.CASCADING_LIST_CONFIG_ID);
		
		try (Statement s = ctx.getConnection().createStatement()) {
			s.executeUpdate(formatter.getUpdateStatement());
		}
		catch(SQLException ex) {
			_logger.log(Level.SEVERE, "ListCascadingColumnDB::markAllColumnToAttributeLinksAsDeleted", ex);
			throw ex;
		}
	}

	/**
	 * Gets the column to attribute link for the passed list config and passed column/attribute combination.
	 * @param	ctx			database access context:  the connection and administrative data
	 * @param	cascadingListID		the id of the cascading list config for which we want to obtain the related columns to attributes mapping
	 * @param columnName	the column name of the column to attribute mapping we want to retrieve
	 * @param attributeID	the attribute id of the column to attribute mapping we want to retrieve
	 * @return the found column attribute mapping
	 * @exception SQLException a database error occurred
	 */
	Optional<ColumnToAttributeLink> findByListConfigColumnNameAndAttributeID(AppContext ctx, String cascadingListID, String columnName, String attributeID) throws SQLException {
		// Deleted rows are deliberately included so that saveSubitems can revive them; the caller
		// checks isDeleted.
		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addIdWhereField(cascadingListID, Columns.CASCADING_LIST_CONFIG_ID);
		formatter.addIdWhereField(attributeID, Columns.ATTRIBUTE_ID);
		formatter.addStringWhereField(columnName, Columns.LIST_COLUMN_NAME);
		final String query = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(query)) {
			// Only the first matching row is used if duplicates exist.
			if (rs.next()) {
				final ColumnToAttributeLink result = new ColumnToAttributeLink();

				if (loadData(rs, result)) {
					result.successfulUpdate();
					return Optional.of(result);
				}
			}
			
			return Optional.empty();
		}
		catch(SQLException ex) {
			_logger.log(Level.SEVERE, "ListCascadingColumnDB::findByListConfigColumnNameAndAttributeID", ex);
			throw ex;
		}
	}

	/**
	 * Tries to obtain all the columns to attributes mappings of the passed cascading list config
	 * @param	ctx		database access context:  the connection and administrative data
	 * @param	cascadingListID		the id of the cascading config whose links we wish to find
	 * @return the found column attribute mappings, ordered by display order
	 * @exception SQLException a database error occurred
	 */
	List<ColumnToAttributeLink> loadColumnToAttrLinksForListConfig(AppContext ctx, String cascadingListID) throws SQLException {
		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addIdWhereField(cascadingListID, Columns.CASCADING_LIST_CONFIG_ID);
		formatter.addNotDeletedWhereField();
		// The result is ordered by Display_Order, so the list position matches the order given
		// when the config was saved.
		formatter.addOrderByField(Columns.DISPLAY_ORDER);

		try (Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(formatter.getStatement())) {
			final List<ColumnToAttributeLink> resultList = new ArrayList<>();

			while (rs.next()) {
				final ColumnToAttributeLink curObj = new ColumnToAttributeLink();

				if (loadData(rs, curObj)) {
					curObj.successfulUpdate();
					resultList.add(curObj);
				}
			}

			return resultList;
		}
		catch(SQLException ex) {
			_logger.log(Level.SEVERE, "ListCascadingColumnDB::loadColumnToAttrLinksForListConfig", ex);
			throw ex;
		}
	}
}
