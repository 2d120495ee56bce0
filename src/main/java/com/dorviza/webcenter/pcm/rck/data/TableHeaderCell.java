/*
 * A table cell that reports th as its XML tag; its construction and rendering are those of
 * TableCell, unchanged.
 */
package com.dorviza.webcenter.pcm.rck.data;

public class TableHeaderCell extends TableCell {

    public TableHeaderCell()
    {
        super();
    }

    public TableHeaderCell(String colSpanStr, String rowSpanStr, boolean isHeader, boolean isFooter)
    {
        super(colSpanStr, rowSpanStr, isHeader,isFooter);
    }

    public String getXmlTag()
    {
        return "th";
    }

}
