/*
 * Manages the tree of boards and folders kept in hierarchical board rows. Each node's full path is
 * the concatenation of its ancestors' IDs, and "0" marks a node at the root. Adding and moving
 * both validate the parent and check folder-name uniqueness at the target level, then build the
 * new path with generateNewPath before writing. Moving a folder also rewrites the stored keys of
 * its subtree in one bulk UPDATE. Deleting goes through markAsDeleted, which refuses when a board
 * in the loaded branch is in use, recurses over the branch, and then marks the node's linked board
 * or folder record through the two helper DB objects.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.src.root.view.HierarchicalBoardView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.SQLException;
import java.util.Vector;

public class HierarchicalBoardMgrDB extends HierarchicalBoardDB {
    
    /**
     * Helpers used by markAsDeleted to flag the board or folder record that a node points to; both
     * are created once, in the constructor.
     */
    protected BoardDB boardDB;
    protected BoardFolderDB folderDB;
    
    
    public HierarchicalBoardMgrDB(  ) {
        super();
        
        boardDB = new BoardDB();
        folderDB = new BoardFolderDB();       
    }

    
    public void addHierarchicalBoard( /*in*/ AppContext ctx, /*in*/ String Id, /*in*/ String parentId,
                                               /*in*/ HierarchicalBoardView baseView )  throws SQLException, Exception 
    {
        String      parentPath;
        
        
        // Rejects views that have no modified board, that name both a board ID and a folder ID,
        // that name none of board ID, folder ID or folder name, or that use "0" as an ID.
        if ( !checkInsertParam(baseView) ) {
            throw new Exception( "Invalid parameters." );
        }
        
        if ( parentId == null || parentId.length() == 0 ) {
            // New parent is root
            parentPath = "0";
        } else {
            // A non-empty parent must resolve to a stored path; an unknown ID yields null or empty
            // and aborts the insert before anything is written.
            parentPath = getPathByID( ctx, parentId );
            if ( parentPath == null || parentPath.length() == 0 ) {
                throw new Exception( "Invalid parentID." );
            }
        }
        
        // check some restrictions
        if ( parentId != null && parentId.length() > 0 ) {
            // Parent cannot be a board
            if (isNodeBoard( ctx, parentId )) {
                // Boards are leaves, so only folders or the root may hold children.
                throw new Exception( "Board cannot be a parent to another board." );
            }
        }
        
        boolean isNewParentRoot =false;
        if (parentId ==null || parentId.length() ==0)
            isNewParentRoot = true;
        
        // Uniqueness is checked among the siblings under the parent, with isNewParentRoot
        // selecting the root level when no parent ID is given.
        if ( !checkUniqueFolderNameInLevel( ctx, isNewParentRoot, parentId, baseView) ) {
            throw new Exception( "Folder name is not unique to the parent level.");
        }
        
        // Example: parent "B" stored with path "A" gives "AB"; parent "A" at the root (path "0")
        // gives "A"; no parent gives "0".
        String newPath = generateNewPath( parentId, parentPath );
        baseView.getHierarchicalBoard().setFullPath(newPath);
        
        // Call insert
        insert( ctx, Id, baseView.getHierarchicalBoard() );
    }

    
    // Validates the board and folder properties before insert
    private boolean checkInsertParam( /*in*/ HierarchicalBoardView baseView ) {
        boolean     res = true;
       
        
        HierarchicalBoard   hBoard ;
        BoardFolder         folder ;
        
        
        hBoard = baseView.getHierarchicalBoard();
        folder = baseView.getFolder();
            
        // A view that was never modified carries nothing to insert, so it fails validation the
        // same way a missing board does.
        if ( hBoard == null  || !hBoard.isModified() )
            return false;
        
        // check board and folder id properties
        String boardID = hBoard.getBoardID();
        String folderID = hBoard.getFolderID();
        // The folder name counts as an identifier so that a new folder, which has no folder ID
        // yet, can pass rule 1. For example, board "", folder "" and name "News" pass, while board
        // "B1" with folder "F1" fails.
        String folderName = "";
        if ( folder != null )
            folderName = folder.getFolderName();


        //1. one of them must be initialized
        if ( (boardID.length() == 0 && folderID.length() == 0 && folderName.length() == 0)  ||
             (boardID.length() > 0 && folderID.length() > 0) )
            return false;

        // 2. they cannot be "0"
        if ( boardID.length() > 0 &&
             boardID.compareToIgnoreCase("0") == 0 )
            return false;

        // Rule 2 also covers the folder ID, because "0" is the value that marks the root in paths
        // and in parent IDs.
        if ( folderID.length() > 0 &&
             folderID.compareToIgnoreCase("0") == 0 )
            return false;
        
        return res;
    }
    

    /**
     * Builds a child's path from the parent's ID and the parent's own path. Children of the root
     * get "0", children of a root-level node get just the parent ID, and deeper nodes get
     * parentPath + parentId. The result is capped by HierarchicalBoard.MAX_PATH_LENGTH, which
     * bounds the tree depth; the root case is not length-checked.
     */
    protected String generateNewPath( /*in*/ String parentId, 
                                      /*in*/ String parentPath ) throws Exception 
    {
        String      path = "";
        
        
        if ( parentId == null || parentId.length() == 0 ) {
            path = "0"; 
        } else { 
            // parentPath must not be null here. When moveHierarchicalBoard passes newParentId "0"
            // with an empty key, the code falls through to the concatenation and still yields "" +
            // "0" = "0".
            if ( parentPath.equalsIgnoreCase("0")) {
                    path = parentId;
            } else {
                //concat parentPath with new parent id
                path = parentPath + parentId;
            }
            
            if ( path.length() > HierarchicalBoard.MAX_PATH_LENGTH ) {
                throw new Exception( "Too many levels in the tree." );
            }
        }
        
        return path;
    }

    
    /**
     * Delegates entirely to markAsDeleted, so the same in-use check and subtree handling apply.
     */
    public void deleteHierarchicalBoard( /*in*/ AppContext ctx, /*in*/ String Id ) throws SQLException, Exception {
        markAsDeleted( ctx, Id );
    }
    
    
    /**
     * Moves a node under newParentId, where empty or "0" means the root. The current path is read
     * from the view, while the node itself is reloaded from the database. A board only gets a new
     * path; a folder takes its subtree along through moveBranch.
     */
    public void moveHierarchicalBoard( /*in*/ AppContext ctx, /*in*/ String newParentId,
                                                 /*in*/ HierarchicalBoardView baseView )  throws SQLException, Exception
    {
        
        String                  hBoardID = baseView.getHierarchicalBoard().getObjectID();
        String                  curParentKey = baseView.getHierarchicalBoard().getFullPath();;
        String                  newParentKey = "";
        
        
        // Is current folder (node) the root one
        boolean isCurRoot =false;
        if ( curParentKey == null || curParentKey.length() ==0 
                || curParentKey.equalsIgnoreCase("0") )
            isCurRoot = true;

        // Is new folder (node) the root one?
        boolean isNewParentRoot =false;
        if ( newParentId ==null || newParentId.length() ==0 
                || newParentId.equalsIgnoreCase("0") )
            isNewParentRoot = true;

        // Moving a root-level node to the root would change nothing, so it is rejected.
        if ( isCurRoot == true && isNewParentRoot == true ) {
            throw new Exception( "Invalid parent parameter." );
        }
        
        // Load current item
        HierarchicalBoard   hBoard = new HierarchicalBoard();
	
        
        // Reloading confirms that the node exists and is not deleted; its stored board ID then
        // decides whether it is handled as a board or as a folder.
        load( ctx, hBoardID, hBoard );
        if ( hBoard == null || !hBoard.isLoaded() || hBoard.isDeleted() ) {
                throw new Exception( "Invalid tree parameter." );
        }                        
        
        
        boolean bIsBoard = false;
        if ( hBoard.getBoardID()!= null && hBoard.getBoardID().length() > 0 ) {
            bIsBoard = true;
        } 
        
        // Load new folder (node)
        HierarchicalBoard   hNewParentBoard = new HierarchicalBoard();
        if ( newParentId != null && newParentId.length() > 0 && !newParentId.equalsIgnoreCase("0") ) {
            
            load( ctx, newParentId, hNewParentBoard );
            
            if ( hNewParentBoard != null && (!hNewParentBoard.isLoaded() || hNewParentBoard.isDeleted()) ) {
                throw new Exception( "Invalid parent parameter." );
            }
            
            // New node should be a folder
            if ( hNewParentBoard.getFolderID() == null || hNewParentBoard.getFolderID().length() == 0 ) {
                throw new Exception( "Invalid parent parameter." );
            }
            
            // This is the parent's own path, not its children key; generateNewPath appends the
            // parent ID.
            newParentKey = hNewParentBoard.getFullPath();
        }

        // Check if there is no folder with the same name in the parent folder
        if ( !bIsBoard && !checkUniqueFolderNameInLevel( ctx, isNewParentRoot, newParentId, baseView) ) {
            throw new Exception( "Folder name is not unique to the parent level.");
        }

        // This guards against moving a folder under its own descendant, whose key starts with
        // the folder's own key (its path followed by its ID).
        String ownKey = (isCurRoot ? "" : curParentKey) + hBoardID;
        // Example: node "B" under path "A" has own key "AB". A target whose path is "AB" or starts
        // with it, compared case-insensitively, is refused; a target with path "A" is allowed.
        if ( newParentKey.length() >= ownKey.length() ) {
            
            String cutParentKey = newParentKey.substring( 0, ownKey.length() );
            if ( cutParentKey.equalsIgnoreCase( ownKey ) ) {
                throw new Exception( "Invalid parent parameter." );    
            }
        }
        
        
        String newPath = generateNewPath( newParentId, newParentKey );;

        // Move 
        if ( bIsBoard ) {
            moveBoard( ctx, newParentId, hBoard, newPath );    
        } else {
                moveBranch( ctx, newParentId, hBoard, newPath );
        }
    }
    
    
    /**
     * A board has no subtree, so rewriting its single row is enough.
     */
    protected void moveBoard( /*in*/ AppContext ctx, /*in*/ String newParentId, 
                                    /*in*/ HierarchicalBoard updateHBoard, /*in*/ String newPath ) throws SQLException, Exception
    {
            updateHBoard.setFullPath( newPath ); 
            super.update( ctx, updateHBoard );
    }
    
    // Moves a folder (node) together with its subtree
    protected void moveBranch( /*in*/ AppContext ctx, /*in*/ String newParentId, 
                                     /*in*/ HierarchicalBoard base, /*in*/ String newPath ) throws SQLException, Exception
    {
        // oldKey comes from the reloaded record. Descendants are keyed by the node's path plus its
        // ID: path "A" and ID "B" give "AB", and a move under root-level "X" gives newPath "X" and
        // newChildrenKey "XB".
        String oldKey = base.getFullPath();
        String hBoardID = base.getObjectID();
        String oldChildrenKey = oldKey + hBoardID;
        String newChildrenKey = newPath + hBoardID;
        
        // Is current folder (node) the root one
        
        boolean isCurRoot =false;
        if ( oldKey == null || oldKey.length() ==0 
                || oldKey.equalsIgnoreCase("0") )
            isCurRoot = true;

        // Is new folder (node) the root one?
        boolean isNewParentRoot =false;
        if ( newParentId ==null || newParentId.length() ==0 
                || newParentId.equalsIgnoreCase("0") )
            isNewParentRoot = true;


        // Update base first
        if( isCurRoot ) {
            base.setFullPath( newPath );
        } else if (isNewParentRoot ) {
            base.setFullPath( "0" );
        } else {
            base.setFullPath( newPath );
        }
        // The node's own row is saved through the inherited update before the bulk statement
        // touches its descendants.
        super.update( ctx, base );
        
        
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        // Update each node in the affected sub tree (inlcuding base object)
        formatter.clear();
        formatter.setView( "hierarchical_boards" );
        formatter.addTimestampField( "last_modified" );
        
        // For a root-level node, descendant paths begin with its bare ID, because generateNewPath
        // drops the "0". So the filter uses hBoardID rather than oldChildrenKey, and newPath is
        // combined with the stored key.
        if( isCurRoot ) {
            formatter.hierarchicalBoardSimpleConcat( "board_folder_key", newPath, "board_folder_key" );
            formatter.addStringWhereField( hBoardID, "board_folder_key", (short)2, (short)-1 ); 
        } else if (isNewParentRoot ) {
            // Moving to the root: the stored prefix oldChildrenKey is paired with hBoardID, which
            // is the key that children of a root-level node carry.
            formatter.hierarchicalBoardComplexConcat( "board_folder_key", hBoardID,  oldChildrenKey, "board_folder_key" );
            formatter.addStringWhereField( oldChildrenKey, "board_folder_key", (short)2, (short)-1 );
        } else {
            // General case: oldChildrenKey is paired with newChildrenKey, for example "AB" with
            // "XB".
            formatter.hierarchicalBoardComplexConcat( "board_folder_key", newChildrenKey ,  oldChildrenKey, "board_folder_key" );
            formatter.addStringWhereField( oldChildrenKey, "board_folder_key", (short)2, (short)-1 );
        }
        		
        // The Statement is closed by try-with-resources. The bulk update runs only when base
        // reports local modifications, and an SQLException is rethrown unchanged.
        try(Statement s = ctx.getConnection().createStatement()) 
        {
            if ( base.isLocalModified() ) {
                s.executeUpdate( formatter.getUpdateStatement() );
            }
        } catch ( SQLException ex ) {
            
            throw ex;
        }
    }
    
     /**
      * The in-use check runs before anything is marked, so a board in use anywhere in the loaded
      * branch aborts with SQLForeignKeyException. Children are processed before the node's own
      * board or folder.
      */
     @Override
     public void markAsDeleted( /*in*/ AppContext ctx, /*in*/ String Id ) throws SQLException,
                                                                        Exception, SQLForeignKeyException 
    {
        // Load current item
        HierarchicalBoard   hBoard = new HierarchicalBoard();
        String              boardID = "";
        String              folderID = "";
        
        
        if ( isInUse( ctx, Id )  ) {
             throw new SQLForeignKeyException( "This board (or some of the cildren) is in use by other objects" );
        }                              
     
	markAsDeletedSubtree(ctx, Id );
	
        // Loaded after the subtree pass; a node with neither a board ID nor a folder ID gets no
        // leaf record marked.
        load( ctx, Id, hBoard );
        boardID = hBoard.getBoardID();
        folderID = hBoard.getFolderID();
     
        
        // mark as deleted object in the leaf
        if ( boardID != null && boardID.length() > 0 ) {
            boardDB.markAsDeleted( ctx, boardID );  
        } else if ( folderID != null && folderID.length() > 0 ) {
            folderDB.markAsDeleted( ctx, folderID );            
        } 
    }
    

    
    /**
     * Uses a BoardDB instance of its own rather than the field. If loadBranch fails or returns
     * nothing, only the single node is loaded and its own board checked. In both paths, only board
     * IDs are passed to BoardDB.isInUse.
     */
    private boolean isInUse( /*in*/ AppContext ctx, /*in*/ String Id ) throws SQLException, Exception {
             
        Vector<HierarchicalBoardView>     list = new Vector<>();
        BoardDB                     boardDB = new BoardDB();
	
        // Try to load subtree into the vector
        boolean retval = loadBranch( ctx, Id, list, null );
        if ( retval && list != null && list.size() > 0 ) {
            for ( int i = 0; i < list.size(); i ++ ) {
		HierarchicalBoardView childHBoard = list.get(i);  
                
		if ( childHBoard.getHierarchicalBoard() != null && childHBoard.getHierarchicalBoard().isLoaded() ) {
                   
                    if ( childHBoard.getHierarchicalBoard().getBoardID() != null && 
                                    childHBoard.getHierarchicalBoard().getBoardID().length() > 0 )
                    {
                        String boardID = childHBoard.getHierarchicalBoard().getBoardID();

                        if ( boardDB.isInUse( ctx, boardID ) ) {
                            return true;
                        }

                     } 
                }                             
            }
        } else {
            HierarchicalBoard   hBoard = new HierarchicalBoard();
            
            
            load( ctx, Id, hBoard );
            if ( hBoard != null && hBoard.isLoaded() ) {
                
                if ( hBoard.getBoardID() != null && hBoard.getBoardID().length() > 0 ) {
                    String boardID = hBoard.getBoardID();
                    
                    if ( boardDB.isInUse( ctx, boardID ) ) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    
    /**
     * Calls markAsDeleted for each entry of the loaded branch except Id itself, matched
     * case-insensitively; without that skip, markAsDeleted(Id) would recurse into itself
     * endlessly. Each call repeats the in-use check and its own subtree pass.
     */
    private void markAsDeletedSubtree( /*in*/ AppContext ctx, /*in*/ String Id ) throws SQLException, Exception
    {
       // Try to load subtree into the vector
        Vector<HierarchicalBoardView>        list = new Vector<>();
                
        boolean retval = loadBranch( ctx, Id, list, null );
        if ( retval && list != null && list.size() > 0 ) {
            for ( int i = 0; i < list.size(); i ++ ) {
                HierarchicalBoardView childHBoard = list.get(i);  
                
                String subId = childHBoard.getHierarchicalBoard().getObjectID();
                if (subId.compareToIgnoreCase( Id ) == 0)
                    continue;
                
                markAsDeleted( ctx,  subId );
            }
            
        }
    }
    
    
}
