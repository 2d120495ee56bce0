/*
 * Reads and writes restricted sets and their child values, mapping rows of the Restricted_Sets
 * table or a prefixed view onto RestrictedSet objects and turning them back into update fields for
 * the generic machinery in BaseObjectDB. Child values are loaded through a FetchHandler and the
 * LoadRSetByIdFetcher, whose load takes a list of set ids, so requests queued on one handler can
 * be served by one query. Inserts and updates first check that the set name is unused, and
 * deletion refuses a set still referenced by attributes or map rows unless the forced path is
 * taken. setValuesFromString reconciles a delimited string with the stored values before saving
 * the set through update.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.ObjectDoesNotExistException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The tableName and makeItem overrides supply the table name and fresh instances that the generic
 * load, insert and update paths of the base class work with.
 */
public class RestrictedSetDB extends BaseObjectDB<RestrictedSet> implements IDestroy {

  private static final Logger _logger = LogMgr.getLogger(RestrictedSetDB.class);

  public static final String TABLENAME = "Restricted_Sets";
  public static final String VIEWNAME = "Restricted_Set_valuesQ";

  /**
   * Plain column names of the Restricted_Sets table, used when reading rows in loadData, building
   * update fields in setupData and checking names.
   */
  public class Columns {
    public static final String NAME = "RSetName";
    public static final String ALLOWMANUAL = "AllowManual";
    public static final String UNITTYPE = "Unit_Type_id";
    public static final String RIGHTTOLEFT = "RightToLeft";
  }

  /**
   * The same fields as named in a view where every set column carries an RSET_ prefix;
   * loadViewData reads these so set columns can sit beside other columns in one row.
   */
  public class ViewColumns {
    public static final String ID = "RSET_Id";
    public static final String DELETED = "RSET_Deleted";
    public static final String LAST_MODIFIED = "RSET_Last_Modified";
    public static final String NAME = "RSET_Name";
    public static final String ALLOWMANUAL = "RSET_AllowManual";
    public static final String UNITTYPE = "RSET_unit_type_id";
    public static final String RIGHTTOLEFT = "RSET_RightToLeft";
  }

  protected String tableName() {
    return TABLENAME;
  }

  protected RestrictedSet makeItem() {
    return new RestrictedSet();
  }

  /**
   * Leaves the formatter unchanged, so no set-specific result columns are added to selects built
   * by the base class.
   */
  protected void setupResultFields(SqlSelectFormatter formatter) {
  }

  /**
   * The base class fills the common fields first, and the set columns are read only when it
   * accepts the row. Read errors are logged and rethrown, so a false return means only that the
   * base class rejected the row.
   */
  public boolean loadData(java.sql.ResultSet rs, RestrictedSet rset) throws SQLException {
    boolean retval = false;

    retval = super.loadData( rs, rset);
    if(retval) {
      try {
        rset.setName( JdbcUtility.getString ( rs, Columns.NAME));
        rset.setAllowManual( JdbcUtility.getBoolean ( rs, Columns.ALLOWMANUAL));
        rset.setAttributeTypeID ( JdbcUtility.getID ( rs, Columns.UNITTYPE));
        rset.setRightToLeft( JdbcUtility.getBoolean ( rs, Columns.RIGHTTOLEFT));
        retval = true;
      }
      catch(SQLException | RuntimeException ex) {
        _logger.log ( Level.SEVERE, "loadData", ex);
        throw ex;
      }
    }

    return retval;
  }

  /**
   * Reads the id, deleted flag and timestamp itself instead of calling the base loadData, because
   * in the view those columns have prefixed names. It does not touch the loaded or modified flags.
   */
  public boolean loadViewData(java.sql.ResultSet rs, RestrictedSet rset) throws Exception {
    boolean retval = false;
    try {
      rset.setObjectID ( JdbcUtility.getID ( rs, ViewColumns.ID));
      rset.setDeleted ( JdbcUtility.getBoolean ( rs, ViewColumns.DELETED));
      rset.setModTimeStamp ( rs.getTimestamp ( ViewColumns.LAST_MODIFIED));

      rset.setName( JdbcUtility.getString ( rs, ViewColumns.NAME));
      rset.setAllowManual( JdbcUtility.getBoolean ( rs, ViewColumns.ALLOWMANUAL));
      rset.setAttributeTypeID ( JdbcUtility.getID ( rs, ViewColumns.UNITTYPE));
      rset.setRightToLeft( JdbcUtility.getBoolean ( rs, ViewColumns.RIGHTTOLEFT));
      retval = true;
    }
    catch(Exception ex) {
      _logger.log ( Level.SEVERE, "loadViewData", ex);
      throw ex;
    }

    return retval;
  }

  /**
   * Synchronous wrapper: a private FetchHandler is used, the single request is loaded at once, and
   * the results are appended to the caller's vector without clearing it first. It returns true
   * whenever it returns at all; failures arrive as exceptions.
   */
  public boolean loadValues(AppContext ctx, String RSetId, Vector<RestrictedSetValue> valueList) throws SQLException, Exception
  {
    FetchHandler fh = new FetchHandler();
    for(RestrictedSetValue rsv : fh.loadAllAndGet(loadValues(fh, ctx, RSetId)))
      valueList.addElement(rsv);
    return true;
  }

    /**
     * Queues the set id on the caller's handler and returns an unresolved result that is filled
     * when the handler runs the fetcher.
     */
    public FetchResult<Vector<RestrictedSetValue>> loadValues(FetchHandler fh, AppContext ctx, String RSetId) throws Exception, SQLException {
        return fh.requestItem(ctx, RSetId, new LoadRSetByIdFetcher());
    }

    public class LoadRSetByIdFetcher implements Fetcher<AppContext, String, Vector<RestrictedSetValue>> {
        /**
         * Using the class name means every instance of this fetcher shares one key, so ids
         * requested through different instances can be grouped together.
         */
        public String getBulkIdentifier() {
            return getClass().getName();
        }

        public Map<String, Vector<RestrictedSetValue>> load(AppContext ctx, List<String> rsetIds) throws Exception {
            // Every requested id gets an empty vector up front, so a set with no values still maps
            // to an empty list, and the lookup below finds a bucket for each requested id. A
            // repeated id in rsetIds collapses into one entry.
            Map<String, Vector<RestrictedSetValue>> result = new HashMap<>();
            for (String rsetId : rsetIds) {
                result.put(rsetId, new Vector<RestrictedSetValue>());
            }

            ResultSet rs = null;
            Statement s = null;
            try {
                String statementString = "";
                RestrictedSetValue value;
                SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
                formatter.clear();
                formatter.setView("Restricted_Set_Values");
                // Restricts rows to the requested sets and skips values already marked deleted.
                formatter.addIdSetWhereField(rsetIds, "RSet_Id");
                formatter.addBooleanWhereField(false, "Deleted");

                statementString = formatter.getStatement();

                s = ctx.getConnection().createStatement();
                rs = s.executeQuery(statementString);
                while (rs.next()) {
                    value = new RestrictedSetValue();
                    RestrictedSetValueDB valueDB = new RestrictedSetValueDB();
                    if (valueDB.loadData(rs, value)) {
                        value.setLoaded(true);
                        value.setModified(false);
                        // Rows are bucketed by the set id read from the row, which is always one
                        // of the requested ids because of the where clause above.
                        result.get(value.getRestrictedSetID()).addElement(value);
                    }
                }
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "loadValues", ex);
                throw ex;
            } catch (RuntimeException ex) {
                _logger.log(Level.SEVERE, "loadValues", ex);
                throw ex;
            } finally {
                // Errors while closing are swallowed so that an exception from the query itself is
                // the one that propagates.
                try {
                    if (rs != null) rs.close();
                    if (s != null) s.close();
                } catch (SQLException e) {
                } // do nothing
            }
            return result;
        }

    }

  /**
   * Returns false if the set row is missing or marked deleted; otherwise the values are appended
   * to the set's own values list and the result of loadValues is returned.
   */
  public boolean loadWithValues(AppContext ctx, String Id, RestrictedSet base) throws SQLException, Exception {
    boolean retval = false;
    Vector<RestrictedSetValue> valueList;

    retval = load (ctx, Id, base);
    if( retval ) {
      if(base.isDeleted())
        return false;

      valueList = base.getValuesList();
      retval = loadValues ( ctx, Id, valueList);
    }

    return retval;
  }

    /**
     * The returned result resolves only after both the set and its values arrive, and an error
     * from either step is forwarded to it. Unlike the synchronous version, a deleted set is not
     * rejected here.
     */
    public FetchResult<RestrictedSet> loadWithValues(FetchHandler fh, AppContext ctx, String Id) throws SQLException {
        final FetchResult<RestrictedSet> returnValue = new FetchResult<RestrictedSet>();
        load(fh, ctx, Id).errorsBubbleTo(returnValue).consume(restrictedSet -> {
            final Vector<RestrictedSetValue> valueList = restrictedSet.getValuesList();
            loadValues(fh, ctx, Id).errorsBubbleTo(returnValue).consume(values -> {
                for (RestrictedSetValue rsv : values)
                    valueList.addElement(rsv);
                returnValue.resolve(restrictedSet);
            });
        });
        return returnValue;
    }


  public boolean load(AppContext ctx, String Id, RestrictedSet base) throws SQLException {
    return super.load ( ctx, TABLENAME, Id, base);
  }


  public boolean findRestrictedSetByName(AppContext ctx, String setName, RestrictedSet base) throws SQLException {
    // Clearing first means a name with no match leaves the object empty and the method returns
    // false.
    base.clear();
    boolean retval = false;
    String statementString = "";

    Statement s = null;
    ResultSet rs = null;
    try {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView(TABLENAME);
      formatter.addStringWhereField(setName, Columns.NAME, (short) 1, (short) 4);
      formatter.addBooleanWhereField(false, "Deleted");

      statementString = formatter.getStatement();

      s = ctx.getConnection().createStatement();
      rs = s.executeQuery ( statementString);
      // Only the first matching row is read, even if several undeleted sets share the name.
      if (rs.next()) {
        retval = loadData ( rs, base);
        if (retval) {
          base.setLoaded ( true);
          base.setModified ( false);
        }
      }
    }
    catch(SQLException ex) {
      _logger.log ( Level.SEVERE, "findRestrictedSetByName", ex);
      throw ex;
    }
    finally {
      try {
        if(rs != null)
          rs.close();
        if(s != null)
          s.close();
      } catch (SQLException e) { } // do nothing
    }

    return (retval);
  }

  /**
   * An exception here is logged but not rethrown, so the formatter may be left holding only the
   * fields added before the failure.
   */
  protected void setupData (SqlUpdateFormatter formatter,RestrictedSet rset) {
    try {
      formatter.addStringField ( Columns.NAME, rset.getName(), false);
      formatter.addBooleanField ( Columns.ALLOWMANUAL, rset.isAllowManual());
      formatter.addIdField ( Columns.UNITTYPE, rset.getAttributeTypeID());
      formatter.addBooleanField ( Columns.RIGHTTOLEFT, rset.isRightToLeft());
      formatter.addBooleanField ( "Deleted", rset.isDeleted());
    }
    catch(Exception ex) {
      _logger.log ( Level.SEVERE, "setupData", ex);
    }
  }

  /**
   * Only non-null values flagged as modified are written. Values already loaded from the database
   * are updated in place, while new ones get a fresh id from the generator for the current site
   * and are inserted.
   */
  protected void saveSubitems(AppContext ctx, RestrictedSet rset) throws SQLException, Exception {
    String id = "";
    RestrictedSetValue value;
    RestrictedSetValueDB valueDB = null;

    for (int i = 0; i < rset.getValuesList().size(); i++) {
      value = rset.getValuesList().elementAt(i);
      if( null != value && value.isModified()) {
        if( null == valueDB) {
          valueDB = new RestrictedSetValueDB();
        }
        // The parent id is set on every saved value, so a value added to this set is stored under
        // it whatever id it held before.
        value.setRestrictedSetID ( rset.getObjectID());
        if (value.isLoaded()) {
          valueDB.update ( ctx, value);
        } else {
          // Get next id
          id = ctx.getIdGenerator().getNextRestrictedSetValueID(ctx.getSiteID());
          valueDB.insert ( ctx, id, value);
        }

        java.util.Date today = new java.util.Date();
        java.sql.Timestamp lastUpdateTimestamp = new java.sql.Timestamp ( today.getTime());
        // The parent's timestamp is refreshed after each saved value, so a change to any value
        // also marks the set itself as modified.
        updateRecordTimestamp ( ctx, TABLENAME, rset.getObjectID(), lastUpdateTimestamp);
      }
    }
  }

  public void update(AppContext ctx, RestrictedSet base) throws SQLException, Exception {
    //Check Uniqueness of the name
    if ( super.checkNameOnUpdate ( ctx, TABLENAME, Columns.NAME, base.getName(), base.getObjectID())) {
      throw new NameConflictException("Name is in use.");
    }

    super.update ( ctx, TABLENAME, base);
  }

  public void insert(AppContext ctx, String Id, RestrictedSet base) throws SQLException, Exception, NameConflictException {
    //Check that the name is unique.
    if (super.existByName ( ctx, TABLENAME, Columns.NAME, base.getName())) {
      throw new NameConflictException("Name is in use.");
    }
    super.insert ( ctx, TABLENAME, Id, base);
  }

  public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException {
    // A referenced set cannot be soft-deleted through this path; markAsDeletedForce clears the
    // references instead.
    if ( isInUse ( ctx, Id))
      throw new SQLForeignKeyException("Restricted Set is in use by other objects");
    markAsDeleted ( ctx, Id, TABLENAME, Columns.NAME, false);
  }

  public boolean isInUse(AppContext ctx, String Id) throws SQLException, Exception
  {
    // A set counts as in use if any Attributes row or any PREDEFINED_RSET_MAP row points at it.
    boolean retval = existByForeignKey ( ctx, "Attributes", "RSet_Id", Id);
    retval = retval || existByForeignKey ( ctx, "PREDEFINED_RSET_MAP", "RSet_Id", Id);
    return retval;
  }

  public void markAsDeletedForce(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException {
    // One key table is reused for both foreign-key deletes, so it is cleared after each call and
    // refilled with the same set id.
    Hashtable foriegnKeyTable =new Hashtable();

    // Put all the restricted set values to be deleted in the hash table
    foriegnKeyTable.put( "RSet_Id" ,Id );
    super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Restricted_Set_Values", null, false);
    foriegnKeyTable.clear();

    // Put all  restricted set mapped to be deleted in the hash table
    foriegnKeyTable.put( "RSet_Id" ,Id );
    super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "PREDEFINED_RSET_MAP", null, false);
    foriegnKeyTable.clear();

    //Pure delete remove RestrictedSet form all attributes
    resetAttributeRSet (ctx, Id);

    // Delete it
    markAsDeleted( ctx, Id, TABLENAME, Columns.NAME, false);
  }

  private void resetAttributeRSet(AppContext ctx, String rSetId) throws SQLException, Exception {
    updateByForeignKey (ctx, "Attributes", "RSet_Id", rSetId, null);
  }

  public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
    // Child value rows are destroyed only when forced cascade delete is enabled, but attribute
    // references are always cleared before the set row itself is destroyed.
    if(isForceCascadeDelete(ctx))
      destroyByForeignKey(ctx, "RSet_Id", Id, "Restricted_Set_Values");

    resetAttributeRSet (ctx, Id);

    this.destroy( ctx, Id, TABLENAME);
  }
  //******************************************************************************
  //
  // Method: setValuesFromString
  //
  // Parameters: ctx - The application context
  //    restrictedSetID - The restricted set to add the values to
  //    values - A delimited string of values
  //    delimiter - The separator between the values
  //
  //   New values are appended to the end of the existing list, values
  //   missing from the string are removed or marked as deleted.
  //
  //******************************************************************************
  public void setValuesFromString( AppContext ctx, String restrictedSetID, String values, String delimiter) throws SQLException, Exception, ObjectDoesNotExistException
  {
    RestrictedSet rset = new RestrictedSet();
    // A separate RestrictedSetDB instance does the loading and the final update; this instance is
    // used only for the timestamp.
    RestrictedSetDB rsetDB = new RestrictedSetDB();

    // Attempt to load the restricted set's data.
    try {
      rsetDB.load ( ctx, restrictedSetID, rset);

      // The return value of load is ignored, and the loaded flag decides instead whether the set
      // exists.
      if( !rset.isLoaded()) {
        throw new ObjectDoesNotExistException();
      }

      // If the restricted set exists, get current list of values
      rsetDB.loadValues(ctx, rset.getObjectID(), rset.getValuesList());
    }
    catch(SQLException ex) {
      LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetDB","setValuesFromString",ex.getMessage());

      throw ex;
    }

    Vector nameList = new Vector(5,5);
    Vector addList = new Vector(5,5);
    int pos = -1;
    int lastPos = 0;

    // Splits the string on every occurrence of the delimiter. For example, "a,,b" with "," yields
    // "a", "" and "b", and a trailing delimiter as in "a,b," yields a final empty entry.
    do {
      pos  = values.indexOf( delimiter, lastPos);
      if(-1 != pos) {
        nameList.addElement(values.substring(lastPos, pos));
        lastPos = pos + Math.max(1, delimiter.length());
      }
    } while(-1 != pos);

    // Add last entry to list.
    nameList.addElement(values.substring(lastPos));

    // Check to see if the restricted set already has the value in its list, if not add it to the add list
    // We will add all items to the end of the list.
    for(int i = 0; i < nameList.size() ; i++) {
      String value = (String) nameList.elementAt(i);
      boolean found = false;

      for(int j = 0; j < rset.getValuesList().size() && !found; j++) {
        RestrictedSetValue rsv = rset.getValuesList().elementAt(j);

        // Matching ignores case, so an incoming "Red" matches a stored "red" and no new value is
        // created for it.
        if(0 == rsv.getValueAsString().compareToIgnoreCase(value) ) {
          found = true;
        }
      }

      // If not found add the value to be added later to the end of the values list
      if(!found) {
        RestrictedSetValue rsv = new RestrictedSetValue();

        rsv.setStringValue(value);

        addList.addElement(rsv);
      }
    }

    // Now that we have all of the values that need to be added, lets loop through restricted sets current values
    // and delete the ones that are not in our list.
    for(int i = (rset.getValuesList().size() - 1); i >= 0; i--) {
      RestrictedSetValue rsv = rset.getValuesList().elementAt(i);
      boolean found = false;

      for(int j = 0; j < nameList.size() && !found; j++) {
        String value = (String) nameList.elementAt(j);

        if(0 == rsv.getValueAsString().compareToIgnoreCase(value) ) {
          found = true;
        }
      }

      // If not found, set it to be deleted next time we save the set
      if(!found) {
        // If it is a loaded set, set it to be deleted.
        if(rsv.isLoaded())
          rsv.setDeleted(true);
        else
          // It is a new value added in the set, remove it from the set as we do not need it.
          rset.getValuesList().removeElementAt(i);
      }
    }

    // Now add values that need to be added.
    if(addList.size() > 0) {
      // New values are appended only after the removal pass, so they are never checked against the
      // name list and are kept at the end of the list.
      rset.getValuesList().addAll(addList);
    }

    // Now update the Restricted Set.
    rsetDB.update(ctx, rset)  ;

    java.util.Date today = new java.util.Date();
    java.sql.Timestamp lastUpdateTimestamp = new java.sql.Timestamp ( today.getTime());

    // Mark this set timestamp as modified.
    updateRecordTimestamp(ctx, TABLENAME, rset.getObjectID(), lastUpdateTimestamp);
  }

  /**
   * Shortcut that always targets the Restricted_Sets table.
   */
  protected void updateRecordTimestamp( AppContext ctx, String Id, Timestamp ts) throws SQLException, Exception {
    updateRecordTimestamp( ctx, TABLENAME, Id, ts);
  }

  /**
   * Returns the first stored value whose number lies within 0.01 of the given value, or an empty
   * string if none does. For example, an input of "2.004" matches a stored "2.00" because the
   * difference is 0.004. A value that does not parse as a number, whether the input or a stored
   * one, makes the Double constructor throw NumberFormatException.
   */
  public static String matchRSetNumericValue( AppContext ctx, String rsetId, String value) throws SQLException, Exception
  {
    String returnValue = "";
    double ToleranceValue = 0.01;
    RestrictedSetDB rsetDB = new RestrictedSetDB();
    Vector valueList = new Vector();

    if (rsetDB.loadValues( ctx, rsetId, valueList)) {
      for (int i = 0; i < valueList.size(); i++) {
        RestrictedSetValue rsetValue = (RestrictedSetValue) valueList.elementAt( i);
        double targetValue = (new Double ( value)).doubleValue();
        double restrictedSetValue = (new Double ( rsetValue.getValueAsString())).doubleValue();
        double diff = targetValue - restrictedSetValue;
        if (java.lang.Math.abs ( diff) <= ToleranceValue) {
            returnValue = rsetValue.getValueAsString();
            break;
        }
      }
    }

    return returnValue;
  }

}
