/*
 * Turns a list of dynamic element references into one UTF-8 XML document of type Indc and returns
 * its bytes. The method fills a meta block from the document version ID and file name and a locale
 * mapping from the language map. It then sorts each reference into a graphic, barcode or text copy
 * element and marshals the tree with JAXB. Every string value is XML-escaped before it is set,
 * because the marshaller writes characters without escaping; text content is turned into IDD XML
 * markup that must pass through as is.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.RckXmlHandler;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.textcontent.indc.Indc;
import com.dorviza.webcenter.textcontent.indc.Indc.ArtworkContentCopyElements;
import com.dorviza.webcenter.textcontent.indc.Indc.ArtworkContentCopyElements.ArtworkContentBarcodeElement;
import com.dorviza.webcenter.textcontent.indc.Indc.ArtworkContentCopyElements.ArtworkContentBarcodeElement.BarcodeContent;
import com.dorviza.webcenter.textcontent.indc.Indc.ArtworkContentCopyElements.ArtworkContentCopyElement;
import com.dorviza.webcenter.textcontent.indc.Indc.ArtworkContentCopyElements.ArtworkContentCopyElement.TextContent;
import com.dorviza.webcenter.textcontent.indc.Indc.ArtworkContentCopyElements.ArtworkContentGraphicElement;
import com.dorviza.webcenter.textcontent.indc.Indc.ArtworkContentCopyElements.ArtworkContentGraphicElement.GraphicContent;
import com.dorviza.webcenter.textcontent.indc.Indc.Localemapping;
import com.dorviza.webcenter.textcontent.indc.Indc.Localemapping.Locale;
import com.dorviza.webcenter.textcontent.indc.Indc.Meta;
import com.dorviza.webcenter.textcontent.util.ContentUtil;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringEscapeUtils;
import org.glassfish.jaxb.core.marshaller.CharacterEscapeHandler;

public class InDesignContentGenerator {

    public class TextType {
        public static final String SIMPLE = "simple";
        public static final String RICHTEXT = "richtext";
    }

    /**
     * A parse failure propagates as an exception and no bytes are returned; this covers a
     * non-numeric language key, instance sequence or locale ID and malformed rich text. An empty
     * reference list still marshals the meta and locale mapping.
     */
    public byte[] generateInDesignXMLContent(List<DynElemRefAttribute> textContentRefAttributeList, String fileName, String docVersionID, Map<String, TextContentLanguage> languageMap, String siteHostUrl) throws Exception {

        Indc indc = new Indc();
        Meta meta = new Meta();

        indc.setMeta(meta);

        meta.setDocverid(StringEscapeUtils.escapeXml(docVersionID));
        meta.setName(StringEscapeUtils.escapeXml(fileName));
        Localemapping localemapping = new Localemapping();
        indc.setLocalemapping(localemapping);

        // Each map key is the locale number and must be a decimal integer, for example key "2"
        // with language code "fr" gives a locale numbered 2; the map's iteration order decides the
        // order of locale entries.
        for (Entry<String, TextContentLanguage> language :languageMap.entrySet()) {

            Locale locale = new Locale();
            localemapping.getLocale().add(locale);
            locale.setLangcode(StringEscapeUtils.escapeXml(language.getValue().getLanguageCode()));
            locale.setNumber(Integer.parseInt(language.getKey()));

        }

        ArtworkContentCopyElements ArtworkContentCopyElements = new ArtworkContentCopyElements();
        indc.setArtworkContentCopyElements(ArtworkContentCopyElements);

        for (DynElemRefAttribute textContentRefAttribute : textContentRefAttributeList) {

            // Dispatch is by runtime type, checked in this order: graphic detail, then barcode
            // item, and anything else is treated as text copy.
            if (textContentRefAttribute instanceof GraphicElementGS1Detail) {

                ArtworkContentGraphicElement ArtworkContentGraphicElement = new ArtworkContentGraphicElement();
                ArtworkContentCopyElements.getArtworkContentGraphicElement().add(ArtworkContentGraphicElement);

                String elementType = textContentRefAttribute.getElementType();
                ArtworkContentGraphicElement.setElementType(StringEscapeUtils.escapeXml(elementType));

                // The instance sequence is turned into a string and parsed, so its string form
                // must be a plain decimal integer.
                int instanceID = Integer.parseInt(textContentRefAttribute.getInstanceSequence().toString());
                ArtworkContentGraphicElement.setInstanceSequence(instanceID);

                String localeId = textContentRefAttribute.getLocaleId();
                // An empty locale ID means the graphic is not tied to a language: no locale
                // sequence is set and the tag has no locale part, e.g. type LOGO with instance 1
                // gives LOGO_I1, and with locale 3 it gives LOGO_I1_L3. A null locale ID throws
                // NullPointerException here.
                if (localeId.isEmpty()) {
                    ArtworkContentGraphicElement.setTag(StringEscapeUtils.escapeXml(elementType + "_I" + instanceID));
                } else {
                    ArtworkContentGraphicElement.setLocaleSequence(Integer.parseInt(localeId));
                    ArtworkContentGraphicElement.setTag(StringEscapeUtils.escapeXml(elementType + "_I" + instanceID + "_L" + localeId));
                }

                GraphicContent GraphicContent = new GraphicContent();
                ArtworkContentGraphicElement.setGraphicContent(GraphicContent);

                GraphicContent.setDocId(StringEscapeUtils.escapeXml(textContentRefAttribute.getDocID()));
                GraphicContent.setDocVersionId(StringEscapeUtils.escapeXml(textContentRefAttribute.getDocVersionID()));
                GraphicContent.setName(StringEscapeUtils.escapeXml(((GraphicElementGS1Detail) textContentRefAttribute).getSourceName()));

            } else if (textContentRefAttribute instanceof BarcodeItem) {

                ArtworkContentBarcodeElement ArtworkContentBarcodeElement = new ArtworkContentBarcodeElement();
                ArtworkContentCopyElements.getArtworkContentBarcodeElement().add(ArtworkContentBarcodeElement);

                // Barcode elements always get the fixed type BARCODE, and their tag comes from the
                // item itself instead of being built from type, instance and locale.
                ArtworkContentBarcodeElement.setElementType("BARCODE");

                String tag = ((BarcodeItem)textContentRefAttribute).getTag();
                ArtworkContentBarcodeElement.setTag(StringEscapeUtils.escapeXml(tag));

                int instanceID = Integer.parseInt(textContentRefAttribute.getInstanceSequence().toString());
                ArtworkContentBarcodeElement.setInstanceSequence(instanceID);

                int orderId = ((BarcodeItem)textContentRefAttribute).getOrderId();
                String localeId = textContentRefAttribute.getLocaleId();
                // The locale sequence is only set for a non-empty locale ID; the barcode's name
                // and order ID go into its content block.
                if (!localeId.isEmpty()) {
                    ArtworkContentBarcodeElement.setLocaleSequence(Integer.parseInt(localeId));
                }

                BarcodeContent BarcodeContent = new BarcodeContent();
                ArtworkContentBarcodeElement.setGraphicContent(BarcodeContent);

                BarcodeContent.setName(StringEscapeUtils.escapeXml(((BarcodeItem) textContentRefAttribute).getName()));
                BarcodeContent.setOrderId(orderId);

            } else {

                ArtworkContentCopyElement ArtworkContentCopyElement = new ArtworkContentCopyElement();
                ArtworkContentCopyElements.getArtworkContentCopyElement().add(ArtworkContentCopyElement);

                String elementType = textContentRefAttribute.getElementType();
                ArtworkContentCopyElement.setElementType(StringEscapeUtils.escapeXml(elementType));

                int instanceID = Integer.parseInt(textContentRefAttribute.getInstanceSequence().toString());
                ArtworkContentCopyElement.setInstanceSequence(instanceID);

                // Text elements always need a locale: an empty or non-numeric locale ID makes
                // parseInt throw NumberFormatException, and the tag is always built with its
                // locale part.
                int localeID = Integer.parseInt(textContentRefAttribute.getLocaleId());
                ArtworkContentCopyElement.setLocale(localeID);

                ArtworkContentCopyElement.setTag(StringEscapeUtils.escapeXml(elementType + "_I" + instanceID + "_L" + localeID));

                TextContent indcTC = new TextContent();
                ArtworkContentCopyElement.setTextContent(indcTC);

                String content = textContentRefAttribute.getContent();

                if (textContentRefAttribute.getTextType() == ContentTextType.SIMPLE) {
                    //Convert simple text to rich text
                    content = ContentUtil.convertSimpleToRichText(content);
                }

                // parse the rich text, then convert it to IDD XML for the result
                RckXmlHandler handler = new RckXmlHandler();

                InputStream stream = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));

                // Parsing fills the handler, so getBody below reads what this call collected;
                // content that is not well-formed XML throws here.
                SecureXmlProcessingFactoryProvider.parseDocumentSAX(stream, handler);

                IddXmlExportProfile profile = new IddXmlExportProfile();
                // The body is rendered with a freshly built export profile, and the resulting
                // markup is stored as the element's text content with no further escaping.
                String icxmlBodyContent = handler.getBody().toIddXml(profile);

                indcTC.setIndTextContent(icxmlBodyContent);

            }

        }

        JAXBContext jaxbContext = JAXBContext.newInstance(Indc.class);
        Marshaller marshaller = jaxbContext.createMarshaller();

        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");

        // writes characters as they are, so the IDD XML text content is not escaped again
        CharacterEscapeHandler noEscapeHandler = new CharacterEscapeHandler() {
            @Override
            public void escape(char[] ch, int start, int length, boolean isAttVal, Writer out) throws IOException {
                // Attribute values and element text are both written raw, whatever isAttVal says,
                // which is why every value set above first goes through escapeXml; an unescaped
                // ampersand or less-than sign would make the output malformed.
                out.write(ch, start, length);

            }
        };

        // The escape handler is passed under the GlassFish JAXB runtime's property name, matching
        // the CharacterEscapeHandler type imported from that runtime.
        marshaller.setProperty("org.glassfish.jaxb.characterEscapeHandler", noEscapeHandler);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        marshaller.marshal(indc,baos);

        return baos.toByteArray();

    }

}
