/*
 * Checks the rich text path of a text content from end to end. WCC_XML is read through
 * ContentWrapper into a SingleTextContent, and the rich text of its first element is compared with
 * RICH_TEXT. That text then goes through the ContentUtil converters and InDesignContentGenerator,
 * and the content is marshalled and read again to confirm the round trip. The other tests cover
 * splitting on delimiter words, editor HTML with no body element, and reading an older smartname
 * version. readContent is the shared reader for the first read and the reread.
 */
package com.dorviza.webcenter.textcontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.textcontent.util.ContentUtil;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A rich text content read from its XML, converted to simple text and to the CHILI and InDesign
 * export forms, and written back.
 */
class ContentRichTextConversionTest {

    /**
     * Expected text after reading, with an escaped ampersand, bold markup and a list, so each
     * converter has markup to map.
     */
    static final String RICH_TEXT = "<body><p>Water, <b>sugar</b> &amp; salt</p><ul><li>one</li></ul></body>";

    /**
     * RICH_TEXT is escaped once more inside the content element, ampersand first, so "&amp;"
     * becomes "&amp;amp;" and the parser returns exactly RICH_TEXT. Escaping "&" last would
     * double-escape the "&" of each "&lt;". The upgrade test rewrites the version attribute.
     */
    static final String WCC_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
            + "<wcc elementType=\"INGREDIENTS\" state=\"draft\" instanceId=\"1\" version=\"" + SingleTextContent.LATEST_VERSION
            + "\" type=\"richtext\" invariant=\"false\">\n"
            + "  <element language=\"en\" master=\"true\" state=\"draft\">\n"
            + "    <content user=\"u1\" updated=\"2024-01-02T03:04:05.000+0000\">"
            + RICH_TEXT.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            + "</content>\n"
            + "  </element>\n"
            + "</wcc>\n";

    /**
     * Used for both the original XML and the marshalled bytes, so the round trip goes through the
     * same reader.
     */
    static Content readContent(byte[] xml) throws Exception {
        return new ContentWrapper(new ByteArrayInputStream(xml)).getContent();
    }

    @Test
    void richTextIsReadConvertedAndWrittenBack() throws Exception {
        // The test expects a richtext wcc to read as a SingleTextContent whose first element is
        // the English master.
        SingleTextContent content = (SingleTextContent) readContent(WCC_XML.getBytes(StandardCharsets.UTF_8));
        TextContentElement english = content.getElements().get(0);
        String richText = english.getTextData().getTextDataString();
        assertEquals(RICH_TEXT, richText);

        // Tags are dropped, "&amp;" is decoded to "&", and the list item becomes a new line
        // starting with "- ".
        assertEquals("Water, sugar & salt\n- one", ContentUtil.convertRichToSimpleText(richText));

        // Bold becomes a span with a bold attribute, and each li becomes a paragraph flagged
        // unorderedlist, with a newline after each paragraph.
        assertEquals("<body><p>Water, <span bold='bold'>sugar</span> &amp; salt</p>\n"
                + "<p unorderedlist=\"unorderedlist\">one</p></body>",
                ContentUtil.convertRichtextToChiliStructuredText(richText));
        // An h2 maps to a paragraph flagged header2, and the closing newline stays before </body>.
        assertEquals("<body><p header2=\"header2\">Title</p>\n</body>",
                ContentUtil.convertRichtextToChiliStructuredText("<body><h2>Title</h2></body>"));

        // Locale id "1" is the key of the locale map passed below, which resolves it to the
        // English language.
        DynElemRefAttribute ref = new DynElemRefAttribute();
        ref.setElementType("INGREDIENTS");
        ref.setInstanceSequence(BigInteger.ONE);
        ref.setLocaleId("1");
        ref.setTextType(ContentTextType.RICHTEXT);
        ref.setContent(richText);
        TextContentLanguage en = new TextContentLanguage();
        en.setLanguageCode("en");
        String indesign = new String(new InDesignContentGenerator().generateInDesignXMLContent(
                List.of(ref), "pack.pdf", "DV1", Map.of("1", en), "http://host/"), StandardCharsets.UTF_8);
        // In the InDesign form, bold becomes the character style Bold and plain paragraphs take
        // the paragraph style Paragraph.
        assertTrue(indesign.contains("<p aid:pstyle=\"Paragraph\">Water, <span aid:cstyle=\"Bold\">sugar</span> &amp; salt</p>"), indesign);
        assertTrue(indesign.contains("<p aid:pstyle=\"UnorderedList\">one</p>"), indesign);

        // A fixed created date (the epoch) lets the reread be compared exactly.
        english.getTextData().setCreated(new Date(0));
        byte[] written = new ContentWrapper(content).marshallContentObj().toByteArray();
        SingleTextContent reread = (SingleTextContent) readContent(written);
        assertEquals("INGREDIENTS", reread.getElementType());
        assertEquals(RICH_TEXT, reread.getElements().get(0).getTextData().getTextDataString());
        assertEquals(new Date(0), reread.getElements().get(0).getTextData().getCreated());
    }

    @Test
    void richTextWithInlineImageIsSplitOnDelimiterWords() {
        // Splitting on "and" keeps "salt" and the image in the first piece and "sugar" in the
        // second, each wrapped again in body and p. The img tag comes back reserialized, with two
        // spaces and " />".
        assertEquals(List.of("<body><p>salt <img  src=\"s.png\" /></p></body>", "<body><p>sugar</p></body>"),
                ContentUtil.splitRichText("<body><p>salt <img src=\"s.png\"/> and sugar</p></body>", List.of("and")));
    }

    /**
     * "&nbsp;" turns into a plain space, and the second paragraph starts a new line.
     */
    @Test
    void editorHtmlWithoutBodyAndWithNamedEntitiesIsRead() {
        // an HTML entity the XML parser does not know, and no body element around the paragraphs
        assertEquals("a b\nc", ContentUtil.convertRichToSimpleText("<p>a&nbsp;b</p><p>c</p>"));
    }

    @Test
    void oldSmartNameContentKeepsItsRichTextOnUpgrade() throws Exception {
        // Only the type attribute contains "richtext", so the second replace changes just the
        // type. The version becomes 16.1, an older form.
        String old = WCC_XML.replace("version=\"" + SingleTextContent.LATEST_VERSION, "version=\"16.1").replace("richtext", "smartname");
        TextContent content = (TextContent) readContent(old.getBytes(StandardCharsets.UTF_8));
        // After the upgrade, the old rich text sits unchanged in the smart name data.
        assertEquals(RICH_TEXT, ((TextDataSmartName) content.getElements().get(0).getTextData()).getSmartName());
    }
}
