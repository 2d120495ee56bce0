/*
 * Base class for one cell of a table row; each subclass supplies getContent, which returns the
 * cell's rich-text body together with its text direction. It keeps the owning row, an indentation
 * that starts at 0 and a column span that starts at 1. RowData sums these spans to find column
 * positions.
 */
package com.dorviza.webcenter.pcm.report.excel.generator.table.model;

import com.dorviza.webcenter.pcm.rck.data.Body;
import com.dorviza.webcenter.shared.util.Pair;

public abstract class CellData
{

    /**
     * MIXED marks a cell whose shown values include both right-to-left and left-to-right
     * languages.
     */
    public static enum TextDirection
    {
        LTR, RTL, MIXED
    }

    protected RowData parent;

    protected int    indentation;

    protected int    colspan;

    protected CellData(RowData parent)
    {
        super();
        this.parent = parent;
        this.indentation = 0;
        this.colspan = 1;
    }

    /**
     * 
     * 
     * @return {@link Body} content of a cell, {@link TextDirection} Direction of the text in a
     *         cell
     */
    public abstract Pair<Body, CellData.TextDirection> getContent();

    /**
     * Getters and Setters
     */
    public RowData getParent()
    {
        return parent;
    }

    public void setParent(RowData parent)
    {
        this.parent = parent;
    }

    public int getIndentation()
    {
        return indentation;
    }

    public void setIndentation(int indentation)
    {
        this.indentation = indentation;
    }

    public int getColspan()
    {
        return colspan;
    }

    public void setColspan(int colspan)
    {
        this.colspan = colspan;
    }
}
