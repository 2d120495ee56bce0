/*
 * Maps a Permission object to and from the database columns named by the Columns constants, for
 * both project and folder permissions. Reading copies one ResultSet row into a new Permission, and
 * writing copies each flag into a SqlUpdateFormatter; each direction has one private routine that
 * both the project and folder wrappers share. The project variants also handle the change-task and
 * change-BOM columns, and the folder variants skip them. Subclasses reach this logic through the
 * protected wrappers.
 */
package com.dorviza.webcenter.permission;

import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class PermissionDB extends BaseObjectDB<BaseObject>
{
//******************************************************************************
// Inner classes
//******************************************************************************

	public class Columns
	{
		public static final String VIEW = "V";
		public static final String ADD = "A";
		public static final String UPDATE = "U";
		public static final String DELETE = "D";
		public static final String CHECKIN = "Ch";
		public static final String STARTSTOPAPPROVAL = "SA";
		public static final String DOWNLOAD = "Dl";
		public static final String CHANGETASK = "T";
		public static final String CHANGEAPPROVAL = "CA";
		public static final String CHANGEBOM = "CB";
	}

	protected Permission loadProjectPermission(ResultSet rs) throws SQLException
	{
		return loadPermission(rs, true);
	}

	protected Permission loadFolderPermission(ResultSet rs) throws SQLException
	{
		return loadPermission(rs, false);
	}

	protected void setupProjectPermission(SqlUpdateFormatter formatter, Permission perm)
	{
		setupPermission(formatter, perm, true);
	}

	protected void setupFolderPermission(SqlUpdateFormatter formatter, Permission perm)
	{
		setupPermission(formatter, perm, false);
	}

	/**
	 * Reads eight flags for every row and two more only for projects, so a folder row need not
	 * contain the T or CB columns; for folders those two flags keep whatever value a new
	 * Permission starts with.
	 */
	private Permission loadPermission(ResultSet rs, boolean isProject) throws SQLException
	{
		Permission perm = new Permission();
		perm.setAdd(JdbcUtility.getBoolean(rs, Columns.ADD));
		perm.setCheckin(JdbcUtility.getBoolean(rs, Columns.CHECKIN));
		perm.setStartStopApproval(JdbcUtility.getBoolean(rs, Columns.STARTSTOPAPPROVAL));
		perm.setDelete(JdbcUtility.getBoolean(rs, Columns.DELETE));
		perm.setDownload(JdbcUtility.getBoolean(rs, Columns.DOWNLOAD));
		perm.setUpdate(JdbcUtility.getBoolean(rs, Columns.UPDATE));
		perm.setView(JdbcUtility.getBoolean(rs, Columns.VIEW));
		perm.setChangeApproval(JdbcUtility.getBoolean(rs, Columns.CHANGEAPPROVAL));

		if (isProject)
		{
			perm.setChangeTask(JdbcUtility.getBoolean(rs, Columns.CHANGETASK));
			perm.setChangeBOM(JdbcUtility.getBoolean(rs, Columns.CHANGEBOM));
		}

		return perm;
	}

	/**
	 * Must stay in step with loadPermission, writing the same eight fields every time plus T and
	 * CB for projects, so that a written row reads back to the same flags.
	 */
	private void setupPermission(SqlUpdateFormatter formatter, Permission perm, boolean isProject)
	{
		formatter.addBooleanField(Columns.ADD, perm.isAdd());
		formatter.addBooleanField(Columns.CHECKIN, perm.isCheckin());
		formatter.addBooleanField(Columns.STARTSTOPAPPROVAL, perm.isStartStopApproval());
		formatter.addBooleanField(Columns.DELETE, perm.isDelete());
		formatter.addBooleanField(Columns.DOWNLOAD, perm.isDownload());
		formatter.addBooleanField(Columns.UPDATE, perm.isUpdate());
		formatter.addBooleanField(Columns.VIEW, perm.isView());
		formatter.addBooleanField(Columns.CHANGEAPPROVAL, perm.isChangeApproval());

		if (isProject)
		{
			formatter.addBooleanField(Columns.CHANGETASK, perm.isChangeTask());
			formatter.addBooleanField(Columns.CHANGEBOM, perm.isChangeBOM());
		}
	}

}
