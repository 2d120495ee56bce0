/*
 * Maps rows of the Company_Homepage_Setup table, and of its view, to CompanyHomepageSectionSetup
 * objects, and writes them back through BaseObjectDB using the table name. loadData reads the
 * plain table columns, but only after the base class has loaded the common fields.
 * loadDataFromView reads prefixed view columns and also builds the linked HomepageSection from the
 * same row. insert, destroy and markAsDeleted first load the stored row by ID, then choose what to
 * do from its loaded and deleted flags.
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

/**
 * 
 * Class contains function to get , update ,delete Company Home page section setup 
 *
 */
public class CompanyHomepageSectionSetupDB extends BaseObjectDB<CompanyHomepageSectionSetup> implements IDestroy {

	private static final Logger logger = LogMgr.getLogger(CompanyHomepageSectionSetupDB.class);
	
	public static final String TABLENAME = "Company_Homepage_Setup";
	public static final String VIEWNAME = "Company_Homepage_SetupQ";
	
	/**
	 * Table column names; setupData writes these and loadData reads them back, so both must use
	 * the same names.
	 */
	public class Columns
	{
		public static final String COMPANYID = "Company_ID";
		public static final String HPSECTIONID = "Homepage_Section_ID";
		public static final String ORDER = "Section_Order";
		public static final String COLUMN = "Layout_Column";
	}
	
	/**
	 * Names of the same fields as they appear in the view, where a prefix keeps them apart from
	 * the joined homepage section's columns.
	 */
	public class ViewColumns
	{
		public static final String COMPANYHPSECTIONSETUPID = "CHPSS_ID";
		public static final String COMPANYHPSECTIONSETUPORDER = "CHPSS_Section_Order";
		public static final String COMPANYHPSECTIONSETUPCOLUMN = "CHPSS_Layout_Column";		
	}
	
	@Override
	protected boolean loadData(ResultSet rs, CompanyHomepageSectionSetup companyHpSection) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, companyHpSection);
		// If the base load fails, the fields are left untouched and false is returned.
		if (retval) {
			try {
				companyHpSection.setCompanyID(JdbcUtility.getString(rs, Columns.COMPANYID));
				companyHpSection.setHomepageSectionID(JdbcUtility.getString(rs, Columns.HPSECTIONID));
				companyHpSection.setOrder(JdbcUtility.getShort(rs, Columns.ORDER));
				companyHpSection.setColumn(JdbcUtility.getShort(rs, Columns.COLUMN));
				companyHpSection.successfulUpdate();
				retval = true;
			} catch (SQLException ex) {
				// Errors are logged and rethrown, so the caller still sees the failure.
				logger.logp(Level.SEVERE, "CompanyHomepageSectionSetupDB", "loadData", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
				logger.logp(Level.SEVERE, "CompanyHomepageSectionSetupDB", "loadData", ex.getMessage());
				throw ex;
			}	
		}	
		return retval;
	}

	
	public boolean loadDataFromView(ResultSet rs, CompanyHomepageSectionSetup companyHPSectionSetup) throws Exception
	{
		boolean retval = false;
		try
		{
			companyHPSectionSetup.setObjectID(JdbcUtility.getID(rs, ViewColumns.COMPANYHPSECTIONSETUPID));
			companyHPSectionSetup.setOrder(JdbcUtility.getShort(rs, ViewColumns.COMPANYHPSECTIONSETUPORDER));
			companyHPSectionSetup.setColumn(JdbcUtility.getShort(rs, ViewColumns.COMPANYHPSECTIONSETUPCOLUMN));
			// The section and company IDs come from the joined columns rather than the setup row's
			// own columns.
			companyHPSectionSetup.setHomepageSectionID(JdbcUtility.getString(rs, "HPS_ID"));
			
			companyHPSectionSetup.setCompanyID(JdbcUtility.getID(rs, "C_Id"));
			
			HomepageSectionDB hpSectionDB = new HomepageSectionDB();
			HomepageSection hpSection = new HomepageSection();
			// The nested load uses the same row, so the view must carry the homepage section
			// columns too.
			if(hpSectionDB.loadDataFromView(rs, hpSection) && hpSection.isLoaded())
			{
				companyHPSectionSetup.setHomepageSection(hpSection);
				companyHPSectionSetup.successfulUpdate();
				retval = true;
			}
			
			// This point is reached whether or not the nested section loaded. The method therefore
			// returns true unless an exception is thrown; the section is simply left unset when
			// its load fails.
			companyHPSectionSetup.successfulUpdate();
			retval = true; 
		}catch(Exception ex)
		{
			logger.logp(Level.SEVERE, "CompanyHomepageSectionSetupDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}
		
		return retval;
	}

	public boolean load(AppContext ctx, String Id, CompanyHomepageSectionSetup base) throws SQLException, Exception {
		return super.load(ctx,  TABLENAME, Id, base);
	}
	
	@Override
	public void insert(AppContext ctx, String Id, CompanyHomepageSectionSetup base) throws SQLException, Exception {
		CompanyHomepageSectionSetup existObject = new CompanyHomepageSectionSetup();
		boolean res = load(ctx, Id, existObject);
		// A row that exists and is live makes insert fail. A soft-deleted row with this ID is
		// brought back instead of a new row being inserted.
		if (res && existObject != null && existObject.isLoaded()) {
			if (!existObject.isDeleted())
				throw new Exception("Company Homepage Section Setup (ID " + Id + ") is exisitng already");
			else
			{
				unmarkAsDeleted(ctx, existObject.getObjectID()); //restore Company Homepage Section from deleted
				Id = existObject.getObjectID(); //get original id

				// logic part of update
				base.clear();
				if (load(ctx, Id, base))
				{
					HomepageSectionSetupMgrDB hpssMgrDB = new HomepageSectionSetupMgrDB();
					// The restored entry goes to the end of its layout column. For example, if the
					// last index in column 2 is 3, the entry gets order 4.
					short lastOrderIndex = hpssMgrDB.getLastCompanyHPSectionSetupIndexByColumn(ctx, base.getCompanyID(), base.getColumn());
					lastOrderIndex++ ; //increase order num by 1
					base.setOrder(lastOrderIndex);
					// The save goes through update because the row already exists after unmarking.
					update(ctx, base);			
				}	
			}	
		} else
			super.insert(ctx, TABLENAME, Id, base);
	}
	
	@Override
	public void update(AppContext ctx, CompanyHomepageSectionSetup base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}
	
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, CompanyHomepageSectionSetup object) {
		
		// Deleted is written with the other fields, so every save also stores the current
		// soft-delete flag.
		formatter.addStringField(Columns.COMPANYID, object.getCompanyID(), true);
		formatter.addStringField(Columns.HPSECTIONID,  object.getHomepageSectionID(), true);
		formatter.addShortField(Columns.ORDER, object.getOrder());
		formatter.addShortField(Columns.COLUMN, object.getColumn());
		formatter.addBooleanField("Deleted",  object.isDeleted());
	}

	@Override
	protected void saveSubitems(AppContext ctx, CompanyHomepageSectionSetup object) throws SQLException, Exception {
	}

	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		
		CompanyHomepageSectionSetup companyHpSection = new CompanyHomepageSectionSetup();
		this.load(ctx, Id, companyHpSection);
		// Destroy does nothing when the ID does not load or the row is already soft-deleted; no
		// error is raised in either case.
		if(companyHpSection.isLoaded() && !companyHpSection.isDeleted())
			super.destroy(ctx, Id, TABLENAME);
	}
	
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception
	{
		CompanyHomepageSectionSetup companyHPSection = new CompanyHomepageSectionSetup();
		this.load(ctx, Id, companyHPSection);
		// Only a row that is already soft-deleted causes an error. An ID that does not load still
		// goes on to the base markAsDeleted.
		if (companyHPSection != null && (companyHPSection.isLoaded() && companyHPSection.isDeleted()))
			throw new Exception("Cannot delete Company Home Page Section Setup (with ID: " + Id + ").");
		else
			super.markAsDeleted(ctx, Id, TABLENAME);
	}	

	public void unmarkAsDeleted(AppContext ctx, String objectID) throws SQLException, Exception
	{
		// This is called directly by insert when it restores a deleted row.
		super.unmarkAsDeleted(ctx, objectID, TABLENAME);
	}	
}
