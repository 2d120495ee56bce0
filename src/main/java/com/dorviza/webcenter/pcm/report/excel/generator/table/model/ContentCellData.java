/*
 * A table cell that holds one HTML value per language and merges them into a single rich-text body
 * for display. It is created either from a grid layout cell element, whose attributes give element
 * type, instance, colspan and indentation, or empty with values set through setters; addContent
 * then supplies its values. getContent reads the locale mapping and master language from the
 * owning TableData through the parent row, so both must be set before it is called. Values are
 * parsed, de-duplicated by plain text and joined with " / ", and the returned direction summarizes
 * the languages that were used.
 */
package com.dorviza.webcenter.pcm.report.excel.generator.table.model;

import com.dorviza.webcenter.pcm.rck.RCKFormatter;
import com.dorviza.webcenter.pcm.rck.data.Body;
import com.dorviza.webcenter.pcm.rck.data.Paragraph;
import com.dorviza.webcenter.pcm.rck.data.RichContent;
import com.dorviza.webcenter.pcm.rck.data.StyledTextFragment;
import com.dorviza.webcenter.pcm.rck.parser.SimpleTextExportProfile;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.TextContentLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ContentCellData extends CellData
{

    private static final String ELEMTYPE_ATTR    = "data-elemtype";

    private static final String INSTANCE_ATTR    = "data-instance";

    private static final String COLSPAN_ATTR     = "colspan";

    private static final String INDENTATION_ATTR = "indentationcount";

    private String              dataElemtype;

    private int                 dataInstance;

    /**
     * Holds HTML keyed by language; only non-null values are stored, and a later value for the
     * same language replaces the earlier one.
     */
    private Map<TextContentLanguage, String> values;

    /**
     * ContentCellData
     * 
     * @param {@link RowData}
     */
    public ContentCellData(RowData parent)
    {
        super(parent);
        this.values = new HashMap<>();
    }

    /**
     * ContentCellData
     * 
     * @param parent {@link RowData}
     * @param node
     */
    public ContentCellData(RowData parent, Node node)
    {
        super(parent);

        Element element = (Element) node;
        this.values = new HashMap<>();

        this.dataElemtype = element.getAttribute(ELEMTYPE_ATTR);

        try
        {
            // DOM getAttribute returns an empty string for a missing attribute, which
            // Integer.valueOf rejects, so a missing or non-numeric instance falls back to 1.
            this.dataInstance = Integer.valueOf(element.getAttribute(INSTANCE_ATTR));
        } catch (Exception e)
        {
            dataInstance = 1;
        }
        try
        {
            // Falls back in the same way: colspan becomes 1 and indentation becomes 0.
            colspan = Integer.valueOf(element.getAttribute(COLSPAN_ATTR));
        } catch (Exception e)
        {
            colspan = 1;
        }
        try
        {
            indentation = Integer.valueOf(element.getAttribute(INDENTATION_ATTR));
        } catch (Exception e)
        {
            indentation = 0;
        }
    }
    
    @Override
    public Pair<Body, CellData.TextDirection> getContent()
    {
        TreeMap<Integer, TextContentLanguage> localeMapping = parent.getParent().getLocaleMapping();
        TextContentLanguage masterLanguage = parent.getParent().getMasterLanguage();

        List<Pair<TextContentLanguage, String>> shownValues = new ArrayList<>();
        // Languages are visited in ascending locale key order, and those with no value or only
        // whitespace are skipped.
        for (Map.Entry<Integer, TextContentLanguage> entry : localeMapping.entrySet())
        {
            TextContentLanguage language = entry.getValue();
            String content = values.get(language);
            if ((content == null) || (content.trim().length() <= 0))
            {
                continue;
            }
            shownValues.add(new Pair<>(language, content));
        }

        // When no mapped language has text, the cell falls back to the master language's value. If
        // that value is blank, it is discarded later by the plain-text check.
        if (shownValues.isEmpty())
        {
            if (values.get(masterLanguage) != null)
            {
                shownValues.add(new Pair<>(masterLanguage, values.get(masterLanguage)));
            }
        }

        Body body = new Body();
        CellData.TextDirection textDirection = null;
        List<String> alreadyShownSimpleTexts = new ArrayList<>();

        for (Pair<TextContentLanguage, String> entry : shownValues)
        {
            // Each value is parsed into a Body; its plain text is used only for the duplicate and
            // blank tests.
            Body bodyEntry = RCKFormatter.parse(entry.getRight());
            String simpleText = bodyEntry.toSimpleText(new SimpleTextExportProfile());

            // Example: with en "Red", de "Rot" and fr "Red", the body becomes "Red / Rot". The fr
            // value is dropped because its plain text repeats, even if its markup differs.
            if (alreadyShownSimpleTexts.contains(simpleText) || (simpleText.trim().length() == 0))
            {
                continue;
            }
            alreadyShownSimpleTexts.add(simpleText);

            concatenate(body, bodyEntry, " / ");

            // A language whose direction equals "rtl" in any case counts as RTL, and a null or
            // other direction counts as LTR. The first shown value sets the direction, and a later
            // value with the opposite direction makes it MIXED, which then stays. The direction is
            // null when nothing is shown.
            boolean isRTL = false;
            if (entry.getLeft().getDirection() != null)
            {
                isRTL = entry.getLeft().getDirection().equalsIgnoreCase("rtl");
            }

            if (isRTL)
            {
                if (textDirection == null)
                {
                    textDirection = CellData.TextDirection.RTL;
                } else if (textDirection == CellData.TextDirection.LTR)
                {
                    textDirection = CellData.TextDirection.MIXED;
                }
            } else
            {
                if (textDirection == null)
                {
                    textDirection = CellData.TextDirection.LTR;
                } else if (textDirection == CellData.TextDirection.RTL)
                {
                    textDirection = CellData.TextDirection.MIXED;
                }
            }
        }

        return new Pair<>(body, textDirection);
    }

    /**
     * If body1 ends with a paragraph, the delimiter is placed inside that paragraph. When body2
     * also starts with a paragraph, its fragments are merged into it so "A" and "B" stay on one
     * line as "A / B", and the rest of body2 follows. Otherwise the delimiter is added at body
     * level, and only when body1 already has content, so the first value gets no leading
     * delimiter.
     */
    private void concatenate(Body body1, Body body2, String delimeter)
    {

        RichContent lastChild1 = null;
        if (!body1.getChildren().isEmpty())
        {
            lastChild1 = body1.getChildren().get(body1.getChildren().size() - 1);
        }

        RichContent firstChild2 = null;
        if (!body2.getChildren().isEmpty())
        {
            firstChild2 = body2.getChildren().get(0);
        }

        if (lastChild1 instanceof Paragraph lastParagraph)
        {
            lastParagraph.append(new StyledTextFragment(delimeter));
            if (firstChild2 instanceof Paragraph firstParagraph)
            {
                for (StyledTextFragment styledTextFragment : firstParagraph.getChildren())
                {
                    lastParagraph.append(styledTextFragment);
                }

                for (int i = 1; i < body2.getChildren().size(); i++)
                {
                    body1.append(body2.getChildren().get(i));
                }
            } else
            {
                for (RichContent children : body2.getChildren())
                {
                    body1.append(children);
                }
            }
        } else
        {
            if (lastChild1 != null)
            {
                body1.append(new StyledTextFragment(delimeter));
            }
            for (RichContent children : body2.getChildren())
            {
                body1.append(children);
            }

        }
    }

    /**
     * Add content of the cell
     *
     * @param contentHtml
     * @param {@link TextContentLanguage}
     */
    public void addContent(String contentHtml, TextContentLanguage language)
    {
        // A null value is ignored, so a language without content keeps any earlier value or has no
        // entry at all.
        if (contentHtml == null)
        {
            return;
        }
        values.put(language, contentHtml);
    }

    /**
     * Getters and Setters
     */
    public String getDataElemtype()
    {
        return dataElemtype;
    }

    public void setDataElemtype(String dataElemtype)
    {
        this.dataElemtype = dataElemtype;
    }

    public int getDataInstance()
    {
        return dataInstance;
    }

    public void setDataInstance(int dataInstance)
    {
        this.dataInstance = dataInstance;
    }

}
