package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/**
 *RoleDefinition Listing Manager deals with lists of RoleDefinition objects.
 */
public class RoleDefinitionListDB extends BaseMgr {
    
   

    /**
     * Adds no extra result columns; it is kept so the query can be set up in the same steps as
     * elsewhere.
     */
    private void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * This method loads the list of field datas for EVERY active record in the database.
     * Because this may be a very large list, you may use with care, perhaps
     * only immediately after deletions to remove all records marked as deleted.
     *
     * @param ctx The application context
     * @param objectList the list of field datas found for every active record
     * @param filterList not used
     *
     * @return true if the list was loaded
     *
     * @throws java.sql.SQLException
     * @throws java.lang.Exception
     */
    public boolean loadList(AppContext ctx, Vector objectList, Vector filterList)
            throws SQLException, Exception {
        // This method returns the list of data for every
        // active record in the database
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        // Stays false only when an exception is thrown; an empty table still returns true with an
        // empty list.
        boolean retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(RoleDefinitionDB.TABLENAME );

            // now setup our other fields without having to deal with the query
            setupResultFields(formatter);

            // add where clause for Deleted field which must be false.
            formatter.addBooleanWhereField(false, "Deleted" );

            // get the statement back and execute the select statement
            statementString = formatter.getStatement();
            
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            RoleDefinitionDB objectDB = new RoleDefinitionDB();
            RoleDefinition object = null;
            // The caller's list is emptied only after the query has run, so a failed query leaves
            // its earlier contents in place.
            objectList.removeAllElements();
            while (rs.next()) {
                // Iterate over the select list and add to objectList.
                object = new RoleDefinition();
                retval = objectDB.loadData(rs, object);
                // Rows that fail to load are skipped; the loaded ones are marked as saved before
                // being added.
                if (retval) {
                object.successfulUpdate();
                objectList.addElement(object);
                }
            } 
                retval = true;
            }
             
         catch (SQLException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "RoleDefinitionListDB", "loadList", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "RoleDefinitionListDB", "loadList", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException sqle) {
            }
        } // try-catch-finally block

        return (retval);
    } // loadList

     
    
    public boolean loadSpecifiedRoleList(AppContext ctx, Vector roleIdList,
			Vector objectList) throws SQLException, Exception {
		// This method returns the list of data for every
		// record in the database that has one of the specified role IDs
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		// if no ids, skip loading
		if (roleIdList.size() > 0) {
			try {
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView(RoleDefinitionDB.TABLENAME);

				// now setup our other fields without having to deal with the
				// query
				setupResultFields(formatter);

				// restrict the query to the specified role IDs
				formatter.addIdSetWhereField(roleIdList, "ID" );

				// get the statement back and execute the select statement
				statementString = formatter.getStatement();
				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);
				RoleDefinitionDB objectDB = new RoleDefinitionDB();
				RoleDefinition object = null;
				objectList.removeAllElements();
				while (rs.next()) {
					// Iterate over the select list and add to objectList.
					object = new RoleDefinition();
					retval = objectDB.loadData(rs, object);

					if (retval) {
						object.successfulUpdate();
						objectList.addElement(object);
					}
				}
				retval = true;
			} catch (SQLException ex) {
				LogMgr.getLogger().logp(Level.SEVERE,
						"RoleDefinitionListDB", "loadSpecifiedRoleList",
						statementString, ex);
				throw ex;
			} catch (Exception ex) {
				LogMgr.getLogger().logp(Level.SEVERE,
						"RoleDefinitionListDB", "loadSpecifiedRoleList",
						statementString, ex);
				throw ex;
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					if (s != null) {
						s.close();
					}
				} catch (SQLException sqle) {
				}
			} // try-catch-finally block
		} else {
			retval = true;
		} // if roleIdList.size() > 0

		return (retval);
	} // loadSpecifiedRoleList

    
    public static void cleanup(AppContext ctx, int age,
			AtomicBoolean isRunningFlag) throws SQLException, Exception {
		// Runs the shared table cleanup for Role_Definitions; age and isRunningFlag are passed
		// through unchanged.
		cleanup(ctx, age, isRunningFlag, RoleDefinitionDB.TABLENAME,
				new RoleDefinitionDB());
	}

} // RoleDefinitionListDB class
