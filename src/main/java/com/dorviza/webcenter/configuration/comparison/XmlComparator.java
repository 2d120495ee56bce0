package com.dorviza.webcenter.configuration.comparison;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.xml.EndElementEvent;
import com.dorviza.webcenter.configuration.xml.ParseEvent;
import com.dorviza.webcenter.configuration.xml.SimpleXmlStreamParser;
import com.dorviza.webcenter.configuration.xml.StartElementEvent;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

public class XmlComparator {

    protected static Logger logger = LogMgr.getLogger(XmlComparator.class);

    private XMLInputFactory     inputFactory;

    /**
     * Tests if 2 pieces of Text are deemed equal.
     */
    protected BiPredicate<String, String> equalText = Objects::equals;

    /**
     * Special Treatment for specific tags. (tag found here, invoke that handler)
     */
    private Map<String, BiPredicate<String, String>>  customTextHandlers;

    /**
     * Special Treatment for specific tags, applied only where the parent path is accepted.
     */
    private Map<String, TextComparisonHandler>  customPathHandlers;

    /**
     * Keeps a comparator and checks it only on applicable paths.
     */
    private static class TextComparisonHandler {
        private final BiPredicate<String, String> predicate;
        private final Predicate<LinkedList<String>> pathAccept;

        public TextComparisonHandler(BiPredicate<String, String> textEquals, Predicate<LinkedList<String>> pathAccept) {
            predicate = textEquals;
            this.pathAccept = pathAccept;
        }

        public boolean equals(String source, String target) {
            // Arguments go to the predicate as target then source, the reverse of this method's
            // own order.
            return predicate.test(target, source);
        }

        public boolean acceptPath(LinkedList<String> stack) {
            return pathAccept.test(stack);
        }
    }

    /*
     * Helper methods to mask boolean difference type with more semantic exceptions
     */

    protected XmlDifferenceException structureMismatch(SimpleXmlStreamParser sourceParse, SimpleXmlStreamParser targetParse) {
        return new XmlDifferenceException(String.format("Structure mismatch, Path: %s - %s", sourceParse.getPath(), targetParse.getPath()));
    }

    protected XmlDifferenceException textMismatch(String sourceText, String targetText, String tag) {
        return new XmlDifferenceException(String.format("Text mismatch '%s' - '%s' on tag %s", sourceText, targetText, tag));
    }

    /**
     * Allow customization in concrete implementations to adapt for the comparison at hand
     */
    protected void addCustomTextHandler(String tag, BiPredicate<String, String> handler) {
        if (customTextHandlers == null) {
            customTextHandlers = new HashMap<>();
        }
        customTextHandlers.put(tag, handler);
    }

    /**
     * Allow customization in concrete implementations to adapt for the comparison at hand
     * 
     * @param path the tag the handler applies to
     * @param acceptParentPath decides on the parser stack whether the handler applies
     * @param handler the text comparison to use
     */
    protected void addCustomPathHandler(String path, Predicate<LinkedList<String>> acceptParentPath, BiPredicate<String, String> handler) {
        if (customPathHandlers == null) {
            customPathHandlers = new HashMap<>();
        }
        customPathHandlers.put(path, new TextComparisonHandler(handler, acceptParentPath));
    }

    /**
     * Compare 2 single events. Subclasses can use this to <b>plug in</b> new things if needed. guaranteed to get parameters of the relevant event type
     *
     * @param source the source parse event to compare. Null means that end has been reached.
     * @param target the target parse event to compare. Null means that end has been reached.
     * @param sourceParse the source parser for potential extra information like parent-path, in case comparison has to depend on the position of the element within the whole structure.
     * (not just on the element itself).
     * @param targetParse the target parser for potential extra information like parent-path, in case comparison has to depend on the position of the element within the whole structure.
     * (not just on the element itself).
     */
    protected void compare(ParseEvent source, ParseEvent target, SimpleXmlStreamParser sourceParse, SimpleXmlStreamParser targetParse) {
        if (source == null) {
            if (target != null) {
                throw structureMismatch(sourceParse, targetParse);
            }
            return;
        } else if (target == null) {
            throw structureMismatch(sourceParse, targetParse);
        }
        if (source.getClass() != target.getClass()) {
            throw structureMismatch(sourceParse, targetParse);
        }
        // Events that are neither start nor end elements pass once their classes match.
        if (source instanceof EndElementEvent) {
            compareEndElement((EndElementEvent) source, (EndElementEvent) target, sourceParse);
        } else if (source instanceof StartElementEvent) {
            compareStartElement((StartElementEvent) source, (StartElementEvent) target);
        }
    }

    protected void compareStartElement(StartElementEvent source, StartElementEvent target) {
        if (!source.getTag().equals(target.getTag())) {
            throw new XmlDifferenceException(String.format("Start Tag mismatch, '%s' versus '%s'", source.getTag(), target.getTag()));
        }
        // Attributes must match exactly; no custom handler applies to them.
        if (!source.getAttributes().equals(target.getAttributes())) {
            throw new XmlDifferenceException("Attribute mismatch");
        }
    }

    protected void compareEndElement(EndElementEvent source, EndElementEvent target, SimpleXmlStreamParser sourceParse) {
        if (!source.getTag().equals(target.getTag())) {
            throw new XmlDifferenceException(String.format("End Tag mismatch, '%s' versus '%s'", source.getTag(), target.getTag()));
        }

        // handle tags with special content treatments based on tag. Highest priority
        if (customTextHandlers != null && customTextHandlers.containsKey(source.getTag())) {
            if (!customTextHandlers.get(source.getTag()).test(source.getText(), target.getText())) {
                throw textMismatch(source.getText(), target.getText(), source.getTag());
            }
            return;
        }

        if (customPathHandlers != null) {
            TextComparisonHandler handler = customPathHandlers.get(source.getTag());
            // The path handler is used only with a non-empty source stack that it accepts;
            // otherwise the default text test runs.
            if (handler != null && !sourceParse.getStack().isEmpty() && handler.acceptPath(sourceParse.getStack())) {
                if (!handler.equals(source.getText(), target.getText())) {
                    throw textMismatch(source.getText(), target.getText(), source.getTag());
                }
                return;
            }
        }

        // Defaults to Objects.equals, so two null texts count as equal.
        if (!equalText.test(source.getText(), target.getText())) {
            throw textMismatch(source.getText(), target.getText(), source.getTag());
        }
    }

    public void compare(SimpleXmlStreamParser sourceParse, SimpleXmlStreamParser targetParse) throws XmlDifferenceException, XMLStreamException {
        while (sourceParse.hasNext()) {
            ParseEvent sourceEvent = sourceParse.nextEvent();
            // The source still has an event but the target ended, which counts as a structure
            // mismatch.
            if (!targetParse.hasNext()) {
                throw structureMismatch(sourceParse, targetParse);
            }
            ParseEvent targetEvent = targetParse.nextEvent();
            try {
                compare(sourceEvent, targetEvent, sourceParse, targetParse);
            }
            catch (XmlDifferenceException e) {
                // Wraps the difference with both parser paths so the cause shows where it
                // happened.
                throw new XmlDifferenceException(String.format("Path: %s - %s", sourceParse.getPath(), targetParse.getPath()), e);
            }

        }
        // The target has events left after the source ended.
        if (targetParse.hasNext()) {
            throw structureMismatch(sourceParse, targetParse);
        }
    }

    public boolean isEqual(SimpleXmlStreamParser sourceParse, SimpleXmlStreamParser targetParse) throws XMLStreamException {
        try {
            compare(sourceParse, targetParse);
            return true;
        }
        catch (XmlDifferenceException ex) {
            // A difference is logged only at FINE and reported as false; stream errors still
            // propagate.
            logger.log(Level.FINE, "Xml mismatch", ex);
            return false;
        }
    }

    public boolean isEqual(String xml1, String xml2) {
        return isEqual(xml1 == null ? null : xml1.getBytes(StandardCharsets.UTF_8),
                xml2 == null ? null : xml2.getBytes(StandardCharsets.UTF_8));
    }

    public boolean isEqual(byte[] sourceXml, byte[] targetXml) {
        boolean sourceEmpty = !StringUtils.checkForValue(sourceXml);
        boolean targetEmpty = !StringUtils.checkForValue(targetXml);

        // Two empty or null inputs are equal, while one empty input never equals a non-empty one.
        if (sourceEmpty) {
            return targetEmpty;
        } else if (targetEmpty) {
            return false;
        }
        try (ByteArrayInputStream sourceStream = new ByteArrayInputStream(sourceXml);
                ByteArrayInputStream targetStream = new ByteArrayInputStream(targetXml);) {
            // The factory is created lazily once and reused, so a single instance is not meant for
            // concurrent first use.
            if (inputFactory == null) {
                inputFactory = SecureXmlProcessingFactoryProvider.createStaxInputFactoryInstance();
            }
            final SimpleXmlStreamParser sourceParse = new SimpleXmlStreamParser(inputFactory.createXMLEventReader(sourceStream));
            final SimpleXmlStreamParser targetParse = new SimpleXmlStreamParser(inputFactory.createXMLEventReader(targetStream));

            return this.isEqual(sourceParse, targetParse);
        }
        catch (IOException | XMLStreamException e) {
            // Malformed XML ends in an exception rather than a false result.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "Failure to parse xml content", e);
        }
    }
}
