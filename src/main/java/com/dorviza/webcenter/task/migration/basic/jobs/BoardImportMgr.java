/*
 * Imports board master data from five XML export files into the target database and maps each
 * exported integer id to a new or reused object ID. readExportFile parses flute.xml, board.xml,
 * medium.xml, board_folder.xml and hierarchical_boards.xml in that order. For each file, an inner
 * SAX handler turns z:row attributes into migration objects and stores them in the outer class's
 * old-id tables. After each parse, an insert step either reuses a matching stored record or
 * inserts a new one, and it records the old-to-new mapping. Later steps read the earlier mappings,
 * so the call order matters: mediums need the board and flute mappings, and the board reference
 * update needs the board and medium mappings.
 */
package com.dorviza.webcenter.task.migration.basic.jobs;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Board;
import com.dorviza.webcenter.src.root.BoardDB;
import com.dorviza.webcenter.src.root.BoardFolder;
import com.dorviza.webcenter.src.root.BoardFolderDB;
import com.dorviza.webcenter.src.root.BoardMgrDB;
import com.dorviza.webcenter.src.root.Flute;
import com.dorviza.webcenter.src.root.FluteDB;
import com.dorviza.webcenter.src.root.FluteMgrDB;
import com.dorviza.webcenter.src.root.HierarchicalBoard;
import com.dorviza.webcenter.src.root.HierarchicalBoardDB;
import com.dorviza.webcenter.src.root.HierarchicalBoardMgrDB;
import com.dorviza.webcenter.src.root.Medium;
import com.dorviza.webcenter.src.root.MediumDB;
import com.dorviza.webcenter.src.root.MediumMgrDB;
import com.dorviza.webcenter.src.root.view.HierarchicalBoardView;
import com.dorviza.webcenter.src.util.XMLParser;
import com.dorviza.webcenter.src.util.XMLParserException;
import com.dorviza.webcenter.task.migration.basic.BoardFolderMigration;
import com.dorviza.webcenter.task.migration.basic.BoardMigration;
import com.dorviza.webcenter.task.migration.basic.FluteMigration;
import com.dorviza.webcenter.task.migration.basic.HierarchicalBoardMigration;
import com.dorviza.webcenter.task.migration.basic.MediumMigration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

/**
 * All working state lives in instance tables shared by the outer methods and the inner handlers,
 * so one instance serves a single import run. Handlers write the old-id tables during parsing;
 * insert methods read them and fill the mapping tables.
 */
public class BoardImportMgr extends BasicImportMgr {
   private final static Logger log = LogMgr.getLogger(BoardImportMgr.class);
   public static final String defaultMigrationSubDir = "defaults";
   /**
    * Number of characters each hierarchy level adds to a board_folder_key, so removing this many
    * characters from the end of a key gives its parent's key.
    */
   private static int RootLevelKeyLength = 4;
   /**
    * Attribute names in flute.xml rows. Every handler compares names with compareToIgnoreCase, so
    * case differences in the file are accepted.
    */
   private static String FLUTE_ID_ATTR = "fluteid";
   private static String FLUTE_CODE_ATTR = "fluteCode";
   private static String FLUTE_HEIGHT_ATTR = "fluteheight";
   private static String FLUTE_PITCH_ATTR = "flutePitch";
   private static String FLUTE_TAKEUP_FACTOR_ATTR = "takeupFactor";
   /**
    * Attribute names in medium.xml rows. The board and flute values are old export ids and are
    * resolved through the board and flute mapping tables when mediums are inserted.
    */
   private static String MEDIUM_ID_ATTR = "mediumid";
   private static String MEDIUM_BOARD_ID_ATTR = "boardid";
   private static String MEDIUM_FLUTE_ID_ATTR = "fluteid";
   /**
    * Attribute names in board.xml rows. The L* values hold old board ids and the M* values hold
    * old medium ids; both are kept as raw strings and resolved later in updateBoard.
    */
   private static String BOARD_ID_ATTR = "boardid";
   private static String BOARD_CODE_ATTR = "boardCode";
   private static String BOARD_DESCR_ATTR = "description";
   private static String BOARD_CALIPER_ATTR = "boardCaliper";
   private static String BOARD_FLUTE_ATTR = "boardFlute";
   private static String BOARD_VALIDATED_ATTR = "validated";
   private static String BOARD_TSTCODE_ATTR = "testCode";
   private static String BOARD_TESTVALUE_ATTR = "testValue";
   private static String BOARD_INSIDE_LOSS_ATTR = "insideLoss";
   private static String BOARD_OUTSIDE_GAIN_ATTR = "outsideGain";
   private static String BOARD_ROUND_VALUE_ATTR = "roundingValue";
   private static String BOARD_BASIS_WEIGHT_ATTR = "basisWeight";
   private static String BOARD_BASIS_COST_ATTR = "basisCost";
   private static String BOARD_L1_ATTR = "L1";
   private static String BOARD_L2_ATTR = "L2";
   private static String BOARD_L3A_ATTR = "L3A";
   private static String BOARD_L3B_ATTR = "L3B";
   private static String BOARD_L4_ATTR = "L4";
   private static String BOARD_L5_ATTR = "L5";
   private static String BOARD_M1_ATTR = "M1";
   private static String BOARD_M2_ATTR = "M2";
   private static String BOARD_M3_ATTR = "M3";
   private static String BOARD_M4_ATTR = "M4";
   private static String BOARD_TRANSPARENCY_ATTR = "transparency";
   private static String BOARD_OUTSIDE_DIFF_COLOR_ATTR = "outsideDiffuseColor";
   private static String BOARD_OUTSIDE_AMBIENT_COLOR_ATTR = "outsideAmbientColor";
   private static String BOARD_OUTSIDE_SPECULAR_COLOR_ATTR = "outsideSpecularColor";
   private static String BOARD_INSIDE_DIFF_COLOR_ATTR = "insideDiffuseColor";
   private static String BOARD_INSIDE_AMBIENT_COLOR_ATTR = "insideAmbientColor";
   private static String BOARD_INSIDE_SPECULAR_COLOR_ATTR = "insideSpecularColor";
   private static String BOARD_OUTSIDE_TEXTURE_IMAGE_ATTR = "outsideTextureimage";
   private static String BOARD_OUTSIDE_TEXTURE_HEIGHT_ATTR = "outsideTextureHeight";
   private static String BOARD_OUTSIDE_TEXTURE_WIDTH_ATTR = "outsideTextureWidth";
   private static String BOARD_INSIDE_TEXTURE_IMAGE_ATTR = "insideTextureimage";
   private static String BOARD_INSIDE_TEXTURE_HEIGHT_ATTR = "insideTextureHeight";
   private static String BOARD_INSIDE_TEXTURE_WIDTH_ATTR = "insideTextureWidth";
   private static String BOARD_FLUTE_TEXTURE_WIDTH_ATTR = "fluteTexturewidth";
   private static String BOARD_FLUTE_TEXTURE_OPTION_ATTR = "fluteTextureOption";
   private static String BOARD_ADHESIVE_WEIGHT_ATTR = "adhesiveWeight";
   private static String BOARD_ADHESIVE_COST_ATTR = "adhesiveCost";
   private static String BOARD_FLUTE_TEXTURE_IMAGE_ATTR = "fluteTextureImage";
   /**
    * Attribute names in board_folder.xml rows. The folder name, not the id, decides whether a
    * folder already exists.
    */
   private static String FOLDER_ID_ATTR = "folderid";
   private static String FOLDER_NAME_ATTR = "folderName";
   /**
    * Attribute names in hierarchical_boards.xml rows. The key attribute is a string whose prefix
    * identifies the parent node, while boardid and folderid are old export ids.
    */
   private static String HIER_BOARD_KEY_ATTR = "board_folder_key";
   private static String HIER_BOARD_BOARD_ID_ATTR = "boardid";
   private static String HIER_BOARD_FOLDER_ID_ATTR = "folderid";
   // new flutes
   protected Hashtable<String,Flute> newFluteIDTable = new Hashtable<String,Flute>();
   // check if flute already exists
   protected Hashtable<String,Flute> existFluteIDTable = new Hashtable<String,Flute>();
   // table with old id from migration == key into this hashtable
   protected Hashtable<Integer,FluteMigration> oldFluteNewIDTable = new Hashtable<Integer,FluteMigration>();
   // mapping between old flute id en webcenter object ID
   protected Hashtable<Integer,String>    mapOldNewFluteTable = new Hashtable<Integer,String>();
   // new boards
   protected Hashtable<String,Board> newBoardIDTable = new Hashtable<String,Board>();
   // check if board already exists
   protected Hashtable<String,Board> existBoardIDTable = new Hashtable<String,Board>();
   // table with old id from migration == key into this hashtable
   protected Hashtable<Integer,BoardMigration> oldBoardNewIDTable = new Hashtable<Integer,BoardMigration>();
   // mapping between old board id en webcenter object ID
   protected Hashtable<Integer,String>    mapOldNewBoardTable = new Hashtable<Integer,String>();
   // new medium
   protected Hashtable<String,Medium> newMediumIDTable = new Hashtable<String,Medium>();
   // check if medium already exists
   protected Hashtable<String,Medium> existMediumIDTable = new Hashtable<String,Medium>();
   // table with old id from migration == key into this hashtable
   protected Hashtable<Integer,MediumMigration> oldMediumNewIDTable = new Hashtable<Integer,MediumMigration>();
   // mapping between old medium id en webcenter object ID
   protected Hashtable<Integer,String>    mapOldNewMediumTable = new Hashtable<Integer,String>();
   // new board folders
   protected Hashtable<String,BoardFolder> newFolderIDTable = new Hashtable<String,BoardFolder>();
   // check if board folder already exists
   protected Hashtable<String,BoardFolder> existFolderIDTable = new Hashtable<String,BoardFolder>();
   // table with old id from migration == key into this hashtable
   protected Hashtable<Integer,BoardFolderMigration> oldFolderNewIDTable = new Hashtable<Integer,BoardFolderMigration>();
   // mapping between old board folder id en webcenter object ID
   protected Hashtable<Integer,String>    mapOldNewFolderTable = new Hashtable<Integer,String>();
   // new hierarchical Board
   protected Hashtable<String,HierarchicalBoard> newHierBoardIDTable = new Hashtable<String,HierarchicalBoard>();
   // check if hierarchical board already exists
   protected Hashtable<String,HierarchicalBoardView> existHierBoardIDTable = new Hashtable<String,HierarchicalBoardView>();
   // table with old id from migration == key into this hashtable
   protected Hashtable<String,HierarchicalBoardMigration> oldHierBoardNewIDTable = new Hashtable<String,HierarchicalBoardMigration>();
   // also as vector for getting parent information
   protected Vector<HierarchicalBoardMigration> hierBoardMigrationTable = new Vector<HierarchicalBoardMigration>();
   // mapping between old Hierarchical Board key en webcenter HierarchicalBoard ObjectID
   protected Hashtable<String,String>    mapOldNewHierBoardTable = new Hashtable<String,String>();
   /**
    * A single instance of each database helper is reused by every insert step of the run.
    */
   protected FluteDB fluteDB = new FluteDB();
   protected FluteMgrDB fluteMgr = new FluteMgrDB();
   protected HierarchicalBoardMgrDB hboardMgr = new HierarchicalBoardMgrDB();
   protected HierarchicalBoardDB hboardDB = new HierarchicalBoardDB();
   protected BoardMgrDB boardMgr = new BoardMgrDB();
   protected BoardDB boardDB = new BoardDB();
   protected BoardFolderDB folderDB = new BoardFolderDB();
   protected MediumDB mediumDB = new MediumDB();
   protected MediumMgrDB mediumMgr = new MediumMgrDB();
   // real import all records into target database
   public void readExportFile() {
      try {
         // A single parser is reused for all five files, each parse with its own fresh handler.
         XMLParser xmlParser = new XMLParser();
         
         // read flute.xml 	
         FluteConfigurationContentHandler fluteConfHandler = new FluteConfigurationContentHandler();
         // Decides whether a separator must be put between the directory and each file name, so
         // the path is built the same way for all five files.
         boolean addSlash = true;
         // An empty importPathName throws StringIndexOutOfBoundsException, which is not caught
         // here.
         if (importPathName.charAt(importPathName.length() - 1) == File.separatorChar) {
            addSlash = false;
         }
         // Example: an importPathName of "/data/export" gives "/data/export/flute.xml", and
         // "/data/export/" gives the same path without a doubled separator.
         String importFile = importPathName + (addSlash ? File.separator : "") + "flute.xml";
         // The handler's startElement callbacks fill oldFluteNewIDTable; insertFlute reads that
         // table, so the parse must finish before the insert runs.
         xmlParser.parse (new FileInputStream (new File(importFile)), fluteConfHandler, false);
         // insert the flutes
         insertFlute();
         
         // read board.xml 	
         BoardConfigurationContentHandler boardConfHandler = new BoardConfigurationContentHandler();
         // Boards go in first without their L/M references, because those references can point at
         // boards or mediums that have no new object ID yet.
         importFile = importPathName + (addSlash ? File.separator : "") + "board.xml";
         xmlParser.parse (new FileInputStream (new File(importFile)), boardConfHandler, false);
         // insert the boards
         insertBoardNoForeignKeys();

         // read medium.xml 	
         MediumConfigurationContentHandler mediumConfHandler = new MediumConfigurationContentHandler();
         importFile = importPathName + (addSlash ? File.separator : "") + "medium.xml";
         // Mediums must follow the board and flute inserts, because insertMedium resolves each
         // medium's old board and flute ids through mapOldNewBoardTable and mapOldNewFluteTable.
         xmlParser.parse (new FileInputStream (new File(importFile)), mediumConfHandler, false);
         // insert the medium
         insertMedium();
         // now update the boards with the correct medium information
         updateBoard();
         
         // read board_folder.xml 
         BoardFolderConfigurationContentHandler folderConfHandler = new BoardFolderConfigurationContentHandler();
         importFile = importPathName + (addSlash ? File.separator : "") + "board_folder.xml";
         // Folders are independent of boards but must be mapped before hierarchy nodes that refer
         // to them.
         xmlParser.parse (new FileInputStream (new File(importFile)), folderConfHandler, false);
         // insert the board folders
         insertBoardFolder();
         
         // read hierarchical_boards.xml 
         HierBoardConfigurationContentHandler hierBoardConfHandler = new HierBoardConfigurationContentHandler();
         // The last file; its nodes refer to board, folder and parent-node mappings built earlier
         // in this method and while its own rows are processed.
         importFile = importPathName + (addSlash ? File.separator : "") + "hierarchical_boards.xml";
         xmlParser.parse (new FileInputStream (new File(importFile)), hierBoardConfHandler, false);
         // insert the hierarchical boards
         insertHierarchicalBoard();
         
      } catch (XMLParserException ex) {
         log.log(Level.SEVERE, ex.getMessage(), ex);
      } catch (FileNotFoundException ex) {
    	  log.log(Level.SEVERE, ex.getMessage(), ex);

      }
   }     
   /**
    * Loads every stored flute and indexes it by code, then maps each exported flute either to the
    * stored flute with the same code or to a newly inserted one. It fills newFluteIDTable and
    * mapOldNewFluteTable for insertMedium.
    */
   private boolean insertFlute() {
      Vector<Flute> fluteList = new Vector<Flute>();
      try {
         // test all records already existing in the dedicated table
         fluteMgr.loadList(_ctx,fluteList,null);
         // If loading fails, the exception is only logged, existFluteIDTable stays empty, and
         // every exported flute is inserted as new.
         if (fluteList != null && fluteList.size() > 0) {
            for (int i=0;i<fluteList.size();i++) {
               Flute flute = fluteList.get(i);
               // Keyed by code; if two stored flutes share a code, the one later in the list wins.
               existFluteIDTable.put(flute.getCode(),flute);
            }
         }

      } catch (SQLException x) {
         log.log(Level.SEVERE, x.getMessage(), x);
      } catch (Exception x) {
    	  log.log(Level.SEVERE, x.getMessage(), x);
      }
      boolean retval = false;
      // Hashtable enumeration order is unrelated to file order, so flutes are inserted in no
      // predictable sequence.
      Enumeration keys = oldFluteNewIDTable.keys();
      while(keys.hasMoreElements()) {
         int oldKey = ((Integer)keys.nextElement()).intValue();
         FluteMigration flute = oldFluteNewIDTable.get(oldKey);
         try {
            // insert only flutes whose code is not yet present
            if (!existFluteIDTable.containsKey(flute.getCode())) {
               // New IDs come from the site's ID generator, one per inserted flute.
               String id = _ctx.getIdGenerator().getNextFluteIndex(_ctx.getSiteID());
               fluteDB.insert(_ctx,id,flute);
               // newFluteIDTable holds inserted and reused flutes alike, keyed by their object ID
               // in the target database.
               newFluteIDTable.put(id,flute);
               mapOldNewFluteTable.put(oldKey,id);
            } else {
               // The stored flute is reused as it is; height, pitch and takeup factor from the
               // export are not written to it.
               Flute existFlute = existFluteIDTable.get(flute.getCode());
               String fluteObjectID = existFlute.getObjectID();
               newFluteIDTable.put(fluteObjectID,existFlute);
               mapOldNewFluteTable.put(oldKey,fluteObjectID);
            }
         } catch (SQLException ex) {
        	 // A failed row stays out of mapOldNewFluteTable, so any medium that refers to it is
        	 // later skipped by insertMedium.
        	 log.log(Level.SEVERE, ex.getMessage(), ex);
         } catch (Exception e) {
        	 log.log(Level.SEVERE, e.getMessage(), e);
         }
     }
     return retval; 
   }
   // insert all board objects without any foreign key reference
   // to other boards. These will be updated later on. 
   private boolean insertBoardNoForeignKeys() {
	  Vector<Board> boardList = new Vector<Board>();
      try {
         // test all records already existing in the dedicated table
    	 boardMgr.loadList(_ctx,boardList,null);
         // If the load fails, the table stays empty and every exported board is inserted.
         if (boardList != null && boardList.size() > 0) {
            for (int i=0;i<boardList.size();i++) {
               Board board = boardList.get(i);
               // Keyed by code, so among several stored boards with one code only the last in the
               // list is compared below.
               existBoardIDTable.put(board.getCode(),board);
            }
         }
      } catch (SQLException ex) {
          log.log(Level.SEVERE, ex.getMessage(), ex);
      } catch (Exception ex) {
          log.log(Level.SEVERE, ex.getMessage(), ex);
      }
      boolean retval = false;
      Enumeration keys = oldBoardNewIDTable.keys();
      while(keys.hasMoreElements()) {
         int oldKey = ((Integer)keys.nextElement()).intValue();
         BoardMigration board = oldBoardNewIDTable.get(oldKey);
         try {
            // An unseen code always means a new board row.
            if (!existBoardIDTable.containsKey(board.getCode())) {
               String id = _ctx.getIdGenerator().getNextBoardIndex(_ctx.getSiteID());
               boardDB.insertBoardNoForeignKeys(_ctx,id,board);
               newBoardIDTable.put(id,board);
               mapOldNewBoardTable.put(oldKey,id);
            } else {
               // Example: a stored board "A12" described "White Top" matches an exported "A12"
               // described "white top" and is reused; an exported "A12" described "Kraft" is
               // inserted as a second board with the same code.
               Board testBoard = existBoardIDTable.get(board.getCode());
               // check on description too
               if (testBoard.getDescription().equalsIgnoreCase(board.getDescription())) {
                  // Several exported boards can resolve to one stored board; the first entry is
                  // kept.
                  if (!newBoardIDTable.containsKey(testBoard.getObjectID())) {
                      newBoardIDTable.put(testBoard.getObjectID(),testBoard);
                  }
                  mapOldNewBoardTable.put(oldKey,testBoard.getObjectID());
               } else {
               // insert isn't restricted to only 1 record with unique board code
                  String id = _ctx.getIdGenerator().getNextBoardIndex(_ctx.getSiteID());
                  // Same insert as the unseen-code branch, because board codes are not unique in
                  // the target table.
                  boardDB.insertBoardNoForeignKeys(_ctx,id,board);
                  newBoardIDTable.put(id,board);
                  mapOldNewBoardTable.put(oldKey,id);
               }
            }
         } catch (SQLException ex) {
        	 // The old id stays unmapped, so L references to it resolve to null in updateBoard and
        	 // hierarchy rows naming it are skipped.
        	 log.log(Level.SEVERE, ex.getMessage(), ex);
         } catch (Exception ex) {
        	 log.log(Level.SEVERE, ex.getMessage(), ex);
         }
     }
     return retval; 
   }
   /**
    * Creates one medium per distinct board/flute pair in the target database. It reuses a stored
    * medium whose IDs match case-insensitively, and it records each old medium id's resulting
    * object ID in mapOldNewMediumTable for updateBoard.
    */
   private boolean insertMedium() {
      Vector<Medium> mediumList = new Vector<Medium>();
      // Stored mediums are kept only in mediumList and searched linearly; if loading fails, the
      // list is empty and every valid row is inserted.
      try {
         // test all records already existing in the dedicated table
         mediumMgr.loadList(_ctx,mediumList,null);
      } catch (SQLException ex) {
    	  log.log(Level.SEVERE, ex.getMessage(), ex);
      } catch (Exception ex) {
    	  log.log(Level.SEVERE, ex.getMessage(), ex);
      }
      boolean retval = false;
      Enumeration keys = oldMediumNewIDTable.keys();
      while(keys.hasMoreElements()) {
         int oldKey = ((Integer)keys.nextElement()).intValue();
         MediumMigration medium = oldMediumNewIDTable.get(oldKey);
         // These are old export ids, resolved below through the mapping tables filled by
         // insertBoardNoForeignKeys and insertFlute.
         int boardKey = medium.getBoardKey();
         int fluteKey = medium.getFluteKey();
         try {
            // retrieve the new ObjectID for boardKey & fluteKey using board.xml and flute.xml migration files
            String boardID = mapOldNewBoardTable.get(boardKey);
            String fluteID = mapOldNewFluteTable.get(fluteKey);
            // A medium whose board or flute was not mapped is skipped and gets no mapping, so
            // board M references to it later resolve to null.
            if (boardID == null || boardID.length() == 0 || 
                fluteID == null || fluteID.length() == 0) {
            	// incorrect input find in medium.xml
            	continue;
            } else {
               // check on existing board/flute combination
               boolean existMedium = false;
               Medium existObject = null;
               // Only mediums loaded before the loop are compared; a medium inserted in this loop
               // is not added to mediumList, so a later row with the same pair is compared only
               // against the stored ones.
               for (int i=0;i<mediumList.size();i++) {
                  existObject = mediumList.get(i);
                  String existFluteID = existObject.getFluteID();
                  String existBoardID = existObject.getBoardID();
                  // A stored medium with a null board or flute ID raises an exception here, which
                  // the catch logs, and that row stays unmapped.
                  if (existBoardID.equalsIgnoreCase(boardID) &&
                	  existFluteID.equalsIgnoreCase(fluteID)) {
                     existMedium = true;
                     break;
                  }
               }
               // The new Medium carries only the two resolved IDs, and the old medium id is mapped
               // to the ID generated for it.
               if (!existMedium) {
                  Medium newMedium = new Medium();
                  newMedium.setBoardID(boardID);
                  newMedium.setFluteID(fluteID);
                  String id = _ctx.getIdGenerator().getNextMediumIndex(_ctx.getSiteID());
                  mediumDB.insert(_ctx,id,newMedium);
                  newMediumIDTable.put(id,newMedium);
                  mapOldNewMediumTable.put(oldKey,id);
               } else {
            	  // existObject is non-null whenever existMedium is true, because the loop breaks
            	  // on the matching element.
            	  if (existObject != null) {
            	      newMediumIDTable.put(existObject.getObjectID(),existObject);
                      mapOldNewMediumTable.put(oldKey,existObject.getObjectID());
            	  }
               }
            }
         } catch (SQLException ex) {
        	 // The failing row is left unmapped and the loop continues with the next medium.
        	 log.log(Level.SEVERE, ex.getMessage(), ex);
         } catch (Exception ex) {
        	 log.log(Level.SEVERE, ex.getMessage(), ex);
         }
     }
     return retval; 
   }
   /**
    * Second pass over the exported boards. For each board it loads the stored row behind its new
    * ID, rewrites the L references through the board mapping and the M references through the
    * medium mapping, and saves them with updateForeignKeys. Boards that were reused rather than
    * inserted get their references rewritten too.
    */
   private void updateBoard() {
	   Enumeration keys = oldBoardNewIDTable.keys(); //old boards loaded from xml
	   while(keys.hasMoreElements()) {
		   // The key is the old export id, which is also the key into mapOldNewBoardTable.
		   Integer boardOldKey = (Integer)keys.nextElement();
		   BoardMigration oldBoard = oldBoardNewIDTable.get(boardOldKey);
		   //get id for the new boards
		   String boardID = mapOldNewBoardTable.get(boardOldKey);

		   try {
			   // A fresh object is filled by load; isLoaded tells whether a stored row was found
			   // for boardID.
			   Board newBoard = new Board();
			   //update is done only in database
			   boardDB.load(_ctx, boardID,newBoard);

			   // A board with no stored row, for example one whose insert failed and so has no
			   // mapping, is skipped without an update.
			   if(newBoard != null && newBoard.isLoaded()) {
				   String tmpString = oldBoard.getL1(); //get old  value

				   // The trimmed value is assigned back to tmpString inside the condition, so
				   // blank or whitespace-only references are left untouched on the loaded board.
				   if(tmpString!=null && !(tmpString=tmpString.trim()).isEmpty()) {
					   // A non-numeric reference throws NumberFormatException; the catch logs it,
					   // and this board's references are not updated at all.
					   Integer oldL1 = new Integer(tmpString);
					   //get new id
					   String newL1=mapOldNewBoardTable.get(oldL1);
					   // Example: L1 "12" looks up old board 12; if board 12 was mapped, its new
					   // object ID is stored, and otherwise L1 becomes null.
					   newBoard.setL1(newL1);
				   }

				   tmpString = oldBoard.getL2();
				   if(tmpString!=null && !(tmpString=tmpString.trim()).isEmpty()){
					   Integer oldL2 = new Integer(tmpString);
					   //get new id
					   String newL2=mapOldNewBoardTable.get(oldL2);
					   newBoard.setL2(newL2);
				   }

				   tmpString = oldBoard.getL3A();
				   if(tmpString!=null && !(tmpString=tmpString.trim()).isEmpty()){
					   Integer oldL3A = new Integer(tmpString);
					   //get new id
					   String newL3A=mapOldNewBoardTable.get(oldL3A);
					   newBoard.setL3A(newL3A);
				   }

				   tmpString = oldBoard.getL3B();
				   if(tmpString!=null && !(tmpString=tmpString.trim()).isEmpty()) {
					   Integer oldL3B = new Integer(tmpString);
					   //get new id
					   String newL3B=mapOldNewBoardTable.get(oldL3B);
					   newBoard.setL3B(newL3B);
				   }

				   tmpString = oldBoard.getL4();
				   if(tmpString!=null && !(tmpString=tmpString.trim()).isEmpty()) {
					   Integer oldL4 = new Integer(tmpString);
					   //get new id
					   String newL4=mapOldNewBoardTable.get(oldL4);
					   newBoard.setL4(newL4);
				   }

				   tmpString = oldBoard.getL5();
				   if(tmpString!=null && !(tmpString=tmpString.trim()).isEmpty()) {
					   Integer oldL5 = new Integer(tmpString);
					   //get new id
					   String newL5=mapOldNewBoardTable.get(oldL5);
					   newBoard.setL5(newL5);
				   }

				   // M1 to M4 refer to mediums, so they are resolved through mapOldNewMediumTable
				   // instead of the board table.
				   tmpString = oldBoard.getM1();
				   if(tmpString!=null && !(tmpString=tmpString.trim()).isEmpty()) {
					   Integer oldM1 = new Integer(tmpString);
					   //get new id
					   String newM1=mapOldNewMediumTable.get(oldM1);
					   newBoard.setM1(newM1);
				   }

				   tmpString = oldBoard.getM2();
				   if(tmpString!=null && !(tmpString=tmpString.trim()).isEmpty()) {
					   Integer oldM2 = new Integer(tmpString);
					   //get new id
					   String newM2=mapOldNewMediumTable.get(oldM2);
					   newBoard.setM2(newM2);
				   }

				   tmpString = oldBoard.getM3();
				   if(tmpString!=null && !(tmpString=tmpString.trim()).isEmpty()) {
					   Integer oldM3 = new Integer(tmpString);
					   //get new id
					   String newM3=mapOldNewMediumTable.get(oldM3);
					   newBoard.setM3(newM3);
				   }

				   tmpString = oldBoard.getM4();
				   if(tmpString!=null && !(tmpString=tmpString.trim()).isEmpty()) {
					   Integer oldM4 = new Integer(tmpString);
					   //get new id
					   String newM4=mapOldNewMediumTable.get(oldM4);
					   newBoard.setM4(newM4);
				   }

				   // All rewritten references are saved in a single call per board, and only after
				   // every field has been resolved.
				   boardDB.updateForeignKeys(_ctx, newBoard);
			   }
		   } catch (SQLException ex) {
			   // The failure affects only this board; the loop moves on to the next one.
			   log.log(Level.SEVERE, ex.getMessage(), ex);
		   } catch (Exception ex) {
			   log.log(Level.SEVERE, ex.getMessage(), ex);
		   }
	   }

   }
   /**
    * Maps exported folders to stored folders by trimmed name, inserting any name not yet present,
    * and fills mapOldNewFolderTable for the hierarchy step.
    */
   private void insertBoardFolder() {
      Vector<BoardFolder> folderList = new Vector<BoardFolder>();
      try {
         // test all records already existing in the dedicated table
         boardMgr.loadFolderList(_ctx,folderList,null);
         if (folderList != null && folderList.size() > 0) {
            for (int i=0;i<folderList.size();i++) {
               BoardFolder folder = folderList.get(i);
               // Names are trimmed on both sides, so "Boxes " and "Boxes" count as one folder.
               existFolderIDTable.put(folder.getFolderName().trim(),folder);
            }
         }
      } catch (SQLException ex) {
    	  log.log(Level.SEVERE, ex.getMessage(), ex);
      } catch (Exception ex) {
    	  log.log(Level.SEVERE, ex.getMessage(), ex);
      }
      Enumeration keys = oldFolderNewIDTable.keys();
      while(keys.hasMoreElements()) {
         int oldKey = ((Integer)keys.nextElement()).intValue();
         BoardFolderMigration folder = oldFolderNewIDTable.get(oldKey);
         try {
            // test if the board folder is already present and insert it if not
            if (!existFolderIDTable.containsKey(folder.getFolderName().trim())) {
               // A new folder gets a generator ID and is recorded in both the new-object table and
               // the old-to-new mapping.
               String id = _ctx.getIdGenerator().getNextBoardFolderIndex(_ctx.getSiteID());
               folderDB.insert(_ctx,id,folder);
               newFolderIDTable.put(id,folder);
               mapOldNewFolderTable.put(oldKey,id);
            } else {
               // The stored folder is reused under its own object ID, and the exported name is not
               // written to it.
               BoardFolder existBoardFolder = existFolderIDTable.get(folder.getFolderName().trim());
               String folderObjectID = existBoardFolder.getObjectID();
               newFolderIDTable.put(folderObjectID,existBoardFolder);
               mapOldNewFolderTable.put(oldKey,folderObjectID);
            }
         } catch (SQLException ex) {
        	 // A failed folder stays unmapped, so hierarchy rows that refer only to it are
        	 // skipped.
        	 log.log(Level.SEVERE, ex.getMessage(), ex);
         } catch (Exception ex) {
        	 log.log(Level.SEVERE, ex.getMessage(), ex);
         }
     }
   }
   /**
    * Rebuilds the board/folder tree in the target database from the exported rows in file order.
    * Each row is attached under the node that its parent key was mapped to, and a node that
    * already exists in the stored tree is reused instead of inserted again.
    */
   private void insertHierarchicalBoard() {
      // Without exported hierarchy rows, the stored tree is not even loaded.
      if (hierBoardMigrationTable == null || hierBoardMigrationTable.size() == 0) { 
         return; 
      }
      // Fills existHierBoardIDTable before any checks; checkUniqueHierarchicalBoard reads only
      // this snapshot, so nodes inserted in this run are not treated as existing.
      loadHierarchicaBoardTree();
      // The vector keeps file order, which matters because a child can find its parent's new ID
      // only if the parent row was handled earlier.
      for (int i=0;i<hierBoardMigrationTable.size();i++) {
         HierarchicalBoardMigration hierBoard = hierBoardMigrationTable.get(i);
         String oldKey = hierBoard.getKey();
         int oldBoardID = hierBoard.getBoardID();
         int oldFolderID = hierBoard.getFolderID();
         // Empty strings mean "not set"; a mapping lookup can also turn them into null when the
         // old id was never mapped.
         String newBoardID = "";
         String newFolderID = "";
         String newParentID = "";
         // An old id of zero or below means the row names no board or no folder.
         if (oldBoardID > 0) {
            newBoardID = mapOldNewBoardTable.get(oldBoardID);
         } 
         if (oldFolderID > 0) {
            newFolderID = mapOldNewFolderTable.get(oldFolderID);
         } 
         // The row is skipped when neither its board nor its folder has a new object ID.
         if ((newBoardID == null || newBoardID.length() == 0) &&
             (newFolderID == null || newFolderID.length() == 0)) {
            // skip rows without a migrated board or folder
        	continue;
         } 
         // determine parent Key
         String oldParentKey = "";
         // Example: key "00010003" has parent key "0001". A key of four characters or fewer is a
         // root node, and newParentID stays "".
         if (oldKey.length() > RootLevelKeyLength) {
        	oldParentKey = oldKey.substring(0, oldKey.length() - RootLevelKeyLength);
        	// The result is null if the parent row was skipped, failed, or comes later in the
        	// file.
        	newParentID = mapOldNewHierBoardTable.get(oldParentKey);
         } 
         try {
            // test for unique constraint
        	HierarchicalBoardView baseView = new HierarchicalBoardView();
        	// These locals are set by whichever branch below applies; a row that names both a
        	// board and a folder is treated as a board node.
        	Board board = null;
        	BoardFolder folder = null;
        	HierarchicalBoard hBoard = null; 
        	Vector<HierarchicalBoardView> existObjectList = new Vector<HierarchicalBoardView>();
        	// Insertion is refused only when a matching node is found in the stored tree snapshot.
        	boolean allowInsert = true;
            String foundHBoardID = "";
            // Board nodes are looked up in the stored tree by board code, not by object ID.
            if (newBoardID != null && newBoardID.length() > 0) {
            	// insert a new HierarchicalBoard Board
            	board = newBoardIDTable.get(newBoardID);
            	// test for unique constraint
            	if (hboardDB.loadBoardNode(  _ctx, board.getCode(), existObjectList)) {
            		// check if this board is already present in the database
            		foundHBoardID = checkUniqueHierarchicalBoard(existObjectList);
            		// A non-empty result is the object ID of the stored node, which is reused
            		// below.
            		if (foundHBoardID != null && foundHBoardID.length() > 0) {
            			allowInsert = false;
            		} 
            	}
            	// prepare new input for hierarchicalboard view
            	baseView.setBoard(board);
            	// The new node refers to the board by its new object ID.
            	hBoard = new HierarchicalBoard();
            	hBoard.setBoardID(newBoardID);
            } else if (newFolderID != null && newFolderID.length() > 0) {
            	// Folder nodes are looked up by the folder's new object ID.
            	folder = newFolderIDTable.get(newFolderID);
            	// test for unique constraint
            	if (hboardDB.loadFolderNode(  _ctx, newFolderID, existObjectList)) {
            		// check if this folder is already present in the database
            		foundHBoardID = checkUniqueHierarchicalBoard(existObjectList);
            		// Same reuse rule as for board nodes.
            		if (foundHBoardID != null && foundHBoardID.length() > 0) {
            			allowInsert = false;
            		} 
            	}
            	// prepare new input for hierarchicalboard view
            	baseView.setFolder(folder);
            	// The new node refers to the folder by its new object ID.
            	hBoard = new HierarchicalBoard();
            	hBoard.setFolderID(newFolderID);
            }
        	// now do the real insert if allowed
        	if (allowInsert) {
                // The view bundles the node with its board or folder for addHierarchicalBoard.
                baseView.setHierarchicalBoard(hBoard);
                String id = _ctx.getIdGenerator().getNextHierBoardIndex(_ctx.getSiteID());
            	// newParentID is "" for root keys and can be null when the parent key was not
            	// mapped.
            	hboardMgr.addHierarchicalBoard(  _ctx, id, newParentID, baseView );
                // Recording the new ID lets later child rows resolve this key as their parent.
                mapOldNewHierBoardTable.put(oldKey,id);        		
        	} else {
        		// A reused node is mapped as well, so children of this key are attached under the
        		// stored node.
        		mapOldNewHierBoardTable.put(oldKey,foundHBoardID);        		
        	}
         } catch (SQLException ex) {
        	 // The key stays unmapped, so its children receive a null parent ID.
        	 log.log(Level.SEVERE, ex.getMessage(), ex);
         } catch (Exception ex) {
        	 log.log(Level.SEVERE, ex.getMessage(), ex);
        }
      }
   }
   /**
    * Returns the object ID of the first candidate node that is also in the stored tree snapshot,
    * or "" when the list is null, empty or has no such node.
    */
   private String checkUniqueHierarchicalBoard(Vector<HierarchicalBoardView> existObjectList ) {
    String foundObjectID = "";
	if (existObjectList != null && existObjectList.size() > 0) {
		for (int x=0;x<existObjectList.size();x++) {
			HierarchicalBoardView existObject = existObjectList.get(x);
			// Candidates come from loadBoardNode or loadFolderNode; only their node object IDs are
			// compared.
			String hboardObjectID = existObject.getHierarchicalBoard().getObjectID();
			// Membership in existHierBoardIDTable means the node existed before this import began.
			if (existHierBoardIDTable.containsKey(hboardObjectID)) {
				foundObjectID = hboardObjectID;
				break;
			}
		}
	}
    return foundObjectID;
   }
   /**
    * Indexes every stored tree node by object ID into existHierBoardIDTable. If loading fails, the
    * exception is swallowed and the table stays empty, so no node is reused.
    */
   private void loadHierarchicaBoardTree() {
	   Vector<HierarchicalBoardView> list = new Vector<HierarchicalBoardView>();
	   try {        		
		   // The list is filled in place; a null list ends the method without adding entries.
		   hboardMgr.loadTree(_ctx, list, null );
		   if (list == null) {
			   return;
		   }
		   for (int i=0;i<list.size();i++) {
			   HierarchicalBoardView existElem = list.elementAt(i);
			   // Keyed by the node's own object ID, which checkUniqueHierarchicalBoard compares
			   // against.
			   existHierBoardIDTable.put(existElem.getHierarchicalBoard().getObjectID(),existElem);
		   }
	   } catch (Exception e) {
		}
	}
   /**
    * SAX handler for flute.xml. It tracks where it is in the schema/data layout with flags and
    * turns each z:row under rs:data into a FluteMigration stored in oldFluteNewIDTable under its
    * old id.
    */
   class FluteConfigurationContentHandler implements ContentHandler{
      /**
       * Position flags set by startElement and reset by endElement; only inSchema and inData
       * affect which rows are read.
       */
      private boolean inSchema = false;
      private boolean inElementType = false;
      private boolean inList = false;
      private boolean inData = false;
      private boolean inRow = false;
      /**
       * Text buffer that no shown callback writes to, because all row data arrives in attributes.
       */
      private StringBuffer buf = new StringBuffer();;
      /**
       * Scratch object reused for every row; it is cleared before each row and copied into a fresh
       * object before storing.
       */
      private FluteMigration flute = new FluteMigration();
      public FluteConfigurationContentHandler() {
      }
      public void startDocument () {
      }
      public void endDocument () {
      }
      public void startElement (String namespaceURI, String localName,
           String qName, Attributes atts) {
         // Element names are compared case-insensitively as qualified names with their prefixes.
         if (qName.equalsIgnoreCase("s:Schema")) {
            inSchema = true;
         } else if (qName.equalsIgnoreCase("s:ElementType") && inSchema) {
            inElementType = true;
         } else if (qName.equalsIgnoreCase("s:AttributeType") && inElementType) {
            inList = true;
         } else if (qName.equalsIgnoreCase("rs:data") && !inSchema) {
            inData = true;
         } else if (qName.equalsIgnoreCase("z:row") && inData) {
            inRow = true;
            // Clearing keeps values from the previous row from leaking into a row that lacks some
            // attributes.
            flute.clear();
            if (atts.getLength() > 0) {
               getFluteDetailsFromXML(flute,atts);
               // The copy gives each table entry its own object; storing the scratch object itself
               // would make every entry the last row.
               FluteMigration insFlute = new FluteMigration();
               insFlute.copy(flute);
               // A later row with the same old id replaces the earlier entry.
               oldFluteNewIDTable.put(insFlute.getOldKey(),insFlute);
            }
         }
      }         
      /**
       * Fills the handler's flute field, which is the same object startElement passes as
       * characteristic; unknown attributes are ignored.
       */
      private void getFluteDetailsFromXML(FluteMigration characteristic,Attributes atts) {
         for (int i=0;i<atts.getLength();i++) {
            String columnName = atts.getQName(i);
            // Values are trimmed, so " 12 " parses as 12.
            String columnValue = atts.getValue(i).trim();
            if (columnName.compareToIgnoreCase(FLUTE_ID_ATTR) == 0) {
              // A non-numeric or empty id throws NumberFormatException out of this callback.
              flute.setOldKey(new Integer(columnValue));
            } else if (columnName.compareToIgnoreCase(FLUTE_CODE_ATTR) == 0) {
               flute.setCode(columnValue);
            } else if (columnName.compareToIgnoreCase(FLUTE_HEIGHT_ATTR) == 0) {
               // An empty value reaches new Double and throws NumberFormatException, because trim
               // returns an empty string rather than null.
               if (columnValue != null) {flute.setHeight(new Double(columnValue));}
            } else if (columnName.compareToIgnoreCase(FLUTE_PITCH_ATTR) == 0) {
               if (columnValue != null) {flute.setPitch(new Double(columnValue));}
            } else if (columnName.compareToIgnoreCase(FLUTE_TAKEUP_FACTOR_ATTR) == 0) {
               if (columnValue != null) {flute.setTakeupFactor(new Double(columnValue));}
            }
         }
      }
      /**
       * Each end tag clears its flag regardless of nesting, so a closing z:row outside data is
       * harmless.
       */
      public void endElement (String namespaceURI, String localName, String qName) {
         if (qName.equalsIgnoreCase("s:Schema")) {
            inSchema = false;
         } else if (qName.equalsIgnoreCase("s:ElementType")) {
            inElementType = false;
         } else if (qName.equalsIgnoreCase("s:AttributeType")) {
            inList = false;
         } else if (qName.equalsIgnoreCase("rs:data")) {
            inData = false;
         } else if (qName.equalsIgnoreCase("z:row")) {
            inRow = false;
         }
      }
      /**
       * The remaining ContentHandler callbacks do nothing, because every value is read from row
       * attributes.
       */
      public void characters (char[] ch, int start, int length) {}
      public void startPrefixMapping (String prefix, String uri) {}
      public void endPrefixMapping (String prefix) {}
      public void ignorableWhitespace (char[] ch, int start, int length) {}
      public void processingInstruction (String target, String data) {}
      public void setDocumentLocator (org.xml.sax.Locator locator) {}
      public void skippedEntity(String name) {}
   }       
   /**
    * SAX handler for board.xml with the same row detection as the flute handler. Each z:row under
    * rs:data becomes a BoardMigration stored in oldBoardNewIDTable under its old board id.
    */
   class BoardConfigurationContentHandler implements ContentHandler{
      private boolean inSchema = false;
      private boolean inElementType = false;
      private boolean inList = false;
      private boolean inData = false;
      private boolean inRow = false;
      private StringBuffer buf = new StringBuffer();;
      /**
       * Scratch board cleared for each row and copied before storing, so table entries do not
       * share state.
       */
      private BoardMigration board = new BoardMigration();
      public BoardConfigurationContentHandler() {
      }
      public void startDocument () {
      }
      public void endDocument () {
      }
      public void startElement (String namespaceURI, String localName,
           String qName, Attributes atts) {
    	  if (qName.equalsIgnoreCase("s:Schema")) {
    		  inSchema = true;
    	  } else if (qName.equalsIgnoreCase("s:ElementType") && inSchema) {
    		  inElementType = true;
    	  } else if (qName.equalsIgnoreCase("s:AttributeType") && inElementType) {
    		  inList = true;
    	  } else if (qName.equalsIgnoreCase("rs:data") && !inSchema) {
    		  inData = true;
    	  } else if (qName.equalsIgnoreCase("z:row") && inData) {
    		  inRow = true;
    		  // Clearing first keeps attributes that are absent from this row from inheriting the
    		  // previous row's values.
    		  board.clear();
    		  if (atts.getLength() > 0) {
    			  getBoardDetailsFromXML(board,atts);
    			  BoardMigration insBoard = new BoardMigration();
    			  insBoard.copy(board);
    			  // Duplicate old ids overwrite, and the last row with an id wins.
    			  oldBoardNewIDTable.put(insBoard.getOldKey(),insBoard);
    		  }
    	  }
      }         
      /**
       * Writes into the handler's board field, which startElement passes as characteristic;
       * numeric attributes are parsed here and reference attributes are kept as strings.
       */
      private void getBoardDetailsFromXML(BoardMigration characteristic,Attributes atts) {
    	  for (int i=0;i<atts.getLength();i++) {
    		  String columnName = atts.getQName(i);
    		  String columnValue = atts.getValue(i).trim();
    		  if (columnName.compareToIgnoreCase(BOARD_ID_ATTR) == 0) {
    			  // A missing or non-numeric board id throws NumberFormatException from this
    			  // callback.
    			  board.setOldKey(new Integer(columnValue));
    		  } else if (columnName.compareToIgnoreCase(BOARD_CODE_ATTR) == 0) {
    			  board.setCode(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_DESCR_ATTR) == 0) {
    			  board.setDescription(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_CALIPER_ATTR) == 0) {
    			  if (columnValue != null) {board.setCaliper(new Double(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_FLUTE_ATTR) == 0) {
    			  // The flute is stored as the raw exported value; the shown import does not
    			  // translate it through mapOldNewFluteTable.
    			  board.setFluteID(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_VALIDATED_ATTR) == 0) {
    			  // validated is parsed as a Short, so a value outside the range -32768 to 32767
    			  // throws NumberFormatException.
    			  if (columnValue != null) {board.setValidated(new Short(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_TSTCODE_ATTR) == 0) {
    			  board.setTestCode(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_TESTVALUE_ATTR) == 0) {
    			  if (columnValue != null) {board.setTestValue(new Double(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_INSIDE_LOSS_ATTR) == 0) {
    			  if (columnValue != null) {board.setInsideLoss(new Double(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_OUTSIDE_GAIN_ATTR) == 0) {
    			  if (columnValue != null) {board.setOutsideGain(new Double(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_ROUND_VALUE_ATTR) == 0) {
    			  if (columnValue != null) {board.setRoundingValue(new Double(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_BASIS_WEIGHT_ATTR) == 0) {
    			  if (columnValue != null) {board.setBasisWeight(new Double(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_BASIS_COST_ATTR) == 0) {
    			  if (columnValue != null) {board.setBasisCost(new Double(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_L1_ATTR) == 0) {
    			  // L references stay unparsed strings until updateBoard, so blanks are allowed
    			  // here.
    			  board.setL1(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_L2_ATTR) == 0) {
    			  board.setL2(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_L3A_ATTR) == 0) {
    			  board.setL3A(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_L3B_ATTR) == 0) {
    			  board.setL3B(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_L4_ATTR) == 0) {
    			  board.setL4(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_L5_ATTR) == 0) {
    			  board.setL5(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_M1_ATTR) == 0) {
    			  // M references are likewise kept raw and are later resolved through the medium
    			  // mapping.
    			  board.setM1(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_M2_ATTR) == 0) {
    			  board.setM2(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_M3_ATTR) == 0) {
    			  board.setM3(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_M4_ATTR) == 0) {
    			  board.setM4(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_TRANSPARENCY_ATTR) == 0) {
    			  if (columnValue != null) {board.setTransparency(new Double(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_OUTSIDE_DIFF_COLOR_ATTR) == 0) {
    			  // Colours are parsed as decimal Integers; hex text such as "FF00FF" throws
    			  // NumberFormatException.
    			  if (columnValue != null) {board.setOutsideDiffuseColor(new Integer(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_OUTSIDE_AMBIENT_COLOR_ATTR) == 0) {
    			  if (columnValue != null) {board.setOutsideAmbientColor(new Integer(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_OUTSIDE_SPECULAR_COLOR_ATTR) == 0) {
    			  if (columnValue != null) {board.setOutsideSpecularColor(new Integer(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_INSIDE_DIFF_COLOR_ATTR) == 0) {
    			  if (columnValue != null) {board.setInsideDiffuseColor(new Integer(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_INSIDE_AMBIENT_COLOR_ATTR) == 0) {
    			  if (columnValue != null) {board.setInsideAmbientColor(new Integer(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_INSIDE_SPECULAR_COLOR_ATTR) == 0) {
    			  if (columnValue != null) {board.setInsideSpecularColor(new Integer(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_OUTSIDE_TEXTURE_IMAGE_ATTR) == 0) {
    			  if (columnValue != null) {board.setOutsideTextureImage(columnValue);}
    		  } else if (columnName.compareToIgnoreCase(BOARD_OUTSIDE_TEXTURE_HEIGHT_ATTR) == 0) {
    			  if (columnValue != null) {board.setOutsideTextureHeight(new Double(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_OUTSIDE_TEXTURE_WIDTH_ATTR) == 0) {
    			  if (columnValue != null) {board.setOutsideTextureWidth(new Integer(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_INSIDE_TEXTURE_IMAGE_ATTR) == 0) {
    			  // Texture image names are stored even when empty, unlike numeric fields, which
    			  // must parse.
    			  board.setInsideTextureImage(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_INSIDE_TEXTURE_HEIGHT_ATTR) == 0) {
    			  if (columnValue != null) {board.setInsideTextureHeight(new Double(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_INSIDE_TEXTURE_WIDTH_ATTR) == 0) {
    			  if (columnValue != null) {board.setInsideTextureWidth(new Integer(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_FLUTE_TEXTURE_WIDTH_ATTR) == 0) {
    			  if (columnValue != null) {board.setFluteTextureWidth(new Integer(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_FLUTE_TEXTURE_OPTION_ATTR) == 0) {
    			  if (columnValue != null) {board.setFluteTextureOption(new Integer(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_FLUTE_TEXTURE_IMAGE_ATTR) == 0) {
    			  board.setFluteTextureImage(columnValue);
    		  } else if (columnName.compareToIgnoreCase(BOARD_ADHESIVE_WEIGHT_ATTR) == 0) {
    			  if (columnValue != null) {board.setAdhesiveWeight(new Double(columnValue));}
    		  } else if (columnName.compareToIgnoreCase(BOARD_ADHESIVE_COST_ATTR) == 0) {
    			  if (columnValue != null) {board.setAdhesiveCost(new Double(columnValue));}
    		  }
    	  }
      }
      /**
       * Same flag reset as the other handlers.
       */
      public void endElement (String namespaceURI, String localName, String qName) {
         if (qName.equalsIgnoreCase("s:Schema")) {
            inSchema = false;
         } else if (qName.equalsIgnoreCase("s:ElementType")) {
            inElementType = false;
         } else if (qName.equalsIgnoreCase("s:AttributeType")) {
            inList = false;
         } else if (qName.equalsIgnoreCase("rs:data")) {
            inData = false;
         } else if (qName.equalsIgnoreCase("z:row")) {
            inRow = false;
         }
      }
      public void characters (char[] ch, int start, int length) {}
      public void startPrefixMapping (String prefix, String uri) {}
      public void endPrefixMapping (String prefix) {}
      public void ignorableWhitespace (char[] ch, int start, int length) {}
      public void processingInstruction (String target, String data) {}
      public void setDocumentLocator (org.xml.sax.Locator locator) {}
      public void skippedEntity(String name) {}
   }         
   /**
    * SAX handler for medium.xml. Each z:row under rs:data becomes a MediumMigration holding the
    * old medium, board and flute ids, stored in oldMediumNewIDTable.
    */
   class MediumConfigurationContentHandler implements ContentHandler{
      private boolean inSchema = false;
      private boolean inElementType = false;
      private boolean inList = false;
      private boolean inData = false;
      private boolean inRow = false;
      private StringBuffer buf = new StringBuffer();;
      private MediumMigration medium = new MediumMigration();
      public MediumConfigurationContentHandler() {
      }
      public void startDocument () {
      }
      public void endDocument () {
      }
      public void startElement (String namespaceURI, String localName,
           String qName, Attributes atts) {
         if (qName.equalsIgnoreCase("s:Schema")) {
            inSchema = true;
         } else if (qName.equalsIgnoreCase("s:ElementType") && inSchema) {
            inElementType = true;
         } else if (qName.equalsIgnoreCase("s:AttributeType") && inElementType) {
            inList = true;
         } else if (qName.equalsIgnoreCase("rs:data") && !inSchema) {
            inData = true;
         } else if (qName.equalsIgnoreCase("z:row") && inData) {
            inRow = true;
            // The scratch medium is cleared per row and copied before it is stored.
            medium.clear();
            if (atts.getLength() > 0) {
               getMediumDetailsFromXML(medium,atts);
               MediumMigration insMedium = new MediumMigration();
               insMedium.copy(medium);
               // Keyed by old medium id; updateBoard later resolves M references through
               // mapOldNewMediumTable using the same ids.
               oldMediumNewIDTable.put(insMedium.getOldKey(),insMedium);
            }
         }
      }         
      /**
       * Reads the three id attributes into the handler's medium field; every value must parse as
       * an integer.
       */
      private void getMediumDetailsFromXML(MediumMigration characteristic,Attributes atts) {
         for (int i=0;i<atts.getLength();i++) {
            String columnName = atts.getQName(i);
            String columnValue = atts.getValue(i).trim();
            if (columnName.compareToIgnoreCase(MEDIUM_ID_ATTR) == 0) {
               // An empty or non-numeric value throws NumberFormatException out of the callback.
               if (columnValue != null) {medium.setOldKey(new Integer(columnValue));}
            } else if (columnName.compareToIgnoreCase(MEDIUM_BOARD_ID_ATTR) == 0) {
               // The boardid attribute name is shared with board.xml but is read here only for
               // medium rows.
               if (columnValue != null) {medium.setBoardKey(new Integer(columnValue));}
            } else if (columnName.compareToIgnoreCase(MEDIUM_FLUTE_ID_ATTR) == 0) {
               if (columnValue != null) {medium.setFluteKey(new Integer(columnValue));}
            }
         }
      }
      /**
       * Clears the matching position flag.
       */
      public void endElement (String namespaceURI, String localName, String qName) {
         if (qName.equalsIgnoreCase("s:Schema")) {
            inSchema = false;
         } else if (qName.equalsIgnoreCase("s:ElementType")) {
            inElementType = false;
         } else if (qName.equalsIgnoreCase("s:AttributeType")) {
            inList = false;
         } else if (qName.equalsIgnoreCase("rs:data")) {
            inData = false;
         } else if (qName.equalsIgnoreCase("z:row")) {
            inRow = false;
         }
      }
      public void characters (char[] ch, int start, int length) {}
      public void startPrefixMapping (String prefix, String uri) {}
      public void endPrefixMapping (String prefix) {}
      public void ignorableWhitespace (char[] ch, int start, int length) {}
      public void processingInstruction (String target, String data) {}
      public void setDocumentLocator (Locator locator) {}
      public void skippedEntity(String name) {}
   }       
   /**
    * SAX handler for board_folder.xml. Each z:row under rs:data becomes a BoardFolderMigration
    * with an old id and a name, stored in oldFolderNewIDTable.
    */
   class BoardFolderConfigurationContentHandler implements ContentHandler{
      private boolean inSchema = false;
      private boolean inElementType = false;
      private boolean inList = false;
      private boolean inData = false;
      private boolean inRow = false;
      private StringBuffer buf = new StringBuffer();;
      private BoardFolderMigration folder = new BoardFolderMigration();
      public BoardFolderConfigurationContentHandler() {
      }
      public void startDocument () {
      }
      public void endDocument () {
      }
      public void startElement (String namespaceURI, String localName,
           String qName, Attributes atts) {
         if (qName.equalsIgnoreCase("s:Schema")) {
            inSchema = true;
         } else if (qName.equalsIgnoreCase("s:ElementType") && inSchema) {
            inElementType = true;
         } else if (qName.equalsIgnoreCase("s:AttributeType") && inElementType) {
            inList = true;
         } else if (qName.equalsIgnoreCase("rs:data") && !inSchema) {
            inData = true;
         } else if (qName.equalsIgnoreCase("z:row") && inData) {
            inRow = true;
            // The scratch folder is cleared per row and copied before it is stored.
            folder.clear();
            if (atts.getLength() > 0) {
               getFolderDetailsFromXML(folder,atts);
               BoardFolderMigration insFolder = new BoardFolderMigration();
               insFolder.copy(folder);
               // Keyed by old folder id, which hierarchy rows refer to.
               oldFolderNewIDTable.put(insFolder.getOldKey(),insFolder);
            }
         }
      }         
      /**
       * Reads the id and name into the handler's folder field; other attributes are ignored.
       */
      private void getFolderDetailsFromXML(BoardFolderMigration characteristic,Attributes atts) {
         for (int i=0;i<atts.getLength();i++) {
            String columnName = atts.getQName(i);
            String columnValue = atts.getValue(i).trim();
            if (columnName.compareToIgnoreCase(FOLDER_ID_ATTR) == 0) {
               if (columnValue != null) {folder.setOldKey(new Integer(columnValue));}
            } else if (columnName.compareToIgnoreCase(FOLDER_NAME_ATTR) == 0) {
               // The name is already trimmed here, and insertBoardFolder trims it again before
               // matching.
               if (columnValue != null) {folder.setFolderName(columnValue);}
            } 
         }
      }
      public void endElement (String namespaceURI, String localName, String qName) {
         if (qName.equalsIgnoreCase("s:Schema")) {
            inSchema = false;
         } else if (qName.equalsIgnoreCase("s:ElementType")) {
            inElementType = false;
         } else if (qName.equalsIgnoreCase("s:AttributeType")) {
            inList = false;
         } else if (qName.equalsIgnoreCase("rs:data")) {
            inData = false;
         } else if (qName.equalsIgnoreCase("z:row")) {
            inRow = false;
         }
      }
      public void characters (char[] ch, int start, int length) {}
      public void startPrefixMapping (String prefix, String uri) {}
      public void endPrefixMapping (String prefix) {}
      public void ignorableWhitespace (char[] ch, int start, int length) {}
      public void processingInstruction (String target, String data) {}
      public void setDocumentLocator (org.xml.sax.Locator locator) {}
      public void skippedEntity(String name) {}
   }         
   /**
    * SAX handler for hierarchical_boards.xml. Each z:row under rs:data becomes a
    * HierarchicalBoardMigration, stored both by key and in file order.
    */
   class HierBoardConfigurationContentHandler implements ContentHandler{
      private boolean inSchema = false;
      private boolean inElementType = false;
      private boolean inList = false;
      private boolean inData = false;
      private boolean inRow = false;
      private StringBuffer buf = new StringBuffer();;
      private HierarchicalBoardMigration elem = new HierarchicalBoardMigration();
      public HierBoardConfigurationContentHandler() {
      }
      public void startDocument () {
      }
      public void endDocument () {
      }
      public void startElement (String namespaceURI, String localName,
           String qName, Attributes atts) {
         if (qName.equalsIgnoreCase("s:Schema")) {
            inSchema = true;
         } else if (qName.equalsIgnoreCase("s:ElementType") && inSchema) {
            inElementType = true;
         } else if (qName.equalsIgnoreCase("s:AttributeType") && inElementType) {
            inList = true;
         } else if (qName.equalsIgnoreCase("rs:data") && !inSchema) {
            inData = true;
         } else if (qName.equalsIgnoreCase("z:row") && inData) {
            inRow = true;
            // The scratch node is cleared per row so absent board or folder ids do not carry over.
            elem.clear();
            if (atts.getLength() > 0) {
               getHierBoardDetailsFromXML(elem,atts);
               HierarchicalBoardMigration insElem = new HierarchicalBoardMigration();
               insElem.copy(elem);
               // Keyed by the string tree key; rows with the same key overwrite here, but the
               // vector below keeps both.
               oldHierBoardNewIDTable.put(insElem.getKey(),insElem);
               // The vector preserves file order, which insertHierarchicalBoard needs to map
               // parents before children.
               hierBoardMigrationTable.addElement(insElem);
            }
         }
      }         
      /**
       * The elem parameter hides the field of the same name, but startElement passes that field,
       * so both refer to one object.
       */
      private void getHierBoardDetailsFromXML(HierarchicalBoardMigration elem,Attributes atts) {
         for (int i=0;i<atts.getLength();i++) {
            String columnName = atts.getQName(i);
            String columnValue = atts.getValue(i).trim();
            if (columnName.compareToIgnoreCase(HIER_BOARD_KEY_ATTR) == 0) {
               // The key stays a string, so leading zeros survive and the parent prefix can be cut
               // from it.
               if (columnValue != null) {elem.setKey(columnValue);}
            } else if (columnName.compareToIgnoreCase(HIER_BOARD_BOARD_ID_ATTR) == 0) {
               // A board id of zero marks a folder-only row in insertHierarchicalBoard.
               if (columnValue != null) {elem.setBoardID(new Integer(columnValue));}
            } else if (columnName.compareToIgnoreCase(HIER_BOARD_FOLDER_ID_ATTR) == 0) {
               if (columnValue != null) {elem.setFolderID(new Integer(columnValue));}
            }
         }
      }
      /**
       * Resets the position flags as the matching elements close.
       */
      public void endElement (String namespaceURI, String localName, String qName) {
         if (qName.equalsIgnoreCase("s:Schema")) {
            inSchema = false;
         } else if (qName.equalsIgnoreCase("s:ElementType")) {
            inElementType = false;
         } else if (qName.equalsIgnoreCase("s:AttributeType")) {
            inList = false;
         } else if (qName.equalsIgnoreCase("rs:data")) {
            inData = false;
         } else if (qName.equalsIgnoreCase("z:row")) {
            inRow = false;
         }
      }
      public void characters (char[] ch, int start, int length) {}
      public void startPrefixMapping (String prefix, String uri) {}
      public void endPrefixMapping (String prefix) {}
      public void ignorableWhitespace (char[] ch, int start, int length) {}
      public void processingInstruction (String target, String data) {}
      public void setDocumentLocator (org.xml.sax.Locator locator) {}
      public void skippedEntity(String name) {}
   }      
}
