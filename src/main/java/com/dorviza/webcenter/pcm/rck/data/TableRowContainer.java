/*
 * Base for the header, body and footer sections: keeps their rows in order, hands other content
 * up, renders the rows and measures width.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;

import java.util.ArrayList;
import java.util.List;

public abstract class TableRowContainer extends RichContentContainer<TableRow> {

    private List<TableRow> children = new ArrayList<>();

    public void append(RichContent child)
    {
        if (child instanceof TableRow)
        {
            child.setParent(this);
            this.children.add((TableRow)child);
        }
        else
        {
            getParent().append(child);
        }
    }

    public List<TableRow> getChildren()
    {
        return children;
    }

    /**
     * Rows are concatenated with no wrapper element for the section.
     */
    public String toIddXml(IddXmlExportProfile profile)
    {
        StringBuilder str = new StringBuilder();

        for (TableRow row : children)
        {
            str.append(row.toIddXml(profile));
        }
        return str.toString();
    }

    /**
     * A row's width is the sum of its cells' colspans, with rowspans ignored, and the widest row
     * wins.
     */
    protected int getNumCols()
    {
        int maxCols = 0;
        for (TableRow row : getChildren())
        {
            int rowCols = 0;
            for (TableCell cell : row.getChildren())
            {
                rowCols += cell.getColSpan();
            }
            maxCols = Math.max(maxCols, rowCols);
        }
        return maxCols;
    }

    /**
     * The parent is cleared only for a row this section holds, so calling this on every section in
     * turn does not detach a row held elsewhere.
     */
    protected void removeRow(TableRow row)
    {
        if (children.contains(row))
        {
            children.remove(row);
            row.setParent(null);
        }
    }

}
