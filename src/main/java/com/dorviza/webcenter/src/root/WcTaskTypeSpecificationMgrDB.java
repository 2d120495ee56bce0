/*
 * Loads the attribute IDs linked to several task types in one query and groups them by task type
 * ID. The map gets an empty list for each requested ID before the query runs. Each returned row's
 * task type ID is limited by the ID-set filter to the requested set, so it finds its list ready.
 * Task types with no non-deleted links keep an empty list.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WcTaskTypeSpecificationMgrDB extends BaseMgr { 
    
	private static final Logger _Logger = LogMgr.getLogger(WcTaskTypeSpecificationMgrDB.class);
    
    public static final String TABLENAME = "WCTask_Type_Specification_Map";

    /**
     * @param ctx      database manager context
     * @param taskTypeIds list of tasktypeID
     */
    public Map<String, List<String>> loadTaskTypeSpecificationList( AppContext ctx, Collection<String> taskTypeIds ) throws SQLException
    { 
        // Create the SqlSelectFormatter
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        Map<String,List<String>> results = new HashMap<String, List<String>>();
        
        // Duplicate IDs in the collection collapse into one key; for example, IDs A and B with
        // rows (A, x) and (A, y) give {A: [x, y], B: []}.
        for(String taskTypeId: taskTypeIds){
        	results.put(taskTypeId,new ArrayList<String>());
        }

        try
        { 
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();

            formatter.setView( TABLENAME );
            formatter.addResultField( WcTaskTypeSpecificationDB.Columns.TASKTYPE_ID );
            formatter.addResultField( WcTaskTypeSpecificationDB.Columns.ATTRIBUTE_ID );
            formatter.addIdSetWhereField( taskTypeIds, WcTaskTypeSpecificationDB.Columns.TASKTYPE_ID );
            // Soft-deleted links are left out of the result.
            formatter.addBooleanWhereField( false, "Deleted" );
            
            
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery( statementString );
            
            new WcTaskTypeSpecificationDB();
            while ( rs.next() )
            { 
            	String attrId = JdbcUtility.getString(rs, WcTaskTypeSpecificationDB.Columns.ATTRIBUTE_ID);
            	String taskTypeId = JdbcUtility.getString(rs, WcTaskTypeSpecificationDB.Columns.TASKTYPE_ID);
            	// Attributes are added in the order the database returns the rows, since the query
            	// asks for no ordering.
            	results.get(taskTypeId).add(attrId);
               
            }
        }
        catch ( SQLException ex )
        { 
            // The full exception is logged and then rethrown to the caller.
            _Logger.log(Level.SEVERE, ex.getMessage(),ex); //$NON-NLS-1$
            throw ex;
        }
        catch ( RuntimeException ex )
        { 
            _Logger.log(Level.SEVERE, ex.getMessage(),ex); //$NON-NLS-1$
            throw ex;
        }
        finally
        { 
            // Errors while closing are ignored, so they do not replace the result or the original
            // exception.
            try
            {
                if (null != rs)
                { 
                    rs.close();
                }
                
                if (null != s)
                { 
                    s.close();
                }
            }
            catch (SQLException e)
            { 
                //Do nothing
            }
        }
        
        return results;
    }
}
