/*
 * Copies the ATTR_-prefixed columns of the current ResultSet row into an Attribute, then calls
 * successfulUpdate on it.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.JdbcUtility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

public class BaseAttrValueDB {

	/**
	 * Returns true once every column is read, and never returns false, because SQL and runtime
	 * errors are logged and rethrown.
	 */
	public static boolean loadDataFromView(ResultSet rs, Attribute object) throws SQLException {

		boolean retval = false;

		try {

			object.setUnitTypeID(JdbcUtility.getString(rs, "ATTR_Unit_Type_id"));
			object.setDescription(JdbcUtility.getString(rs, "ATTR_Description"));
			object.setModTimeStamp(rs.getTimestamp("ATTR_last_modified"));
			object.setDeleted(JdbcUtility.getBoolean(rs, "ATTR_Deleted"));
			object.setName(JdbcUtility.getString(rs, "ATTR_AttributeName"));
			object.setObjectID(JdbcUtility.getString(rs, "ATTR_ID"));
			object.setRestrictedSetID(JdbcUtility.getString(rs, "ATTR_RSet_Id"));
			object.setDefaultExpression(JdbcUtility.getString(rs, "ATTR_DefExp"));
			// Called only after every column has been copied.
			object.successfulUpdate();

			retval = true;

		} catch (SQLException ex) {

			// Logged with "ProjectAttributeDB" as the source class name.
			LogMgr.getLogger().logp(Level.SEVERE, "ProjectAttributeDB", "loadDataFromView", ex.getMessage());
			throw ex;

		} catch (RuntimeException ex) {

			LogMgr.getLogger().logp(Level.SEVERE, "ProjectAttributeDB", "loadDataFromView", ex.getMessage());
			throw ex;

		}

		return retval;
	}

}
