package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 *  Database access to Company_Show_Simplified_GUI table
 */
public class CompanySimplifiedGUIFlagDB extends BaseObjectDB<CompanySimplifiedGUIFlag> implements IDestroy
{
    private static final Logger logger = LogMgr.getLogger(CompanySimplifiedGUIFlagDB.class);
   
    public static final String TABLENAME = "Company_Show_Simplified_GUI";
    
    /**
     * Column name constants.
     */
    public class Columns
    {
        public final static String COMPANY_ID = "Company_ID";
        public final static String COMPANY_SIMPLIFIED_HP_GUI_FLAG = "Show_Simplified_GUI";
    }
    
    @Override
 
    protected void setupResultFields(com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter srf) {        
    }

    
    @Override
    protected boolean loadData(ResultSet resultSet, CompanySimplifiedGUIFlag companySimpleGuiFlag) throws SQLException 
    {
   	 boolean retval = false;
        retval = super.loadData(resultSet, companySimpleGuiFlag);
        // Company fields are read only when the base fields loaded.
        if (retval == true) 
        {
            try 
            {   
               
               companySimpleGuiFlag.setCompanyID(JdbcUtility.getString(resultSet, Columns.COMPANY_ID));
               
               companySimpleGuiFlag.setUseSimpleGUI(JdbcUtility.getBoolean(resultSet, Columns.COMPANY_SIMPLIFIED_HP_GUI_FLAG));
               retval = true;
            }
            catch (SQLException ex)
            {
                logger.logp(Level.SEVERE, "CompanySimplifiedGUIFlagDB", "loadData", ex.getMessage());
                throw ex;
            }
            catch (RuntimeException ex) {
                logger.logp(Level.SEVERE, "CompanySimplifiedGUIFlagDB", "loadData", ex.getMessage());
                throw ex;  
            }
        }
        return retval;	
    }
    
    
    
      /**
     * Externally usable function to initialize a BaseObject from the database table directly given an objectID. 
     *
     * @param ctx The AppContext object that will carry session/user/security information for this activity.
     * @param objectID The ID of the object to be initialized.
     * @param base The object to be populated.
     *
     * @return Whether the load was successful - populated object passed on by reference.
     * @exception SQLException if SQL failure.
     */
    public boolean load(AppContext ctx, String objectID, CompanySimplifiedGUIFlag base) throws SQLException, Exception
    {
       return super.load(ctx, TABLENAME, objectID, base);
    }
    

    @Override
    protected void setupData(SqlUpdateFormatter suf, CompanySimplifiedGUIFlag companyGUIFlag) {
        
           try {            
               suf.addStringField(Columns.COMPANY_ID, companyGUIFlag.getCompanyID(), false);
               suf.addBooleanField(Columns.COMPANY_SIMPLIFIED_HP_GUI_FLAG, companyGUIFlag.isUseSimpleGUI());
           }catch(Exception e){
                logger.logp(Level.SEVERE, "CompanySimplifiedGUIFlagDB", "setupData", e.getMessage());             
           }
         
        
    }

     /**
     * Externally usable function  which will updated the BaseObject to database table.
     *
     * @param  ctx The AppContext object that will carry session/user/security information for this activity.
     * @param  base The object to be updated in database.
     * @exception SQLException if SQL failure.
     */
    @Override
    public void update( AppContext ctx, CompanySimplifiedGUIFlag base ) throws SQLException, Exception
    {
        super.update(ctx,TABLENAME, base );            
    }

     /**
     * Externally usable function  which will insert a BaseObject into the database table.
     * If a deleted row with the same object ID exists, it is restored and updated instead.
     *
     * @param  ctx The AppContext object that will carry session/user/security information for this activity.
     * @param  objectID The ID of the object to be added.
     * @param  base The object to be added.
     * @exception SQLException if SQL failure.
     */
    @Override
    public void insert( AppContext ctx, String objectID, CompanySimplifiedGUIFlag base ) throws SQLException, Exception
    {
        String key = base.getObjectID();

        CompanySimplifiedGUIFlag existsObject = new CompanySimplifiedGUIFlag();
        // Looks up the object's own ID, not the objectID argument, to detect a previously deleted
        // row with the same key.
        boolean retval = this.load( ctx, key, existsObject );
        if ( retval )
        {
            // A loadable row under this ID must be one that was marked deleted; any other state
            // means the insert collides with a live row, so it fails.
            if ( existsObject == null || !existsObject.isLoaded() || !existsObject.isDeleted() )
            {
                throw new Exception( "What are we doing here?" );
            }
            else
            {
                // The deleted row is revived and then overwritten with the new values under the
                // existing key rather than inserting a duplicate.
                this.unmarkAsDeleted( ctx, key, TABLENAME );
                base.setObjectID( key );
                super.update( ctx, TABLENAME, base );
            }
        }
        else
        {
            // No row under that key, so a plain insert with the passed objectID.
            super.insert( ctx,TABLENAME, objectID, base );
        }
    }
    
    
    /**
     * Externally usable function which will mark a BaseObject as deleted in database table.
     *
     * @param  ctx The AppContext object that will carry session/user/security information for this activity.
     * @param  objectID The ID of the object to be marked as deleted.
     * @exception SQLException if SQL failure.
     */
  
    public void markAsDeleted( AppContext ctx, String objectID ) throws SQLException, Exception
    {
        super.markAsDeleted( ctx, objectID, TABLENAME );
    }


    /**
     * Externally usable function which will destroy a BaseObject in database table.
     *
     * @param ctx The AppContext object that will carry session/user/security information for this activity.
     * @param objectID The ID of the object to destroy.
     * @exception SQLException if SQL failure.
     */
    @Override
    public void destroy( com.dorviza.webcenter.src.util.AppContext ctx, String objectID ) throws SQLException, Exception {
        super.destroy( ctx, objectID, TABLENAME );
    }

    /**
     * Externally usable function which will save changes to the subitems of the object.
     * No implementation needed here.
     *
     * @param ctx The AppContext object that will carry session/user/security information for this activity.
     * @param object The CompanySimplifiedGUIFlag object to update.
     * @exception SQLException if SQL failure.
     */
    @Override
    protected void saveSubitems( com.dorviza.webcenter.src.util.AppContext ctx, CompanySimplifiedGUIFlag object ) throws SQLException, Exception {        
    }
    
        
      /**
     * Loads the simplified GUI flag of the given company into the passed-in object.
     *
     * @param ctx The AppContext object that will carry session/user/security information for this activity.
     * @param companyID The ID of the company.
     * @param object The object to be initialized.
     * @param deletedAlso Whether deleted rows are also considered.
     */
    
      public boolean loadCompanySimplifiedGUIFlag(AppContext ctx, String companyID, CompanySimplifiedGUIFlag object, boolean deletedAlso) throws SQLException, Exception    {
        
        // A null target returns false without querying.
        if(object == null)   {
                        return false;
        }    
        // Clears first so values from an earlier load never survive when no row matches.
        object.clear();
        com.dorviza.webcenter.src.util.Statement s = null;
        java.sql.ResultSet rs = null;
        boolean retval = true;
        String statementString = "";
        
        try {
            com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter srf = ctx.getSqlSelectFormatter();
            srf.clear();
            srf.setView( TABLENAME );
            srf.addIdWhereField( companyID, CompanySimplifiedGUIFlagDB.Columns.COMPANY_ID, (short) 1 );
            // Unless deletedAlso is set, rows marked deleted are excluded.
            if (!deletedAlso)
            {
                srf.addNotDeletedWhereField();
            }

            statementString = srf.getStatement();
            logger.logp(Level.INFO, "CompanySimplifiedGUIFlagDB", "loadCompanySimplifiedGUIFlag", statementString);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Every matching row is loaded into the same object, so with several rows the last one
            // wins and retval reflects only the last row; with no rows the object stays cleared
            // and true is returned.
            while (rs.next()) {
                if(retval = this.loadData(rs, object) ) {
                    object.successfulUpdate();
                }
            }

            return retval;
        } catch (SQLException et) {
            logger.logp(Level.WARNING, "CompanySimplifiedGUIFlagDB", "loadCompanySimplifiedGUIFlag", statementString, et);
            retval = false;
            throw et;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.logp(Level.WARNING, "CompanySimplifiedGUIFlagDB", "loadCompanySimplifiedGUIFlag", e.getMessage());
                }
            }
            if (s != null) {
                try {
                    s.close();
                } catch (Exception e) {
                    logger.logp(Level.WARNING, "CompanySimplifiedGUIFlagDB", "loadCompanySimplifiedGUIFlag", e.getMessage());
                }
            }
        }
    }
}
