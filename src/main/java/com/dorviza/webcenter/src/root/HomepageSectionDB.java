/*
 * Stores home page sections in the Homepage_sections table, building on BaseObjectDB's generic
 * table load, insert, update and delete. loadData and loadDataFromView copy one result row into a
 * section through its setters: the first reads the table's own columns, the second reads
 * HPS_-prefixed columns from a view. setupData supplies the column values for each write. insert
 * and the two-argument update reject a name that another row already uses, and insert also
 * range-checks scope and license type. Removal is either a hard destroy or a soft markAsDeleted,
 * which flags the section's role rows before the section row.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HomepageSectionDB extends BaseObjectDB<HomepageSection> implements IDestroy {

	private final static Logger logger = LogMgr .getLogger(HomepageSectionDB.class);

	public static final String TABLENAME = "Homepage_sections";

	/**
	 * Column names of Homepage_sections, read in loadData and written in setupData; a change here
	 * must be matched in both places.
	 */
	public class Columns {

		public static final String NAME = "Name";
		public static final String LABEL_TAG = "Label_tag";
		public static final String URL = "URL";
		public static final String SCOPE = "Scope";
		public static final String LICENSE_TYPE = "License_type";
		public static final String IS_DEFAULT = "Is_default";
		public static final String DEFAULT_ORDER = "Default_order";
		
		public Columns() {
		}
	}

	/**
	 * Column names used when a section is read from a view row whose section columns carry an HPS_
	 * prefix; see loadDataFromView.
	 */
	public class ViewColumns {

		public static final String HPSECTIONID = "HPS_ID";
		public static final String HPSECTIONNAME = "HPS_Name";
		public static final String HPSECTIONLABELTAG = "HPS_Label_Tag";
		public static final String HPSECTIONURL = "HPS_URL";
		public static final String HPSECTIONSCOPE = "HPS_Scope";
		public static final String HPSECTIONLICENSETYPE = "HPS_License_Type";
		public static final String HPSECTIONISDEFAULT = "HPS_Is_Default";
		public static final String HPSECTIONDEFAULTORDER = "HPS_Default_Order";

		public ViewColumns() {
		}
	}

	/**
	 * Load data from DB
	 */
	@Override
	protected boolean loadData(ResultSet rs, HomepageSection hpSection) throws SQLException {
		boolean retval = false;

		// The base class reads its shared fields first; the section's own columns are read only
		// when that succeeds, so a false result leaves them untouched.
		retval = super.loadData(rs, hpSection);

		if (retval) {
			try {
				hpSection.setName(JdbcUtility.getString(rs, Columns.NAME));
				hpSection.setLabelTag(JdbcUtility.getString(rs, Columns.LABEL_TAG));
				hpSection.setURL(JdbcUtility.getString(rs, Columns.URL));
				hpSection.setScope(JdbcUtility.getShort(rs, Columns.SCOPE));
				hpSection.setLicenseType(JdbcUtility.getShort(rs, Columns.LICENSE_TYPE));
				hpSection.setIsDefault(JdbcUtility.getBoolean(rs, Columns.IS_DEFAULT));
				hpSection.setDefaultOrder(JdbcUtility.getShort(rs, Columns.DEFAULT_ORDER));
				retval = true;
			} catch (SQLException ex) {
				// Failures are logged at SEVERE and the same exception is rethrown, so callers
				// still see the original error type.
				logger.logp(Level.SEVERE, "HomepageSectionDB", "loadData", ex.getMessage());
				throw (ex);

			} catch (RuntimeException ex) {
				logger.logp(Level.SEVERE, "HomepageSectionDB", "loadData", ex.getMessage());
				throw (ex);
			}
		}
		return retval;
	}

	/**
	 * Load data from View
	 */
	public boolean loadDataFromView(ResultSet rs, HomepageSection hpSection) throws Exception {
		boolean retval = false;
		try {
			// The ID is set here from the view, because this path does not go through
			// super.loadData, which fills the shared fields for table rows.
			hpSection.setObjectID(JdbcUtility.getID(rs, ViewColumns.HPSECTIONID));
			hpSection.setName(JdbcUtility.getString(rs, ViewColumns.HPSECTIONNAME));
			hpSection.setLabelTag(JdbcUtility.getString(rs, ViewColumns.HPSECTIONLABELTAG));
			hpSection.setURL(JdbcUtility.getString(rs, ViewColumns.HPSECTIONURL));
			hpSection.setScope(JdbcUtility.getShort(rs, ViewColumns.HPSECTIONSCOPE));
			hpSection.setLicenseType(JdbcUtility.getShort(rs, ViewColumns.HPSECTIONLICENSETYPE));
			hpSection.setIsDefault(JdbcUtility.getBoolean(rs, ViewColumns.HPSECTIONISDEFAULT));
			hpSection.setDefaultOrder(JdbcUtility.getShort(rs, ViewColumns.HPSECTIONDEFAULTORDER));

			// Called after the setters, which set the modified flag whenever a value changes, so
			// it runs once every view field has been applied.
			hpSection.successfulUpdate();
			retval = true;

		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "HomepageSectionDB", "loadDataFromView", ex.getMessage());
			throw (ex);
		}
		return retval;
	}

	public boolean load(AppContext ctx, String Id, HomepageSection base) throws SQLException {
		return (super.load(ctx, TABLENAME, Id, base));
	}

	//================================================================
	// setupData
	//================================================================
	/**
	 * Save object data to DB
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, HomepageSection object) {
		formatter.addStringField(Columns.NAME, object.getName(), false);
		formatter.addStringField(Columns.LABEL_TAG, object.getLabelTag(), true);
		formatter.addStringField(Columns.URL, object.getURL(), false);
		formatter.addShortField(Columns.SCOPE, object.getScope());
		formatter.addShortField(Columns.LICENSE_TYPE, object.getLicenseType());
		formatter.addBooleanField(Columns.IS_DEFAULT, object.isDefault());
		formatter.addShortField(Columns.DEFAULT_ORDER, object.getDefaultOrder());
		// The soft-delete flag is written on every save, so a section passed through markAsDeleted
		// keeps that state when it is later updated.
		formatter.addBooleanField("Deleted", object.isDeleted());

	}

	//================================================================
	// inserting
	//================================================================
	/**
	 * Write object state in DB
	 */
	@Override
	public void insert(AppContext ctx, String Id, HomepageSection base) throws SQLException, Exception {
		String hpSectionName = base.getName();
		// Name checks come before any range checks, so an empty or duplicate name is reported
		// first, even if scope or license type are also out of range.
		if (!StringUtils.checkForValue(hpSectionName)) {
			throw new Exception("My Work section name cannot be empty.");
		}

		if (super.existByName(ctx, TABLENAME, Columns.NAME, hpSectionName)) {
			throw new NameConflictException();
		}

		short hpSectionScopeValue = base.getScope();
		short hpSectionLicenseTypeValue = base.getLicenseType();

		// Scope must lie in Scope.ALL..Scope.MAX_VALUE, i.e. 0..2; for example a scope of 3 fails
		// here and nothing is inserted.
		if ((hpSectionScopeValue < HomepageSection.Scope.ALL)
				|| (hpSectionScopeValue > HomepageSection.Scope.MAX_VALUE)) {
			throw new Exception("My Work section name >" + hpSectionName + ": unknown visibility type.");
		}
		// License type must lie in BASIC..MAX_VALUE, i.e. 0..1, because MAX_VALUE equals
		// TASK_MANAGEMENT.
		if ((hpSectionLicenseTypeValue < HomepageSection.LicenseType.BASIC)
				|| (hpSectionLicenseTypeValue > HomepageSection.LicenseType.MAX_VALUE)) {
			throw new Exception("My Work  section name >" + hpSectionName + ": unknown license type.");
		}

		insert(ctx, TABLENAME, Id, base);
	}

	//================================================================
	// setupResultFields
	//================================================================
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	//================================================================
	// saveSubitems
	//================================================================
	@Override
	protected void saveSubitems(AppContext ctx, HomepageSection object) throws SQLException, Exception {
	}

	@Override
	public void update(AppContext ctx, HomepageSection base) throws SQLException, Exception {

		String sectionName = base.getName();
		String sectionID = base.getObjectID();
		// checkNameOnUpdate is given the section's own ID so that keeping the current name does
		// not count as a conflict; a true result aborts before any write.
		if (super.checkNameOnUpdate(ctx, TABLENAME, Columns.NAME, sectionName, sectionID)) {
			throw new NameConflictException();
		}
		super.update(ctx, TABLENAME, base);
	}

	/**
	 * Updates the database with the data from the object. Consistency between
	 * Home Page Sections and Home Page Section Roles (grouped by Section) is
	 * handled separately using HomepageSectionMgrDB method
	 *
	 * @param ctx
	 * @param object
	 * @param prevObject
	 * @throws SQLException
	 * @throws Exception
	 */
	public void update(AppContext ctx, HomepageSection object, HomepageSection prevObject) throws SQLException, Exception {

		// The section row is written first, and only then are the role rows reconciled from the
		// new and previous section state; this overload runs no name-conflict check.
		super.update(ctx, TABLENAME, object);

		HomepageSectionMgrDB hpSectionMgrDB = new HomepageSectionMgrDB();
		hpSectionMgrDB.handleHPSectionUpdateConsistence(ctx, object, prevObject);
	}

	/**
	 * Hard delete that first loads the row: an ID that does not load, or a row already marked
	 * deleted, is left as is and no exception is raised.
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		HomepageSection hpSection = new HomepageSection();
		load(ctx, Id, hpSection);
		if (hpSection.isLoaded() && !hpSection.isDeleted()) {
			destroy(ctx, Id, TABLENAME);
		}
	}

	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
		HomepageSection hpSection = new HomepageSection();
		load(ctx, Id, hpSection);
		// Throws only when a loaded row is already marked deleted; an ID that does not load at all
		// still goes on to the two marking calls below.
		if (hpSection == null || (hpSection.isLoaded() && hpSection.isDeleted())) {
			throw new Exception("Cannot delete Home Page Section (with ID: " + Id + ").");
		}

		Hashtable<String, String> foreignKeyTable = new Hashtable<String, String>();
		foreignKeyTable.clear();
		foreignKeyTable.put("HP_Section_ID", Id);
		// Role rows of Homepage_section_roles that point to this section through HP_Section_ID are
		// flagged first, then the section row itself below.
		markAsDeletedByForeignKey(ctx, foreignKeyTable, "Homepage_section_roles", null, false);

		markAsDeleted(ctx, Id, TABLENAME);
	}
}
