/*
 * Holds one board, its folder, its hierarchical board, and three lists of media, liner boards and
 * location visibilities, all created empty when the view is built. clear() empties each member in
 * place, while clone() builds a new view whose three single objects come from their own types'
 * clone methods. In the copy, each list is a fresh Vector holding the same element references as
 * the source. The setters store the given reference as is, so a caller can leave a member null or
 * shared.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Board;
import com.dorviza.webcenter.src.root.BoardFolder;
import com.dorviza.webcenter.src.root.BoardLocationVisibility;
import com.dorviza.webcenter.src.root.HierarchicalBoard;
import com.dorviza.webcenter.src.root.Medium;

import java.io.Serializable;
import java.util.Vector;

public class HierarchicalBoardView implements Serializable
{
    protected Board                             board = new Board();

    protected BoardFolder                       folder = new BoardFolder();

    protected HierarchicalBoard                 hboard = new HierarchicalBoard();

    protected Vector<Medium>                    mediumList = new Vector<Medium>();

    protected Vector<Board>                     linerList = new Vector<Board>();

    protected Vector<BoardLocationVisibility>  _LocationList = new Vector<BoardLocationVisibility>();

    /**
     * Empties members in place rather than replacing them, so anyone holding a reference from a
     * getter sees it emptied too; the null checks are needed because the setters accept null.
     */
    public void clear()
    {
        if (this.board != null)
            this.board.clear();
        if (this.folder != null)
            this.folder.clear();
        if (this.hboard != null)
            this.hboard.clear();
        if (this.mediumList != null)
            this.mediumList.clear();
        if (this.linerList != null)
            this.linerList.clear();
        if (this._LocationList != null)
            this._LocationList.clear();
    }

    /**
     * Static, not an override of Object.clone; src must be non-null or the first getter throws
     * NullPointerException. A null member in src is skipped, so the copy keeps its own freshly
     * created empty default instead of null.
     */
    public static HierarchicalBoardView clone(HierarchicalBoardView src)
    {
        HierarchicalBoardView out = new HierarchicalBoardView();
        if (src.getBoard() != null)
            out.setBoard(Board.clone(src.getBoard()));
        if (src.getFolder() != null)
            out.setFolder(BoardFolder.clone(src.getFolder()));
        if (src.getHierarchicalBoard() != null)
            out.setHierarchicalBoard(HierarchicalBoard.clone(src.getHierarchicalBoard()));

        if (src.getMediumList() != null)
        {
            Vector<Medium> media = new Vector<Medium>();
            // addAll copies only references: adding or removing in the copy leaves src's list
            // alone, but each Medium object is shared by both views.
            media.addAll(src.getMediumList());
            out.setMediumList(media);
        }
        if (src.getLinerList() != null)
        {
            Vector<Board> liners = new Vector<Board>();
            // Same as the media list: a new Vector whose Board elements are shared with src.
            liners.addAll(src.getLinerList());
            out.setLinerList(liners);
        }
        if (src.getLocationList() != null)
        {
            Vector<BoardLocationVisibility> locations = new Vector<BoardLocationVisibility>();
            // Same again for the location visibilities, which are shared with src.
            locations.addAll(src.getLocationList());
            out.setLocationList(locations);
        }
        return out;
    }

    /**
     * Method getBoard.
     * @return Board
     */
    public Board getBoard()
    {
        return board;
    }

    /**
     * Method setBoard.
     * @param board The board to set
     */
    public void setBoard(Board board)
    {
        this.board = board;
    }

    /**
     * Method getHierarchicalBoard.
     * @return HierarchicalBoard
     */
    public HierarchicalBoard getHierarchicalBoard()
    {
        return hboard;
    }

    /**
     * Method setHierarchicalBoard.
     * @param board The board to set
     */
    public void setHierarchicalBoard(HierarchicalBoard board)
    {
        this.hboard = board;
    }

    /**
     * Method getFolder.
     * @return BoardFolder
     */
    public BoardFolder getFolder()
    {
        return folder;
    }

    /**
     * Method setFolder.
     * @param folder The folder to set
     */
    public void setFolder(BoardFolder folder)
    {
        this.folder = folder;
    }

    /**
     * Method getLinerList.
     * @return Vector<Board>
     */
    public Vector<Board> getLinerList()
    {
        return linerList;
    }

    /**
     * Method setLinerList.
     * @param linerList The linerList to set
     */
    public void setLinerList(Vector<Board> linerList)
    {
        // Keeps the caller's Vector itself, so later changes the caller makes to it show up in
        // this view.
        this.linerList = linerList;
    }

    /**
     * Method getMediumList.
     * @return Vector<Medium>
     */
    public Vector<Medium> getMediumList()
    {
        return mediumList;
    }

    /**
     * Method setMediumList.
     * @param mediumList The mediumList to set
     */
    public void setMediumList(Vector<Medium> mediumList)
    {
        this.mediumList = mediumList;
    }

    /**
     * @return Returns the _LocationList.
     */
    public Vector<BoardLocationVisibility> getLocationList() {
        return _LocationList;
    }
    /**
     * @param list The _LocationList to set.
     */
    public void setLocationList(Vector<BoardLocationVisibility> list) {
        this._LocationList = list;
    }
}
