/*
 * Maps PushThroughconfig objects to and from rows of the Push_Through_Folders table. The read
 * paths (loadList, findByName) use the context's shared select formatter to build a query, run it
 * on the context connection and hand each row to loadData. loadData fills the base-class fields
 * first and then this table's columns. setupData writes the same columns back for updates. insert
 * and update flush ConnectionWorkflowCache after the base-class write. Removal has two stages:
 * markAsDeleted sets the Deleted flag, while destroy and cleanup delete rows for good.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.cache.ConnectionWorkflowCache;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class handles database operations on the push through folders table.
 */


public class PushThroughconfigDB extends BaseObjectDB<PushThroughconfig> implements IDestroy
{
	/**
	 * Passed as the table argument to every base-class call and used as the select view, so
	 * renaming it moves all reads and writes at once.
	 */
	public static final String TABLENAME = "Push_Through_Folders";
	
	/**
	 * Column names shared by loadData, setupData and the where clauses. The Deleted column is
	 * written as a literal instead.
	 */
	public class Columns
	{
	    public static final String NAME = "Name";
	    public static final String DESTINATION_UNC = "DestinationUNC";
	    public static final String RENAMETODOCNAME = "RenameTo";
	    public static final String FOLDERTYPE = "Type";
	    public static final String ACTIVE = "Active";
	    public static final String STATUS = "Status";
	    public static final String WORKFLOW_CONNECTION = "Workflow_Connection";
	    public static final String SYNCHRONIZATION_TYPE = "Synchronization_Type";
	    public static final String DOC_ARCHIVE_LOCATIONUNC = "Doc_Archive_LocationUNC";
	}
	 
	private static final Logger _logger = LogMgr.getLogger(PushThroughconfigDB.class);
	
	/**
	 * Constructor for this class
	 */
	public PushThroughconfigDB()
	{
		        super();
	}

	/**
	 * Loads push through data from resultset rs into a PushThroughconfig object
	 */
	protected boolean loadData(ResultSet rs, PushThroughconfig object) throws SQLException
	{
		
		boolean retval = false;
		
		// Table-specific columns are read only when the base loader returns true. Otherwise the
		// object is left untouched and false is returned.
		retval = super.loadData(rs, object);
		
		if(retval)
		{
			try
			{
				object.setName(JdbcUtility.getString(rs, Columns.NAME));
				object.setDestinationUNC(JdbcUtility.getString(rs, Columns.DESTINATION_UNC));
				object.setRenameTo( JdbcUtility.getString(rs, Columns.RENAMETODOCNAME) );
				// The (short) casts narrow the int values, so a stored value outside -32768..32767
				// wraps instead of failing.
				object.setType((short)JdbcUtility.getInt(rs, Columns.FOLDERTYPE));
				object.setActive((short)JdbcUtility.getInt(rs, Columns.ACTIVE));
				object.setStatus((short)JdbcUtility.getInt(rs, Columns.STATUS));
				// Read here as a boolean, while loadList filters this column with the int 1 or 0.
				object.setWorkflowConnection(JdbcUtility.getBoolean(rs,Columns.WORKFLOW_CONNECTION));
				object.setSyncType((short)JdbcUtility.getInt(rs, Columns.SYNCHRONIZATION_TYPE));
				object.setDocArchiveUNC(JdbcUtility.getString( rs, Columns.DOC_ARCHIVE_LOCATIONUNC ) );
				
				// The object is marked loaded only after every column has been read. An exception
				// partway through leaves it partly filled and not marked loaded.
				object.setLoaded(true);
				retval = true;
			}
			catch(SQLException ex)
			{
				_logger.log(Level.SEVERE, "loadData failed", ex);

				// The error is logged and then rethrown, so callers still see the failure.
				throw ex;
			}
            catch(RuntimeException ex)
            {
                _logger.log(Level.SEVERE, "loadData failed", ex);

                throw ex;
            }
		}
		
		return(retval);
	}
	
	/**
	 * Mark a push through connection as deleted
	 */
	public void markAsDeleted(AppContext ctx, String Id)
			throws SQLException, Exception
	{
		// Rows are keyed by the Name column here, not by an id column.
		markAsDeleted(ctx, Id, TABLENAME, Columns.NAME, false);
		
	}

	/**
	 * Load a push through connection from the database
	 */
	public boolean load(AppContext ctx, String Id, PushThroughconfig base)
			throws SQLException
	{
		return super.load(ctx, TABLENAME, Id, base);
	}	
	
	/**
	 * Load all non-deleted push through connections whose workflow
	 * connection flag matches loadWorkflow
	 */
	public boolean loadList(AppContext ctx, List<PushThroughconfig> pushThroughFolderList, boolean loadWorkflow) throws SQLException
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		
		boolean retval = false;
		
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			// The formatter belongs to the context and is reused, so clear() drops clauses left
			// over from an earlier statement.
			formatter.clear();
			
			formatter.setView(TABLENAME);
			
			// A separate instance supplies the result fields and row loading. Its
			// setupResultFields adds nothing.
			PushThroughconfigDB pushThroughFolderDB = new PushThroughconfigDB();
			pushThroughFolderDB.setupResultFields(formatter);
			
			/* mark which fields we want in the where clause */
			formatter.addBooleanWhereField(false, "Deleted");
			
			// Maps the flag onto the stored value, for example loadWorkflow true gives 1, so only
			// workflow connections are selected. Rows with Deleted set are excluded in either
			// case.
			int workflowValue = (loadWorkflow) ? 1:0;
			formatter.addIntWhereField(workflowValue, Columns.WORKFLOW_CONNECTION, (short) 1, (short) -1);
			
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			PushThroughconfig folder = null;
			// The caller's list is cleared only after the query has succeeded. If executeQuery
			// throws, the list keeps its old contents.
			pushThroughFolderList.clear();
			
			while (rs.next())
			{
				folder = new PushThroughconfig();
				// A row whose base load returns false is skipped silently and does not appear in
				// the list.
				if (true == pushThroughFolderDB.loadData(rs, folder))
				{
					pushThroughFolderList.add(folder);
				}
				
			}
			
			// Reached only without an exception, and both catch blocks rethrow, so the method
			// either returns true or throws.
			retval = true;
			
		}
		catch(SQLException ex)
		{
		    _logger.log(Level.SEVERE, statementString, ex);
            
            throw ex;
		}
        catch(Exception ex)
        {
            _logger.log(Level.SEVERE, statementString, ex);
            
            throw ex;
        }
		finally
		{
			try
			{
			    // The result set is closed before its statement. Close errors are swallowed so
			    // they cannot replace an exception already in flight.
			    if (rs != null) rs.close();
	            if (s != null) s.close();
			}
			catch (SQLException e) {}
		}
		return(retval);
	}
	
	public void update(AppContext ctx, PushThroughconfig base) throws SQLException, Exception
	{
		super.update(ctx, TABLENAME, base);
        // The cache is flushed only after a successful write. If super.update throws, this line is
        // skipped and the cache keeps its entries.
        ConnectionWorkflowCache.flushCache();
	}
	
	public void insert(AppContext ctx, String Id, PushThroughconfig base) throws SQLException, Exception, NameConflictException
	{
		super.insert(ctx, TABLENAME, Id, base);
        ConnectionWorkflowCache.flushCache();
	}
	
	/**
	 * Add fields to a result set
	 */
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	}
	
	/**
	 * Fill an update statement with data object fields
	 */
	protected void setupData(SqlUpdateFormatter formatter, PushThroughconfig object)
	{
		// Deleted is written along with the data, so an update also saves whatever deleted state
		// the object carries.
		formatter.addBooleanField("Deleted", object.isDeleted());	
		formatter.addStringField(Columns.NAME, object.getName(), false);
		formatter.addStringField(Columns.DESTINATION_UNC, object.getDestinationUNC(), false);
		formatter.addStringField(Columns.RENAMETODOCNAME, object.getRenameTo(), false);
		formatter.addShortField(Columns.FOLDERTYPE, object.getType());
		formatter.addShortField(Columns.ACTIVE, object.getActive());
		formatter.addShortField(Columns.STATUS, object.getStatus());
		formatter.addBooleanField(Columns.WORKFLOW_CONNECTION, object.isWorkflowConnection());
		formatter.addShortField(Columns.SYNCHRONIZATION_TYPE, object.getSyncType());
		formatter.addStringField(Columns.DOC_ARCHIVE_LOCATIONUNC, object.getDocArchiveUNC(), false);
	}
	
	
	/**
	 * Save the subitems that are only referenced by this item
	 *
	 * Push through connections contain no subitems
	 */
	protected void saveSubitems(AppContext ctx, PushThroughconfig object)
		throws SQLException, Exception
	{
	}

	/**
	 * Clean up the table by deleting all push through connections deleted (but unpurged) for at least age days
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception
	{
		// Delegates to BaseMgr with a fresh instance of this class. The running flag is passed
		// through unchanged.
		BaseMgr.cleanup(ctx, age, running, TABLENAME, new PushThroughconfigDB());
	}	

	/**
	 * Permanently delete a push through connection
	 */
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception
	{
		try
		{
			// An SQLException is logged and not rethrown, so the call returns normally. Any other
			// exception still reaches the caller.
			destroy(ctx, Id, TABLENAME);
		}
		catch(SQLException ex)
		{
		    _logger.log(Level.SEVERE, "Destruction failed", ex);
		}
	}
	
    /**    
     * Counts the number of workflow connections that are using 
     * a tunnelled connection. Returns -1 on failure.
     */     
    public static int countWorkflowTunnels(AppContext ctx)
    {
        // Only workflow connections are loaded (loadList with true), and of those only tunnelled
        // ones are counted. For example, 3 workflow connections with 2 tunnelled gives 2. Any
        // exception gives -1, which keeps failure apart from a real count of 0.
        int numWorkflowConnectionsOverTunnel = 0;
        try
        {
            PushThroughconfigDB pushThroughFolderDB = new PushThroughconfigDB();
            Vector<PushThroughconfig> list = new Vector<PushThroughconfig>();
            pushThroughFolderDB.loadList(ctx, list, true);
                
            for (PushThroughconfig workflowCon : list) 
            { 
                if (workflowCon.isTunnel())
                    numWorkflowConnectionsOverTunnel++;
            }    
        } 
        catch (Exception e)
        {
             _logger.log(Level.SEVERE, e.getMessage(), e);
             numWorkflowConnectionsOverTunnel = -1;
        }
        return numWorkflowConnectionsOverTunnel;
    }
    
    public PushThroughconfig findByName(AppContext ctx, String name) throws SQLException
    {
        String statementString = "";
        ResultSet rs = null;
        Statement s  = null;
        
        try 
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            // Rows are matched on Name, and deleted rows are excluded by the next line. If several
            // rows match, only the first one read is used.
            formatter.addStringWhereField(name, Columns.NAME, (short) 1, (short) 4);
            formatter.addBooleanWhereField(false, "Deleted");
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            
            if (rs.next())
            {
                PushThroughconfig pushThroughconfig = new PushThroughconfig();
                loadData(rs, pushThroughconfig);
                pushThroughconfig.successfulUpdate();
                return pushThroughconfig;
            }    
            // null means no undeleted row has this name. Callers must check for it.
            return null;
        }
        catch(SQLException ex)
        {
            _logger.log(Level.SEVERE, ex.getMessage(), ex);
            throw ex;
        }
        catch(RuntimeException ex)
        {
            _logger.log(Level.SEVERE, ex.getMessage(), ex);
            throw ex;
        }
        finally 
        {
            try
            {
                // Resources are closed here on every path, including the early return inside the
                // try.
                if (rs != null) rs.close();
                if (s  != null) s.close();
            }
            catch (SQLException e) {}
        }       
    }
	
}
