package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.functional.StringParserFunction;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.DOMDestination;
import net.sf.saxon.s9api.Destination;
import net.sf.saxon.s9api.ExtensionFunction;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;

import org.apache.commons.collections4.iterators.NodeListIterator;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.NumericEntityEscaper;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/*
 * WebCenter support for XML string processing
 *
 */
public class XMLUtils {

    public static final byte[] CHARS = new byte[65536];
    public static final int MASK_VALID = 1;

    private static final Logger log = LogMgr.getLogger(XMLUtils.class);

    /**
     * Prepare a String for XML, making sure to escape all necessary characters.
     *
     * @param value the String to escape for XML
     * @return the escaped String
     */
    public static String encodeXml(String value) {
        if (value == null) {
            return "";
        }
        String newValue = adjustXMLEntitiesInString(value);
        newValue = adjustCarriageReturnInString(newValue);
        newValue = adjustNewlineInString(newValue);
        return newValue;
    }

    /**
     * Same as {@link #encodeXml(String)}.
     *
     * @param value String to escape
     * @return escaped String
     */
    public static String safeEncodeXml(final String value) {
        return encodeXml(value);
    }

    public static String removeInvalidXMLChars(String workString) {
        // strip any invalid XML chars, but try to handle surrogate characters
        String validCharsPattern = "[^\u0009\r\n\u0020-\uD7FF\uE000-\uFFFD\uD800\uDC00-\uDBFF\uDFFF]";
        return workString.replaceAll(validCharsPattern, "");
    }

    /**
     * Translates &amp;, &lt;, &gt;, &quot;, &apos; to their respective XML entity values, performing any necessary
     * special handling as well.
     *
     * @param origWorkString absolute source String
     * @return String possessing the necessary XML entities
     */
    public static String adjustXMLEntitiesInString(final String origWorkString) {
        String newString = null;
        String workString = origWorkString;
        // strip any invalid XML chars, but try to handle surrogate characters
        workString = removeInvalidXMLChars(workString);
        // chars from 127 upwards are escaped as numeric entities
        newString = StringEscapeUtils.ESCAPE_XML.with(new CharSequenceTranslator[]{NumericEntityEscaper.between(127, Integer.MAX_VALUE)}).translate(workString);
        return newString;
    }

    /**
     * Adjust carriage return character sequences.
     *
     * @param workString Input String possessing carriage returns which are not in the <code>\r\n</code> sequence.
     * @return Output String possessing carriage returns as <code>\r\n</code>.
     */
    public static String adjustCarriageReturnInString(String workString) {
        StringBuilder buf = new StringBuilder();
        int pos = workString.indexOf("\r");
        if (pos >= 0) {
            for (int i = 0; i < workString.length(); i++) {
                if ('\r' == workString.charAt(i) || '\u000b' == workString.charAt(i)) {
                    buf.append('\r');
                    if (i + 1 < workString.length()){
                        if (workString.charAt(i + 1) != '\n'){
                            buf.append('\n');
                        }
                    } else{
                        buf.append('\n');
                    }
                } else {
                    buf.append(workString.charAt(i));
                }
            }
        } else {
            // No carriage return; just return the string.
            buf.append(workString);
        }
        return buf.toString();
    }

    /**
     * Adjust new line character sequences. A new line character sequence will only occur as a byte <code>10</code> of
     * a byte sequence <code>13-10</code>.
     *
     * @param workString the input string possessing new lines which are not in the <code>\r\n</code> sequence.
     * @return the new string possessing new lines specified as <code>\r\n</code>.
     */
    public static String adjustNewlineInString(String workString) {
        StringBuilder buf = new StringBuilder();
        int pos = workString.indexOf("\n");
        if (pos >= 0) {
            for (int i = 0; i < workString.length(); i++) {
                if ('\n' == workString.charAt(i)) {
                    if (i > 0) {
                        if (workString.charAt(i - 1) != '\r') {
                            buf.append('\r');
                            buf.append(workString.charAt(i));
                        } else // don't have to append '\r' since the previous character already
                        // was '\r'
                        {
                            buf.append(workString.charAt(i));
                        }
                    } else // newline at the start of the string
                    {
                        buf.append('\r');
                        buf.append(workString.charAt(i));
                    }
                } else {
                    buf.append(workString.charAt(i));
                }
            }
        } else {
            // No new line; just return the string.
            buf.append(workString);
        }
        return buf.toString();
    }

    /**
     * Get a string representation of the inside of a single value tag of the form <code>&lt;KEY&gt;value&lt;/KEY&gt;</code>.
     *
     * @param key the tag name for which we want to retrieve the value.
     * @param XMLString the XML string containing the tag and value.
     * @return the value for a specified tag.
     */
    public static String getValueOfXMLKey(String key, String XMLString) {
        String beginELem = "<" + key + ">";
        String endELem = "</" + key + ">";
        int startIndex = XMLString.indexOf(beginELem);
        if (startIndex != -1) {
            int endIndex = XMLString.indexOf(endELem);
            if (endIndex != -1) {
                if (endIndex >= startIndex) {
                    return XMLString.substring((startIndex + beginELem.length()), endIndex);
                }
            }
        }
        return null;
    }

    /**
     * Use SAXParser to validate an XML document.
     *
     * @param xml an XML document which needs to be validated.
     * @return true if Document passed validation; false otherwise.
     */
    public static boolean validateXML(final Reader xml) {
        ErrorHandler handler = new ErrorHandler() {
            @Override
            public void warning(final SAXParseException exception) throws SAXException {
                log.log(Level.WARNING, "XML parser exception (warning)", exception);
                throw exception;
            }
            @Override
            public void error(final SAXParseException exception) throws SAXException {
                log.log(Level.SEVERE, "XML parser exception (error)", exception);
                throw exception;
            }
            @Override
            public void fatalError(final SAXParseException exception) throws SAXException {
                log.log(Level.SEVERE, "XML parser exception (fatal)", exception);
                throw exception;
            }
        };

        InputSource is = new InputSource(xml);
        long start = System.currentTimeMillis();
        boolean valid;
        valid = validateXMLSax(is, handler);
        long elapsed = System.currentTimeMillis() - start;
        log.info(() -> "XML validator completed in " + elapsed + " ms; result: " + valid);
        return valid;
    }

    private static boolean validateXMLSax(final InputSource is, final ErrorHandler handler) {
        boolean valid = false;
        SAXParserFactory factory = SecureXmlProcessingFactoryProvider.getSAXParserFactoryInstance();
        try {
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            SecureXmlProcessingFactoryProvider.configureParserSecurity(reader);
            reader.setErrorHandler(handler);
            reader.parse(is);
            valid = true;
        } catch (ParserConfigurationException e) {
            log.log(Level.SEVERE, "XML parser configuration exception", e);
        } catch (SAXException e) {
            log.log(Level.SEVERE, "XML SAX exception", e);
        } catch (IOException e) {
            log.log(Level.SEVERE, "XML IO exception", e);
        }
        return valid;
    }

    /**
     * Transform an XML source without a stylesheet, including workaround for surrogate characters.
     *
     * @param xmlSource  a Source XML Document.
     * @param outputTarget a Result transformation target which can be an output file, stream, FTP, etc.
     * @exception javax.xml.transform.TransformerException exception thrown
     */
    public static void transformWithSurrogateCharactersWorkaround(Source xmlSource, Result outputTarget)
            throws TransformerException {
        transformWithSurrogateCharactersWorkaround(xmlSource, outputTarget, null);
    }


    public static void transformWithSurrogateCharactersWorkaround(final Source stylesheet, Source xmlSource, final Result outputTarget, final boolean secureXSLSource) throws TransformerException {
        TransformerFactory factory = SecureXmlProcessingFactoryProvider.getTransformerFactoryInstance(secureXSLSource);
        Transformer t = factory.newTransformer(stylesheet);
        transformWithSurrogateCharactersWorkaroundImpl(t, xmlSource, outputTarget);
    }


    public static void transformUsingCacheWithSurrogateCharactersWorkaround(Transformer t, Source xmlSource,  Result outputTarget)
            throws TransformerException {
        transformWithSurrogateCharactersWorkaroundImpl(t, xmlSource, outputTarget);
    }

    /**
     * Transform an XML source with an XSL stylesheet, including workaround for surrogate characters.
     * Set the output properties for an XSLT transformer with the outputParams argument.
     *
     * @param stylesheet a Source XSLT stylesheet.
     * @param xmlSource a Source XML Document.
     * @param outputTarget a Result transformation target which can be an output file, stream, FTP, etc.
     * @param outputParams Set these properties to the transformer. specify null to leave as-is.
     * @throws javax.xml.transform.TransformerException exception thrown
     */

    public static void transformWithSurrogateCharactersWorkaround(Source stylesheet, Source xmlSource, Result outputTarget, @Nullable Properties outputParams, final boolean secureXSLSource)
            throws TransformerException {
        TransformerFactory factory = SecureXmlProcessingFactoryProvider.getTransformerFactoryInstance(secureXSLSource);
        Transformer t = factory.newTransformer(stylesheet);
        if (outputParams != null) {
            t.setOutputProperties(outputParams);
        }
        transformWithSurrogateCharactersWorkaroundImpl(t, xmlSource, outputTarget);
    }


    /**
     * Transform an XML source with an XSL stylesheet, including workaround for surrogate characters.
     *
     * @param stylesheet a Source XSLT stylesheet.
     * @param xmlSource  a Source XML Document.
     * @param outputTarget a Result transformation target which can be an output file, stream, FTP, etc.
     * @exception javax.xml.transform.TransformerException exception thrown
	 */
	public static void transformWithSurrogateCharactersWorkaround(Source stylesheet, Source xmlSource, Result outputTarget)
            throws TransformerException {
        transformWithSurrogateCharactersWorkaround(stylesheet, xmlSource, outputTarget, false);
    }

    /**
     * Transform an XML source with a Transformer, including workaround for surrogate characters.
     *
     * @param transformer a Transformer object
     * @param xmlSource   a Source XML Document.
     * @param outputTarget a Result transformation target which can be an output file, stream, FTP, etc.
     * @exception TransformerException exception thrown
	 */
	@Deprecated // use the method which takes the xslt source instead.
	public static void transformWithSurrogateCharactersWorkaround(Transformer transformer, Source xmlSource, Result outputTarget)
            throws TransformerException {
        transformWithSurrogateCharactersWorkaroundImpl(transformer, xmlSource, outputTarget);
    }

    /**
     * Transform an XML source without a stylesheet, including workaround for surrogate characters.
     * Set the output properties for the transformer with the outputParams argument.
     *
     * @param xmlSource    a Source XML Document.
     * @param outputTarget a Result transformation target which can be an output file, stream, FTP, etc.
     * @param outputParams Set these properties to the transformer. specify null to leave as-is.
     * @exception javax.xml.transform.TransformerException exception thrown
     */
    public static void transformWithSurrogateCharactersWorkaround(Source xmlSource, Result outputTarget,
                                                                  @Nullable Properties outputParams) throws TransformerException {
        transformWithSurrogateCharactersWorkaroundImpl(null, xmlSource, outputTarget, outputParams);
    }


    /**
     * Transform an XML source with an optional XSL stylesheet, including workaround for surrogate characters.
     * outputParams will be added to the output properties.
     *
     * @param xslSource a Source XSLT stylesheet, or null for an identity transform.
     * @param xmlSource a Source XML Document.
     * @param outputTarget a Result transformation target.
     * @param outputParams Set these properties to the transformer. specify null to leave as-is.
     * @exception javax.xml.transform.TransformerException exception thrown
     */
    private static void transformWithSurrogateCharactersWorkaroundImpl(@Nullable Source xslSource, Source xmlSource, Result outputTarget,
                                                                       @Nullable Properties outputParams) throws TransformerException {
        if (!(outputTarget instanceof StreamResult)) {
            SecureXmlProcessingFactoryProvider.transformXMLSource(xmlSource, outputTarget, outputParams);
            return;
        }

        StreamResult streamOutputTarget = (StreamResult) outputTarget;

        TransformerFactory transformerFactory = SecureXmlProcessingFactoryProvider.getTransformerFactoryInstance();
        Transformer transformer = (xslSource == null) ? transformerFactory.newTransformer() : transformerFactory.newTransformer(xslSource);

        if (outputParams != null) {
            transformer.setOutputProperties(outputParams);
        }

        // output properties requested for this transformation
        Properties propertiesSetByUser = transformer.getOutputProperties();

        String encoding = propertiesSetByUser.getProperty(OutputKeys.ENCODING);
        if (encoding == null) {
            encoding = StandardCharsets.UTF_8.toString(); // default for transformers
        }
        boolean requireXmlDeclaration = !"yes".equals(propertiesSetByUser.getProperty(OutputKeys.OMIT_XML_DECLARATION));
        // We'll need to know if it is xml for putting in the right XML header line.
        boolean isXml = "xml".equals(propertiesSetByUser.getProperty(OutputKeys.METHOD)) ||
                "xhtml".equals(propertiesSetByUser.getProperty(OutputKeys.METHOD));
        boolean isHtml = "html".equals(propertiesSetByUser.getProperty(OutputKeys.METHOD));
        // The transformer writes UTF-16 without an XML declaration; the declaration is written here as needed
        transformer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_16.toString());
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

        // get the stream from the output target
        Writer outputWriter = null;
        OutputStream outputStream = null;
        if (null != streamOutputTarget.getWriter()) {
            outputWriter = streamOutputTarget.getWriter();
        } else if (null != streamOutputTarget.getOutputStream()) {
            outputStream = streamOutputTarget.getOutputStream();
        } else if (null != streamOutputTarget.getSystemId()) {
            String fileURL = streamOutputTarget.getSystemId();
            // strip the "file:" URL prefix to get a file path
            if (fileURL.startsWith("file:///")) {
                if (fileURL.substring(8).indexOf(":") > 0) {
                    // path with drive letter, e.g. file:///C:/file.txt
                    fileURL = fileURL.substring(8);
                } else {
                    // absolute path, e.g. file:///file.txt
                    fileURL = fileURL.substring(7);
                }
            } else if (fileURL.startsWith("file:/")) {
                if (fileURL.substring(6).indexOf(":") > 0) {
                    // path with drive letter, e.g. file:/C:/file.txt
                    fileURL = fileURL.substring(6);
                } else {
                    // absolute path, e.g. file:/file.txt
                    fileURL = fileURL.substring(5);
                }
            }
            // get the stream to the file
            try {
                outputStream = new FileOutputStream(fileURL);
            } catch (FileNotFoundException e) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
            }
        } else {
            throw new IllegalStateException("Invalid StreamResult passed. No output defined.");
        }

        // create a writer for the output stream
        if (outputStream != null) {
            try {
                outputWriter = new OutputStreamWriter(outputStream, encoding);
            } catch (UnsupportedEncodingException e) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
            }
        }

        if (requireXmlDeclaration && isXml) {
            try {
                outputWriter.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
            } catch (IOException e) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
            }
        }

        // For HTML, we need to replace the charset in the content encoding to reflect the charset we used...
        if (isHtml) {
            String fromString = "<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-16\">";
            String toString = "<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + encoding + "\">";
            outputWriter = new StringReplacementFilterWriter(outputWriter, fromString, toString);
        }

        // transform the XML source
        try {
            transformer.transform(xmlSource, new StreamResult(outputWriter));
        } finally {
            closeFileOutput(streamOutputTarget, outputWriter);
        }


    }

    /**
     * Close the writer when it was opened here on a file given only by the system id.
     */
    private static void closeFileOutput(StreamResult target, Writer writer) {
        if (target.getWriter() == null && target.getOutputStream() == null) {
            try {
                writer.close();
            } catch (IOException e) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
            }
        }
    }

    /**
     * Transform an XML source with a Transformer, including workaround for surrogate characters.
     * The transformer's output properties are restored afterwards.
     *
     * @param transformer    a Transformer.
     * @param xmlSource a Source XML Document.
     * @param outputTarget a Result transformation target which can be an output file, stream, FTP, etc.
     * @exception javax.xml.transform.TransformerException exception thrown
     */

    private static void transformWithSurrogateCharactersWorkaroundImpl(Transformer transformer, Source xmlSource, Result outputTarget)
            throws TransformerException {
        if (!(outputTarget instanceof StreamResult)) {
            transformer.transform(xmlSource, outputTarget);
            return;
        }

        StreamResult streamOutputTarget = (StreamResult) outputTarget;

        // save user defined properties to restore them later
        Properties propertiesSetByUser = transformer.getOutputProperties();
        String encoding = propertiesSetByUser.getProperty(OutputKeys.ENCODING);
        if (encoding == null) {
            encoding = StandardCharsets.UTF_8.toString(); // default for transformers
        }
        boolean requireXmlDeclaration = !"yes".equals(propertiesSetByUser.getProperty(OutputKeys.OMIT_XML_DECLARATION));
        // We'll need to know if it is xml for putting in the right XML header line.
        boolean isXml = "xml".equals(propertiesSetByUser.getProperty(OutputKeys.METHOD)) ||
                "xhtml".equals(propertiesSetByUser.getProperty(OutputKeys.METHOD));
        boolean isHtml = "html".equals(propertiesSetByUser.getProperty(OutputKeys.METHOD));
        // The transformer writes UTF-16 without an XML declaration; the declaration is written here as needed
        transformer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_16.toString());
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

        // get the stream from the output target
        Writer outputWriter = null;
        OutputStream outputStream = null;
        if (null != streamOutputTarget.getWriter()) {
            outputWriter = streamOutputTarget.getWriter();
        } else if (null != streamOutputTarget.getOutputStream()) {
            outputStream = streamOutputTarget.getOutputStream();
        } else if (null != streamOutputTarget.getSystemId()) {
            String fileURL = streamOutputTarget.getSystemId();
            // strip the "file:" URL prefix to get a file path
            if (fileURL.startsWith("file:///")) {
                if (fileURL.substring(8).indexOf(":") > 0) {
                    // path with drive letter, e.g. file:///C:/file.txt
                    fileURL = fileURL.substring(8);
                } else {
                    // absolute path, e.g. file:///file.txt
                    fileURL = fileURL.substring(7);
                }
            } else if (fileURL.startsWith("file:/")) {
                if (fileURL.substring(6).indexOf(":") > 0) {
                    // path with drive letter, e.g. file:/C:/file.txt
                    fileURL = fileURL.substring(6);
                } else {
                    // absolute path, e.g. file:/file.txt
                    fileURL = fileURL.substring(5);
                }
            }
            // get the stream to the file
            try {
                outputStream = new FileOutputStream(fileURL);
            } catch (FileNotFoundException e) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
            }
        } else {
            throw new IllegalStateException("Invalid StreamResult passed. No output defined.");
        }

        // create a writer for the output stream
        if (outputStream != null) {
            try {
                outputWriter = new OutputStreamWriter(outputStream, encoding);
            } catch (UnsupportedEncodingException e) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
            }
        }

        if (requireXmlDeclaration && isXml) {
            try {
                outputWriter.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
            } catch (IOException e) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
            }
        }

        // For HTML, we need to replace the charset in the content encoding to reflect the charset we used...
        if (isHtml) {
            String fromString = "<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-16\">";
            String toString = "<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + encoding + "\">";
            outputWriter = new StringReplacementFilterWriter(outputWriter, fromString, toString);
        }

        // transform the XML source
        try {
            transformer.transform(xmlSource, new StreamResult(outputWriter));
            // restore user defined properties
            transformer.setOutputProperties(propertiesSetByUser);
        } finally {
            closeFileOutput(streamOutputTarget, outputWriter);
        }


    }

    public static Iterable<Node> nodeIterable(NodeList l) {
        return () -> new NodeListIterator(l);
    }

    public static Stream<Node> nodes(NodeList l) {
        return StreamSupport.stream(nodeIterable(l).spliterator(), false);
    }

    public static Stream<Element> elements(NodeList l) {
        return nodes(l).filter(Element.class::isInstance).map(Element.class::cast);
    }

    public static Stream<Attr> attributes(NodeList l) {
        return nodes(l).filter(Attr.class::isInstance).map(Attr.class::cast);
    }

    // Either the first child element tagged as specified
    // or an empty Optional if no such tags (or parameter is null)
    public static Optional<Element> child(Node parent, String tag) {
        return children(parent, tag).findFirst();
    }


    // stream of child elements given a parent
    public static Stream<Element> children(Node l) {
        if (l == null) {
            return Stream.empty();
        }
        NodeList nodes = l.getChildNodes();
        return XMLUtils.elements(nodes);
    }

    public static Stream<Attr> attributes(Node l) {
        if (l == null || l.getAttributes() == null) {
            return Stream.empty();
        }
        NamedNodeMap attrs = l.getAttributes();
        int n = attrs.getLength();
        // IntStream.range of fixed length; assumption is attributes is not subject to concurrent modification
        return IntStream.range(0, n).mapToObj(attrs::item).filter(Attr.class::isInstance).map(Attr.class::cast);
    }

    // stream of child elements given a parent and a tag name
    public static Stream<Element> children(Node l, final String tag) {
        return children(l).filter(e -> e.getNodeName().equals(tag));
    }

    // value of the first text child node
    // or an empty Optional if null parameter or no text child
    public static Optional<String> text(Element n) {
        if (n == null) {
            return Optional.empty();
        }
        return allText(n).findFirst();
    }

    // text values of all text child nodes
    public static Stream<String> allText(Element n) {
        if (n == null) {
            return Stream.empty();
        }
        NodeList nodes = n.getChildNodes();
        return nodes(nodes).filter(e -> e.getNodeType() == Node.TEXT_NODE).map(Node::getNodeValue);
    }

    // text value of an element node
    public static Optional<String> textElement(Node parent, String tagName) {
        if (parent == null) {
            return Optional.empty();
        }
        return child(parent, tagName).flatMap(XMLUtils::text);
    }

    // text value, parsed as something
    public static <T> Optional<T> textElement(Node parent, String tagName, StringParserFunction<T> fn) {
        return textElement(parent, tagName).flatMap(fn);
    }

    public static void saxonTransformXSLToDOM(Source source, Document dom, XsltExecutable stylesheet) throws SaxonApiException {
        saxonTransformXSL(source, new DOMDestination(dom), stylesheet);
    }

    public static void saxonTransformXSLToOutputStream(Source source, OutputStream outputStream, XsltExecutable stylesheet, Properties outputParams) throws SaxonApiException {
        Processor processor = new Processor(false);
        Serializer out = processor.newSerializer();
        out.setOutputStream(outputStream);
        out.setOutputProperties(outputParams);
        saxonTransformXSL(source, out, stylesheet);
    }


    public static void saxonTransformXSL(Source source, Destination destination, String xsl, @Nullable ExtensionFunction extensionFunction) throws SaxonApiException {
        XsltExecutable stylesheet = compileStyleSheet(new StreamSource(new StringReader(xsl)),
                extensionFunction == null ? null : new ExtensionFunction[]{extensionFunction});
        saxonTransformXSL(source, destination, stylesheet);
    }


    public static void saxonTransformXSL(Source source, Destination destination, XsltExecutable stylesheet) throws SaxonApiException {
        XsltTransformer transformer = stylesheet.load();
        transformer.setSource(source);
        transformer.setDestination(destination);
        transformer.transform();
    }

    public static XsltExecutable compileStyleSheet(Source stylesheet, @Nullable ExtensionFunction... extensionFunction) throws SaxonApiException {
        // unlicensed processor
        Processor processor = new Processor(false);
        if (extensionFunction != null) {
            Arrays.stream(extensionFunction).forEach(processor::registerExtensionFunction);
        }
        XsltCompiler compiler = processor.newXsltCompiler();
        return compiler.compile(stylesheet);
    }

    // convenience method
    public static XsltExecutable compileStyleSheet(Source stylesheet) throws SaxonApiException {
        return compileStyleSheet(stylesheet, (ExtensionFunction[])null);
    }


    public static Optional<File> findFirstXMLFile(@Nullable File[] files) {
        if (files == null) {
            return Optional.empty();
        }
        return Arrays.stream(files).filter(XMLUtils::isXMLFile).findFirst();
    }

    private static boolean isXMLFile(File file) {
        String fileName = file.getName().toUpperCase();
        return !file.isDirectory() && fileName.matches(".*\\.XML$");
    }

    @Nonnull
    public static Properties getXMLOutputProperties() {
        Properties outputProps = new Properties();
        outputProps.put(OutputKeys.OMIT_XML_DECLARATION, "yes");
        outputProps.put(OutputKeys.ENCODING, StandardCharsets.UTF_8.toString());
        return outputProps;
    }

}
