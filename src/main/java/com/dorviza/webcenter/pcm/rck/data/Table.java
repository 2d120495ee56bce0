/*
 * Models a table as an optional header, a list of bodies and an optional footer, each a
 * TableRowContainer, and renders it as IDD XML. Parsed content arrives through append, which files
 * sections and rows and hands anything else up to the parent; TableRow may later move a row into
 * the header or footer through moveRowToHeader or moveRowToFooter. toIddXml counts rows and
 * columns across all sections, then renders them in the order getChildren gives.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;

import java.util.ArrayList;
import java.util.List;

public class Table extends RichContentContainer<TableRowContainer> {

    private TableHeader tableHeader;
    /**
     * Several bodies are kept in arrival order, and loose rows go into the last one.
     */
    private List<TableBody> tableBodies = new ArrayList<>();
    private TableFooter tableFooter;

    /**
     * Raw value for the tcol-widths attribute, written out unchanged whenever it has a value.
     */
    private String cellWidths;

    @Override
    public void append(RichContent child)
    {
        if (child instanceof TableHeader)
        {
            child.setParent(this);
            tableHeader = (TableHeader)child;
        }
        else if (child instanceof TableBody)
        {
            child.setParent(this);
            tableBodies.add((TableBody)child);
        }
        else if (child instanceof TableFooter)
        {
            child.setParent(this);
            tableFooter = (TableFooter)child;
        }
        else if (child instanceof TableRow)
        {
            // A row that arrives before any body gets a fresh body with its parent set, so later
            // loose rows share that body instead of each starting a new one.
            TableBody tableBody;
            if (tableBodies.size() > 0)
                tableBody = tableBodies.get(tableBodies.size()-1);
            else
            {
                tableBody = new TableBody();
                tableBody.setParent(this);
                tableBodies.add(tableBody);
            }
            tableBody.append(child);
        }
        else
        {
            // Content that is not table structure is not kept here; it is passed to the enclosing
            // container.
            getParent().append(child);
        }
    }

    public void moveRowToHeader(TableRow tableRow)
    {
        // The row is first removed from every section, so it ends up in only the target section;
        // removeRow ignores sections that do not hold it.
        for (TableBody tableBody : tableBodies)
        {
            tableBody.removeRow(tableRow);
        }
        tableHeader.removeRow(tableRow);
        tableFooter.removeRow(tableRow);

        tableHeader.append(tableRow);
    }

    public void moveRowToFooter(TableRow tableRow)
    {
        for (TableBody tableBody : tableBodies)
        {
            tableBody.removeRow(tableRow);
        }
        tableHeader.removeRow(tableRow);
        tableFooter.removeRow(tableRow);

        tableFooter.append(tableRow);
    }

    /**
     * Finds the widest row across all sections, each row measured by its summed colspans; for
     * example, rows of widths 3 and 1 give 3.
     */
    private int getNumCols()
    {
        int maxCols = 0;
        for (TableRowContainer rowContainer : getChildren())
        {
            maxCols = Math.max(maxCols, rowContainer.getNumCols());
        }
        return maxCols;
    }

    /**
     * Counts the rows in the header, bodies and footer together; one header row and two body rows
     * give 3.
     */
    private int getNumRows()
    {
        int totRows = 0;
        for (TableRowContainer rowContainer : getChildren())
        {
            totRows += rowContainer.getChildren().size();
        }
        return totRows;
    }

    public String getCellWidths()
    {
        return cellWidths;
    }

    public void setCellWidths(String cellWidths)
    {
        this.cellWidths = cellWidths;
    }

    @Override
    public String toIddXml(IddXmlExportProfile profile)
    {
        StringBuilder str = new StringBuilder();

        String tableAttr = "table";
        String tableStyleAttr = "tablestyle";
        String tColsAttr = "tcols";
        String tRowsAttr = "trows";
        String tColWidthsAttr = "tcol-widths";

        // if we're using an Adobe namespace, fully qualify some attributes
        if (profile.useAdobeNs())
        {
            tableAttr = "aid:table";
            tableStyleAttr = "aid5:tablestyle";
            tColsAttr = "aid:tcols";
            tRowsAttr = "aid:trows";
        }

        String tableStyleAttrVal = !StringUtils.checkForValue(getOutputclasses()) ? "" : getOutputclasses();

        String ruleTagAttr = buildRuletagsAttribute();
        // The rule-tag attribute is trimmed and given one leading space so it sits right after the
        // element name.
        if(StringUtils.checkForValue(ruleTagAttr)) {
            ruleTagAttr = " " + ruleTagAttr.trim();
        }

        str.append("<table")
                .append(ruleTagAttr);

        // tcol-widths is written without the Adobe prefix under either profile.
        if (StringUtils.checkForValue(getCellWidths())) {
            str.append(" " + tColWidthsAttr + "=\"" + getCellWidths() + "\"");
        }

        str.append(" " + tableAttr + "=\"table\"")
           .append(" " + tableStyleAttr + "=\"" + tableStyleAttrVal + "\"")
           .append(" " + tRowsAttr + "=\"" + getNumRows() + "\"")
           .append(" " + tColsAttr + "=\"" + getNumCols() + "\"")
           .append(">\n");

        for (TableRowContainer rowContainer : getChildren())
        {
            str.append(rowContainer.toIddXml(profile)+"\n");
        }

        str.append("</table>");

        return str.toString();
    }

    @Override
    public String getXmlTag() {
        return "table";
    }

    @Override
    public List<TableRowContainer> getChildren() {
        // A new list is built on every call in header, bodies, footer order, so changing the
        // returned list does not alter the table.
        List<TableRowContainer> tableRowContainers = new ArrayList<>();

        if (tableHeader != null) {
            tableRowContainers.add(tableHeader);
        }

        tableRowContainers.addAll(tableBodies);

        if (tableFooter != null) {
            tableRowContainers.add(tableFooter);
        }

        return tableRowContainers;
    }

}
