package com.dorviza.webcenter.list;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Parser that will retrieve all possible locations in an xml file
 *
 */
public class XMLDataLocationParser {

    private static final Logger logger = LogMgr.getLogger(XMLDataLocationParser.class);

    // static class methods, so no public instantiation allowed
    private XMLDataLocationParser() {}

    public static List<String> parseDataLocations(RemoteFile file)
            throws IOException, FileDoesNotExistException {
        // The stream is closed here; the InputStream overload leaves closing to its caller.
        try (InputStream in = file.openInputStream()) {
            return parseDataLocations(in);
        }
    }


    /**
     * This methods parses through a xml file and returns all the possible data locations
     * (Parents of the xml nodes that contain data). This is used to help the user find a
     * location in the xml document that can be parsed.
     *
     * @param in
     * @return List with able xml data locations.
     * @throws IOException
     *
     */
    public static List<String> parseDataLocations(InputStream in) throws IOException {
        Set<String> results = new LinkedHashSet<>();
        // Uses the factory from the project's secure provider instead of a plain XMLInputFactory.
        XMLInputFactory inputFactory = SecureXmlProcessingFactoryProvider.createStaxInputFactoryInstance();

        XMLEventReader reader;
        try {
            reader = inputFactory.createXMLEventReader(in);
        } catch (XMLStreamException e) {
            throw new IOException("Could not create an xml reader for the supplied stream", e);
        }

        LinkedList<NodeInfo> stack = new LinkedList<>();

        while (reader.hasNext()) {
            // Each start element pushes a node and each end pops one, so the stack depth equals
            // the element nesting.
            XMLEvent event = (XMLEvent) reader.next();
            switch (event.getEventType()) {
                case XMLEvent.START_ELEMENT:
                    String starttag = event.asStartElement().getName().getLocalPart();
                    stack.add(new NodeInfo(starttag));
                    break;
                case XMLEvent.END_ELEMENT:
                    NodeInfo endNode = stack.pollLast();
                    // The size is checked after the pop, so the root and its direct children are
                    // never reported. Only a grandparent-level or deeper parent of a text element
                    // qualifies, e.g. in root/a/b/c with text in c, only b is reported.
                    if (stack.size() > 1 && endNode.hasText) {
                        NodeInfo parentNode = stack.peekLast();
                        results.add(parentNode.tagName);
                    }
                    break;
                case XMLEvent.CHARACTERS:
                    if (!stack.isEmpty()
                            && StringUtils.checkForValue(event.asCharacters().getData())) {
                        stack.peekLast().hasText = true;
                    }
                    break;
                default:
                    // ignore other event types
            }
        }

        // The set removes duplicates and keeps the order in which locations were first found.
        return new ArrayList<>(results);
    }

    /**
     * This methods parses through a xml file and returns all the possible input
     * properties.
     *
     * @param file
     * @param dataLocation
     * @return List with able xml input parameters
     * @throws Exception
     *
     */
    public static List<String> parseInputNames(RemoteFile file, String dataLocation)
            throws Exception {
        try (InputStream in = file.openInputStream()) {
            return parseInputNames(in, dataLocation);
        }
    }

    /**
     * This methods parses through a xml file and returns all the possible input
     * properties.
     *
     * @param in
     * @param dataLocation
     * @return List with able xml input parameters
     * @throws Exception
     *
     */
    public static List<String> parseInputNames(InputStream in, String dataLocation)
            throws Exception {
        XMLInputFactory inputFactory = SecureXmlProcessingFactoryProvider.createStaxInputFactoryInstance();

        XMLEventReader reader;
        try {
            reader = inputFactory.createXMLEventReader(in);
        } catch (XMLStreamException e) {
            throw new IOException("Could not create an xml reader for the supplied stream", e);
        }

        Set<String> results = new LinkedHashSet<>();

        LinkedList<String> locationContext = new LinkedList<>();

        while (reader.hasNext()) {
            XMLEvent event = (XMLEvent) reader.next();
            switch (event.getEventType()) {
                case XMLEvent.START_ELEMENT:
                    String starttag = event.asStartElement().getName().getLocalPart();
                    // The data location must not appear inside itself; a nested occurrence fails
                    // instead of mixing levels.
                    if (starttag.equals(dataLocation)) {
                        if (locationContext.isEmpty()) {
                            locationContext.add(starttag);
                        } else {
                            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
                                    "DataLocation " + dataLocation + " is defined on multiple levels");
                        }
                    } else if (!locationContext.isEmpty()) {
                        // Only direct children of the data location are collected; deeper elements
                        // are pushed for depth tracking but never reported.
                        if (locationContext.size() == 1 && !results.add(starttag)) {
                            logger.log(Level.SEVERE, () -> "The element " + starttag
                                    + " is not unique under the node " + dataLocation);
                            String msg = "The elements in the XML file under the node "
                                    + dataLocation + " need to have unique names. ";
                            msg = msg + "There are two or more nodes with the name " + starttag
                                    + " under the node " + dataLocation;
                            // A repeated child name under the first data location fails, because
                            // each name must map to one input.
                            throw new WebCenterRemoteException(
                                    GeneralErrorTags.UNKNOWN_EXCEPTION, msg);
                        }

                        locationContext.add(starttag);
                    }
                    break;
                case XMLEvent.END_ELEMENT:
                    if (!locationContext.isEmpty()) {
                        String tag = locationContext.pollLast();
                        // Only the first data location element is read; the method returns when it
                        // closes.
                        if (tag.equals(dataLocation)) {
                            return new ArrayList<>(results);
                        }
                    }
                    break;
                default:
                    // ignore others
            }
        }
        // Reached only when the document ends without a data location element.
        throw new Exception("The XML Node " + dataLocation + " does not exist in the uploaded XML file!");
    }

    /**
     * Tracks one open element while scanning; hasText is set when it has non-blank direct text.
     */
    private static class NodeInfo {
        private String tagName;
        private boolean hasText = false;

        public NodeInfo(String tagName) {
            this.tagName = tagName;
        }
    }
}
