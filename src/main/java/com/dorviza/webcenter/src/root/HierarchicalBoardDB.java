/*
 * Persists and queries hierarchy nodes that each link to a board or a board folder. Single-row
 * load, insert, update and destroy go through the BaseObjectDB base class against the
 * hierarchical_boards table. The list loaders all pass through getHierarchicalBoards, which gets a
 * query on hierarchical_boards_view from buildSelect and maps each row with loadViewData into a
 * HierarchicalBoardView carrying the node, its board and its folder. A child's path is its
 * parent's path followed by the parent id, the root path is stored as "0", and the level is the
 * path length divided by NODE_LENGTH.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.HierarchicalBoardParameters;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.root.view.HierarchicalBoardView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HierarchicalBoardDB extends BaseObjectDB<HierarchicalBoard> implements IDestroy
{
   private static final Logger logger = LogMgr.getLogger(HierarchicalBoardDB.class);
	public static final String TABLENAME = "hierarchical_boards";
	public static final String VIEWNAME = "hierarchical_boards_view";

	/**
	 * Operation codes that the public loaders pass to getHierarchicalBoards; buildSelect switches
	 * on them to choose the where clause and the ordering.
	 */
	public static final short LOAD_SINGLE_BY_ID = 0;
	public static final short LOAD_LEVEL = 1;
	public static final short LOAD_BRANCH = 2;
	public static final short LOAD_TREE = 3;
	public static final short LOAD_ROOT_LEVEL = 4;
	public static final short LOAD_PARENTS = 5;
	public static final short LOAD_BY_PATH = 6;
	public static final short LOAD_BY_BOARD_CODE = 7;
	public static final short LOAD_BY_FOLDERID = 8;

   /**
    * Column names of the base table, read by loadData and written by setupData.
    */
   public class Columns
   {
      public static final String BOARDID   = "boardid";
      public static final String PATH      = "board_folder_key";
      public static final String FOLDERID   = "folderid";
   }

   /**
    * Column aliases in the joined view: the HB_ columns belong to the node and the BF_ columns to
    * its folder.
    */
   public class ViewColumns
   {
      public static final String PATH      = "HB_board_folder_key";
      public static final String FOLDERID  = "BF_id";
      public static final String FOLDER_NAME = "BF_folderName";
      public static final String FOLDER_DELETED = "BF_Deleted";
      public static final String FOLDER_LAST_MODIFIED = "BF_Last_Modified";

      public static final String HIER_ID = "HB_ID";
      public static final String HIER_DELETED = "HB_DELETED";
      public static final String HIER_MODIFIED = "HB_Last_Modified";
   }

	/**
	 * Maps a table row once the base class has accepted it and filled the shared fields. The level
	 * is computed from the path with integer division: a 32-character path gives level 2, and the
	 * root path "0" gives 1/16, which is 0.
	 */
	protected boolean loadData(ResultSet rs, HierarchicalBoard data) throws SQLException
	{
		boolean retval = false;

		retval = super.loadData(rs, data);
		if(retval)
		{
	      try
	      {
	         data.setBoardID(JdbcUtility.getString(rs,Columns.BOARDID));
		     data.setFolderID(JdbcUtility.getString(rs,Columns.FOLDERID));
	         String path = JdbcUtility.getString(rs,Columns.PATH);
	         data.setFullPath(path);

	         short level =  new Integer(path.length() / HierarchicalBoard.NODE_LENGTH).shortValue();
	         data.setLevel(level);
	         retval = true;
	      }
	      catch (SQLException ex)
	      {
	         logger.logp(Level.SEVERE, "FluteDB", "loadData", ex.getMessage());
	         throw ex;
	      }
	      catch (RuntimeException ex)
	      {
	         logger.logp(Level.SEVERE, "FluteDB", "loadData", ex.getMessage());
	         throw ex;
	      }
		}

		return retval;
	}

   /**
    * Fills all three parts of the view from one joined row. The node comes from the HB_, B_ID and
    * BF_id columns, the board is read by BoardDB.loadViewData on the same row, and the folder
    * comes from the BF_ columns. Each part then gets successfulUpdate(). Errors are logged and
    * rethrown, so the method either returns true or throws.
    */
   protected boolean loadViewData(ResultSet rs, HierarchicalBoardView objectView) throws Exception
   {
      boolean retval = false;

      try
      {
         objectView.getHierarchicalBoard().setObjectID(JdbcUtility.getString(rs, ViewColumns.HIER_ID));
         objectView.getHierarchicalBoard().setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.HIER_DELETED));
         objectView.getHierarchicalBoard().setModTimeStamp(rs.getTimestamp(ViewColumns.HIER_MODIFIED));
		 objectView.getHierarchicalBoard().setBoardID(JdbcUtility.getString(rs, "B_ID"));
		 objectView.getHierarchicalBoard().setFolderID(JdbcUtility.getString(rs, ViewColumns.FOLDERID));

         String path = JdbcUtility.getString(rs,ViewColumns.PATH);
         objectView.getHierarchicalBoard().setFullPath(path);

         short level =  new Integer(path.length() / HierarchicalBoard.NODE_LENGTH).shortValue();
         objectView.getHierarchicalBoard().setLevel(level);
         objectView.getHierarchicalBoard().successfulUpdate();

         // A fresh BoardDB reads the board columns from this same row, so every view query must
         // keep selecting them.
         Board board = new Board();
         BoardDB boardDB = new BoardDB();
         boardDB.loadViewData(rs, board);
         board.successfulUpdate();
         objectView.setBoard(board);

         // The folder id comes from the same BF_id column as the node's folder id, so for a board
         // node it is whatever the view holds there.
         objectView.getFolder().setObjectID(JdbcUtility.getString(rs, ViewColumns.FOLDERID));
		 objectView.getFolder().setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.FOLDER_DELETED));
		 objectView.getFolder().setModTimeStamp(rs.getTimestamp(ViewColumns.FOLDER_LAST_MODIFIED));
		 objectView.getFolder().setFolderName(JdbcUtility.getString(rs, ViewColumns.FOLDER_NAME));
		 objectView.getFolder().successfulUpdate();

         retval = true;
      }
      catch (Exception ex)
      {
         logger.logp(Level.SEVERE, "FluteDB", "loadData", ex.getMessage());
         throw ex;
      }
     
      return retval;
   }
   
   /**
    * Load Data By Id 
    * @param ctx
    *        AppContext: Connection to database 
    * @param Id
    *        String: Object Id to find
    * @param base
    *        HierarchicalBoard: object filled with the loaded data
    * @return boolean
    * @exception SQLException
    *            From database call
    */
   public boolean load(AppContext ctx, String Id, HierarchicalBoard base)
   throws java.sql.SQLException, Exception
   {
      // Reads from the table rather than the view, so only the shared fields, the ids and the path
      // are set, with no board or folder details.
      return (super.load(ctx, TABLENAME, Id, base));
   }

	public boolean loadSingle(AppContext ctx, String Id, 
		Vector<HierarchicalBoardView> objectList) throws java.sql.SQLException,
			Exception
	{
		// No filters apply; the node is matched by HB_ID in the view, and the list holds it only
		// if it is not deleted.
		return (getHierarchicalBoards(ctx, Id, objectList, null, 
			LOAD_SINGLE_BY_ID));
	}
	
	public boolean loadTree(AppContext ctx, Vector<HierarchicalBoardView> objectList,
		Vector filterList) throws java.sql.SQLException, Exception
	{
		// The key is unused for the tree; only the optional filters limit the rows.
		return (getHierarchicalBoards(ctx, "", objectList, filterList, LOAD_TREE));
	}
	
	/**
	 * Unlike the other loaders, this builds and returns a new vector and does not drop deleted
	 * nodes. A modifiedSince of zero or less adds no time condition, so the whole view is
	 * returned. The statement and result set are closed by try-with-resources.
	 */
	public Vector<HierarchicalBoardView> loadTreeModifiedSince(AppContext ctx, long modifiedSince)
	throws java.sql.SQLException, Exception
	{
		HierarchicalBoardView board = null;
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(HierarchicalBoardDB.VIEWNAME);
		
		if (modifiedSince > 0)
			formatter.addTimestampWhereField(new Timestamp(modifiedSince), ViewColumns.HIER_MODIFIED, (short) 4); 
		
		formatter.addOrderByField(ViewColumns.PATH, (short) 2);
		formatter.addOrderByField("B_Code");
		
		try (
				Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement());		
			) {
						
			Vector<HierarchicalBoardView> boards = new Vector<HierarchicalBoardView>();
					
			while (rs.next()) {
				board = new HierarchicalBoardView();
				if(loadViewData(rs, board))
					boards.add(board);
			}
			
			return boards;
		}
	}

	/**
	 * Loads the children of node Id. buildSelect first loads that node to build the search path
	 * from its path plus its id, then compares HB_board_folder_key with that path.
	 */
	public boolean loadLevel(AppContext ctx, String Id, 
		Vector<HierarchicalBoardView> objectList, Vector filterList)
			throws java.sql.SQLException, Exception
	{
		return (getHierarchicalBoards(ctx, Id, objectList, filterList, 
			LOAD_LEVEL));
	}

	/**
	 * Compares the view path with the root value "0", so no anchor node is loaded first.
	 */
	public boolean loadRootLevel(AppContext ctx, Vector<HierarchicalBoardView> objectList, 
		Vector filterList) throws java.sql.SQLException, Exception
	{
		return (getHierarchicalBoards(ctx, "", objectList, filterList, 
			LOAD_ROOT_LEVEL));
	}

	/**
	 * Uses the same search path as loadLevel, but buildSelect compares the path in a different
	 * formatter mode and also orders by path.
	 */
	public boolean loadBranch(AppContext ctx, String Id, 
		Vector<HierarchicalBoardView> objectList, Vector filterList)
			throws java.sql.SQLException, Exception
	{
		return (getHierarchicalBoards(ctx, Id, objectList, filterList, 
			LOAD_BRANCH));
	}

	/**
	 * Loads the ancestors of node Id, worked out from the search path built for that node.
	 */
	public boolean loadParents(AppContext ctx, String Id, 
		Vector<HierarchicalBoardView> objectList, Vector filterList)
			throws java.sql.SQLException, Exception
	{
		return (getHierarchicalBoards(ctx, Id, objectList, filterList, 
			LOAD_PARENTS));
	}
	
	/**
	 * Matches on the view's B_Code column rather than on a node id.
	 */
	public boolean loadBoardNode(AppContext ctx, String code, 	Vector<HierarchicalBoardView> objectList)
	throws java.sql.SQLException, Exception
	{
		return (getHierarchicalBoards(ctx, code, objectList, null, LOAD_BY_BOARD_CODE));
	}

	/**
	 * Returns the first non-deleted match in board-code order, or null when nothing matches.
	 */
	public HierarchicalBoardView loadByPath(AppContext ctx, String path) throws java.sql.SQLException, Exception
	{
		Vector<HierarchicalBoardView> objectList = new Vector<HierarchicalBoardView>();
		getHierarchicalBoards(ctx,  path, objectList, null, LOAD_BY_PATH);

		if (objectList == null || objectList.isEmpty())
		{
			return null;
		}
		return objectList.get(0);
	}
	
	/**
	 * Matches the folder id against BF_id.
	 */
	public boolean loadFolderNode(AppContext ctx, String folderId, Vector<HierarchicalBoardView> objectList)
	throws java.sql.SQLException, Exception
	{
		return (getHierarchicalBoards(ctx, folderId, objectList, null, LOAD_BY_FOLDERID));
	}
	
	/**
	 * Shared runner for every list loader. It builds the query, empties the caller's vector and
	 * adds each row that loadViewData maps and whose node is not deleted. The return value only
	 * tells whether the list ended non-empty, so a result of nothing but deleted nodes gives
	 * false. Errors from closing in finally are swallowed so they cannot replace the outcome of
	 * the query.
	 */
	protected boolean getHierarchicalBoards(AppContext ctx, String key,
		Vector<HierarchicalBoardView> objectList, Vector filterList, short operation) throws SQLException, Exception
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		HierarchicalBoardView objectView = null;

		try
		{
			statementString = buildSelect(ctx, key, filterList, operation);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			objectView = null;
			// The vector is cleared before the loop, so an exception during the loop leaves the
			// caller with the rows added so far.
			objectList.removeAllElements();
			while (rs.next())
			{
				objectView = new HierarchicalBoardView();
				retval = loadViewData(rs, objectView);
				if (retval != false && (!objectView.getHierarchicalBoard().isDeleted()))
				{
					objectList.addElement(objectView);
				}
			}

			if(objectList.size() > 0)
				retval = true;
			else
				retval = false;
		}
		catch (SQLException ex)
		{
			logger.logp(Level.SEVERE, "HierarchicalBoardsDB", "getHierarchicalBoards", ex.getMessage());
			throw ex;
		}
		catch (Exception ex)
		{
			logger.logp(Level.SEVERE, "HierarchicalBoardsDB", "getHierarchicalBoards", ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				
				if (s != null)
					s.close();
			}
			catch (SQLException ex)
			{
				// do nothing
			}
		}
		return (retval);
	}

	/**
	 * Builds the view query for one operation. The value is a node id, a path, a board code or a
	 * folder id, depending on the operation.
	 */
	protected String buildSelect(AppContext ctx, String value, 
		Vector filterList, short operation) throws SQLException, Exception
	{
		String statementString = "";
		String searchPath = "";

		// Level, branch and parents queries load the anchor node first. A root node (path "0")
		// contributes only its id, so root id R gives "R", while a node with path P and id X gives
		// P+X. If the load finds nothing, the path stays empty and the search path is the id
		// alone.
		if ((operation == LOAD_LEVEL) || (operation == LOAD_BRANCH)||(operation == LOAD_PARENTS))
		{
         HierarchicalBoard loadChar = new HierarchicalBoard();
         load(ctx, value, loadChar);

         String fullPath = loadChar.getFullPath();
         if (fullPath.compareTo("0") == 0)
         {
            searchPath = value;
         }
         else
         {
            searchPath = loadChar.getFullPath() + value;
         }
		}

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		formatter.clear();
		formatter.setView(VIEWNAME);

		switch(operation)
		{
			case LOAD_SINGLE_BY_ID:
				formatter.addStringWhereField(value, ViewColumns.HIER_ID,
					(short) 1, (short) -1);
				formatter.addOrderByField("B_Code", (short) -1);
				statementString = formatter.getStatement();
				break;
				
			case LOAD_LEVEL:
				formatter.addStringWhereField(searchPath, ViewColumns.PATH, (short) 1, (short) -1);
				if ((filterList != null) && (filterList.size() > 0))
					{
					Filter filter = new Filter();
					filter.buildWhereClause(formatter, filterList);
					}
				formatter.addOrderByField("B_Code", (short) -1);
				statementString = formatter.getStatement();
				break;
			case LOAD_BRANCH:
				formatter.addStringWhereField(searchPath, ViewColumns.PATH, (short) 2, (short) -1);
				if ((filterList != null) && (filterList.size() > 0))
					{
					Filter filter = new Filter();
					filter.buildWhereClause(formatter, filterList);
					}
				formatter.addOrderByField(ViewColumns.PATH, (short) 2);
				formatter.addOrderByField("B_Code", (short) -1);
				statementString = formatter.getStatement();
				break;
			// There is no path condition; only the optional filters limit the rows.
			case LOAD_TREE:	
								
				if ((filterList != null) && (filterList.size() > 0))
					{
					Filter filter = new Filter();
					filter.buildWhereClause(formatter, filterList);
					}
				formatter.addOrderByField(ViewColumns.PATH, (short) 2);
				formatter.addOrderByField("B_Code", (short) -1);
				statementString = formatter.getStatement();
				break;
			case LOAD_ROOT_LEVEL:	
				formatter.addStringWhereField("0", ViewColumns.PATH, (short) 1, (short) -1);
				if ((filterList != null) && (filterList.size() > 0))
					{
					Filter filter = new Filter();
					filter.buildWhereClause(formatter, filterList);
					}
				formatter.addOrderByField("B_Code", (short) -1);
				statementString = formatter.getStatement();
				break;
			// CharacteristicDB.buildParentPathList fills the id list from the search path, and
			// those ids are matched against HB_ID. The ordering is added only when the list holds
			// more than one id.
			case LOAD_PARENTS:
            {
               Vector<String> parentIDList = new Vector<String>();
               CharacteristicDB.buildParentPathList(searchPath, parentIDList);
               formatter.addIdSetWhereField(parentIDList, ViewColumns.HIER_ID);
               
               if (parentIDList.size() > 1)
               {
                  formatter.addOrderByField(ViewColumns.PATH, (short) 2);
                  formatter.addOrderByField("B_Code", (short) -1);
               }
               statementString = formatter.getStatement();
               break;
            }
			case LOAD_BY_PATH:
				formatter.addStringWhereField(value, ViewColumns.PATH, (short) 1, (short) -1);
				formatter.addOrderByField("B_Code", (short) -1);
				statementString = formatter.getStatement();
				break;
			case LOAD_BY_BOARD_CODE:
				formatter.addStringWhereField(value, "B_Code", (short) 1, (short) 4);
				formatter.addOrderByField("B_Code", (short) -1);
				statementString = formatter.getStatement();
				break;
			case LOAD_BY_FOLDERID:
				formatter.addStringWhereField(value, ViewColumns.FOLDERID, (short) 1, (short) -1);
				formatter.addOrderByField("B_Code", (short) -1);
				statementString = formatter.getStatement();
				break;
			default:
				break;
		}
		return (statementString);
	}

   /**
    * This loads the full path for an item
    *
    * @param ctx
    *        AppContext
    * @param Id
    *        String
    * @return String: full path of the item, or null if it could not be loaded
    * @exception SQLException
    *            From database call
    */
	public String getPathByID(AppContext ctx, String Id)
   throws java.sql.SQLException, Exception
	{
      HierarchicalBoard hBoard = new HierarchicalBoard();
      boolean result = load(ctx, Id, hBoard);
      if (!result)
      {
         return null;
      }

      // A root node yields "0" here, whereas getParentPath turns that value into an empty string.
      return hBoard.getFullPath();
	}

	/**
	 * Returns the parent's path, with the root value "0" mapped to "". It also returns "" when the
	 * parent cannot be loaded.
	 */
	protected String getParentPath(AppContext ctx, String parentId)
   throws java.sql.SQLException, Exception
	{
      String parentPath = "";

      HierarchicalBoard parent = new HierarchicalBoard();
      boolean retval = load(ctx, parentId, parent);
      if (retval)
      {
         parentPath = parent.getFullPath();
         if (parentPath.compareTo("0") == 0)
         {
            parentPath = "";
         }
      }
		return parentPath;
	}

   /**
    * Returns true when the node has a board id and false for a folder node or a node with neither
    * id. It throws when Id does not load.
    */
   public boolean isNodeBoard(AppContext ctx, String Id)
   throws java.sql.SQLException, Exception
   {
      HierarchicalBoard hBoard = new HierarchicalBoard();

      boolean result = load(ctx, Id, hBoard);
      if (!result)
      {
         throw new Exception("Invalid id");
      }

      String boardID = hBoard.getBoardID();
      String folderID = hBoard.getFolderID();

      if (null != boardID && boardID.length() > 0)
      {
         return true;
      }

      if (null != folderID && folderID.length() > 0)
      {
         return false;
      }

      return false;
   }
   
   /**
    * Checks whether a folder of the same name already exists among the root level or among the
    * children of parentId. It does this by running loadRootLevel or loadLevel with a single
    * HIERBOARDS folder-name criterion as the filter. Deleted siblings are dropped by
    * getHierarchicalBoards, so they never count as a clash. A result of false means a clash was
    * found.
    */
   protected boolean checkUniqueFolderNameInLevel(AppContext ctx, boolean isRootParent, String parentId, HierarchicalBoardView baseView)
   throws SQLException, Exception
   {
	 boolean isUniqueFolder = true;
	 HierarchicalBoard hBoard = new HierarchicalBoard();
	 BoardFolder folder = baseView.getFolder();
	   
	 String folderID = hBoard.getFolderID();
	 String folderName = "";
	    
	 if (null != folder)
	 {
		folderName = folder.getFolderName();
	 }
	    
	 // With both the folder id and the name empty there is nothing to compare, so the name counts
	 // as unique.
	 if ((null == folderID || folderID.length() == 0) && (null == folderName || folderName.length() == 0))
	 {
		 return isUniqueFolder;		 
	 }
	   
	 Criteria criteria;
	 criteria = new Criteria();
	 criteria.setCategory(Parameters.Category.HIERBOARDS);
	 criteria.setField(HierarchicalBoardParameters.Field.FolderName);
	 criteria.setFromValue(folderName);
	   	
	 Vector<Criteria> filterList = new Vector<Criteria>();
	 filterList.addElement(criteria);	   
	    
	 Vector<HierarchicalBoardView> objectList = new Vector<HierarchicalBoardView>();
	    
	    if (isRootParent)  // add child to root level
	    {
	     	loadRootLevel(ctx, objectList, filterList);
	    }
	    else
	    {
	     	loadLevel(ctx, parentId, objectList, filterList);
	    }
	 
	    if(objectList != null && objectList.size() > 0)
	    	isUniqueFolder = false;
		
		return isUniqueFolder;
   }

   /**
    * Inserts the object; an empty path is stored as the root path "0"
    * 
    * @param ctx
    *        AppContext
    * @param Id
    *        String
    * @param base
    *        HierarchicalBoard
    */
   @Override
   public void insert(AppContext ctx, String Id, HierarchicalBoard base) throws java.sql.SQLException, Exception
   {
	  // The trim is used only for the emptiness test; setupData later stores a non-empty path
	  // trimmed.
	  if (0 == base.getFullPath().trim().length())
	  {
		base.setFullPath("0");
	  }
	  super.insert(ctx, TABLENAME, Id, base);
   }
	

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}
	
   /**
    * Updates the object in the database
    * @param ctx
    *        AppContext
    * @param base
    *        HierarchicalBoard
    */
   @Override
   public void update(AppContext ctx, HierarchicalBoard base) throws java.sql.SQLException, Exception
   {
	   super.update(ctx, TABLENAME, base);
   }

	/**
	 * Ids are written only when non-empty, so a board node writes no folderid and a folder node
	 * writes no boardid. The trimmed path and the deleted flag are always added. Exceptions are
	 * logged and not rethrown, so the caller goes on with whatever fields were already added.
	 */
	protected void setupData(SqlUpdateFormatter formatter, HierarchicalBoard object)
	{
		try
		{
   		String boardID = object.getBoardID();
   		String folderID = object.getFolderID();

   		if (null != boardID && boardID.length() > 0)
		{
   			formatter.addStringField(Columns.BOARDID, object.getBoardID(), false);
		}
   		
   		if (null != folderID && folderID.length() > 0)
		{
   			formatter.addStringField(Columns.FOLDERID, object.getFolderID(), false);
		}
   		
   		formatter.addStringField(Columns.PATH, object.getFullPath().trim(), false);
		formatter.addBooleanField("Deleted", object.isDeleted());
		
		}
		catch (Exception ex)
		{
			logger.logp(Level.SEVERE, "FluteDB", "setupData", ex.getMessage());
		}
	}

   protected void saveSubitems(AppContext ctx, HierarchicalBoard object)
   throws java.sql.SQLException, Exception
   {
   }
   

   /**
    * For a folder node, both the board_folder row and this node row are marked deleted. For a
    * board node, the work goes to BoardDB.markAsDeleted with the board id, and this method does
    * not touch the node row in that branch.
    */
   public void markAsDeleted(AppContext ctx, String Id)
   throws java.sql.SQLException, Exception, SQLForeignKeyException
   {
	  HierarchicalBoard elem = new HierarchicalBoard();
      load(ctx, Id, elem);
      String boardID = elem.getBoardID();
      String folderID = elem.getFolderID();

      if (null != folderID && folderID.length() > 0)
      {
    	  markAsDeleted(ctx, folderID, "board_folder", "folderName", false);
    	  markAsDeleted(ctx, Id, "hierarchical_boards", null, false);
      }
      else
      {
    	 BoardDB boardDB = new BoardDB();
    	 boardDB.markAsDeleted(ctx, boardID);
      }
   }

   /**
    * Only when forced cascade deletion is on are the linked folder or board destroyed first. The
    * node row itself is destroyed afterwards in every case.
    */
   public void destroy(AppContext ctx, String Id) throws java.sql.SQLException, Exception
   {
	  HierarchicalBoard elem = new HierarchicalBoard();
      load(ctx, Id, elem);
      String boardID = elem.getBoardID();
      String folderID = elem.getFolderID();
      
      if (isForceCascadeDelete(ctx))
      {
         if (null != folderID && folderID.length() > 0)
         {
            BoardFolderDB boardFolderDB = new BoardFolderDB();
            boardFolderDB.destroy(ctx, folderID);
         }
         else
         {
      	   BoardDB boardDB = new BoardDB();
      	   boardDB.destroy(ctx,boardID);
         }
      }

      destroy(ctx, Id, TABLENAME);
   }
}
