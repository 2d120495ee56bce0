/*
 * One table row: an ordered list of cells plus a link to its TableData, which content cells use to
 * reach the locale mapping and master language. Column positions count colspans, so a cell
 * spanning several columns takes up all of their indices.
 */
package com.dorviza.webcenter.pcm.report.excel.generator.table.model;

import java.util.ArrayList;
import java.util.List;

public class RowData
{

    private TableData      parent;

    private List<CellData> cellDatas;

    /**
     * RowData
     * 
     * @param parent {@link TableData}
     */
    public RowData(TableData parent)
    {
        super();
        this.parent = parent;
        this.cellDatas = new ArrayList<>();
    }

    /**
     * Adds cell
     * 
     * @param cellData {@link CellData}
     */
    public void addCell(CellData cellData)
    {
        cellDatas.add(cellData);
    }

    /**Get {@link CellData}
     * 
     * @param colNum
     * @return {@link CellData}
     */
    public CellData getCellDataFor(int colNum)
    {
        // Sums colspans while walking the cells and returns the cell that starts exactly at
        // colNum. It returns null when colNum falls inside a span or past the end; for example,
        // with spans 2 and 1, column 0 gives the first cell, column 1 gives null and column 2
        // gives the second cell.
        int cellIndex = 0;
        for (CellData cellData : cellDatas)
        {
            if (cellIndex == colNum)
            {
                return cellData;
            }
            cellIndex += cellData.getColspan();
        }
        return null;
    }

    /**
     * @return cell number
     */
    public int getNumCols()
    {
        // Equals the sum of the colspans, except that a span below 1 still counts as one column.
        int numCols = 0;
        for (CellData cellData : cellDatas)
        {
            numCols++;
            if (cellData.getColspan() > 1)
            {
                numCols += cellData.getColspan() - 1;
            }
        }
        return numCols;
    }

    public TableData getParent()
    {
        return parent;
    }

    public void setParent(TableData parent)
    {
        this.parent = parent;
    }

    public List<CellData> getCellDatas()
    {
        return cellDatas;
    }
}
