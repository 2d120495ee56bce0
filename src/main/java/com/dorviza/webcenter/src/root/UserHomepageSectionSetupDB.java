/*
 * Stores each user's homepage section placement in User_Homepage_Setup and reads it back from that
 * table or from the joined User_Homepage_SetupQ view. insert restores a soft-deleted row with the
 * same ID instead of adding a duplicate and moves it to the end of its column. Table reads and
 * writes go through the generic BaseObjectDB load, insert and update with TABLENAME, using the
 * Columns names, while view rows use the prefixed ViewColumns names.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserHomepageSectionSetupDB extends BaseObjectDB<UserHomepageSectionSetup>
                                        implements IDestroy {

  private final static Logger logger = LogMgr.getLogger(UserHomepageSectionSetupDB.class);

  public UserHomepageSectionSetupDB()  {

  }

  public static final String TABLENAME = "User_Homepage_Setup";
  public static final String VIEWNAME = "User_Homepage_SetupQ";

  /**
   * Column names in the base table, used for reading in loadData and for writing in setupData.
   */
  public class Columns {
    public static final String USERID = "User_ID";
    public static final String HPSECTIONID = "Homepage_Section_ID";
    public static final String ORDER = "Section_Order";
    public static final String COLUMN = "Layout_Column";
  }

  /**
   * Prefixed column names in the view, where the user setup columns sit next to the columns of the
   * joined homepage section.
   */
  public class ViewColumns {
    public static final String USERHPSECTIONSETUPID = "UHPSS_ID";
    public static final String USERHPSECTIONSETUPORDER = "UHPSS_Section_Order";
    public static final String USERHPSECTIONSETUPCOLUMN = "UHPSS_Layout_Column";
  }

  @Override
  protected boolean loadData(ResultSet rs, UserHomepageSectionSetup userHpSection) throws SQLException {

    boolean retval = false;
    // The user-specific columns are read only when the base loader accepts the row; otherwise
    // false is returned and the object is left as the base loader left it.
    retval = super.loadData(rs, userHpSection);
    if (retval) {
      try {

        userHpSection.setUserID(JdbcUtility.getString(rs, Columns.USERID));
        userHpSection.setHomepageSectionID(JdbcUtility.getString(rs, Columns.HPSECTIONID));
        userHpSection.setOrder(JdbcUtility.getShort(rs, Columns.ORDER));
        userHpSection.setColumn(JdbcUtility.getShort(rs, Columns.COLUMN));

        // Called after the setters, which each mark the object modified.
        userHpSection.successfulUpdate();

        retval = true;
      } catch (SQLException ex) {
        logger.logp(Level.SEVERE, "UserHomepageSectionSetupDB", "loadData", ex.getMessage());
        throw ex;
      } catch (RuntimeException ex) {
        logger.logp(Level.SEVERE, "UserHomepageSectionSetupDB", "loadData", ex.getMessage());
        throw ex;
      }
    }
    return retval;
  }

  /**
   * Builds the setup and its homepage section from a single view row. The section is attached only
   * when HomepageSectionDB loads it, yet the method returns true whenever no exception is thrown.
   */
  public boolean loadDataFromView(ResultSet rs, UserHomepageSectionSetup userHPSection) throws Exception {
    boolean retval = false;
    try {
        userHPSection.setObjectID(JdbcUtility.getID(rs, UserHomepageSectionSetupDB.ViewColumns.USERHPSECTIONSETUPID));
        userHPSection.setOrder(JdbcUtility.getShort(rs, UserHomepageSectionSetupDB.ViewColumns.USERHPSECTIONSETUPORDER));
        userHPSection.setColumn(JdbcUtility.getShort(rs, UserHomepageSectionSetupDB.ViewColumns.USERHPSECTIONSETUPCOLUMN));
        userHPSection.setHomepageSectionID(JdbcUtility.getString(rs, "HPS_ID"));
        userHPSection.setUserID(JdbcUtility.getID(rs, "U_Id"));

        HomepageSectionDB hpSectionDB = new HomepageSectionDB();
        HomepageSection hpSection = new HomepageSection();
        if (hpSectionDB.loadDataFromView(rs, hpSection) && hpSection.isLoaded()) {
            userHPSection.setHomepageSection(hpSection);
            userHPSection.successfulUpdate();
            retval = true;
        }
        userHPSection.successfulUpdate();
        retval = true;

    } catch (Exception ex) {
        logger.logp(Level.SEVERE, "UserHomepageSectionSetupDB", "loadDataFromView", ex.getMessage());
        throw ex;
    }

    return retval;
  }

  public boolean load(AppContext ctx, String Id, UserHomepageSectionSetup base) throws SQLException, Exception {
    return super.load(ctx, TABLENAME, Id, base);
  }

  @Override
  public void insert(AppContext ctx, String Id, UserHomepageSectionSetup base) throws SQLException, Exception {
    UserHomepageSectionSetup existObject = new UserHomepageSectionSetup();
    // The lookup uses the caller's ID. A live row with that ID is an error, a soft-deleted one is
    // restored, and only a missing row leads to a real insert.
    boolean res = load(ctx, Id, existObject);
    // an existing deleted entry with the same ID is restored instead of inserting a new one
    if (res && existObject != null && existObject.isLoaded()) {
      if (!existObject.isDeleted()) {
        throw new Exception("User Homepage Section (ID " + Id + ") is exisitng already");
      }
      unmarkAsDeleted (ctx, existObject.getObjectID() );
      Id = existObject.getObjectID();
      // just load the information, and keep old settings
      base.clear();
      if (load(ctx, Id, base)) {
        // update the order index
        HomepageSectionSetupMgrDB hpssMgrDB = new HomepageSectionSetupMgrDB();
        short lastOrderIndex = hpssMgrDB.getLastUserHPSectionSetupIndexByColumn(ctx, base.getUserID(), base.getColumn());
        // The restored section goes after the last one in its column; for example, if the last
        // index for this user and column is 4, the section gets order 5.
        lastOrderIndex++;
        base.setOrder(lastOrderIndex);
        // and call update
        update(ctx, base);

      }

    } else {
      super.insert(ctx, TABLENAME, Id, base);
    }
  }

  @Override
  public void update(AppContext ctx, UserHomepageSectionSetup base) throws SQLException, Exception {
    super.update(ctx, TABLENAME, base);
  }

  @Override
  protected void setupResultFields(SqlSelectFormatter formatter) {}

  @Override
  protected void setupData(SqlUpdateFormatter formatter, UserHomepageSectionSetup object) {

    // The last column written records the soft-delete state, so an update also writes back whether
    // the row is deleted.
    formatter.addStringField(Columns.USERID, object.getUserID(), true);
    formatter.addStringField(Columns.HPSECTIONID, object.getHomepageSectionID(), true);
    formatter.addShortField(Columns.ORDER, object.getOrder());
    formatter.addShortField(Columns.COLUMN, object.getColumn());
    formatter.addBooleanField("Deleted", object.isDeleted());


  }

  @Override
  protected void saveSubitems(AppContext ctx, UserHomepageSectionSetup object) throws SQLException, Exception {

  }

  @Override
  public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
      UserHomepageSectionSetup userHpSection = new UserHomepageSectionSetup();
      load(ctx, Id, userHpSection);
      if (userHpSection.isLoaded() && !userHpSection.isDeleted()) {
          destroy(ctx, Id, UserHomepageSectionSetupDB.TABLENAME);
      }
  }


  public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
      UserHomepageSectionSetup userHPSection = new UserHomepageSectionSetup();
      load(ctx, Id, userHPSection);
      // Throws when the row is already soft-deleted. A row that fails to load is not rejected here
      // and is passed to the base markAsDeleted.
      if (userHPSection == null || (userHPSection.isLoaded() && userHPSection.isDeleted())) {
          throw new Exception("Cannot delete User Home Page Section (with ID: " + Id + ").");
      }
      markAsDeleted(ctx, Id, TABLENAME);
  }

  /**
   * Clears the soft-delete mark; insert uses this to restore a deleted entry.
   */
  public void unmarkAsDeleted(AppContext ctx, String objectID) throws SQLException, Exception {
    super.unmarkAsDeleted(ctx, objectID, TABLENAME);
  }

}
