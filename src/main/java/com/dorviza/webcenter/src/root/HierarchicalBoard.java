/*
 * Holds one node of a board hierarchy. The node points either to a board or to a board folder by
 * id, and it stores a full path key and a depth level. The id and path setters set the inherited
 * _Modified flag, so persistence code can tell changed objects apart. The level is not stored as
 * data: HierarchicalBoardDB derives it from the path length and sets it without marking a change.
 */
package com.dorviza.webcenter.src.root;

public class HierarchicalBoard extends BaseObject
{
   /**
    * Width of one path segment; HierarchicalBoardDB divides the path length by it to get the
    * level, so a 32-character path is level 2.
    */
   public static final  short NODE_LENGTH = 16;
   public static final  short MAX_PATH_LENGTH = 256;

   protected String _BoardID = "";
   protected String _FolderID = "";
   protected String _FullPath = "";
   protected short _Level = 0;

   public HierarchicalBoard()
   {
   }

   public void clear()
   {
      super.clear();
      _BoardID = "";
      _FolderID = "";
      _FullPath = "";
      _Level = 0;
   }

   public void copy(HierarchicalBoard copyBoard)
   {
      super.copy(copyBoard);
      _BoardID = copyBoard.getBoardID();
      _FolderID = copyBoard.getFolderID();
      _FullPath = copyBoard.getFullPath();
      _Level = copyBoard.getLevel();
   }

   /**
    * Unlike copy, the values pass through the setters, and setFullPath marks any non-null path as
    * modified, so the clone comes back flagged as modified.
    */
   public static HierarchicalBoard clone(HierarchicalBoard board)
   {
	   HierarchicalBoard clonedBoard = new HierarchicalBoard();
	   clonedBoard.setObjectID(board.getObjectID());
	   clonedBoard.setLoaded(board.isLoaded());
	   clonedBoard.setDeleted(board.isDeleted());
	   clonedBoard.setModTimeStamp(board.getModTimeStamp());

	   clonedBoard.setBoardID(board.getBoardID());
	   clonedBoard.setFolderID(board.getFolderID());
	   clonedBoard.setFullPath(board.getFullPath());
	   clonedBoard.setLevel(board.getLevel());

	   return clonedBoard;
   }

	/**
	 * @param compareBoard
	 *        HierarchicalBoard
	 * @return boolean, true if items are the same, false if not
	 */
	public boolean compareTo(HierarchicalBoard compareBoard)
	{
		// The base comparison runs first, then the ids and the path are compared ignoring case;
		// the level is not compared.
		boolean retval = false;

		retval = super.compareTo(compareBoard);
		if (retval == true)
		{
			retval = (0 == _BoardID.compareToIgnoreCase(compareBoard.getBoardID())) &&
				(0 == _FolderID.compareToIgnoreCase(compareBoard.getFolderID())) &&
				(0 == _FullPath.compareToIgnoreCase(compareBoard.getFullPath()));
		}

		return retval;
	}

   public String getBoardID()
   {
      return _BoardID;
   }

   public void setBoardID(String boardID)
   {
      if (null != boardID)
      {
         // Only a non-null value that differs from the current one counts as a change, and null
         // leaves the field as it is.
         if (0 != boardID.compareTo(_BoardID))
         {
            _BoardID = boardID;
            _Modified = true;
         }
      }
   }

   public String getFolderID()
   {
      return _FolderID;
   }

   public void setFolderID(String folderID)
   {
      if (null != folderID)
      {
         if (0 != folderID.compareTo(_FolderID))
         {
            _FolderID = folderID;
            _Modified = true;
         }
      }
   }

   public String getFullPath()
   {
      return _FullPath;
   }

   public void setFullPath(String fullPath)
   {
      // Unlike the id setters, any non-null path marks the object modified, even when it equals
      // the current one.
      if (null != fullPath)
      {
         _FullPath = fullPath;
         _Modified = true;
      }
   }

   public short getLevel()
   {
      return _Level;
   }

	/**
	 * The level is derived data, so changing it does not set _Modified.
	 */
	public void setLevel(short level)
	{
		_Level = level;
	}
}
