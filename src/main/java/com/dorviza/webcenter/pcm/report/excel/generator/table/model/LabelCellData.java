/*
 * A cell that shows a fixed label, such as an element type name, always left-to-right. The label
 * is XML-escaped before it is wrapped in body and paragraph tags, so characters like < or & are
 * read as text rather than as markup.
 */
package com.dorviza.webcenter.pcm.report.excel.generator.table.model;

import com.dorviza.webcenter.pcm.rck.RCKFormatter;
import com.dorviza.webcenter.pcm.rck.data.Body;
import com.dorviza.webcenter.shared.util.Pair;

import org.apache.commons.lang.StringEscapeUtils;

public class LabelCellData extends CellData
{

    private String label;

    /**
     * LabelCellData
     * 
     * @param parent {@link RowData}
     * @param label
     */
    public LabelCellData(RowData parent, String label)
    {
        super(parent);
        this.label = label;
    }
    
    @Override
    public Pair<Body, CellData.TextDirection> getContent()
    {
        Body body = RCKFormatter.parse("<body><p>" + StringEscapeUtils.escapeXml(label) + "</p></body>");

        return new Pair<>(body, CellData.TextDirection.LTR);
    }

}
