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

public class DefaultHomepageSectionSetupDB extends BaseObjectDB<HomepageSectionSetup> implements IDestroy {
	private static final Logger logger = LogMgr.getLogger(DefaultHomepageSectionSetupDB.class);

	public final static String TABLENAME = "Default_Homepage_Setup";
	public final static String VIEWNAME = "Default_Homepage_SetupQ";
	public class Columns {
		public static final String HPSECTIONID = "Homepage_Section_ID";
		public static final String DEFAULT_ORDER = "Default_Order";
		public static final String DEFAULT_COLUMN = "Layout_Column";
	}
	
	public class ViewColumns {
		public static final String DEFAULTHPSECTIONSETUPID = "DHPSS_ID";
		public static final String DEFAULTHPSECTIONSETUPORDER = "DHPSS_Default_Order";
		public static final String DEFAULTHPSECTIONSETUPCOLUMN = "DHPSS_Layout_Column";
	}
	
	/*
	1. Load data from table. Note: No load from DB view. Set loaded flag to true.
	 */
	@Override
	protected boolean loadData(final ResultSet rs, final HomepageSectionSetup defaultHpSection) throws SQLException {
		boolean retval = false;
		// Only the base fields are checked; the section fields are read only when the base load
		// succeeded.
		retval = super.loadData(rs, defaultHpSection);
		if (retval) {
            try {
            	defaultHpSection.setHomepageSectionID(JdbcUtility.getString(rs, Columns.HPSECTIONID));
            	defaultHpSection.setOrder(JdbcUtility.getShort(rs, Columns.DEFAULT_ORDER));
            	defaultHpSection.setColumn(JdbcUtility.getShort(rs, Columns.DEFAULT_COLUMN));
            	// Clears the modified flags set by the setters above, so a freshly loaded object
            	// does not look changed.
            	defaultHpSection.successfulUpdate();
            	retval = true;
            } catch (final SQLException ex) {
                logger.logp(Level.SEVERE, "DefaultHomepageSectionDB", "loadData", ex.getMessage());
                throw ex;
            } catch (final RuntimeException ex) {
                logger.logp(Level.SEVERE, "DefaultHomepageSectionDB", "loadData", ex.getMessage());
                throw ex;
            }
        }
		return retval;
	}

	/**
	 * Load data from View, including the referenced homepage section.
	 * @param rs, resultset of view
	 * @param defaultHPSection, HomepageSectionSetup object
	 * @return whether the homepage section was loaded
	 * @throws Exception
	 */
	public boolean loadDataFromView(final ResultSet rs, HomepageSectionSetup defaultHPSection) throws Exception {
		boolean retval = false;
		try {
			defaultHPSection.setObjectID(JdbcUtility.getID(rs, ViewColumns.DEFAULTHPSECTIONSETUPID));
			defaultHPSection.setOrder(JdbcUtility.getShort(rs, ViewColumns.DEFAULTHPSECTIONSETUPORDER));
			defaultHPSection.setColumn(JdbcUtility.getShort(rs, ViewColumns.DEFAULTHPSECTIONSETUPCOLUMN));
			// The section ID comes from the joined section column, not a DHPSS column, so the view
			// must expose HPS_ID.
			defaultHPSection.setHomepageSectionID(JdbcUtility.getString(rs, "HPS_ID"));
			HomepageSectionDB hpSectionDB = new HomepageSectionDB();
			HomepageSection hpSection = new HomepageSection();	
			// Setup is marked loaded only when its section loaded too; otherwise false is returned
			// and the partly filled object is left as is.
			if(hpSectionDB.loadDataFromView(rs, hpSection) && hpSection.isLoaded()) {
    			defaultHPSection.setHomepageSection(hpSection);
    			defaultHPSection.successfulUpdate();
    			retval = true;
    		}
		}
		catch (Exception ex) {
            logger.logp(Level.SEVERE, "DefaultHomepageSectionDB", "loadDataFromView", ex.getMessage());
            throw ex;
		}
		return retval;
	}
	
	/* 
	Read data from the db. Note:Use table rather than view
	*/	
	public boolean load(final AppContext ctx, final String Id, final HomepageSectionSetup base) throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base);
	}
	
	/*
	Look for an existing object with the same section and column (deleted objects included):
		none found:          insert the new object
		found, not deleted:  fail, the object exists already
		found, deleted:      restore it and move it to the end of its column
	*/
	@Override
	public void insert(final AppContext ctx, String Id, final HomepageSectionSetup base) throws SQLException, Exception {
		 String hpSectionID = base.getHomepageSectionID();
		 short hpSectionColumn = base.getColumn();	 
		 HomepageSectionSetupMgrDB hssMgrDB = new HomepageSectionSetupMgrDB();	
		 HomepageSectionSetup existObject = new HomepageSectionSetup();
		 // Deleted rows are included in the search so a deleted setup can be restored instead of
		 // duplicated.
		 boolean res = hssMgrDB.loadDefaultHPSectionSetupBySectionIDAndColumn(ctx,hpSectionID,hpSectionColumn, true,existObject);
		 if(res&& existObject!=null && existObject.isLoaded()){  //the object already exists.
			 if(existObject.isDeleted()){ //restore the deleted object
				 unmarkAsDeleted(ctx,existObject.getObjectID(),TABLENAME);
				 // The caller's Id is replaced by the existing row's ID, so the restored row is
				 // the one updated.
				 Id = existObject.getObjectID();
				 
				//reset the order field
				base.clear();
				if(load(ctx, Id, base)){
					HomepageSectionSetup objectForUpdate = base;
					HomepageSectionSetupMgrDB hpssMgrDB = new HomepageSectionSetupMgrDB();
					short lastOrderIndex = hpssMgrDB.getLastDefaultHPSectionSetupIndexByColumn(ctx,objectForUpdate.getColumn());
					// Placed after the current last index of its column, e.g. last 3 gives order
					// 4.
					lastOrderIndex++;
					objectForUpdate.setOrder(lastOrderIndex);
					update(ctx, objectForUpdate);
				}
			 }
			 else{
				 // Id here is the ID the caller passed, not the ID of the row that already exists.
				 throw new Exception("Default Homepage Section (ID " + Id + ") is exisitng already");
			 }
		 }
		 else{
			 super.insert(ctx, TABLENAME, Id, base);
		 }
	}
	
	/*Save data to db*/
	@Override
	public void update(final AppContext ctx, final HomepageSectionSetup base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}
	
	/**
	 * Empty on purpose; this class adds no extra result fields to selects.
	 */
	@Override
	protected void setupResultFields(final SqlSelectFormatter formatter) {
	}

	/* 
	1. It will be responsible for filling entities which map to table's columns. Business code just sets object's properties.
	2. Just set HomepageSectionSetup object's properties. Can not do save operation
	 */	
	@Override
	protected void setupData(final SqlUpdateFormatter formatter, final HomepageSectionSetup object) {
		formatter.addStringField(Columns.HPSECTIONID, object.getHomepageSectionID(), true);
		formatter.addShortField(Columns.DEFAULT_ORDER, object.getOrder());
		formatter.addShortField(Columns.DEFAULT_COLUMN, object.getColumn());
		// Deleted is written on every save, so an update also persists the object's deleted state.
		formatter.addBooleanField("Deleted", object.isDeleted());
	}

	@Override
	protected void saveSubitems(final AppContext ctx, final HomepageSectionSetup object) throws SQLException, Exception {
	}
	
	/*
	Deletes the DefaultHomepageSectionSetup object if it exists and is not marked as deleted.
	 */
	@Override
	public void destroy(final AppContext ctx, final String Id) throws SQLException, Exception {		
		HomepageSectionSetup defaultHpSection = new HomepageSectionSetup();
		// The load result is ignored; isLoaded below decides whether a row exists.
		load(ctx, Id, defaultHpSection);
		if (defaultHpSection.isLoaded() && !defaultHpSection.isDeleted()) {
			destroy(ctx, Id, TABLENAME);
		}
	}
	
	/*
	1. Section exists and is already deleted ==> exception.
	2. Otherwise ==> program sets the deleted tag to true.*/
	public void markAsDeleted(final AppContext ctx, final String Id) throws SQLException, Exception {
		HomepageSectionSetup defaultHpSectionSetup = new HomepageSectionSetup();
		load(ctx, Id, defaultHpSectionSetup);
		// A missing row is still passed to markAsDeleted; only a row that is already deleted
		// throws.
		if (defaultHpSectionSetup != null && (!defaultHpSectionSetup.isLoaded() || !defaultHpSectionSetup.isDeleted())) {
			markAsDeleted(ctx, Id, TABLENAME);
		}
		else {
			throw new Exception("Cannot delete Default Home Page Section Setup(with ID: " + Id + ").");
		}
	}
	
	public void unmarkAsDeleted(final AppContext ctx, final String objectID) throws SQLException, Exception {
		super.unmarkAsDeleted(ctx, objectID, TABLENAME);
	}


}
