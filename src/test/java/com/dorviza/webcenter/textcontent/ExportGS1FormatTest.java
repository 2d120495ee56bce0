/*
 * Builds a GS1 artwork content message with ExportGS1Format.generateGS1 from one rich text
 * reference and one barcode. The bytes are parsed namespace-aware and checked by XPath: the
 * business document header, the document codes, the attribute value pairs and the piece-of-art
 * content. A second test checks that a rich text holding an HTML entity keeps its markup in the
 * output.
 */
package com.dorviza.webcenter.textcontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.contentmapping.types.resolved.IResolvedType;
import com.dorviza.webcenter.contentmapping.types.resolved.ResolvedVariable;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * A GS1 artwork content export of one text and one barcode, marshalled and read back.
 */
class ExportGS1FormatTest {

    /**
     * Namespace of the standard business document header, bound to prefix sh in the XPath context
     * below.
     */
    private static final String SH = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader";
    /**
     * Namespace of the root artworkContentMessage, bound to prefix ac.
     */
    private static final String AC = "urn:gs1:ecom:artwork_content:xsd:3";

    @Test
    void exportHoldsHeaderAndElements() throws Exception {
        // The APPROVED status is expected to come out as isContentApproved TRUE, and language "en"
        // as the locale identifier.
        DynElemRefAttribute text = new DynElemRefAttribute();
        text.setElementType("INGREDIENTS");
        text.setInstanceSequence(BigInteger.valueOf(2));
        text.setLanguageCode("en");
        text.setLocaleId("1");
        text.setTextType(ContentTextType.RICHTEXT);
        text.setContent("<body><p>Water, <b>sugar</b></p></body>");
        text.setElementStatus("APPROVED");
        text.setDocID("D1");
        text.setDocVersionID("DV1");

        // A barcode with one linear component, expected as a data carrier element with type EAN_13
        // and its content.
        BarcodeElementGS1Detail barcode = new BarcodeElementGS1Detail();
        barcode.setInstanceSequence(BigInteger.ONE);
        barcode.setBarcodeType("EAN_13");
        BarcodeComponent component = new BarcodeComponent();
        component.setDataCarrierContent("5012345678900");
        barcode.setBarcodeLinearComponentList(List.of(component));

        TextContentLanguage en = new TextContentLanguage();
        en.setLanguageCode("en");
        // Resolved variable brand=Acme is expected as a string attribute value pair named brand.
        ResolvedVariable brand = new ResolvedVariable("v1");
        brand.setKey("brand");
        brand.setValue("Acme");
        List<IResolvedType<?>> resolved = List.of(brand);

        // Arguments in order: the text list, two lists passed empty, the barcode list, the
        // instance identifier "export-1.xml", "P1", the locale map, the base URL, "24.01" and the
        // resolved values.
        byte[] xml = new ExportGS1Format().generateGS1(List.of(text), List.of(), List.of(), List.of(barcode),
                "export-1.xml", "P1", Map.of("1", en), "http://host/", "24.01", resolved);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getLocalName would return null and the prefixed XPath steps
        // would not match.
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        XPath xp = XPathFactory.newInstance().newXPath();
        // Any prefix other than sh and ac maps to the ecom common namespace, which is how "ec"
        // resolves. Unprefixed XPath steps match only elements in no namespace, so artworkContent
        // and its children are expected to be unqualified.
        xp.setNamespaceContext(new javax.xml.namespace.NamespaceContext() {
            public String getNamespaceURI(String prefix) {
                return "sh".equals(prefix) ? SH : "ac".equals(prefix) ? AC : "urn:gs1:ecom:ecom_common:xsd:3";
            }
            // The expressions below only look prefixes up to URIs, so the reverse lookups return
            // null.
            public String getPrefix(String uri) {
                return null;
            }
            public java.util.Iterator<String> getPrefixes(String uri) {
                return null;
            }
        });

        assertEquals("artworkContentMessage", doc.getDocumentElement().getLocalName());
        assertEquals(AC, doc.getDocumentElement().getNamespaceURI());
        String header = "/ac:artworkContentMessage/sh:StandardBusinessDocumentHeader/";
        // As a string, evaluate gives the text of the first matching node, or "" when nothing
        // matches.
        assertEquals("1.0", xp.evaluate(header + "sh:HeaderVersion", doc));
        assertEquals("GS1", xp.evaluate(header + "sh:Sender/sh:Identifier/@Authority", doc));
        assertEquals("GS1", xp.evaluate(header + "sh:DocumentIdentification/sh:Standard", doc));
        assertEquals("export-1.xml", xp.evaluate(header + "sh:DocumentIdentification/sh:InstanceIdentifier", doc));
        // The header marks the message as a single document type.
        assertEquals("false", xp.evaluate(header + "sh:DocumentIdentification/sh:MultipleType", doc));

        String content = "/ac:artworkContentMessage/artworkContent/";
        // The exported message is expected to be an original and an add.
        assertEquals("ORIGINAL", xp.evaluate(content + "documentStatusCode", doc));
        assertEquals("ADD", xp.evaluate(content + "documentActionCode", doc));
        // count() returns a number, which XPath turns into the string "1" for one node.
        assertEquals("1", xp.evaluate("count(" + content + "artworkContentSource)", doc));
        assertEquals("1", xp.evaluate("count(" + content + "artworkContentRecipient)", doc));
        // The pair's attributeName holds the variable key and its text holds the value.
        assertEquals("Acme", xp.evaluate(content + "avpList/ec:eComStringAttributeValuePairList[@attributeName='brand']", doc));
        String art = content + "artworkContentPieceOfArt/";
        assertEquals("en", xp.evaluate(art + "artworkContentLocale/localeIdentifier", doc));
        assertEquals("INGREDIENTS", xp.evaluate(art + "artworkContentCopyElement/copyElementTypeCode", doc));
        assertEquals("TRUE", xp.evaluate(art + "artworkContentCopyElement/isContentApproved", doc));
        // This path only matches if the rich text is embedded as html, body, p and b elements, not
        // as escaped text.
        assertEquals("sugar", xp.evaluate(art + "artworkContentCopyElement/textContent/html/body/p/b", doc));
        assertEquals("EAN_13", xp.evaluate(art + "artworkContentDataCarrierElement/dataCarrierElementTypeCode", doc));
        // The EAN-13 digits come through unchanged.
        assertEquals("5012345678900", xp.evaluate(art
                + "artworkContentDataCarrierElement/artworkContentDataCarrierDetail/dataCarrierContent", doc));
    }

    @Test
    void richTextWithHtmlEntityKeepsItsText() throws Exception {
        DynElemRefAttribute text = new DynElemRefAttribute();
        text.setElementType("INGREDIENTS");
        text.setInstanceSequence(BigInteger.ONE);
        text.setLanguageCode("en");
        text.setLocaleId("1");
        text.setTextType(ContentTextType.RICHTEXT);
        // "&nbsp;" is not one of the predefined XML entities, so it has to be handled before the
        // rich text is treated as XML.
        text.setContent("<body><p>Water&nbsp;<b>sugar</b></p></body>");
        text.setElementStatus("APPROVED");
        TextContentLanguage en = new TextContentLanguage();
        en.setLanguageCode("en");
        String xml = new String(new ExportGS1Format().generateGS1(List.of(text), List.of(), List.of(), List.of(),
                "export-1.xml", "P1", Map.of("1", en), "http://host/", "24.01", List.of()), "UTF-8");
        // The bold markup stays as markup next to the entity text.
        assertTrue(xml.contains("<b>sugar</b>"), xml);
    }
}
