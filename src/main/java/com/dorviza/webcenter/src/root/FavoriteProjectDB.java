package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access for the favorite-project table, where one row links a user to a project; reads can
 * also go through a view that adds the project and its manager.
 */
public class FavoriteProjectDB extends BaseObjectDB<FavoriteProject>
   implements IDestroy {
   // ---------------------------------------------------------------
   // Private members
   // ---------------------------------------------------------------
   private static final Logger logger = LogMgr.getLogger(FavoriteProjectDB.class) ;
   public static final String TABLENAME = "Favorite_Projects";
   public static final String VIEWNAME = "Favorite_ProjectsQ";

   // ---------------------------------------------------------------
   // Public definations
   // ---------------------------------------------------------------
   public class Columns {
      public final static String PROJECT_ID = "Project_Id";
      public final static String USER_ID = "User_Id";
      public final static String ADDED_DATE = "Added_Date";
   };
   
   /**
    * Column names as they appear in the view; the F_ prefix keeps favorite columns apart from the
    * project columns in the same row.
    */
   public class ViewColumns{
	   public final static String ID = "F_Id";
	   public final static String DELETED = "F_Deleted";
	   public final static String LAST_MODIFIED = "F_Last_Modified";
	   public final static String PROJECT_ID = "F_Project_id";
	   public final static String USER_ID = "F_User_Id";
	   public final static String ADDED_DATE = "F_Added_Date";
   }
   // ---------------------------------------------------------------
   // Protected/Private Methods
   // ---------------------------------------------------------------
   /***
    * loads the favorite project object from a result set of the favorite projects table
    * @param rs               : Result set from sql query
    * @param favorite             : Obj favorite project to be filled with properties
    * @return boolean         : true -> query ok; false ->error
    */
   protected boolean loadData(ResultSet rs, FavoriteProject favorite) throws SQLException {
      boolean retval=false;
      // Load BaseObject Data
      retval = super.loadData(rs, favorite);
      // The favorite fields are read only when the base fields loaded; otherwise the false result
      // from the base load is returned unchanged.
      if (retval==true) {
         try {
            // Load favorite fields
              favorite.setProjectID(JdbcUtility.getString(rs, FavoriteProjectDB.Columns.PROJECT_ID));
              favorite.setUserID(JdbcUtility.getString(rs, FavoriteProjectDB.Columns.USER_ID));
              favorite.setAddedDate(rs.getTimestamp(Columns.ADDED_DATE));
            retval = true;
         }
         catch (SQLException ex) {
            logger.logp(Level.SEVERE, "FavoriteProjectDB", "loadData", ex.getMessage());
            throw ex;
         }
         catch (RuntimeException ex) {
            logger.logp(Level.SEVERE, "FavoriteProjectDB", "loadData", ex.getMessage());
            throw ex;
         }
      }
      return (retval);
   }
   
   
   /**
    * Load the favorite and the project and project manager data from a view
    * @param ctx
    * @param rs view result set
    * @param jdbcUtil context
    * @param favorite the favorite to be loaded
    * @param projectView the view which holds all project data
    * @return
    * @throws Exception
    */
   protected boolean  loadDataFromView(AppContext ctx, ResultSet rs, JdbcUtility jdbcUtil, FavoriteProject favorite, ProjectView projectView)throws Exception{
       // Every favorite field is set here from the view's F_ columns instead of the base loader,
       // because the view does not use the table's column names.
       boolean retval = false;
       try{
          // Load BaseObject fields
          favorite.setObjectID(JdbcUtility.getID(rs, FavoriteProjectDB.ViewColumns.ID));
          // load the id of the favorite
          favorite.setProjectID(JdbcUtility.getString(rs, FavoriteProjectDB.ViewColumns.PROJECT_ID));
          favorite.setDeleted(JdbcUtility.getBoolean(rs, FavoriteProjectDB.ViewColumns.DELETED));
          favorite.setModTimeStamp(rs.getTimestamp(FavoriteProjectDB.ViewColumns.LAST_MODIFIED));
          favorite.setUserID(JdbcUtility.getString(rs, FavoriteProjectDB.ViewColumns.USER_ID));
          favorite.setAddedDate (rs.getTimestamp(FavoriteProjectDB.ViewColumns.ADDED_DATE));
          // Marks the freshly filled object as matching the database, so the setter calls above do
          // not leave it looking modified.
          favorite.successfulUpdate();
              
          // The returned value comes only from loading the project and manager part; the favorite
          // fields have no success flag of their own.
          retval = ProjectDB.loadProjectViewWithPM(rs, projectView);
          return retval;
          
       }
       catch (Exception ex) {
          logger.logp(Level.SEVERE, "FavoriteProjectDB", "loadDataFromView", ex.getMessage());
          throw ex;
       }
          
    }
   
   // ---------------------------------------------------------------
   // Public Methods
   // ---------------------------------------------------------------
   /***
    *Load an Object from the DB into the Object in the Product context.<br>
    *PreCondition:<br>
    * Database and product context is ready and institantiated.<br>
    * <br>
    * @param ctx               : Application context
    * @param Id                : Id of the object to be loaded into product context
    * @param favorite          : Reference to an object in the Product context,
    *                            this object will be loaded from the DB
    * @return boolean
    * @exception SQLException  : Any SQL exception
    * @exception Exception     : Any Exception
    */
   public boolean load(AppContext ctx, String Id, FavoriteProject favorite)
      throws SQLException, Exception {
      return (super.load(ctx, TABLENAME, Id, favorite));
   }
   
   /***
    * find a Favorite Project instance in database
    * @param userId
    * @param projectId
    * @param applyDeletedFlag
    * @return
    */
   public FavoriteProject findFavorite(AppContext ctx, String userId, String projectId, boolean applyDeletedFlag) throws SQLException, Exception{
	   
	   FavoriteProject favorite = null;
      String statementString = "";
      ResultSet rs     = null;
      Statement s      = null;
      try{
   	   // The formatter comes from the context and is shared, so it is cleared before the new query
   	   // is built.
   	   SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
   	   formatter.clear();
   	   formatter.setView(TABLENAME);
   	   formatter.addStringWhereField(userId, FavoriteProjectDB.Columns.USER_ID,  (short)1, (short)-1);
   	   formatter.addStringWhereField(projectId, FavoriteProjectDB.Columns.PROJECT_ID,  (short)1, (short)-1);
   	   if(applyDeletedFlag==true){
   		   formatter.addBooleanWhereField(false, "Deleted");
   	   }
   	   statementString = formatter.getStatement();
      	s = ctx.getConnection().createStatement();
      	rs = s.executeQuery(statementString);
      	// Load Data fields
         if (rs.next()==true) {
            favorite = new FavoriteProject();
            loadData(rs, favorite);
            // Save status info
            favorite.setLoaded(true);
            favorite.setModified(false);
         }
      }catch (SQLException ex) {
         logger.logp(Level.SEVERE, "FavoriteProjectDB", "findFavorite", statementString, ex);
         throw ex;
      }catch (Exception ex) {
         logger.logp(Level.SEVERE, "FavoriteProjectDB", "findFavorite", statementString, ex);
         throw ex;
      }
      finally {
         // Close errors are swallowed so they cannot hide an exception thrown by the query.
         try {
            if (rs  != null) { rs.close();}
            if (s != null) { s.close();}
         }catch (SQLException e) { }
      }
      return favorite;
   }
      /***
       *Update the current Object in the Product context, to the database<br>
       *<br>
       *PreCondition:<br>
       * Database and product context must be ready.<br>
       * A database record must allready exist in the database.<br>
       * <br>
       * @param ctx           : Application context
       * @param favorite          : Reference to the Object in the
       *                            context to be updated
       * @exception SQLException  : Any SQL exception
       * @exception Exception     : Any Exception
       */
      public void update(AppContext ctx, FavoriteProject favorite)
         throws SQLException, Exception {
         super.update(ctx, TABLENAME, favorite);
      }
       /**
         * Überprüfung, ob der favorite gelöscht wurde. Wenn ja, wird der Deleted-Flag auf false gesetzt, 
         * im anderen Fall wird eine Exception geworfen
         * 
         * @param ctx
         * @param Id
         * @param base
         * @throws SQLException
         * @throws Exception
         */
    @Override
    public void insert(AppContext ctx, String Id, FavoriteProject base)
            throws SQLException, Exception {
        //Test if the insert is valid
        String userId = base.getUserID();
        String projectId = base.getProjectID();
        FavoriteProject existFavorite = new FavoriteProject();
        // Deleted rows are included in the search on purpose, so an old favorite can be revived
        // instead of creating a second row for the same pair.
        existFavorite = this.findFavorite(ctx, userId, projectId, false);
        if(existFavorite != null){
        	if(existFavorite.isDeleted() == false){
        	      throw new Exception("User ID "+userId+ " already have a project ID "+projectId + " in favorites");
        	}
        	else{
        		this.unmarkAsDeleted(ctx, existFavorite.getObjectID(), TABLENAME);
        		// After a revive the caller's Id is replaced, and base holds the existing row's
        		// data.
        		Id = existFavorite.getObjectID();
        		base.clear();
        		this.load(ctx, Id, base);
        	}
        }
        else{
        	super.insert(ctx, TABLENAME, Id, base);
        }
    }
   
   
   /*** Set up the columns to be retrieved in the update SQL statement
	 * 
	 * @param formatter : reference of the SQL update formatter
	 */
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	}
	/*** Set up the data in the SQL update formatter before updating to the database
	 * 
	 * @param formatter : reference of the SQL update formatter
	 * @param object : reference of a favorite project object to be updated
	 */
	protected void setupData(SqlUpdateFormatter formatter,FavoriteProject object)
	{
		// Errors here are only logged; the update continues with whatever fields were added before
		// the failure.
		try {
			formatter.addIdField(Columns.PROJECT_ID, object.getProjectID());
			formatter.addIdField(Columns.USER_ID, object.getUserID());
			formatter.addBooleanField("Deleted", object.isDeleted());
		} catch (Exception e) {
			logger.logp(Level.SEVERE, "FavoriteProjectDB", "setupData", e.getMessage());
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
	protected void saveSubitems(AppContext ctx, FavoriteProject baseObject)
		throws SQLException, Exception
	{
	}
	/***
	 * mark as deleted the favorite
	 * @param ctx : the application context
	 * @param Id : the id of the favorite to be deleted
	 */
	public void markAsDeleted(AppContext ctx, String Id)
	throws SQLException, Exception {
		// Null is passed for the name column, since a favorite has no code-like field to pass.
		markAsDeleted(ctx, Id, TABLENAME, null, false);
	}
	
	/**
	 * completely delete from database
	 * 
	 * @param ctx
	 * @param Id
	 * @throws SQLException
	 * @throws Exception
	 */
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		destroy(ctx, Id, TABLENAME);
	}
}
