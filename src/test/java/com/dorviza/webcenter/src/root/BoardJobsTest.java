/*
 * Three JUnit tests drive the board library against a database context from TestContext.build, and
 * each one releases that context's connections in a finally block so a failed assertion still
 * frees them. Every id comes from the context's IdGenerator for the site, and codes and folder
 * names carry System.nanoTime, so each run works with fresh values; this matters because folder
 * names must be unique on their level. Two private helpers build fixtures: addFolderNode inserts a
 * folder and places it as a tree node under a given parent, and rowset writes the rowset XML files
 * that the board import reads from a temporary folder.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import com.dorviza.webcenter.src.root.view.BoardLocationVisibilityView;
import com.dorviza.webcenter.src.root.view.HierarchicalBoardView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.dorviza.webcenter.src.xml.HierarchicalBoardViewXml;
import com.dorviza.webcenter.task.migration.basic.jobs.BoardImportMgr;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The board library through the context built by the start, as the board import fills it: a board
 * (BoardDB.insert) and a folder (BoardFolderDB.insert) are placed in the board tree
 * (HierarchicalBoardMgrDB.addHierarchicalBoard), the folder's level is read back from the
 * hierarchical_boards_view, and the board is found by code (BoardMgrDB.loadBoardByCode). The
 * board is saved visible at one location of a company (BoardDB saves its location list through
 * BoardLocationVisibilityDB), which lists back with the location and its company.
 */
class BoardJobsTest
{
	/**
	 * Walks one board through visibility, placement in the tree, lookup by code, the two refusals
	 * of addHierarchicalBoard and a nested branch export. The steps reuse the ids made at the
	 * start, so each later step depends on the inserts before it.
	 */
	@Test
	void addBoardUnderFolderAndReadTreeBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String code = "BC" + System.nanoTime();
			Board board = new Board();
			board.setCode(code);
			board.setDescription("double wall");
			board.setCaliper(6.5);
			Company company = new Company();
			company.setName("Boxes " + System.nanoTime());
			Location plant = new Location();
			plant.setName("Plant");
			company.getLocationList().add(plant);
			// The company is inserted before the visibility entry is built, because the entry
			// reads plant's object id, which is read only after CompanyDB.insert has saved the
			// location.
			new CompanyDB().insert(ctx, ctx.getIdGenerator().getNextCompanyID(ctx.getSiteID()), company);
			BoardLocationVisibility visibleAt = new BoardLocationVisibility();
			visibleAt.setLocationID(plant.getObjectID());
			board.getLocationList().add(visibleAt);
			String boardID = ctx.getIdGenerator().getNextBoardIndex(ctx.getSiteID());
			new BoardDB().insert(ctx, boardID, board);
			// The last argument is passed as null. Exactly one row is expected, and it carries the
			// board's code and the company's name along with the location id.
			Vector<BoardLocationVisibilityView> locations = new BoardLocationVisibilityDB().loadByBoardID(ctx, boardID, null);
			assertEquals(1, locations.size());
			assertEquals(code, locations.get(0).getBoardCode());
			assertEquals(plant.getObjectID(), locations.get(0).getLocationID());
			assertEquals(company.getName(), locations.get(0).getCompany().getName());

			BoardFolder folder = new BoardFolder();
			folder.setFolderName("Boards " + System.nanoTime());
			String folderID = ctx.getIdGenerator().getNextBoardFolderIndex(ctx.getSiteID());
			// The folder row is inserted before it goes into the tree, and the tree node refers to
			// it only by its folder id.
			new BoardFolderDB().insert(ctx, folderID, folder);

			HierarchicalBoardMgrDB mgr = new HierarchicalBoardMgrDB();
			HierarchicalBoardView folderView = new HierarchicalBoardView();
			folderView.setFolder(folder);
			folderView.getHierarchicalBoard().setFolderID(folderID);
			String folderNodeID = ctx.getIdGenerator().getNextHierBoardIndex(ctx.getSiteID());
			// An empty parent id puts the folder node at the root level; the move test later finds
			// such a node through loadRootLevel.
			mgr.addHierarchicalBoard(ctx, folderNodeID, "", folderView);

			HierarchicalBoardView boardView = new HierarchicalBoardView();
			boardView.setBoard(board);
			boardView.getHierarchicalBoard().setBoardID(boardID);
			String boardNodeID = ctx.getIdGenerator().getNextHierBoardIndex(ctx.getSiteID());
			// The board node goes under the folder node, so the folder's level should hold only
			// this node.
			mgr.addHierarchicalBoard(ctx, boardNodeID, folderNodeID, boardView);

			Vector<HierarchicalBoardView> level = new Vector<>();
			assertTrue(mgr.loadLevel(ctx, folderNodeID, level, null));
			assertEquals(1, level.size());
			assertEquals(boardNodeID, level.get(0).getHierarchicalBoard().getObjectID());
			// For a node directly under a root folder, the full path read back is the folder's
			// node id alone.
			assertEquals(folderNodeID, level.get(0).getHierarchicalBoard().getFullPath());
			assertEquals(code, level.get(0).getBoard().getCode());
			// The caliper 6.5 must come back as the exact same double.
			assertEquals(6.5, level.get(0).getBoard().getCaliper());

			// This lookup goes by board code, not by tree node, and returns the board id given at
			// insert.
			Board found = new BoardMgrDB().loadBoardByCode(ctx, code);
			assertEquals(boardID, found.getObjectID());

			// a board cannot hold other nodes, and a folder name is unique on its level
			HierarchicalBoardView child = new HierarchicalBoardView();
			// This node names a folder, but it is aimed at the board node as its parent, so
			// addHierarchicalBoard refuses it with the exact message checked here.
			child.getHierarchicalBoard().setFolderID(folderID);
			assertEquals("Board cannot be a parent to another board.", assertThrows(Exception.class,
					() -> mgr.addHierarchicalBoard(ctx, ctx.getIdGenerator().getNextHierBoardIndex(ctx.getSiteID()),
							boardNodeID, child)).getMessage());
			HierarchicalBoardView sameName = new HierarchicalBoardView();
			// sameName reuses the folder that already sits at the root level, so adding it again
			// under the empty parent clashes by name.
			sameName.setFolder(folder);
			sameName.getHierarchicalBoard().setFolderID(folderID);
			assertEquals("Folder name is not unique to the parent level.", assertThrows(Exception.class,
					() -> mgr.addHierarchicalBoard(ctx, ctx.getIdGenerator().getNextHierBoardIndex(ctx.getSiteID()),
							"", sameName)).getMessage());

			// the folder's branch is written with the board nested under its sub folder
			BoardFolder sub = new BoardFolder();
			// The sub folder gets its own fresh name, so it passes the name check on the first
			// folder's level.
			sub.setFolderName("Sub " + System.nanoTime());
			String subFolderID = ctx.getIdGenerator().getNextBoardFolderIndex(ctx.getSiteID());
			new BoardFolderDB().insert(ctx, subFolderID, sub);
			HierarchicalBoardView subView = new HierarchicalBoardView();
			subView.setFolder(sub);
			subView.getHierarchicalBoard().setFolderID(subFolderID);
			String subNodeID = ctx.getIdGenerator().getNextHierBoardIndex(ctx.getSiteID());
			mgr.addHierarchicalBoard(ctx, subNodeID, folderNodeID, subView);
			HierarchicalBoardView inSub = new HierarchicalBoardView();
			inSub.setBoard(board);
			inSub.getHierarchicalBoard().setBoardID(boardID);
			String inSubNodeID = ctx.getIdGenerator().getNextHierBoardIndex(ctx.getSiteID());
			// The same board id gets a second node here, under the sub folder, so one board sits
			// at two places in the tree.
			mgr.addHierarchicalBoard(ctx, inSubNodeID, subNodeID, inSub);
			Vector<HierarchicalBoardView> tree = new Vector<>();
			// loadBranch collects the branch that starts at the first folder node. The node two
			// levels down must appear in the XML from getTreeInXml, which shows that nested levels
			// are written.
			assertTrue(mgr.loadBranch(ctx, folderNodeID, tree, null));
			assertTrue(new HierarchicalBoardViewXml().getTreeInXml(tree).contains(inSubNodeID));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** The legacy board import reads flutes, boards, media and the board tree from rowset files in a folder. */
	@Test
	void importBoardsAndMediaFromRowsetFolder(@TempDir Path dir) throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String code = "IMP" + System.nanoTime();
			// The rows refer to each other by their old ids: the medium names board 7 and flute 1,
			// and the board's M1 holds the medium id 3.
			rowset(dir, "flute.xml", "fluteid=\"1\" fluteCode=\"F" + code + "\" fluteheight=\"3.6\" flutePitch=\"7.9\" takeupFactor=\"1.4\"");
			rowset(dir, "board.xml", "boardid=\"7\" boardCode=\"" + code + "\" description=\"imported\" boardCaliper=\"3.5\" M1=\"3\"");
			rowset(dir, "medium.xml", "mediumid=\"3\" boardid=\"7\" fluteid=\"1\"");
			// The folder and tree files are written with no rows, so only flutes, boards and media
			// carry data in this run.
			rowset(dir, "board_folder.xml");
			rowset(dir, "hierarchical_boards.xml");
			BoardImportMgr importMgr = new BoardImportMgr();
			// The import takes its context and folder path through setters, and both are set
			// before readExportFile runs.
			importMgr.setAppContext(ctx);
			importMgr.setImportPathName(dir.toString());
			importMgr.readExportFile();

			Board board = new BoardMgrDB().loadBoardByCode(ctx, code);
			assertEquals(3.5, board.getCaliper());
			Vector<Medium> media = new Vector<>();
			new MediumMgrDB().loadList(ctx, media, null);
			// All media are loaded and filtered by the board's new object id, because the imported
			// rows get new ids. get() fails the test if no medium matches.
			Medium medium = media.stream().filter(m -> board.getObjectID().equals(m.getBoardID())).findFirst().get();
			assertEquals(medium.getObjectID(), board.getM1()); // the board's old medium id is mapped to the new one
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A folder cannot be moved under its own subfolder, but under a subfolder of its sibling. */
	@Test
	void folderMovesOnlyOutsideItsOwnSubtree() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			HierarchicalBoardMgrDB mgr = new HierarchicalBoardMgrDB();
			// top is at the root, moved is under top, and child is under moved. nephew is under a
			// second folder that is also under top, so nephew lies outside moved's subtree.
			String top = addFolderNode(ctx, mgr, "");
			String moved = addFolderNode(ctx, mgr, top);
			String child = addFolderNode(ctx, mgr, moved);
			String nephew = addFolderNode(ctx, mgr, addFolderNode(ctx, mgr, top));
			Vector<HierarchicalBoardView> level = new Vector<>();
			mgr.loadLevel(ctx, top, level, null);
			// moveHierarchicalBoard takes the node's view, not its id, so the view of moved is
			// picked from its parent's level.
			HierarchicalBoardView movedView = level.stream()
					.filter(v -> moved.equals(v.getHierarchicalBoard().getObjectID())).findFirst().get();
			// Moving a folder under its own child is refused with this message.
			assertEquals("Invalid parent parameter.", assertThrows(Exception.class,
					() -> mgr.moveHierarchicalBoard(ctx, child, movedView)).getMessage());
			// The move under nephew is allowed, because nephew is not in moved's subtree.
			mgr.moveHierarchicalBoard(ctx, nephew, movedView);
			mgr.loadRootLevel(ctx, level, null);
			HierarchicalBoardView topView = level.stream()
					.filter(v -> top.equals(v.getHierarchicalBoard().getObjectID())).findFirst().get();
			// top is refused a move under nephew, because nephew is now inside top's own subtree.
			assertThrows(Exception.class, () -> mgr.moveHierarchicalBoard(ctx, nephew, topView));
			assertTrue(mgr.loadLevel(ctx, nephew, level, null));
			// nephew's level now starts with moved, the node that was just moved under it.
			assertEquals(moved, level.get(0).getHierarchicalBoard().getObjectID());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Inserts a folder with a time-based name and adds it as a tree node under parentID, where an
	 * empty string means the root. It returns the node id, not the folder id, because tree calls
	 * such as loadLevel and moveHierarchicalBoard take node ids.
	 */
	private static String addFolderNode(AppContext ctx, HierarchicalBoardMgrDB mgr, String parentID) throws Exception
	{
		BoardFolder folder = new BoardFolder();
		folder.setFolderName("Folder " + System.nanoTime());
		String folderID = ctx.getIdGenerator().getNextBoardFolderIndex(ctx.getSiteID());
		new BoardFolderDB().insert(ctx, folderID, folder);
		HierarchicalBoardView view = new HierarchicalBoardView();
		view.setFolder(folder);
		view.getHierarchicalBoard().setFolderID(folderID);
		String nodeID = ctx.getIdGenerator().getNextHierBoardIndex(ctx.getSiteID());
		mgr.addHierarchicalBoard(ctx, nodeID, parentID, view);
		return nodeID;
	}

	/**
	 * Writes one rowset XML file in which each given string becomes the attributes of one z:row
	 * element; with no strings the data element is empty. The strings go in raw, so their quotes
	 * must already be escaped as they are in the callers.
	 */
	private static void rowset(Path dir, String name, String... rows) throws Exception
	{
		StringBuilder xml = new StringBuilder("<xml xmlns:rs=\"urn:schemas-microsoft-com:rowset\" xmlns:z=\"#RowsetSchema\"><rs:data>");
		for (String row : rows)
			xml.append("<z:row ").append(row).append("/>");
		Files.writeString(dir.resolve(name), xml.append("</rs:data></xml>"));
	}
}
