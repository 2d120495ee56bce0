/*
 * Root of the table model: the rows, the ordered mapping from integer keys to languages and the
 * master language. TableDataFactory sets all three, and content cells read them when they build
 * their text. Rows start as an empty list, so a table whose layout failed to parse has zero rows.
 */
package com.dorviza.webcenter.pcm.report.excel.generator.table.model;

import com.dorviza.webcenter.textcontent.TextContentLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TableData
{

    private List<RowData>             rowDatas = new ArrayList<>();

    private TextContentLanguage       masterLanguage;

    /**
     * Stays null until setLocaleMapping is called, and ContentCellData.getContent iterates over
     * it.
     */
    private TreeMap<Integer, TextContentLanguage> localeMapping;

    /**
     * Constructor
     */
    public TableData()
    {
        super();
    }

    /**Getters and Setters
     * 
     * @return 
     */
    public List<RowData> getRowDatas()
    {
        return rowDatas;
    }

    public void setRowDatas(List<RowData> rowDatas)
    {
        this.rowDatas = rowDatas;
    }

    public void setLocaleMapping(TreeMap<Integer, TextContentLanguage> localeMapping)
    {
        this.localeMapping = localeMapping;
    }

    public TreeMap<Integer, TextContentLanguage> getLocaleMapping()
    {
        return localeMapping;
    }

    public TextContentLanguage getMasterLanguage()
    {
        return masterLanguage;
    }

    public void setMasterLanguage(TextContentLanguage masterLanguage)
    {
        this.masterLanguage = masterLanguage;
    }

    /**
     * @return max colls in table
     */
    public int getMaxCols()
    {
        // Returns the widest row in columns, counting colspans, or 0 when there are no rows; for
        // example, rows of 2 and 3 columns give 3.
        int maxCols = 0;
        for (RowData rowData : rowDatas)
        {
            maxCols = Math.max(rowData.getNumCols(), maxCols);
        }
        return maxCols;
    }
}
