/*
 * Maps rows of the Project_Statuses table to CustomProjectStatus objects and writes them back,
 * relying on BaseObjectDB for the generic load, insert, update and delete-flag work. Each read
 * builds a SELECT with the context's SqlSelectFormatter, runs it on the context connection and
 * fills one object per row through loadData. Writes go through setupData, which lists the fields
 * for the SqlUpdateFormatter. The six built-in status IDs get special handling: their name and
 * translation tag are never written, and they cannot be marked deleted. addProjectStatusByName
 * reuses a soft-deleted row with the same name before it creates a new ID.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectStatusesDB extends BaseObjectDB<CustomProjectStatus> {

	private static final Logger log = LogMgr.getLogger(ProjectStatusesDB.class);
	/**
	 * Used as the view name for every SELECT here and as the table name passed to the base-class
	 * load, insert, update and delete methods.
	 */
	public static final String TABLENAME = "Project_Statuses";

	/**
	 * Column names shared by loadData and setupData, so renaming a column here changes both the
	 * read and the write side.
	 */
	public class Columns {

		public static final String PS_STATUS_NAME = "Status_Name";
		public static final String PS_ICON_NAME = "Icon_URL";
		public static final String PS_ICON_ID = "Icon_ID";
		public static final String PS_DISPLAY_ORDER = "Display_Order";
		public static final String PS_IS_ACTIVE_FLAG = "IsActiveFlag";
		public static final String PS_LANG_STRING = "Translation_Tag";
		public static final String PS_COLOR_RGB = "Color_RGB";

	}

	public class ViewColumns {

		public static final String PROJECT_STATUS_DISPLAY_ORDER = "PS_Display_Order";

	}

	public class StandardStatusesID {

		public static final String ACTIVE = "00001_0000000001";
		public static final String NONACTIVE = "00001_0000000002";
		public static final String COMPLETED = "00001_0000000003";
		public static final String ONHOLD = "00001_0000000005";
		public static final String CANCELED = "00001_0000000006";
		public static final String ARCHIVED = "00001_0000000007";

	}

	/**
	 * Holds the six StandardStatusesID values; isStatusBuiltIn checks against it, and that check
	 * decides what setupData writes and whether markAsDeleted does anything.
	 */
	public static final Set<String> builtInStatusesS = new HashSet<String>() {

		private static final long serialVersionUID = 1L;

		{
			add(StandardStatusesID.ACTIVE);
			add(StandardStatusesID.NONACTIVE);
			add(StandardStatusesID.COMPLETED);
			add(StandardStatusesID.ONHOLD);
			add(StandardStatusesID.CANCELED);
			add(StandardStatusesID.ARCHIVED);
		}
	};

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	/**
	 * The base class fills the common fields first, and this status's own columns are read only
	 * when that step reports success; otherwise false comes back with the object only partly
	 * filled. Any SQL or runtime error is logged and rethrown.
	 */
	@Override
	public boolean loadData(ResultSet rs, CustomProjectStatus status) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, status);

		if (retval) {
			try {
				status.setStatusName(JdbcUtility.getString(rs, Columns.PS_STATUS_NAME));
				status.setIconURL(JdbcUtility.getString(rs, Columns.PS_ICON_NAME));
				status.setIconID(JdbcUtility.getID(rs, Columns.PS_ICON_ID, true));
				// The column is read as an int and narrowed to short, so a stored 40000 would come
				// back as 40000 - 65536 = -25536.
				status.setDisplayOrder((short) JdbcUtility.getInt(rs, Columns.PS_DISPLAY_ORDER));
				status.setProjectStatusType(JdbcUtility.getShort(rs, Columns.PS_IS_ACTIVE_FLAG));
				status.setTranslationTag(JdbcUtility.getString(rs, Columns.PS_LANG_STRING));
				status.setColorRGB(JdbcUtility.getString(rs, Columns.PS_COLOR_RGB));
				retval = true;
			} catch (SQLException ex) {
				log.logp(Level.SEVERE, "ProjectStatusesDB", "loadData", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
				log.logp(Level.SEVERE, "ProjectStatusesDB", "loadData", ex.getMessage());
				throw ex;
			}
		}

		return retval;
	}

	public boolean load(AppContext ctx, String Id, CustomProjectStatus base) throws SQLException {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * An empty Optional means the base load returned false, for example when no row has this ID.
	 */
	public Optional<CustomProjectStatus> loadByID(AppContext ctx, String Id) throws SQLException {
		CustomProjectStatus obj = new CustomProjectStatus();
		if (load(ctx, Id, obj)) {
			return Optional.of(obj);
		} else {
			return Optional.empty();
		}
	}

	/**
	 * Only the first matching row is used; with addDeletedFlag true, rows flagged Deleted are
	 * excluded. The object is marked successfully updated only when loadData accepts the row, and
	 * no match gives an empty Optional.
	 */
	public Optional<CustomProjectStatus> findStatusByName(AppContext ctx, String statusName, boolean addDeletedFlag)
			throws SQLException {
		String statementString = "";
		CustomProjectStatus status = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			// The formatter comes from the context, so clear() removes any view, conditions or
			// ordering it may still hold from an earlier query.
			formatter.clear();
			formatter.setView(TABLENAME);

			formatter.addStringWhereField(statusName, Columns.PS_STATUS_NAME, (short) 1, (short) 4);
			if (addDeletedFlag) {
				formatter.addBooleanWhereField(false, "Deleted");
			}

			statementString = formatter.getStatement();

			try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
				if (rs.next()) {
					status = new CustomProjectStatus();
					boolean loaded = loadData(rs, status);
					if (loaded) {
						status.successfulUpdate();
					}

				}
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "ProjectStatusesDB", "findStatusByName", statementString, ex);
			throw ex;
		}

		return Optional.ofNullable(status);
	}

	/**
	 * For a built-in status, the name and translation tag are left out of the update, so changes
	 * to them on the object never reach the table. Icon, display order, colour, status type and
	 * the Deleted flag are always written.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, CustomProjectStatus status) {
		try {
			if (!isStatusBuiltIn(status.getObjectID())) {
				formatter.addStringField(Columns.PS_STATUS_NAME, status.getStatusName(), false);
				formatter.addStringField(Columns.PS_LANG_STRING, status.getTranslationTag(), false);
			}

			formatter.addStringField(Columns.PS_ICON_NAME, status.getIconURL(), false);
			formatter.addIdField(Columns.PS_ICON_ID, status.getIconID());
			formatter.addIntField(Columns.PS_DISPLAY_ORDER, status.getDisplayOrder());
			formatter.addStringField(Columns.PS_COLOR_RGB, status.getColorRGB(), false);
			formatter.addShortField(Columns.PS_IS_ACTIVE_FLAG, status.getProjectStatusType());
			formatter.addBooleanField("Deleted", status.isDeleted());
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "ProjectStatusesDB", "setupData", ex.getMessage());
		}
	}

	/**
	 * Because the lookup passes false, deleted rows are found too. A live row with this name
	 * always throws, and the tag tells whether its status type differs. For example, a live
	 * "Review" of type 1 requested with type 0 gives the ...EXISTDIFFACTIVE tag. A deleted row of
	 * a different type also throws. A deleted row of the same type is undeleted, and the new
	 * display order is set only on the returned object, not written by this method.
	 */
	public CustomProjectStatus addProjectStatusByName(AppContext ctx, String statusName, short isActive,
			int displayOrderNum) throws SQLException, Exception {
		CustomProjectStatus customProjectStatus = findCustomProjectStatusByName(ctx, statusName, false);
		if (customProjectStatus != null) {
			if (!customProjectStatus.isDeleted()) {

				if (customProjectStatus.getProjectStatusType() != isActive)
					throw new NameConflictException("PROJSTATUSCOULDNOTCREATEBECAUSEEXISTDIFFACTIVE_TAG");
				else
					throw new NameConflictException("PROJECTSTATUSNAMEEXIST_TAG");

			}
			if (customProjectStatus.getProjectStatusType() != isActive)
				throw new NameConflictException("PROJSTATUSCOULDNOTCREATEBECAUSEDELETED_TAG");
			unmarkAsDeleted(ctx, customProjectStatus.getObjectID());
			customProjectStatus.setDisplayOrder((short) displayOrderNum);
		} else {
			// A new ID is drawn from the context's ID generator for the current site, and then the
			// row is inserted under that ID.
			String newProjectId = ctx.getIdGenerator().getNextCustomProjStatusID(ctx.getSiteID());
			customProjectStatus = new CustomProjectStatus();
			customProjectStatus.setObjectID(newProjectId);
			customProjectStatus.setStatusName(statusName);
			customProjectStatus.setProjectStatusType(isActive);
			customProjectStatus.setDisplayOrder((short) displayOrderNum);
			insert(ctx, newProjectId, customProjectStatus);
		}
		return customProjectStatus;
	}

	@Override
	protected void saveSubitems(AppContext ctx, CustomProjectStatus object) throws SQLException, Exception {
	}

	/**
	 * Built-in IDs are ignored without an error, so the standard statuses can never be flagged
	 * deleted.
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
		if (!isStatusBuiltIn(Id)) {
			super.markAsDeleted(ctx, Id, TABLENAME, Columns.PS_STATUS_NAME, false);
		}
	}

	/**
	 * Only items whose isModified() is true are written, and no name check is done.
	 */
	public void update_noDuplicityChecks(AppContext ctx, List<CustomProjectStatus> baseV)
			throws SQLException, Exception {
		CustomProjectStatus statusTemp;
		for (int i = 0; i < baseV.size(); i++) {
			statusTemp = baseV.get(i);
			if (statusTemp.isModified()) {
				update_noDuplicityChecks(ctx, statusTemp);
			}
		}
	}

	/**
	 * Each modified item goes through the name-checked update, so a NameConflictException stops
	 * the loop, and items earlier in the list are already saved.
	 */
	public void update(AppContext ctx, List<CustomProjectStatus> baseV) throws SQLException, Exception {
		CustomProjectStatus statusTemp;
		for (int i = 0; i < baseV.size(); i++) {
			statusTemp = baseV.get(i);
			if (statusTemp.isModified()) {
				update(ctx, baseV.get(i));
			}
		}
	}

	/**
	 * checkNameOnUpdate is given this object's ID along with the name. When it returns true, the
	 * method throws before anything is written.
	 */
	@Override
	public void update(AppContext ctx, CustomProjectStatus status) throws SQLException, Exception {
		if (super.checkNameOnUpdate(ctx, TABLENAME, Columns.PS_STATUS_NAME, status.getStatusName(),
				status.getObjectID())) {
			throw new NameConflictException("Name of Project Status: " + status.getStatusName() + " is in use.");
		}
		super.update(ctx, TABLENAME, status);
	}

	public void update_noDuplicityChecks(AppContext ctx, CustomProjectStatus base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, CustomProjectStatus base)
			throws SQLException, NameConflictException, Exception {
		super.insert(ctx, TABLENAME, Id, base);
	}

	public void unmarkAsDeleted(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException {
		super.unmarkAsDeleted(ctx, Id, TABLENAME);
	}

	public Vector<CustomProjectStatus> getAllCustomProjectStatuses(AppContext ctx) throws SQLException, Exception {
		return getAllCustomProjectStatuses(ctx, true, false);
	}

	public Vector<CustomProjectStatus> getAllDeletedCustomProjectStatuses(AppContext ctx)
			throws SQLException, Exception {
		return getAllCustomProjectStatuses(ctx, true, true);
	}

	/**
	 * With applyDeleted false, the Deleted column is not filtered, so live and deleted rows both
	 * come back. Results follow Display_Order, and rows that loadData rejects are left out.
	 */
	public Vector<CustomProjectStatus> getAllCustomProjectStatuses(AppContext ctx, boolean applyDeleted,
			boolean deletedFlagValue) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		Vector<CustomProjectStatus> result = new Vector<>();
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			if (applyDeleted) {
				formatter.addBooleanWhereField(deletedFlagValue, "Deleted");
			}
			formatter.addOrderByField(Columns.PS_DISPLAY_ORDER);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);
			while (rs.next()) {
				CustomProjectStatus status = new CustomProjectStatus();
				if (loadData(rs, status)) {
					status.successfulUpdate();
					result.add(status);
				}
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "ProjectStatusesDB", "getAllCustomProjectStatuses", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			log.logp(Level.SEVERE, "ProjectStatusesDB", "getAllCustomProjectStatuses", statementString, ex);
			throw ex;
		} finally {
			// Close failures are swallowed so that they cannot replace the result or the exception
			// already being thrown.
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}
		return result;
	}

	/**
	 * Gives an empty map without any query when checkForValue finds no IDs. Otherwise the IDs are
	 * split by CollectionUtils.batch with size 999, one SELECT runs per batch, and every batch's
	 * rows are merged into one map keyed by object ID.
	 */
	public Map<String, CustomProjectStatus> getCustomProjectStatusesByIds(AppContext ctx,
			Collection<String> statusIds, boolean applyDeletedFlag) throws SQLException, Exception {
		Map<String, CustomProjectStatus> result = new HashMap<>();

		if (!CollectionUtils.checkForValue(statusIds)) {
			return result;
		}

		for (List<String> idBatch : CollectionUtils.batch(statusIds, 999)) {

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);

			formatter.addIdSetWhereField(idBatch, "ID");

			if (applyDeletedFlag) {
				formatter.addBooleanWhereField(false, "Deleted");
			}

			String statementString = formatter.getStatement();

			try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
				while (rs.next()) {
					CustomProjectStatus status = new CustomProjectStatus();
					if (loadData(rs, status)) {
						status.successfulUpdate();
						result.put(status.getObjectID(), status);
					}
				}
			} catch (SQLException ex) {
				log.log(Level.SEVERE, "ProjectStatusesDB::getCustomProjectStatusesByIds", ex);
				throw ex;
			}
		}

		return result;
	}

	/**
	 * Gives null rather than an Optional when no row matches, and with applyDeleted true, deleted
	 * rows are excluded. A found object is marked loaded and unmodified whatever loadData
	 * returned.
	 */
	public CustomProjectStatus findCustomProjectStatusByName(AppContext ctx, String statusName, boolean applyDeleted)
			throws SQLException {
		CustomProjectStatus customProjectStatus = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addStringWhereField(statusName, Columns.PS_STATUS_NAME, (short) 1, (short) 4);
			if (applyDeleted) {
				formatter.addBooleanWhereField(false, "Deleted");
			}
			statementString = formatter.getStatement();
			log.logp(Level.INFO, "ProjectStatusesDB", "findCustomProjectStatusByName", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				customProjectStatus = new CustomProjectStatus();
				loadData(rs, customProjectStatus);
				customProjectStatus.setLoaded(true);
				customProjectStatus.setModified(false);
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "ProjectStatusesDB", "findCustomProjectStatusByName", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			log.logp(Level.SEVERE, "ProjectStatusesDB", "findCustomProjectStatusByName", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}
		return customProjectStatus;
	}

	public boolean isStatusBuiltIn(String id) {
		return builtInStatusesS.contains(id);
	}

	/**
	 * Loads the project from the database on every call and looks up its status ID in the given
	 * map, so the map has to contain that ID.
	 */
	public static boolean isStatusActive(AppContext ctx, Map<String, CustomProjectStatus> _projectStatusMap,
			String projectID) throws SQLException {
		ProjectDB projectDB = new ProjectDB();
		Project project = new Project();
		projectDB.load(ctx, projectID, project);
		String statusID = project.getStatusID();
		CustomProjectStatus statusObj = _projectStatusMap.get(statusID);
		return statusObj.isIsActive();
	}

	public Map<String, CustomProjectStatus> getCustomProjectStatuses(AppContext ctx) throws SQLException, Exception {
		return getCustomProjectStatuses(ctx, null);
	}

	/**
	 * A passed-in map is cleared and refilled, so the caller's map is changed; with null, a new
	 * Hashtable is made. Only non-deleted rows are included, keyed by object ID, in no particular
	 * order.
	 */
	public Map<String, CustomProjectStatus> getCustomProjectStatuses(AppContext ctx,
			Map<String, CustomProjectStatus> projectStatusMap) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		if (projectStatusMap == null) {
			projectStatusMap = new Hashtable<>();
		} else {
			projectStatusMap.clear();
		}
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				CustomProjectStatus status = new CustomProjectStatus();
				if (loadData(rs, status)) {
					status.successfulUpdate();
					projectStatusMap.put(status.getObjectID(), status);
				}
			}

		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "ProjectStatusesDB", "getCustomProjectStatuses", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			log.logp(Level.SEVERE, "ProjectStatusesDB", "getAllCustomProjectStatuses", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();

				if (s != null)
					s.close();

			} catch (SQLException e) {
			}
		}
		return projectStatusMap;
	}

	/**
	 * The count query comes from WcStatusDB's shared helper, pointed at this table's Icon_URL
	 * column. The count is read from column 1 of the first row.
	 */
	public int getAmountOfReferencesToIconURL(AppContext ctx, String iconUrl) throws SQLException {
		String query = WcStatusDB.getAmountOfReferencesToIconURLQuery(ctx, iconUrl, Columns.PS_ICON_NAME, TABLENAME);
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query);) {
			rs.next();
			return JdbcUtility.getInt(rs, 1);
		} catch (SQLException e) {
			log.log(Level.SEVERE, "ProjectStatusesDB:getAmountOfReferencesToIconURL", e);
			throw e;
		}
	}

	@Override
	protected String tableName() {
		return TABLENAME;
	}

	@Override
	protected CustomProjectStatus makeItem() {
		return new CustomProjectStatus();
	}
}
