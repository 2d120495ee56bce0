/*
 * Builds a TableData model of rows and cells from a TableContent in two passes, both run by the
 * constructor. parseLayout creates the rows and cells, and parseContent then fills each content
 * cell with one HTML value per language. For GRID layouts the rows come from the table rows of the
 * unescaped layout config HTML, leaving out rows and cells whose class contains the hidden
 * markers. Other layouts get one label cell and one content cell per text content. parseContent
 * also stores the ordered locale mapping and the first master language on the TableData, which
 * content cells read later when they assemble their displayed text.
 */
package com.dorviza.webcenter.pcm.report.excel.generator.table.factory;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.pcm.lists.ElementType;
import com.dorviza.webcenter.pcm.report.excel.generator.table.model.CellData;
import com.dorviza.webcenter.pcm.report.excel.generator.table.model.ContentCellData;
import com.dorviza.webcenter.pcm.report.excel.generator.table.model.LabelCellData;
import com.dorviza.webcenter.pcm.report.excel.generator.table.model.RowData;
import com.dorviza.webcenter.pcm.report.excel.generator.table.model.TableData;
import com.dorviza.webcenter.textcontent.ContentLayoutType;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TableLanguageLayoutView;
import com.dorviza.webcenter.textcontent.TablePreview;
import com.dorviza.webcenter.textcontent.TableTextContent;
import com.dorviza.webcenter.textcontent.TextContentLanguage;
import com.dorviza.webcenter.textcontent.TextContentLanguageSet;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TableDataFactory
{

    public static final Logger _logger = LogMgr.getLogger(TableDataFactory.class);

    /**
     * Substring tested against a grid row's class attribute; a row whose class contains it, such
     * as "row HiddenRow", is left out of the table entirely.
     */
    public static final String HIDDEN_ROW = "HiddenRow";

    /**
     * Substring tested against a grid cell's class attribute; a matching cell is dropped without
     * leaving a gap, so the cells after it shift left.
     */
    public static final String HIDDEN_COL = "HiddenCol";

    /**
     * Layout config HTML after unescaping; it stays null when the content has no language layout
     * view.
     */
    private String layoutConfig;

    private TableContent tableContent;

    private TextContentLanguageSet languageSet;

    private Map<String, ElementType> elementTypes;

    private TableData tableData;

    /**
     * Constructor
     *
     * @param tableContent
     * @param languageSet
     * @param elementTypes
     * @throws JsonSyntaxException
     */
    public TableDataFactory(TableContent tableContent, TextContentLanguageSet languageSet, Map<String, ElementType> elementTypes) throws JsonSyntaxException
    {
        this.tableData = new TableData();
        this.tableContent = tableContent;
        this.languageSet = languageSet;
        this.elementTypes = elementTypes;

        TableLanguageLayoutView tableLanguageLayoutView = this.tableContent.getLanguageLayout();
        if (tableLanguageLayoutView != null)
        {
            // The layout config is stored HTML-escaped, so unescaping turns "&lt;table&gt;" into
            // "<table>" and Jsoup then parses it as markup rather than as text.
            this.layoutConfig =
                StringEscapeUtils.unescapeHtml(tableLanguageLayoutView.getLayoutConfig());
        }

        // The layout must come first, because parseContent only walks the rows already set on
        // tableData; if the order were reversed, it would see the initial empty row list and fill
        // nothing.
        parseLayout();
        parseContent();
    }

    /**
     * @return TableData
     */
    public TableData getTableData()
    {
        return tableData;
    }

    /**
     * GRID layouts produce rows from the layout config; any other layout type gets one label and
     * content row per text content.
     */
    private void parseLayout()
    {
        if (tableContent.getLayoutType() == ContentLayoutType.GRID)
        {
            parseGridLayout();
        }
        else
        {
            parseNoGridLayout();
        }
    }

    private void parseNoGridLayout()
    {
        // Builds one row per text content, in the order getTextContents returns them.
        List<RowData> rowDatas = new ArrayList<>();
        for (TableTextContent textContent : tableContent.getTextContents())
        {
            RowData rowData = new RowData(tableData);
            rowDatas.add(rowData);
            String elementTypeLabel = textContent.getElementType();
            // The label shows the element type's readable form when elementTypes knows the key;
            // otherwise it shows the raw element type string.
            ElementType elementType = elementTypes.get(textContent.getElementType());
            if (elementType != null)
            {
                elementTypeLabel = elementType.getReadableForm();
            }
            LabelCellData labelCellData = new LabelCellData(rowData, elementTypeLabel);
            ContentCellData contentCellData = new ContentCellData(rowData);
            // The content cell keeps the element type and instance id so that parseContent can
            // fetch the value of this exact element for each language.
            contentCellData.setDataElemtype(textContent.getElementType());
            contentCellData.setDataInstance(textContent.getInstanceId());
            rowData.addCell(labelCellData);
            rowData.addCell(contentCellData);
        }
        tableData.setRowDatas(rowDatas);
    }

    private void parseGridLayout()
    {
        try
        {
            // Jsoup wraps the fragment in html and body elements, which is why the XPath
            // expressions start at /html/body.
            Document jSoupDoc = Jsoup.parse(this.layoutConfig);
            jSoupDoc.outputSettings()
                .syntax(Document.OutputSettings.Syntax.xml)
                .escapeMode(Entities.EscapeMode.xhtml);
            // Converts the document to a W3C DOM so that the javax XPath API can query it.
            org.w3c.dom.Document document = new W3CDom().fromJsoup(jSoupDoc);

            XPath xPath = XPathFactory.newInstance().newXPath();

            // The union matches rows both inside an explicit tbody and directly under table, but
            // only for tables that are direct children of body.
            NodeList rowNodes = (NodeList) xPath.compile(
                    "/html/body/table/tbody/tr|/html/body/table/tr")
                .evaluate(document, XPathConstants.NODESET);

            List<RowData> rowDatas = new ArrayList<>();
            for (int i = 0; i < rowNodes.getLength(); i++)
            {
                Element rowElement = (Element) rowNodes.item(i);
                // Only element children are treated as cells; text or comment nodes between
                // cells are skipped.
                NodeList cellNodes = rowElement.getChildNodes();
                String rowClassName = rowElement.getAttribute("class");
                // Hidden rows are skipped before a RowData is created, so they take no place in
                // the result.
                if (rowClassName.contains(HIDDEN_ROW))
                {
                    continue;
                }
                RowData rowData = new RowData(tableData);
                rowDatas.add(rowData);
                for (int j = 0; j < cellNodes.getLength(); j++)
                {
                    if (!(cellNodes.item(j) instanceof Element))
                    {
                        continue;
                    }
                    Element cellElement = (Element) cellNodes.item(j);
                    String cellClassName = cellElement.getAttribute("class");
                    if (cellClassName.contains(HIDDEN_COL))
                    {
                        continue;
                    }
                    // The cell reads its element type, instance, colspan and indentation from the
                    // element's attributes.
                    rowData.addCell(new ContentCellData(rowData, cellElement));
                }
            }
            // setRowDatas runs last, so if any exception occurs earlier, tableData keeps its
            // initially empty row list.
            tableData.setRowDatas(rowDatas);

        } catch (Exception e)
        {
            // Failures are logged and swallowed, so the constructor still completes and the table
            // ends up with no rows.
            _logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    private void parseContent()
    {
        TablePreview tablePreview = tableContent.getPreview();
        // Entries whose code is null or blank, or that the language set cannot find, are dropped.
        // The TreeMap orders the rest by integer key, for example {2:"fr", 1:"en", 3:""} becomes
        // {1:en, 2:fr}, and that is the order in which content cells show languages.
        Map<Integer, String> localeMappingByCode = tablePreview.getLocaleMapping();
        TreeMap<Integer, TextContentLanguage> localeMappingByLang = new TreeMap<>();
        for (Map.Entry<Integer, String> localeEntry : localeMappingByCode.entrySet())
        {
            if ((localeEntry.getValue() == null) || (localeEntry.getValue().trim().isEmpty()))
            {
                continue;
            }
            TextContentLanguage language = languageSet.findLanguage(localeEntry.getValue());
            if (language != null)
            {
                localeMappingByLang.put(localeEntry.getKey(), language);
            }

        }
        tableData.setLocaleMapping(localeMappingByLang);
        // Only the first master language is kept; when the set has none, masterLanguage stays
        // null.
        if (!languageSet.getMasterLanguages().isEmpty())
        {
            TextContentLanguage masterLanguage = languageSet.getMasterLanguages().get(0);
            tableData.setMasterLanguage(masterLanguage);
        }

        // Values are fetched for every language in the set, not only the mapped ones, so the
        // master-language fallback in ContentCellData has data. Label cells are skipped.
        for (TextContentLanguage language : languageSet)
        {
            List<RowData> rowDatas = tableData.getRowDatas();
            for (int i = 0; i < rowDatas.size(); i++)
            {
                RowData rowData = rowDatas.get(i);
                List<CellData> cellDatas = rowData.getCellDatas();
                for (int j = 0; j < cellDatas.size(); j++)
                {
                    if (cellDatas.get(j) instanceof ContentCellData)
                    {
                        ContentCellData contentCellData = (ContentCellData) cellDatas.get(j);
                        // The value is looked up by language code, the HTML-unescaped element type
                        // and the instance id. A null result is ignored by addContent, so that
                        // language gets no entry.
                        String contentHtml = tableContent.getTableElementValue(language.getLanguageCode(), StringEscapeUtils.unescapeHtml(contentCellData.getDataElemtype()), contentCellData.getDataInstance());
                        contentCellData.addContent(contentHtml, language);
                    }
                }
            }
        }
    }

}
