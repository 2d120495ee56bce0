package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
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
 * Attribute Unit class DB Layer
 */
public class AttributeUnitDB extends BaseObjectDB<AttributeUnit>
{
    // /////////////////////////////////////////////////////////////////////////
    // Attributes
    // /////////////////////////////////////////////////////////////////////////
    /** logger from JUL */
    private static final Logger logger = LogMgr.getLogger(AttributeUnitDB.class);

    public static final String TABLENAME = "Attrib_units";

    public class Columns
    {
        public static final String Name          = "Attrib_Unit_Name";
        public static final String Imperial_Id   = "Imp_Id";
        public static final String Metric_Id     = "Met_Id";
        public static final String Type          = "Type";
    }
    
    public class ViewColumns
    {
        public static final String ID = "AU_ID"; // BaseObject
        public static final String Deleted = "AU_Deleted"; // BaseObject
        public static final String LastModified = "AU_last_modified"; // BaseObject
        
        public static final String Name        = "AU_Name";
        public static final String Imperial_Id = "AU_Imp_Id";
        public static final String Metric_Id   = "AU_Met_Id";
        public static final String Type        = "AU_Type";
    }

    // /////////////////////////////////////////////////////////////////////////
    // Load methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * loadData - Get the data an Attribute Unit recod from the table in the
     * database.
     * 
     * @param rs
     *        ResultSet - the database result rs positioned to the desired
     *        record
     * @param unit
     *        AttributeUnit - the attribute unit object into which to load the
     *        data
     * @return boolean - Returns true if any data was loadData, false otherwise
     */
    @Override
    protected boolean loadData(ResultSet rs, AttributeUnit unit) throws SQLException
    {
        boolean retval = false;

        // Unit fields are read only when the base class loaded the row; otherwise false is
        // returned and the unit is left as the base left it.
        retval = super.loadData(rs, unit); // Call inherited shared database
                                           // function
        if (retval)
        {
            try
            {
                // Load the rest of the properties from the rs object
                unit.setName(JdbcUtility.getString(rs, Columns.Name));
                unit.setImperialConversionId(JdbcUtility.getID(rs, Columns.Imperial_Id));
                unit.setMetricConversionId(JdbcUtility.getID(rs, Columns.Metric_Id));
                unit.setType(rs.getShort(Columns.Type));
                
                retval = true;
            }
            catch (SQLException ex)
            {
                logger.logp(Level.SEVERE, "AttributeUnitDB", "loadData", ex.getMessage());
                throw ex;
            }
            catch (RuntimeException ex)
            {
                logger.logp(Level.SEVERE, "AttributeUnitDB", "loadData", ex.getMessage());
                throw ex;
            }
        }

        return retval;
    }

    /**
     * loadViewData - Get the data an Attribute unit recod from the combined view in
     * the database that has joined the data with the related tables.
     * 
     * @param rs
     *        ResultSet - the database result rs positioned to the desired
     *        record
     * @param jdbcUtil
     *        JdbcUtility - not used
     * @param unit
     *        AttributeUnit - the attribute unit object into which to load the
     *        data
     * @return boolean - Returns true if any data was loadData, false otherwise
     */
    protected boolean loadViewData(ResultSet rs, JdbcUtility jdbcUtil, AttributeUnit unit) throws Exception
    {
        boolean retval = false;
        
        try
        {
            // The view prefixes columns with AU_, so the base loader, which reads unprefixed
            // names, is not used here.
            unit.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
            unit.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.Deleted));
            unit.setModTimeStamp(rs.getTimestamp(ViewColumns.LastModified));
            
            unit.setName(JdbcUtility.getString(rs, ViewColumns.Name));      
            unit.setImperialConversionId(JdbcUtility.getID(rs, ViewColumns.Imperial_Id));
            unit.setMetricConversionId(JdbcUtility.getID(rs, ViewColumns.Metric_Id));
            unit.setType(rs.getShort(ViewColumns.Type));
            
            retval = true;
        }
        catch (Exception ex)
        {
           logger.logp(Level.SEVERE, "AttributeUnitDB", "loadViewData", ex.getMessage());
           throw ex;
        }
        
        return retval;
    }

    /**
     * load - Load data into an Attribute Unit object from record in the database with
     * the specified Object ID.
     * 
     * @param ctx
     *        AppContext - the current application context
     * @param Id
     *        String - the Object ID of the desired Attribute Unit record
     * @param base
     *        AttributeUnit - the object into which the data is to be
     *        loaded
     */
    public boolean load(AppContext ctx, String Id, AttributeUnit base) throws SQLException
    {
        return super.load(ctx, TABLENAME, Id, base);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Update methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * update - Update an Attribute Unit data record in the table in the database
     * 
     * @param ctx
     *        AppContext - the current application context
     * @param base
     *        AttributeUnit - the attribute unit object whose data is to
     *        be used to update the database record
     */
    @Override
    public void update(AppContext ctx, AttributeUnit base) throws SQLException, Exception
    {
        super.update(ctx, TABLENAME, base);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Insert methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * insert - Insert attribute unit data into the table in the database
     * 
     * @param ctx
     *        AppContext - the current application context
     * @param Id
     *        String - the id of the attribute unit record
     * @param base
     *        AttributeUnit - the attribute unit object whose data is to
     *        be inserted
     */
    @Override
    public void insert(AppContext ctx, String Id, AttributeUnit base) throws SQLException, Exception
    {
        super.insert(ctx, TABLENAME, Id, base);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Other methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * setupResultFields - set up the output fields that will be included in the
     * statement when the data is loaded.
     * 
     * @param formatter
     *        SqlSelectFormatter - the Select statement object
     *        formatter
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter)
    {
        // Nothing to do as we have no sub-items
    }

    /**
     * setupData - setup the data structure for an update or insert
     * 
     * @param formatter
     *        SqlUpdateFormatter - the Update or Insert statement object
     *        formatter for holding the data
     * @param unit
     *        AttributeUnit - the object from which to get the data
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, AttributeUnit unit)
    {
        try
        {
            formatter.addStringField(Columns.Name, unit.getName(), false);
            formatter.addIdField(Columns.Imperial_Id, unit.getImperialConversionId());
            formatter.addIdField(Columns.Metric_Id, unit.getMetricConversionId());
            formatter.addShortField(Columns.Type, unit.getType());
            // Deleted is written with every insert and update so the flag follows the object.
            formatter.addBooleanField("Deleted", unit.isDeleted());
        }
        catch (Exception ex)
        {
            // Exceptions here are logged but not rethrown; the statement goes ahead with whatever
            // fields were added.
            logger.logp(Level.SEVERE, "AttributeUnitDB", "setupData", ex.getMessage());
        }
    }

    /**
     * saveSubitems - Save sub-items in the object with which this object has
     * relationships. Currently Attribute Units have no sub-items.
     * 
     * @param ctx
     *        AppContext - the current application context
     * @param object
     *        AttributeUnit - the object whose sub-items need to be
     *        saved
     */
    @Override
    protected void saveSubitems(AppContext ctx, AttributeUnit object) throws SQLException, Exception
    {
        // We do nothing here as these units have no sub-items at this time
    }

    /**
     * markAsDeleted
     * 
     * @param ctx
     *        AppContext - the current application context
     * @param Id
     *        String - the ID of the attribute unit to be deleted
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, SQLForeignKeyException, Exception
    {
        try
        {
            // check to make sure integrity will be ok after deletion
            if (isInUse(ctx, Id)) { throw new SQLForeignKeyException("Attribute Unit is in use."); }

            markAsDeleted(ctx, Id, TABLENAME);

        }
        catch (SQLException x)
        {
            // An SQLException, including the SQLForeignKeyException above, is logged and rethrown.
            logger.logp(Level.SEVERE, "AttributeUnitDB", "destroy", x.getMessage());
            throw x;
        }
    }

    /**
     * isInUse - determine if this attribute unit is in use in the attributes
     * table.
     * 
     * @param ctx
     *        AppContext - the application context object
     * @param Id
     *        String - the Id of the AttributeUnit record to be
     *        checked
     * @return boolean - returns true if the attribute unit with that ID is in
     *         use.
     */
    private boolean isInUse(AppContext ctx, String Id) throws SQLException, Exception
    {
        // Checks only the Attributes table for references.
        return existByForeignKey(ctx, "Attributes", "Unit_Type_id", Id);
    }

    /**
     * destroy - Delete an Attribute Unit from the database
     * 
     * @param ctx
     *        AppContext - the current application context
     * @param Id
     *        String - the ID of the attribute unit to be deleted
     */
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception
    {
        destroy(ctx, Id, TABLENAME);
    }
}
