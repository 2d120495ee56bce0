/*
 * Reads and writes rows of the Characteristics_Map table, each mapping a code at a location to a
 * characteristic id. Each lookup clears the context's shared SqlSelectFormatter, builds its
 * filter, runs the query and turns each row into a CharacteristicsMap through loadData. loadData
 * fills the BaseObject fields through the superclass and then the four map columns. Writes pass
 * the table name to the BaseObjectDB helpers, and setupData names the columns written. Deletion is
 * soft, setting the Deleted flag either per id or for all rows of a location.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CharacteristicsMapDB extends BaseObjectDB<CharacteristicsMap> implements IDestroy {

    private static final Logger _logger = LogMgr.getLogger(CharacteristicsMapDB.class);

    public static final String TABLENAME = "Characteristics_Map";

    /**
     * These column names are also used by CharacteristicMgrDB when it checks for and releases map
     * links to a characteristic.
     */
    public class Columns {
        public static final String CODE = "Code";
        public static final String LOCATION_ID = "Location_Id";
        public static final String CHARACTERISTIC_ID = "Characteristic_Id";
        public static final String FULLPATH = "FullPath";
    }

    /**
     * The result is "" when no non-deleted row matches the code at the location. When several rows
     * match, the first one the query returns wins.
     */
    public String findCharacteristicId(AppContext ctx, String code, String locationId) throws SQLException, Exception {
        String result = "";
        CharacteristicsMap mapObject = new CharacteristicsMap();
        List<CharacteristicsMap> mapEntitylist = new ArrayList<CharacteristicsMap>();
        // The given value is matched against Code; the first loaded row is used.
        this.loadList(ctx, code, locationId, mapEntitylist);
        if (!mapEntitylist.isEmpty()) {
            mapObject = mapEntitylist.get(0);
            result = mapObject.getCharacteristicId();
        }
        return result;
    }

    public List<String> findCharacteristicIdList(AppContext ctx, String code, String locationId)
            throws SQLException, Exception {
        List<String> idList = new ArrayList<String>();
        CharacteristicsMap mapObject;
        List<CharacteristicsMap> mapEntitylist = new ArrayList<CharacteristicsMap>();

        // The ids are copied only when loadList reports true, which reflects the last row read.
        // With no matching rows the result is an empty list, never null. CharacteristicMgrDB turns
        // each returned id into one DocumentCharacteristic.
        if (this.loadList(ctx, code, locationId, mapEntitylist)) {
            for (int i = 0; i < mapEntitylist.size(); i++) {
                mapObject = mapEntitylist.get(i);
                idList.add(mapObject.getCharacteristicId());
            }
        }

        return idList;
    }

	@Override
	public boolean load(AppContext ctx, String path, String locationId, CharacteristicsMap object)
			throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		// The match is on FullPath, not Code, plus the location and non-deleted rows. Only the
		// first result row is loaded into the caller's object.
		formatter.addStringWhereField(path, Columns.FULLPATH, (short) 1, (short) 4);
		formatter.addStringWhereField(locationId, Columns.LOCATION_ID, (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "Deleted");
		String statementString = formatter.getStatement();
		boolean retval = false;

		// try-with-resources closes the statement and result set. The loaded and unmodified flags
		// are set only when loadData succeeds, so a false return leaves the object's flags
		// untouched.
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
			if (rs.next()) {
				retval = loadData(rs, object);
				if (retval) {
					object.setLoaded(true);
					object.setModified(false);
				}
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "CharacteristicMapDB::load", ex);
			throw ex;
		}
		return retval;
	}

    /**
     * @param ctx         pointer to a valid database connection
     * @param code        code to search
     * @param locationId  location of the code
     * @param list        list to store loaded Characteristics
     * @return <code>boolean</code>
     * @throws SQLException
     * @throws Exception
     */
    public boolean loadList(AppContext ctx, String code, String locationId, List<CharacteristicsMap> list)
            throws SQLException, Exception {

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        // Unlike load, this overload matches on the Code column.
        formatter.addStringWhereField(code, Columns.CODE, (short) 1, (short) 4);
        formatter.addStringWhereField(locationId, Columns.LOCATION_ID, (short) 1, (short) -1);
        formatter.addBooleanWhereField(false, "Deleted");
        String statementString = formatter.getStatement();
        CharacteristicsMap object;
        boolean retval = false;

        try (com.dorviza.webcenter.src.util.Statement s = ctx.getConnection().createStatement();
             java.sql.ResultSet rs = s.executeQuery(statementString)) {
            // Each row gets a fresh object, and rows whose loadData fails are skipped without
            // stopping the loop. The return value is that of the last row: rows that load, then
            // fail, give a list of one and false. No rows gives false.
            while (rs.next()) {
                object = new CharacteristicsMap();
                retval = loadData(rs, object);
                if (retval) {
                    object.setLoaded(true);
                    object.setModified(false);
                    list.add(object);
                }
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "CharacteristicsMapDB::loadList", ex);
            throw ex;
        }
        return retval;
    }

    /**
     * Loads the map entries, either all of them or the non-deleted ones of a location.
     *
     * @param ctx         must point to a valid database connection
     * @param locationId  location to filter on when not loading all (if null, no location filter)
     * @param list        list to store the loaded object
     * @param getAll      load all entries, including deleted ones
     * @param lastReqTime when loading all and greater than 0, only entries modified since then
     *
     * @return result of loading the last entry; false if none was loaded
     * @throws SQLException
     * @throws Exception
     */
    public boolean loadList(AppContext ctx, String locationId, List<CharacteristicsMap> list,
                            boolean getAll, long lastReqTime) throws SQLException, Exception {
        String statementString = "";

        Statement s = null;
        ResultSet rs = null;
        PreparedStatement pstmt = null;

        boolean retval = false;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(CharacteristicsMapDB.TABLENAME);

            // This branch adds no Deleted filter, so deleted rows are loaded too. When lastReqTime
            // is positive, a raw WHERE on last_modified is appended to the formatter's statement.
            if (getAll) {
                // statement
                statementString = formatter.getStatement();
                if (lastReqTime > 0)
                    statementString += " WHERE last_modified >= ? ";

                // A prepared statement binds the timestamp as a parameter instead of splicing it
                // into the SQL text.
                pstmt = ctx.getConnection().prepareStatement(statementString);
                BaseObjectDB.setTimestampAsParameter(pstmt, lastReqTime, "CharacteristicsMgrDB"); // set parameter

                rs = pstmt.executeQuery();
            } else {
                // Only non-deleted rows are loaded here. A null locationId skips the location
                // filter, so rows from every location come back.
                formatter.addBooleanWhereField(false, "Deleted");
                if (null != locationId) {
                    formatter.addStringWhereField(locationId, Columns.LOCATION_ID, (short) 1, (short) -1);
                }

                statementString = formatter.getStatement();
                s = ctx.getConnection().createStatement();
                rs = s.executeQuery(statementString);
            }

            CharacteristicsMap object;
            // Unlike the code-based loadList, the first row that fails loadData ends the method
            // with false. Rows already added stay in the caller's list.
            while (rs.next()) {
                object = new CharacteristicsMap();
                retval = loadData(rs, object);
                if (retval) {
                    object.setLoaded(true);
                    object.setModified(false);
                    list.add(object);
                } else
                    return retval;
            }

        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "UserfieldAttributeMap::loadList", ex);
            throw ex;
        } finally {
            // The resources are closed by hand because they are opened in different branches.
            // Errors while closing are dropped, so they cannot replace the result or an exception
            // already being thrown.
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
                if (pstmt != null)
                    pstmt.close();
            } catch (SQLException e) {
            }
        }

        return retval;
    }

    public void markAsDeleted(AppContext ctx, String id) throws SQLException, Exception {
        super.markAsDeleted(ctx, id, CharacteristicsMapDB.TABLENAME);
    }

    /**
     * Soft-deletes every map row whose Location_Id equals the given location, through the shared
     * foreign-key helper.
     */
    public void markAsDeletedByLocationId(AppContext ctx, String locationId) throws SQLException, Exception {
        Hashtable<String, String> foreignKeyTable = new Hashtable<String, String>();
        foreignKeyTable.put(CharacteristicsMapDB.Columns.LOCATION_ID, locationId);
        markAsDeletedByForeignKey(ctx, foreignKeyTable, CharacteristicsMapDB.TABLENAME, null, false);
    }

    @Override
    protected boolean loadData(ResultSet rs, CharacteristicsMap object) throws SQLException {
        // The BaseObject columns are read first. If that fails, the four map columns are not read
        // and false is returned.
        boolean retval = super.loadData(rs, object);
        if (!retval)
            return retval;

        try {
            object.setCode(JdbcUtility.getString(rs, CharacteristicsMapDB.Columns.CODE));
            object.setFullPath(JdbcUtility.getString(rs, CharacteristicsMapDB.Columns.FULLPATH));
            object.setLocationId(JdbcUtility.getString(rs, CharacteristicsMapDB.Columns.LOCATION_ID));
            object.setCharacteristicId(JdbcUtility.getString(rs, CharacteristicsMapDB.Columns.CHARACTERISTIC_ID));

            retval = true;

        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "CharacteristicsMapDB::loadData", ex);
            throw ex;
        }
        return retval;
    }

    /**
     * Storing data of the CharacteristicsMap entity.
     *
     * @param formatter Formatter instance
     * @param mapEntity mapping object
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, CharacteristicsMap mapEntity) {
        // These are the columns written on insert and update. Deleted is taken from the object, so
        // saving an entity can also set or clear its soft-delete flag.
        formatter.addStringField(Columns.CODE, mapEntity.getCode(), false);
        formatter.addStringField(Columns.FULLPATH, mapEntity.getFullPath(), false);
        formatter.addStringField(Columns.LOCATION_ID, mapEntity.getLocationId(), false);
        formatter.addStringField(Columns.CHARACTERISTIC_ID, mapEntity.getCharacteristicId(), false);
        formatter.addBooleanField("Deleted", mapEntity.isDeleted());
    }

    /**
     * @see BaseObjectDB#insert(AppContext, String, Object)
     */
    @Override
    public void insert(AppContext ctx, String Id, CharacteristicsMap base) throws SQLException, Exception {
        super.insert(ctx, CharacteristicsMapDB.TABLENAME, Id, base);
    }

    /**
     * @see BaseObjectDB#update(AppContext, Object)
     */
    @Override
    public void update(AppContext ctx, CharacteristicsMap base) throws SQLException, Exception {
        super.update(ctx, CharacteristicsMapDB.TABLENAME, base);
    }

    /**
     * No extra result fields are added, and a map row has no child items to save.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    @Override
    protected void saveSubitems(AppContext ctx, CharacteristicsMap object) throws SQLException, Exception {
    }

    /**
     * Passes this table's name to the BaseObjectDB destroy helper.
     */
    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        super.destroy(ctx, Id, CharacteristicsMapDB.TABLENAME);
    }
}
