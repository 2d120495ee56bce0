/*
 * Holds one table cell's content, span counts, width and alignment styles, and renders it as an
 * IDD XML cell element. The header and footer flags come from the constructor or from TableRow
 * when the cell is appended. setStyles turns alignment entries into capitalized class names.
 * toIddXml gathers output classes and rule tags from the cell and its ancestors through getParent,
 * so the cell must be attached to its row and section before rendering for those to count.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.text.WordUtils;

public class TableCell extends RichContentRootContainer {

    private static final String V_ALIGN = "vertical-align";
    private static final String TEXT_ALIGN = "text-align";
    private static final char[] CAP_DELIMITERS = new char[] {' ', '-'};

    private boolean isHeader;
    private boolean isFooter;
    private int colSpan;
    private int rowSpan;
    private String cellWidth;
    private String verticalAlign;
    private String textAlign;


    public TableCell()
    {
        isHeader = false;
        isFooter = false;
        colSpan = 1;
        rowSpan = 1;
    }

    /**
     * Span strings that are null or not integers fall back to a span of 1 rather than failing.
     */
    public TableCell(String colSpanStr, String rowSpanStr, boolean isHeader, boolean isFooter)
    {
        this.isHeader = isHeader;
        this.isFooter = isFooter;

        try
        {
            this.colSpan = Integer.parseInt(colSpanStr);
        }
        catch (Exception e)
        {
            this.colSpan = 1;
        }

        try
        {
            this.rowSpan = Integer.parseInt(rowSpanStr);
        }
        catch (Exception e)
        {
            this.rowSpan = 1;
        }
    }

    /**
     * Each alignment is capitalized word by word, splitting on spaces and hyphens and lowercasing
     * the rest; for example, a vertical-align of TOP becomes Vertical-Align Top. A missing key
     * leaves the current value unchanged.
     */
    public void setStyles(Map<String, String> styles) {
        // verticalAlign
        if (styles.containsKey(V_ALIGN)) {
            this.verticalAlign = WordUtils.capitalizeFully("vertical-align " + styles.get(V_ALIGN),
                CAP_DELIMITERS);
        }

        // horizontalAlign
        if (styles.containsKey(TEXT_ALIGN)) {
            this.textAlign = WordUtils.capitalizeFully(
                "text-align " + styles.get(TEXT_ALIGN), CAP_DELIMITERS);
        }
    }

    public boolean isHeader()
    {
        return isHeader;
    }

    public void setHeader(boolean isHeader)
    {
        this.isHeader = isHeader;
    }

    public boolean isFooter()
    {
        return isFooter;
    }

    public void setFooter(boolean isFooter)
    {
        this.isFooter = isFooter;
    }

    public int getColSpan()
    {
        return colSpan;
    }

    public void setColSpan(int colSpan)
    {
        this.colSpan = colSpan;
    }

    public int getRowSpan()
    {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan)
    {
        this.rowSpan = rowSpan;
    }

    public String getCellWidth()
    {
        return cellWidth;
    }

    public void setCellWidth(String cellWidth)
    {
        this.cellWidth = cellWidth;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public String getXmlTag()
    {
        return "td";
    }

    public String toIddXml(IddXmlExportProfile profile)
    {
        StringBuilder str = new StringBuilder();

        String tableAttr = "table";
        String cellStyleAttr = "cellstyle";
        String tHeaderAttr = "theader";
        String tFooterAttr = "tfooter";
        String cColsAttr = "ccols";
        String cRowsAttr = "crows";

        // if we're using an Adobe namespace, fully qualify some attributes
        if (profile.useAdobeNs())
        {
            tableAttr = "aid:table";
            cellStyleAttr = "aid5:cellstyle";
            tHeaderAttr = "aid:theader";
            tFooterAttr = "aid:tfooter";
            cColsAttr = "aid:ccols";
            cRowsAttr = "aid:crows";
        }

        String cellStyleAttrVal = compileCellStyle();
        String ruleTagAttr = compileRuleTags();


        // ruleTagAttr and cellWidthAttr each end in a space or are empty, which keeps the
        // attributes separated when they are concatenated.
        str.append("<cell "+ruleTagAttr+cellWidthAttr()+tableAttr+"=\"cell\" " + cellStyleAttr + "=\"" + cellStyleAttrVal +"\"");

        if (isHeader)
            str.append(" "+tHeaderAttr+"=\"\"");

        if (isFooter)
            str.append(" "+tFooterAttr+"=\"\"");

        // A span of 1 is the default and is left out of the output.
        if (colSpan != 1)
        {
            str.append(" "+cColsAttr+"=\"" + colSpan + "\"");
        }

        if (rowSpan != 1)
        {
            str.append(" "+cRowsAttr+"=\"" + rowSpan + "\"");
        }

        str.append(">");

        // The cell's own content is rendered by the inherited toIddXml and placed between the cell
        // tags.
        str.append(super.toIddXml(profile));

        str.append("</cell>");

        return str.toString();
    }

    /**
     * push adds to the front and the stream reads front to back, so the last value pushed comes
     * first: own classes c, alignment Vertical-Align Top, row r and body b give "b r
     * Vertical-Align Top c". The walk stops before Table, so the table's own classes are not
     * included.
     */
    private String compileCellStyle() {
        // child > parent > grand-parent
        Deque<String> compiledClasses = new ArrayDeque<>();

        // get cell's own outputclasses attribute
        if (StringUtils.checkForValue(getOutputclasses())) {
            compiledClasses.push(getOutputclasses().trim());
        }
        // get cells class from vertical alignment property
        if (StringUtils.checkForValue(getVerticalAlign())) {
            compiledClasses.push(getVerticalAlign());
        }

        // traverse upstream. stop at table
        RichContentContainer<?> parent = getParent();

        while (parent != null && !(parent instanceof Table)) {
            String classes = parent.getOutputclasses();

            if (StringUtils.checkForValue(classes)) {
                compiledClasses.push(classes.trim());
            }

            parent = parent.getParent();
        }

        return compiledClasses.stream().collect(Collectors.joining(" "));
    }

    /**
     * Unlike compileCellStyle, this walk goes past the table to the top of the chain, and the
     * outermost rules come first; for example, table t, row r and cell c give ruletag="t r c"
     * followed by a space.
     */
    private String compileRuleTags() {
        // child > parent
        Deque<String> compiledRules = new ArrayDeque<>();

        // cell's own rule tags
        if (StringUtils.checkForValue(getRuletags())) {
            compiledRules.push(getRuletags().trim());
        }

        // traverse upstream up to the root
        RichContentContainer<?> parent = getParent();

        while (parent != null) {
            String rules = parent.getRuletags();

            if (StringUtils.checkForValue(rules)) {
                compiledRules.push(rules.trim());
            }

            parent = parent.getParent();
        }

        if (!compiledRules.isEmpty()) {
           return "ruletag=\"" + compiledRules.stream().collect(Collectors.joining(" ")) + "\" ";
        }

        return "";
    }

    /**
     * Returns the attribute with a trailing space, or an empty string when no width is set.
     */
    private String cellWidthAttr() {
        if (StringUtils.checkForValue(cellWidth)) {
            return "cell-width=\"" + cellWidth + "\" ";
        }
        return "";
    }

}
