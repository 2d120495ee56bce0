/*
 * Holds a row's cells and moves the row into the table's header or footer when a flagged cell
 * arrives, then marks each cell to match the section the row ends up in.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;

import java.util.ArrayList;
import java.util.List;

public class TableRow extends RichContentContainer<TableCell> {

    private List<TableCell> children = new ArrayList<>();

    public void append(RichContent child)
    {
        if (child instanceof TableCell) {
            TableCell cell = ((TableCell)child);
            if (cell.isHeader())
            {
                if (!(getParent() instanceof TableHeader))
                {
                    // The row's grandparent is expected to be the Table; if the row is unattached
                    // or the cast fails, the exception is swallowed and the row stays where it is.
                    try
                    {
                        Table table = (Table) getParent().getParent();
                        table.moveRowToHeader(this);
                    }
                    catch (Exception e)
                    {
                        // Suppress.
                    }
                }
            }
            else if (cell.isFooter())
            {
                if (!(getParent() instanceof TableFooter))
                {
                    try
                    {
                        Table table = (Table) getParent().getParent();
                        table.moveRowToFooter(this);
                    }
                    catch (Exception e)
                    {
                        // Suppress.
                    }
                }
            }
            // This check runs after any move, so a cell in a header or footer section gets the
            // matching flag even when it was not flagged itself.
            if (getParent() instanceof TableFooter)
            {
                ((TableCell) child).setFooter(true);
            }
            if (getParent() instanceof TableHeader)
            {
                ((TableCell) child).setHeader(true);
            }
            this.children.add((TableCell) child);
            child.setParent(this);
        }
        else
        {
            getParent().append(child); // just get the parent to deal with it
        }
    }

    public String getXmlTag() {
        return "tr";
    }

    /**
     * Returns the live list, so callers can change the row's cells.
     */
    public List<TableCell> getChildren() {
        return children;
    }

    /**
     * Cells are concatenated directly, and no element is written for the row itself.
     */
    public String toIddXml(IddXmlExportProfile profile)
    {
        StringBuilder str = new StringBuilder();
        for (TableCell cell : children)
        {
            str.append(cell.toIddXml(profile));
        }
        return str.toString();
    }

}
