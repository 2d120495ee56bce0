/*
 * Pulls the readable text out of a DITA XML stream with a SAX handler and hands it to a callback
 * as one string. The handler gathers character data and flushes it, trimmed and space-separated,
 * at every start and end tag, skipping anything inside a metadata element and routing text inside
 * a footnote element to a separate buffer. At the end of the document the footnote text is placed
 * after the body text and, if anything is left, passed to the consumer once. Parser failures are
 * rethrown as WebCenterRemoteException naming the document version.
 */
package com.dorviza.webcenter.search.utils;

import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.Consumer;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DitaParser {
    private static final String METADATA_TAG = "metadata";
    private static final String FOOTNOTE_TAG = "fn";

    private DitaParser() {
    }

    public static void parseDITA(InputStream in, String docVersionId, Consumer<String> interpreteResult) {
        try {
            Properties features = new Properties();
            // DITA documents carry a DOCTYPE declaration, so it must be allowed
            features.put("http://apache.org/xml/features/disallow-doctype-decl",
                    false);

            DefaultHandler handler = new DitaHandler(interpreteResult);
            // The bytes are decoded as UTF-8 through a Reader, so an encoding named in the XML
            // declaration does not change how they are read.
            SecureXmlProcessingFactoryProvider.parseDocumentSAX(new InputSource(new InputStreamReader(in, StandardCharsets.UTF_8)), handler, features);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            String message = "Exception while parsing dita for docVersion " + docVersionId;
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, message, e);
        }
    }

    private static class  DitaHandler extends DefaultHandler {
        StringBuilder documentText = new StringBuilder();
        StringBuilder charactersBuffer = new StringBuilder();
        boolean currentElementIsMetadata = false;
        boolean currentElementIsFootnote = false;
        StringBuilder footnotesText = new StringBuilder();
        Consumer<String> interpreteResult;

        public DitaHandler(Consumer<String> interpreteResult)
        {
            this.interpreteResult = interpreteResult;
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            String text = getText(ch, start, length);
            charactersBuffer.append(text);
        }

        private String getText(char[] ch, int start, int length) {
            StringBuilder sentence = new StringBuilder();
            sentence.append(ch, start, length);
            return sentence.toString();
        }

        @Override
        public void startElement(String uri, String localName,
                String qName, Attributes attributes)
                throws SAXException {
            // Flushing before the flags change assigns text that came before this tag to the
            // enclosing element, so text just before a metadata tag is still kept.
            flushCharactersBuffer();

            // keep the flags set while inside metadata or a footnote, so nested elements do not reset them
            if (!currentElementIsMetadata) {
                currentElementIsMetadata = qName.equals(METADATA_TAG);
            }
            if (!currentElementIsFootnote) {
                currentElementIsFootnote = qName.equals(FOOTNOTE_TAG);
            }
        }

        @Override
        public void endElement(String uri, String localName,
                String qName)
                throws SAXException {
            // Flushing first means text inside a closing metadata element is dropped before the
            // flag is cleared.
            flushCharactersBuffer();

            if (qName.equals(METADATA_TAG)) {
                currentElementIsMetadata = false;
            }

            if (qName.equals(FOOTNOTE_TAG)) {
                currentElementIsFootnote = false;
            }
        }

        private void flushCharactersBuffer() {
            String text = charactersBuffer.toString();
            text = text.trim();
            charactersBuffer = new StringBuilder();
            // Example: <p>Hello <b>world</b></p> flushes "Hello" at the b start tag and "world" at
            // its end tag, giving " Hello world"; whitespace-only runs trim to empty and add
            // nothing. Metadata is checked first, so a footnote inside metadata is dropped.
            if (text.length() > 0 && !currentElementIsMetadata) {
                if (currentElementIsFootnote) {
                    footnotesText.append(" " + text);
                } else {
                    documentText.append(" " + text);
                }
            }
        }

        @Override
        public void endDocument()
                throws SAXException {
            String text = documentText.toString();
            String footnotes = footnotesText.toString();
            // footnotes are appended after the document text
            text = (text + footnotes).trim();
            if (text.length() > 0) {
                interpreteResult.accept(text);
            }
        }
    }
}
