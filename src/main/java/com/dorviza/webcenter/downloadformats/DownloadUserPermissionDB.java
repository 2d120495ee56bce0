/*
 * Maps DownloadUserPermission objects to the DOWNLOAD_USER_PERMISSIONS table and reads them from a
 * view. loadData reads table rows by plain column names. loadDataFromView reads the view's
 * prefixed columns, where an admin flag forces a grant. findUserPermission selects one row by user
 * and format, optionally skipping deleted rows. insert relies on it to keep one row per pair,
 * reviving a deleted row rather than adding another. The remaining methods pass TABLENAME to the
 * inherited BaseObjectDB operations.
 */
package com.dorviza.webcenter.downloadformats;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Database access for DownloadUserPermission objects
 */
public class DownloadUserPermissionDB extends BaseObjectDB<BaseObject>
{
    /**
     * Used by load, update, insert, findUserPermission and the delete methods, so all of them work
     * on the table rather than the view.
     */
    public static final String TABLENAME = "DOWNLOAD_USER_PERMISSIONS" ;
    public static final String VIEWNAME = "User_Download_PermissionsQ";;


    /** Columns for DownloadUserPermission table
     */
    public class Columns
    {
        /**
         * Plain table column names used by loadData, setupData and findUserPermission; the view
         * exposes the same data under the DUPR_ names below.
         */
        public static final String DownloadID       = "Format_Id";
        public static final String UserID   = "User_Id";
        public static final String Granted      = "Granted";
    }

    /**
     * Columns for View
     */
    public class ViewColumns {
    	public final static String Id = "DUPR_Id";
    	public final static String Deleted = "DUPR_Deleted";
    	public final static String Last_Modified = "DUPR_Last_Modified";
        public final static String DownloadID       = "DUPR_Format_Id";
        public final static String UserID   = "DUPR_User_Id";
        public final static String Granted      = "DUPR_Granted";
        /**
         * Exists only in the view. When true, loadDataFromView grants the permission whatever the
         * stored Granted value is.
         */
        public static final String IsAdmin = "DUPR_isAdmin";
    }

    protected void setupResultFields (SqlSelectFormatter formatter)
    {
    }

    /**
     * loads the permission fields from a table result set
     */
    protected boolean loadData(ResultSet rs, BaseObject downloadPerm) throws SQLException
    {
        boolean retval = false;
        
        // Base fields are read first; the permission fields are read only if that succeeds,
        // otherwise false is returned.
        retval = super.loadData(rs, downloadPerm );
        if( retval )
        {
            try
            {
                ((DownloadUserPermission)downloadPerm).setDownloadID(JdbcUtility.getID(rs, Columns.DownloadID));
                ((DownloadUserPermission)downloadPerm).setGranted(JdbcUtility.getBoolean(rs, Columns.Granted));
                ((DownloadUserPermission)downloadPerm).setUserID(JdbcUtility.getID(rs, Columns.UserID));
                
                retval = true;
            }
            catch(SQLException ex)
            {
                // Errors are logged and rethrown, so the caller still sees the failure.
                LogMgr.getLogger().logp(Level.SEVERE, DownloadUserPermissionDB.class.getSimpleName(), "loadData", ex.getMessage());
                throw ex;
            } catch (RuntimeException ex) {
                LogMgr.getLogger().logp(Level.SEVERE, DownloadUserPermissionDB.class.getSimpleName(), "loadData", ex.getMessage());
                throw ex;
            }
        }

        return retval;
    }



    protected boolean loadDataFromView(ResultSet rs, DownloadUserPermission userPerm) throws Exception
    {
        boolean retval = false;
        
        try
        {
            // The base fields are set here directly because this reader does not call
            // super.loadData and the view names them differently.
            userPerm.setObjectID(JdbcUtility.getID(rs, ViewColumns.Id));
            userPerm.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.Deleted));
            userPerm.setModTimeStamp(rs.getTimestamp(ViewColumns.Last_Modified));
                
            userPerm.setDownloadID(JdbcUtility.getID(rs, ViewColumns.DownloadID));
            boolean isAdmin = JdbcUtility.getBoolean(rs, ViewColumns.IsAdmin);
            // For example, a row with DUPR_isAdmin true and DUPR_Granted false loads as
            // granted=true.
            if (isAdmin)
            {
           	  userPerm.setGranted(true);
            }
            else {
               userPerm.setGranted(JdbcUtility.getBoolean(rs, ViewColumns.Granted));
            }
            userPerm.setUserID(JdbcUtility.getID(rs, ViewColumns.UserID));
                
            // Reached only when every column read succeeded; any failure is rethrown instead of
            // returning false.
            retval = true;
        }
        catch(Exception ex)
        {
            LogMgr.getLogger().logp(Level.SEVERE, DownloadUserPermissionDB.class.getSimpleName(), "loadDataFromView", ex.getMessage());
            throw ex;
        }

        return retval;
    }
    
    public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception
    {
        return super.load(ctx, TABLENAME, Id, base);
    }

    /**
     * Find the user permission for the supplied User Id and Download Id
     * 
     */
    public DownloadUserPermission findUserPermission(AppContext ctx, String userId, String downloadId, boolean applyDeleted)
        throws SQLException, Exception
    {
        DownloadUserPermission userPerm = null;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();

            // The table itself is queried, which is why loadData with plain column names reads the
            // result.
            formatter.setView (TABLENAME);
         
            formatter.addStringWhereField(userId, Columns.UserID, (short) 1,(short) -1);
            formatter.addStringWhereField(downloadId, Columns.DownloadID, (short) 1,(short) -1);
            // With applyDeleted false, deleted rows are returned as well; insert depends on that
            // to find rows it can revive.
            if (applyDeleted == true){
                formatter.addBooleanWhereField (false, "Deleted");
            }

            statementString = formatter.getStatement ();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Only the first matching row is read; any further rows are ignored.
            if(rs.next())
            {
                userPerm = new DownloadUserPermission();
                loadData(rs, userPerm);
                // The setters used by loadData flag the object as modified, so the flag is reset
                // to show it matches the stored row.
                userPerm.setLoaded(true);
                userPerm.setModified(false);
            }
        }
        catch(SQLException ex)
        {
            LogMgr.getLogger().logp(Level.SEVERE, DownloadUserPermissionDB.class.getSimpleName(), "findUserPermission", statementString,ex);
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, DownloadUserPermissionDB.class.getSimpleName(), "findUserPermission", statementString,ex);
            throw ex;
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException ex2) {
            }
        }
        
        return userPerm;           
    }
    
    /**
     * sets up the permission fields for saving to the database
     */
    protected void setupData(SqlUpdateFormatter formatter, BaseObject format)
    {
        try {
            formatter.addIdField(Columns.DownloadID,  ((DownloadUserPermission)format).getDownloadID());
            formatter.addIdField(Columns.UserID,  ((DownloadUserPermission)format).getUserID());
            // A null grant is saved as false.
            formatter.addBooleanField(Columns.Granted, Boolean.TRUE.equals(((DownloadUserPermission)format).isGranted()));
            formatter.addBooleanField("Deleted", format.isDeleted());
        } catch (Exception e) {
            LogMgr.getLogger().logp(Level.SEVERE, DownloadUserPermissionDB.class.getSimpleName(), "setupData", e.getMessage());
        }
    }





    /** \overide */
    public void update(AppContext ctx, BaseObject base) throws SQLException, Exception, NameConflictException
    {
        super.update(ctx, TABLENAME, base);
    }

    /**
     * override insert() since a new user permission should not be inserted if one already exists
     * <b>even if it is deleted. This should only undelete the existing one.
     */
    public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception
    {
        // Enforces one row per user and format: a live row makes the insert fail, and a deleted
        // row is revived instead of inserting.
        String userId = ((DownloadUserPermission)base).getUserID();
        String downloadId = ((DownloadUserPermission)base).getDownloadID();
                
        DownloadUserPermission existObject = new DownloadUserPermission();
        // Passes false so deleted rows are found too.
        existObject = findUserPermission(ctx, userId, downloadId, false);
        if( null != existObject )
        {
            if( !existObject.isDeleted() )
                throw new Exception("Cannot set permissions for User ID "+userId+
                                    " for download format ID "+downloadId);

            // The deleted row is revived and reloaded under its own ID, the passed-in Id is
            // dropped, and the caller's grant is kept, then saved.
            unmarkAsDeleted(ctx, existObject.getObjectID(), TABLENAME);
            Id = existObject.getObjectID();
            // Saved before clear(), because clear() resets the grant to null.
            Boolean granted = ((DownloadUserPermission)base).isGranted();
            ((DownloadUserPermission)base).clear();
            // Refills the object from the revived row, so it takes that row's ID and stored fields
            // before the grant is restored.
            load(ctx, Id, base);
            ((DownloadUserPermission)base).setGranted(granted);
            // Persists the caller's grant onto the revived row.
            update(ctx, base);
        }
        else
            super.insert(ctx, TABLENAME, Id, base);
    }

    protected void saveSubitems(AppContext ctx, BaseObject _projectUserPerm) throws SQLException, Exception 
    {
    }
    
    
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception
    {
        // Soft delete through the inherited method on this table.
        markAsDeleted(ctx, Id, TABLENAME, null, false);
    }
    
    

    public void destroy(AppContext ctx, String Id) throws SQLException, Exception
    {
        destroy(ctx, Id, TABLENAME);
    }
}
