/*
 * Exercises the packaging material tables. The first test stores a flute and pairs it with a new
 * board as a medium. It checks that the pair is kept only once and that neither the flute nor the
 * medium can be deleted while in use. It then checks that clearing the board's M1 lets the unused
 * medium be swept and the flute be deleted. The second test writes a root and one child design
 * characteristic by plain SQL and reads them back by code, by path and as a parent chain.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * Packaging materials through the context built by the start, as the board import fills them: a
 * flute (FluteDB), a medium pairing it with a board (MediumDB), the board using that medium, and
 * the design characteristic tree (DesignCharacteristicMgrDB).
 */
class PackagingJobsTest
{
	@Test
	void defineFluteAndMediumUsedByBoard() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String tag = Long.toString(System.nanoTime());
			Flute flute = new Flute();
			flute.setCode("FL" + tag);
			flute.setHeight(4.7);
			flute.setPitch(8.5);
			flute.setTakeupFactor(1.42);
			String fluteID = ctx.getIdGenerator().getNextFluteIndex(ctx.getSiteID());
			FluteDB fluteDB = new FluteDB();
			fluteDB.insert(ctx, fluteID, flute);

			Vector<Flute> flutes = new Vector<>();
			assertTrue(new FluteMgrDB().loadList(ctx, flutes, null));
			// orElseThrow fails the test outright if the new flute is not in the loaded list.
			Flute loaded = flutes.stream().filter(f -> fluteID.equals(f.getObjectID())).findFirst().orElseThrow();
			assertEquals("FL" + tag, loaded.getCode());
			// The doubles are compared exactly, without a delta, so the stored pitch and takeup
			// factor must come back unchanged.
			assertEquals(8.5, loaded.getPitch());
			assertEquals(1.42, loaded.getTakeupFactor());

			Board board = new Board();
			board.setCode("BC" + tag);
			board.setDescription("single wall");
			String boardID = ctx.getIdGenerator().getNextBoardIndex(ctx.getSiteID());
			new BoardDB().insert(ctx, boardID, board);

			MediumDB mediumDB = new MediumDB();
			Medium medium = new Medium();
			medium.setBoardID(boardID);
			medium.setFluteID(fluteID);
			String mediumID = ctx.getIdGenerator().getNextMediumIndex(ctx.getSiteID());
			mediumDB.insert(ctx, mediumID, medium);
			// a board/flute pair is stored once: a second insert takes the existing medium's id
			Medium again = new Medium();
			again.setBoardID(boardID);
			again.setFluteID(fluteID);
			mediumDB.insert(ctx, ctx.getIdGenerator().getNextMediumIndex(ctx.getSiteID()), again);
			assertEquals(mediumID, again.getObjectID());
			Vector<Medium> media = new Vector<>();
			new MediumMgrDB().loadList(ctx, media, null);
			// The flute id is new to this run, so a count of one shows that the second insert
			// added no row.
			assertEquals(1, media.stream().filter(m -> fluteID.equals(m.getFluteID())).count());

			// the flute is in use by the medium, and the medium by the board once it is its M1
			assertThrows(SQLForeignKeyException.class, () -> fluteDB.markAsDeleted(ctx, fluteID));
			board.setM1(mediumID);
			new BoardDB().update(ctx, board);
			assertThrows(SQLForeignKeyException.class, () -> mediumDB.markAsDeleted(ctx, mediumID));
			// The only board reported as depending on the flute is the one created here, with its
			// code loaded too.
			Vector<Board> boards = fluteDB.loadDependedBoardList(ctx, fluteID);
			assertEquals(List.of(boardID), boards.stream().map(Board::getObjectID).collect(Collectors.toList()));
			assertEquals("BC" + tag, boards.get(0).getCode());

			// once the board no longer uses it, the unused medium goes, and then the flute can go
			board.setM1("");
			new BoardDB().update(ctx, board);
			// This sweep goes over media no board uses; after M1 was cleared above, the medium
			// made here is one of them.
			new MediumMgrDB().markAsDeletedUnusedMediums(ctx);
			Medium gone = new Medium();
			// load still returns true for the soft-deleted medium and reports the deleted flag.
			assertTrue(mediumDB.load(ctx, mediumID, gone));
			assertTrue(gone.isDeleted());
			// With no live medium left referring to it, this delete no longer throws.
			fluteDB.markAsDeleted(ctx, fluteID);
			// The reused flutes vector only drops the flute if loadList replaces its contents and
			// leaves deleted flutes out.
			new FluteMgrDB().loadList(ctx, flutes, null);
			assertFalse(flutes.stream().anyMatch(f -> fluteID.equals(f.getObjectID())));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void readDesignCharacteristicTree() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String tag = Long.toString(System.nanoTime());
			// 46656 is 36 cubed, so the remainder has one to three base-36 digits, and prefixing Z
			// gives two to four characters.
			String root = "Z" + Long.toString(System.nanoTime() % 46656, 36);
			// This appends three minus the digit count of zeros, so the root is always four
			// characters; for a remainder of 35 the root is "Zz" plus "00", giving "Zz00", and for
			// 46655 it is "Zzzz" with nothing added.
			root = root + "000".substring(root.length() - 1);
			try (PreparedStatement ps = ctx.getConnection().prepareStatement(
					"INSERT INTO design_Characteristics (Code, Description, FullPath) VALUES (?, ?, ?)"))
			{
				// The tray's path is the root plus one more four-character segment, and the checks
				// below expect level 1 for it and level 0 for the root.
				for (String[] row : new String[][] { { "SHAPE" + tag, "Shape", root }, { "TRAY" + tag, "Tray", root + "0001" } })
				{
					ps.setString(1, row[0]);
					ps.setString(2, row[1]);
					ps.setString(3, row[2]);
					ps.executeUpdate();
				}
			}
			DesignCharacteristicMgrDB mgr = new DesignCharacteristicMgrDB();
			DesignCharacteristic tray = new DesignCharacteristic();
			assertTrue(mgr.loadNode(ctx, "TRAY" + tag, tray));
			assertEquals(root + "0001", tray.getFullPath());
			assertEquals(1, tray.getLevel());

			Vector<DesignCharacteristic> parents = new Vector<>();
			assertTrue(mgr.loadParents(ctx, "TRAY" + tag, parents, null));
			// The parent chain runs from the root down and includes the node asked for as its last
			// entry.
			assertEquals(List.of("SHAPE" + tag, "TRAY" + tag), parents.stream().map(DesignCharacteristic::getCode).collect(Collectors.toList()));

			DesignCharacteristic byPath = new DesignCharacteristic();
			assertTrue(mgr.load(ctx, root, byPath));
			assertEquals("SHAPE" + tag, byPath.getCode());
			assertEquals(0, byPath.getLevel());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
