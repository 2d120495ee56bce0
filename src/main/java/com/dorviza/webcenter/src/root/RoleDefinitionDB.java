/*
 * Maps RoleDefinition objects to the Role_Definitions table on top of BaseObjectDB. loadData and
 * loadDataFromView copy one result row into an object, and setupData supplies the name,
 * description, company id and deleted flag for inserts and updates. The remaining methods pass
 * TABLENAME to the inherited load, insert, update, delete, destroy and timestamp helpers.
 * findRoleByName builds and runs its own select, and it closes its own statement and result set.
 * Every object these methods load is flagged loaded and unmodified, so that the setters' change
 * tracking starts from the stored values.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RoleDefinitionDB extends BaseObjectDB<RoleDefinition> implements IDestroy{
    /** Logging */
    private final static Logger logger = LogMgr.getLogger(RoleDefinitionDB.class);
    
    /** The table name */
    public static final String TABLENAME = "Role_Definitions";
    
    /**
     * Names of the plain table columns that loadData and findRoleByName read and setupData writes.
     */
    public class Columns {
        // =====================================================
        // The actual columns
        // =====================================================
        public static final String NAME = "DefName";
        public static final String DESCRIPTION = "Description";
        public static final String COMPANY_ID = "Company_Id";
    }
    
    /**
     * The R_ prefixed names are read only by loadDataFromView and differ from the plain table
     * column names in Columns.
     */
    public class ViewColumns {

        // =====================================================
        // The columns from the view
        // =====================================================
        public static final String RoleId = "R_id";
        /** Whether the object has been deleted */
        public static final String RoleDeleted = "R_Deleted";
        /** Last Time the file was modified */
        public static final String RoleLast_Modified = "R_Last_Modified";
        /** The Role Name */
        public static final String RoleName = "R_DefName";
        /** The role description **/
        public static final String RoleDescription = "R_Description";
        /** The role company id **/
        public static final String RoleCompanyId = "R_Company_Id";
    }
    
    /**
     * Creates a new instance of RoleDefinitionDB
     */
    public RoleDefinitionDB() {
    }
    
    
    /**
     * Adds nothing to the select, so queries built through the base class get only the fields it
     * sets up itself.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
		// not needed
	}

    /**
     * This method will load the data from the specified ResultSet into the
     * passed object.
     *
     * @param rs the ResultSet being loaded from
     * @param roledef the object to load into
     *
     * @returns true if successful, false otherwise.
     */
    @Override
    protected boolean loadData(ResultSet rs, RoleDefinition roledef) throws SQLException {
        boolean retval = false;
        
        // now set the base data
        retval = super.loadData( rs, roledef );
        // If super.loadData returns false, the role columns are not read and false is returned to
        // the caller.
        if(true == retval) {
            try {
                // Each setter raises the modified flag when the value changes. For example, a
                // fresh object holding "" that reads "Project Manager" becomes modified, which is
                // why the flag is cleared just below.
                roledef.setName(JdbcUtility.getString( rs, Columns.NAME ) );
                roledef.setDescription( JdbcUtility.getString( rs,Columns.DESCRIPTION ) );
                roledef.setCompanyID(JdbcUtility.getString(rs,  Columns.COMPANY_ID));
                roledef.setLoaded( true );
                roledef.setModified( false );
                retval = true;
            } catch (SQLException ex) {
                logger.logp(Level.SEVERE, "RoleDefinitionDB", "loadData", ex.getMessage());
                throw ex;
            } catch (RuntimeException ex) {
                logger.logp(Level.SEVERE, "RoleDefinitionDB", "loadData", ex.getMessage());
                throw ex;
            } // try-catch block
        } // if(true == retval)
        
        return(retval);
    }
    
    /**
     * Reads the id, deleted flag and timestamp from R_ prefixed columns instead of calling
     * super.loadData, because the row does not use the plain column names.
     */
    protected boolean loadDataFromView(ResultSet rs, RoleDefinition role) throws SQLException {
        boolean retval = false;

        try {
            role.setObjectID( JdbcUtility.getString( rs, RoleDefinitionDB.ViewColumns.RoleId ) );
            role.setDeleted( JdbcUtility.getBoolean( rs, RoleDefinitionDB.ViewColumns.RoleDeleted ) );
            // getTimestamp yields null when the column holds SQL NULL.
            role.setModTimeStamp( rs.getTimestamp( RoleDefinitionDB.ViewColumns.RoleLast_Modified ) );
            role.setCompanyID(JdbcUtility.getString( rs, RoleDefinitionDB.ViewColumns.RoleCompanyId ) );
            role.setDescription(JdbcUtility.getString( rs, RoleDefinitionDB.ViewColumns.RoleDescription ) );
            role.setName(JdbcUtility.getString( rs, RoleDefinitionDB.ViewColumns.RoleName ) );
            role.setLoaded(true);
            role.setModified( false);
            retval = true;
        } catch (RuntimeException ex) {
            logger.logp(Level.SEVERE, "RoleDefinitionDB", "loadDataFromView", ex.getMessage());
            throw ex;
        } // try-catch block
        return( retval );
    }

    /**
     * This method loads the object basic data for the specified Id
     */
    public boolean load(AppContext ctx, String Id, RoleDefinition base) throws SQLException {
        return super.load(ctx, TABLENAME, Id, base);
    }
    
    /**
     * Loads the first non-deleted role whose DefName matches roleName and returns true if one was
     * read. A null or empty companyId drops the company filter, so the search then spans all
     * companies. If several rows match, only the first one is loaded.
     */
    public boolean findRoleByName(AppContext ctx, String roleName, String companyId, RoleDefinition base) throws SQLException {
    	boolean retval = false;
        String statementString = "";
        // Clearing first means a lookup that finds nothing leaves base empty instead of still
        // holding an earlier role.
        base.clear();
        Statement s = null;
        ResultSet rs = null;
        
        try {
            // load the data for this object
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView( TABLENAME );
            formatter.addStringWhereField(roleName, Columns.NAME, (short) 1, (short) 4);
            if (companyId != null && companyId.length() > 0) {
            	formatter.addIdWhereField(companyId, Columns.COMPANY_ID, (short) 1);
            }
            // Roles flagged as deleted are excluded from the lookup.
            formatter.addBooleanWhereField(false, "Deleted" );
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
            	retval = loadData(rs, base);
            	
            	if(retval) {
                    base.setLoaded(true);
                    base.setModified(false);
                } // if (retval)
            } // if rs.next()
        } catch (SQLException ex) {
        	logger.logp(Level.SEVERE, "RoleDefinitionDB", "findRoleByName", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
        	logger.logp(Level.SEVERE, "RoleDefinitionDB", "findRoleByName", statementString, ex);
            throw ex;
        } finally {
            // Errors while closing are swallowed, so they cannot replace the exception being
            // rethrown or change the returned result.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException sqle) {
            }
        } // try-catch block

        // The flag is cleared even when no row matched, so a cleared, unfound object is still
        // reported as unmodified.
        base.setModified(false);

        return(retval);
    }

    /**
     * This method is responsible for setting all fields in the update/insert
     * statement except for the ID of the records.
     *
     * @param formatter the SqlUpdateFormatter to add the fields to
     * @param roledef the RoleDefinition to get the data from
     */
    @Override
    public void setupData(SqlUpdateFormatter formatter, RoleDefinition roledef) {
        try  {
            // Name and description go in as string fields with the third argument set to true. The
            // company id goes through addIdField, the same way other ids are written.
            formatter.addStringField(Columns.NAME,roledef.getName(), true);
            formatter.addStringField( Columns.DESCRIPTION,roledef.getDescription(), true );
            formatter.addIdField( Columns.COMPANY_ID,roledef.getCompanyID() );
            formatter.addBooleanField("Deleted", roledef.isDeleted());
        } catch (Exception ex) {
            // Any exception is only logged and not rethrown, so the caller goes on with whatever
            // fields were added before the failure.
            logger.logp(Level.SEVERE, "RoleDefinitionDB", "setupData", ex.getMessage());
        } // try-catch block
    }
    
    @Override
    public void update(AppContext ctx, RoleDefinition base) throws SQLException, Exception {
        // Delegates to the inherited update with this table's name.
        super.update(ctx,TABLENAME, base);
    }
    
    @Override
    public void insert(AppContext ctx, String Id, RoleDefinition base) throws SQLException, Exception {
        // Delegates to the inherited insert with this table's name and the given id.
        super.insert(ctx, TABLENAME, Id, base);
    }
    
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
        // Passes the name column and false to the shared helper together with this table.
        super.markAsDeleted(ctx, Id,TABLENAME, RoleDefinitionDB.Columns.NAME, false);
    }
    
    @Override
    public void destroy(AppContext ctx, String id) throws SQLException {
        // Calls the static BaseObjectDB.destroy for this table, which fulfils the IDestroy
        // contract.
        BaseObjectDB.destroy(ctx, id, TABLENAME);
    }
    
    @Override
    protected void saveSubitems(AppContext ctx, RoleDefinition object) throws SQLException, Exception {
        // No subitems for this object
    }    
    
    /**
     * Writes ts as the stored timestamp of the record with the given id, through the inherited
     * helper.
     */
    protected void updateRecordTimestamp(AppContext ctx, String Id, Timestamp ts ) throws SQLException {
        super.updateRecordTimestamp(ctx, TABLENAME, Id, ts);
    }
} // RoleDefinitionDB class
