package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * FluteDB provides database access for Flute properties such as Flute code,size and Take up factor
 */
public class FluteDB extends BaseObjectDB<Flute>
	implements  IDestroy
{
	// ---------------------------------------------------------------
	// Private members
	// ---------------------------------------------------------------
	private static final Logger logger = LogMgr.getLogger(FluteDB.class);
	public static final String TABLENAME = "Flute";

	// ---------------------------------------------------------------
	// Public definations
	// ---------------------------------------------------------------
	public class Columns {
		public final static String CODE = "fluteCode";
		public final static String HEIGHT = "fluteheight";
		public final static String PITCH= "flutePitch";
		public final static String TAKEUPFACTOR = "takeupFactor";
	};
	
	
	// ---------------------------------------------------------------
	// Protected/Private Methods
	// ---------------------------------------------------------------
	/***
	 * loads data from a ResultSet result into Obj the class Flute
	 * 
	 * @param rs : the ResultSet data to load from
	 * @param flute : the Obj of class Flute containing the data of the database
	 * @return true if successful
	 * 
	 * @throws SQLException if any exception happen with the database executing
	 */
	protected boolean loadData(ResultSet rs, Flute flute) throws SQLException {
		boolean retval=false;
		// Load BaseObject Data	
		retval=super.loadData(rs,flute); 
		if(retval==true)
		{
			try
			{
				// Load Flute fields
				flute.setCode(JdbcUtility.getString(rs, Columns.CODE));
				flute.setHeight(JdbcUtility.getDouble(rs, FluteDB.Columns.HEIGHT));
				flute.setPitch(JdbcUtility.getDouble(rs, FluteDB.Columns.PITCH));
				flute.setTakeupFactor(JdbcUtility.getDouble(rs, FluteDB.Columns.TAKEUPFACTOR));

				retval = true;
			}
			catch(SQLException ex)
			{
				logger.logp(Level.SEVERE, "FluteDB", "loadData", ex.getMessage());				
				throw ex;
			}
			catch(RuntimeException ex)
			{
				logger.logp(Level.SEVERE, "FluteDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		return(retval);
	}

	// ---------------------------------------------------------------
	// Public Methods
	// ---------------------------------------------------------------
	/***
	 * Load a Flute Object from the DB into the Object in the Product context.<br>
	 * 
	 * @param context: Application context
	 * @param fluteID: ID of the Flute to be loaded into product context
	 * @param flute: reference to Flute object in Productcontext
	 * @return true if successful
	 * 
	 * @throws SQLException if any exception happen with the database executing
	 */
	public boolean load(AppContext context, String fluteID, Flute flute)
		throws SQLException, Exception
	{
		return(super.load(context, TABLENAME, fluteID, flute));
	}

	
	/***
	 * Insert an Flute Object into the DB.<br>
	 * 
	 * @param context: Application context
	 * @param fluteID: ID of a Flute to be inserted into DB
	 * @param flute: reference to Flute object in Productcontext
	 * 
	 * @throws SQLException if any exception happen with the database executing
	 * @throws Exception
	 */
	public void insert(AppContext context, String fluteID, Flute flute)
		throws SQLException, Exception
	{
		super.insert(context, TABLENAME, fluteID, flute);
	}

	/***
	 * Update an Flute Object in the DB.<br>
	 * 
	 * @param context: Application context
	 * @param flute: reference to Flute object in Productcontext
	 * 
	 * @throws SQLException if any exception happen with the database executing
	 * @throws Exception
	 */
	public void update(AppContext context, Flute flute)
		throws SQLException, Exception
	{
		super.update(context, TABLENAME, flute);
	}

	/*** 
	 * Set up the columns to be retrieved in the update SQL statement
	 * 
	 * @param formatter : reference of the SQL update formatter
	 */
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	}
	
	/*** 
	 * Set up the data in the SQL update formatter before updating to the database
	 * 
	 * @param formatter : reference of the SQL update formatter
	 * @param object : reference of a flute object to be updated
	 */
	protected void setupData(SqlUpdateFormatter formatter,Flute object)
	{
		try {
			formatter.addStringField(Columns.CODE, object.getCode(),false);
			formatter.addDoubleField(Columns.HEIGHT, object.getHeight());
			formatter.addDoubleField(Columns.PITCH, object.getPitch());
			formatter.addDoubleField(Columns.TAKEUPFACTOR, object.getTakeupFactor());
			formatter.addBooleanField("Deleted", object.isDeleted());
		} catch (Exception e) {
			logger.logp(Level.SEVERE, "FluteDB", "setupData", e.getMessage());
		}		
	}
	
	/***
	 *Save all subitems not included in the base object.<br>
	 *PreCondition:<br>
	 * Database and product context are ready and instantiated.<br>
	 * <br>
	 * @param baseObject        : Base object in which the details
	 *                            are to be saved
	 * @exception SQLException  : Any SQL exception
	 * @exception Exception     : Any Exception
	 */
	protected void saveSubitems(AppContext ctx, Flute baseObject)
		throws SQLException, Exception
	{
	}
	
	/***
	 * Loads the boards whose mediums use the given flute, one entry per board.
	 */
	public Vector<Board> loadDependedBoardList (AppContext context,String fluteID)
    throws SQLException, Exception{

		// The query is sorted by board ID, so a board's rows arrive next to each other. The loop
		// keeps the current board and adds it to the list only when the ID changes, giving one
		// entry per board even when several of its medium columns use this flute.
		Vector<Board> list = new Vector<Board>();
	    String saveBoardId = "";
	    String curBoardId = "";
	    String saveCode = "";
	    String saveDescription = "";
    	Board curBoard = null;
		String statementString = "";
	    Statement s                   = null;
	    ResultSet rs                  = null;
	    int index = 0;

		// Ordering by the first column groups rows of the same board across the union of the four
		// queries.
		statementString =buildDependedBoardStatement(context,fluteID) + " ORDER BY 1,2,3 ";
		
	    try{

	       s = context.getConnection().createStatement();
	       rs = s.executeQuery(statementString);
			
	       // Load Data fields	       
	       while(rs.next()==true){
//			 get board info
	    	   curBoardId = JdbcUtility.getString(rs, "ID");
	    	   if(index == 0){
	    		   saveBoardId = curBoardId;
	    		   saveCode = JdbcUtility.getString(rs, "boardCode");
	    		   saveDescription = JdbcUtility.getString(rs, "description");
	    	   }
	    	   index++;
	    	   // The ID check ignores case, so IDs that differ only in case are merged.
	    	   if(saveBoardId.equalsIgnoreCase(curBoardId) == false){
		    	   curBoard = new Board();
		    	   curBoard.setObjectID(saveBoardId);
		    	   curBoard.setCode(saveCode);
		    	   curBoard.setDescription(saveDescription);
		    	   curBoard.setLoaded(true);
		    	   list.addElement(curBoard);
	    		   saveBoardId = curBoardId;
	    		   saveCode = JdbcUtility.getString(rs, "boardCode");
	    		   saveDescription = JdbcUtility.getString(rs, "description");
	    	   }
	       }
	       // add the last saved board
	       if(index > 0){

	    	   curBoard = new Board();
	    	   curBoard.setObjectID(saveBoardId);
	    	   curBoard.setCode(saveCode);
	    	   curBoard.setDescription(saveDescription);
	    	   curBoard.setLoaded(true);
	    	   list.addElement(curBoard);
	       }
	    }catch (SQLException ex) {
	       logger.logp(Level.SEVERE,"FluteDB","loadDependedBoardList",statementString, ex);
	       throw ex;
	    }catch (Exception ex) {
	       logger.logp(Level.SEVERE,"FluteDB","loadDependedBoardList",statementString, ex);
	       throw ex;
	    }
	    finally {
		    try {
		       if (rs  != null) { rs.close();}
		       if (s != null) { s.close();}
		    }catch (SQLException e) { }
		 }
	    return (list);
}
	/**
	 * A board has four medium columns, M1 to M4. Each column gets its own query and the results
	 * are joined with UNION ALL, which keeps duplicates.
	 */
	private String buildDependedBoardStatement (AppContext ctx, String fluteID){
		StringBuffer statement = new StringBuffer();
		statement.append(buildDependedMediumStatement(ctx, "M1", fluteID));
		statement.append(" UNION ALL \n");
		statement.append(buildDependedMediumStatement(ctx, "M2", fluteID));
		statement.append(" UNION ALL \n");
		statement.append(buildDependedMediumStatement(ctx, "M3", fluteID));
		statement.append(" UNION ALL \n");
		statement.append(buildDependedMediumStatement(ctx, "M4", fluteID));
		return statement.toString();
	}

	/**
	 * The shared formatter is used twice: first for the subselect of medium IDs with this flute,
	 * then for the board select. That is why the subselect string is saved before the second
	 * clear.
	 */
	private String buildDependedMediumStatement(AppContext ctx, String columnName, String fluteID){
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Medium");
		formatter.addResultField("ID");
		formatter.addIdWhereField(fluteID, "fluteid",  (short)1);

		String subSelect = formatter.getStatement();

		formatter.clear();
		formatter.setView("Board");
		formatter.addResultField("ID");
		formatter.addResultField("boardCode");
		formatter.addResultField("description");

		String statement = formatter.getStatement();
		// The WHERE clause is appended by hand, so the board query built by the formatter must not
		// have a WHERE of its own.
		statement = statement + " WHERE " + columnName + " IN ("+ subSelect +")";
		return statement;
	}
	/**
	 * Marks the flute as deleted, unless it is still used by a medium
	 * @param ctx
	 * @param Id
	 * @throws SQLException
	 * @throws Exception
	 * @throws SQLForeignKeyException 
	 */
	public void markAsDeleted(AppContext ctx, String Id)
	throws SQLException, Exception, SQLForeignKeyException {
		// Refuses to delete while any medium row refers to the flute, so no medium is left
		// pointing at a deleted flute.
		if(isInUse(ctx, Id)){
			throw new SQLForeignKeyException ("flute is in use by other objects");
		}
		// The code column is passed to the base delete together with the ID.
		markAsDeleted(ctx, Id, TABLENAME, FluteDB.Columns.CODE, false);
	}
	
	public boolean isInUse(AppContext context, String id)
	    throws SQLException, Exception {
		// Any Medium row whose fluteid matches counts, whatever its deleted flag.
		return existByForeignKey(context, "Medium", "fluteid",  id);
	}
	
	/**
     * completely delete from database
     * @param ctx
     * @param Id
     * @throws Exception 
     */
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		if(isForceCascadeDelete(ctx)){
		}
		destroy(ctx, Id, TABLENAME);
	}
}
