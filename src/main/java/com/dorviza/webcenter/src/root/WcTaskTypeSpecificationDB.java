/*
 * Maps WcTaskTypeSpecification objects to and from the specification table and its view, building
 * SQL with the context's formatters and leaving the generic load, update, insert and delete work
 * to BaseObjectDB. loadData fills an object from table rows after the base class has read the
 * shared columns, while loadViewData reads every field from the prefixed view columns. insert
 * first looks up the pair of attribute ID and task type ID, so a pair that is already linked is
 * rejected and a soft-deleted pair is revived rather than inserted a second time. Each query
 * method closes its result set and statement in a finally block.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**************************************
 * 
 *	DB methods for WcTaskTypeSpecification
 * 
 */
public class WcTaskTypeSpecificationDB extends BaseObjectDB<WcTaskTypeSpecification> implements IDestroy
{ 
	private static final Logger logger = LogMgr.getLogger(WcTaskTypeSpecificationDB.class);
	//Table and View names are defined here.
    public static final String TABLENAME = "WCTask_Type_Specification_Map";
    public static final String VIEWNAME = "WCTask_Type_SpecificationsQ";
    
    //Column names for INSERT statements.
    public class Columns {
        public static final String TASKTYPE_ID = "Task_Type_ID";
        public static final String ATTRIBUTE_ID = "Attr_Id";
        public static final String IS_REQUIRED = "Is_Required";
        public static final String DISPLAY_ORDER = "Display_order"; 
    }
    
    /**
     * Column names of the view, each with a prefix, read only by loadViewData.
     */
    public class ViewColumns {
        public static final String ID = "WCTTA_Id";
        public static final String DELETED = "WCTTA_Deleted";
        public static final String LAST_MODIFIED = "WCTTA_Last_Modified";
        public static final String TASKTYPE_ID = "WCTTA_Task_Type_ID";
        public static final String ATTRIBUTE_ID = "WCTTA_Attr_ID";
        public static final String IS_REQUIRED = "WCTTA_Is_Required";
        public static final String DISPLAY_ORDER = "WCTTA_Display_order"; 
    }

    //Build a 'works' store object from the data from the DB
    protected boolean loadData(ResultSet rs, WcTaskTypeSpecification data) throws SQLException
    { 
        boolean retval = false;
        
        // The base class reads the shared columns first; when it returns false, the table-specific
        // fields are left untouched and false is returned.
        retval = super.loadData(rs, data);

        if( retval )
        { 
            try
            { 
                // Each setter marks the object modified when its value changes, so a caller that
                // wants a clean object must reset that flag afterward, as findAttributeInTaskType
                // does.
                data.setSpecificationID(JdbcUtility.getString(rs,  Columns.ATTRIBUTE_ID));
                data.setIsRequired(JdbcUtility.getBoolean(rs,  Columns.IS_REQUIRED));
                data.setTaskTypeID(JdbcUtility.getString(rs,  Columns.TASKTYPE_ID));
                data.setDisplayOrder(JdbcUtility.getInt(rs,  Columns.DISPLAY_ORDER));
                retval = true;
            }
            catch ( SQLException ex )
            { 
                // The error is logged and rethrown, so the caller still sees the failure.
                logger.logp(Level.SEVERE, "AttributeCategoryDB", "loadData", ex.getMessage());
                throw ex;
            }
            catch( RuntimeException ex )
            { 
                logger.logp(Level.SEVERE, "AttributeCategoryDB", "loadData", ex.getMessage());
                throw ex;
            }
        }    
        
        return retval;
    }
    
    //Build a 'works' store object from the data from the DB
    protected boolean loadViewData(ResultSet rs, WcTaskTypeSpecification data) throws SQLException
    { 
        boolean retval = false;

        try
        {
            // Unlike loadData, the view path sets the deleted flag, the object ID and the
            // timestamp itself instead of calling the base loader.
            data.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
            data.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
            data.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
            data.setSpecificationID(JdbcUtility.getString(rs, ViewColumns.ATTRIBUTE_ID));
            data.setIsRequired(JdbcUtility.getBoolean(rs, ViewColumns.IS_REQUIRED));
            data.setTaskTypeID(JdbcUtility.getString(rs, ViewColumns.TASKTYPE_ID));
            data.setDisplayOrder(JdbcUtility.getInt(rs, ViewColumns.DISPLAY_ORDER));
            
            // Runs after all the setters, which have just marked the object modified.
            data.successfulUpdate();

            retval = true;
        }
        catch ( SQLException ex )
        {
            logger.logp(Level.SEVERE, "AttributeCategoryDB", "loadData", ex.getMessage());
            throw ex;
        }
        catch( RuntimeException ex )
        {
            logger.logp(Level.SEVERE, "AttributeCategoryDB", "loadData", ex.getMessage());
            throw ex;
        }
        
        return retval;
    }

    //Delegate the processing
    public boolean load(AppContext ctx, String Id, WcTaskTypeSpecification base) throws SQLException
    { 
        // Loads by object ID from the base table, not from the view.
        return super.load(ctx, TABLENAME, Id, base);
    }
    
    /**
     * Returns the first row that matches both IDs, or null when none does; with applyDeletedFlag
     * false, soft-deleted rows are found too, which insert depends on to revive them.
     */
    public WcTaskTypeSpecification findAttributeInTaskType(AppContext ctx, String attrId, String taskTypeId, boolean applyDeletedFlag) throws SQLException
    { 
        WcTaskTypeSpecification object = null;

        // SELECT * FROM table where attrId = ? AND taskTypeId = ? (AND Deleted = FALSE when applyDeletedFlag is set)
        // Create the SqlSelectFormatter
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        
        try
        { 
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();

            formatter.setView( TABLENAME );
            formatter.addStringWhereField( attrId, Columns.ATTRIBUTE_ID, (short) 1, (short) -1);
            formatter.addStringWhereField( taskTypeId, Columns.TASKTYPE_ID, (short) 1, (short) -1);

            if ( applyDeletedFlag == true )
            { 
                formatter.addBooleanWhereField( false, "Deleted" );
            }
            
            // Get the SQL statement built from the where fields.
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery( statementString );
            
            
            // If there are results put the results in the object store
            if (rs.next())
            {
                object = new WcTaskTypeSpecification();
                loadData(rs, object);

                // Marks the object loaded and clears the modified flag that the setters in
                // loadData set.
                object.setLoaded(true);
                object.setModified(false);
            }
            
        }
        catch ( SQLException ex )
        {
            logger.logp(Level.SEVERE, "AttributeCategoryDB", "findAttributeCategory", statementString, ex); //$NON-NLS-1$
            throw ex;
        }
        catch ( RuntimeException ex )
        {
            logger.logp(Level.SEVERE, "AttributeCategoryDB", "findAttributeCategory", statementString, ex); //$NON-NLS-1$
            throw ex;
        }
        finally
        { 
            // Errors while closing are swallowed, so they cannot replace the result or an
            // exception already being thrown.
            try
            {
                if ( rs != null ) {
                    rs.close();
                }
                if ( s != null ) {
                    s.close();
                }
            }
            catch ( SQLException e )
            {
            }
        }
        
        return object;
    }


	public void update(AppContext ctx, WcTaskTypeSpecification base) throws SQLException,Exception
	{
		super.update(ctx, TABLENAME, base);
	}

	/**
	 * Rejects missing IDs with WebCenterRemoteException and a live duplicate pair with a plain
	 * Exception; otherwise it either revives a soft-deleted row or inserts a new one.
	 */
	public void insert(AppContext ctx, String Id, WcTaskTypeSpecification base) throws SQLException, Exception
	{
		
		String attrId = base.getSpecificationID();
		String taskTypeID = base.getTaskTypeID();
		int newDisplayOrder = base.getDisplayOrder();
		
		if ( StringUtils.checkForValue( attrId ) && StringUtils.checkForValue( taskTypeID ) )
		{	
			
			// Passing false includes deleted rows, so a pair that was removed earlier is found
			// here and reused.
			WcTaskTypeSpecification existObject = findAttributeInTaskType( ctx, attrId,taskTypeID, false);
			if ( existObject != null )
			{
			    if (!existObject.isDeleted())
			        throw new Exception("Attribute ID " + attrId + " is already in the task type ID " + taskTypeID);
			    else // if it is deleted reenable it
			    {
			        boolean isRequired = base.isRequired();
			        // Reviving copies only the required flag and the display order from base onto
			        // the stored row, which keeps its own object ID.
			        existObject.setDeleted(false);
			        existObject.setIsRequired(isRequired);
			        existObject.setDisplayOrder(newDisplayOrder);
			        this.update(ctx, existObject);
			        // Reassigning Id only affects the reload below; the caller's own argument is
			        // unchanged.
			        Id = existObject.getObjectID();
			        // base is cleared and then reloaded from the stored row, so the caller sees
			        // the revived row's ID and values; for example, inserting attribute X into
			        // type T after X was removed from T gives base the old row's ID.
			        base.clear();
			        load(ctx, Id, base);
			    }
			}
			else
			{
				super.insert(ctx, TABLENAME, Id, base);
			}	
				
		}
		else
		{
			throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Parameters cannot be null or empty. TaskTypeID: " + taskTypeID + " AttributeID: " + attrId + " ");
		}
		
			
	}
	
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
		// Need to format and set results
	
	}
	
	
	/**
	 * Writes the columns used by insert and update, including Deleted, which lets the revive path
	 * in insert clear that flag through update. An exception here is logged and not rethrown.
	 */
	protected void setupData( SqlUpdateFormatter formatter, WcTaskTypeSpecification data )
    {
		try
		{
			formatter.addIdField( Columns.ATTRIBUTE_ID, data.getSpecificationID() );
			formatter.addIdField( Columns.TASKTYPE_ID, data.getTaskTypeID() );
			formatter.addBooleanField( Columns.IS_REQUIRED, data.isRequired() );
			formatter.addIntField( Columns.DISPLAY_ORDER, data.getDisplayOrder() );
			formatter.addBooleanField( "Deleted", data.isDeleted() );
		}
		catch (Exception ex)
		{
			logger.logp(Level.SEVERE, "WcTaskTypeSpecificationDB", "setupData", ex.getMessage());
		}
    }
	
	

	protected void saveSubitems ( AppContext ctx, WcTaskTypeSpecification object ) throws SQLException,Exception
	{
		//no sub items
	}

    public void markAsDeleted (AppContext ctx, String Id) throws SQLException,Exception,SQLForeignKeyException
    { 
        // Soft-deletes by object ID through the base class.
        super.markAsDeleted(ctx, Id, TABLENAME);
    }

    /**
     * Soft-deletes by the pair of attribute ID and task type ID instead of by object ID, matching
     * on both columns.
     */
    public void markAsDeleted (AppContext ctx, String specID, String taskTypeID) throws SQLForeignKeyException,SQLException
    { 
        Hashtable foriegnKeyTable = new Hashtable();
        foriegnKeyTable.put(WcTaskTypeSpecificationDB.Columns.ATTRIBUTE_ID, specID);
        foriegnKeyTable.put(WcTaskTypeSpecificationDB.Columns.TASKTYPE_ID, taskTypeID);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, TABLENAME, "", false);
    }
    
	public void destroy(AppContext ctx, String Id) throws SQLException
    {
       // Removes the row by ID through the base class.
       destroy(ctx,Id,TABLENAME);
    }
	
	/**
	 * Returns the display order read from the first row of a query over the task type's
	 * non-deleted rows, or 0 when no row matches.
	 */
	public int getLatestDisplayOrder(AppContext ctx, String taskTypeId) throws SQLException
    {
	   int maxDisplayOrder=0;
       String statementString = "";
       Statement s = null;
       ResultSet rs = null;
       
       try
       {
           SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

           formatter.clear();

           formatter.setView( TABLENAME );
           formatter.addResultField(Columns.DISPLAY_ORDER, (short) 11);
           formatter.addStringWhereField( taskTypeId, Columns.TASKTYPE_ID, (short) 1, (short) -1);
           formatter.addBooleanWhereField( false, "Deleted" );

           statementString = formatter.getStatement();

           s = ctx.getConnection().createStatement();
           rs = s.executeQuery( statementString );

           if (rs.next())
           {
        	   // Reads column 1 by position, which is the one result field added above.
        	   maxDisplayOrder=JdbcUtility.getInt(rs, 1);
           }
       }
       catch ( SQLException ex )
       {
           logger.logp(Level.SEVERE, "WcTaskTypeDB", "findStatusByTypeAndName", statementString, ex);
           throw ex;
       }
       catch ( RuntimeException ex )
       {
           logger.logp(Level.SEVERE, "WcTaskTypeDB", "findStatusByTypeAndName", statementString, ex);
           throw ex;
       }
       finally
       {
           // Errors while closing are ignored, so the value read or the original exception is
           // kept.
           try
           {
               if ( rs != null ) {
                   rs.close();
               }
               if ( s != null ) {
                   s.close();
               }
           }
           catch ( SQLException e )
           {
           }
       }
       
       return maxDisplayOrder;
    }
	
	
	
}
