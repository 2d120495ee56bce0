/*
 * Maps DITA map, topic, graphic and keymap files to structured-content types, library categories
 * and attributes, and rewrites their XML before it is stored. Type detection works from the file
 * extension, with a configuration lookup for graphics, and feeds the category lookup, the DOCTYPE
 * choice in writeDITA and the node searches in findNode. Several visitor methods walk live DOM
 * node lists and hand elements to callbacks. Callers use these walks to read or rewrite href,
 * conref, keyref, keydef and reusable-text references. updateDocumentAfterCopy chains the ID,
 * language and href rewrites, re-serialises the XML into a new file and remaps the copy's
 * attributes before one database update. The metadata methods then keep othermeta and prodname
 * elements in line with the library attribute values.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.config.ConfigData;
import com.dorviza.webcenter.config.ConfigMgrUtil;
import com.dorviza.webcenter.doctypes.GraphicFileAssets;
import com.dorviza.webcenter.exceptions.StructuredContentErrorTags;
import com.dorviza.webcenter.exceptions.StructuredContentException;
import com.dorviza.webcenter.exceptions.StructuredContentMissingRequiredAssetException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CategoryDB;
import com.dorviza.webcenter.src.root.DocTypeDB;
import com.dorviza.webcenter.src.root.DocVerAttrMgrDB;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVerAttrValueDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.DocVersionMgrDB;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.DocumentMgrDB;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupDB;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AttrValuesContainer;
import com.dorviza.webcenter.src.util.AttributeUtil;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.XMLDomParser;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.dorviza.webcenter.wfe.WFEngineNodeExecutionException;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XsltExecutable;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds only static members and nested types, so no instance state is shared between calls; the
 * only shared state is the static logger.
 */
public class StructuredContentMgr {

    private static Logger logger = LogMgr.getLogger(StructuredContentMgr.class);

    /**
     * Extensions are compared without a leading dot and against the lower-cased extension in
     * getTypeFromExtension, so "Guide.DITAMAP" still counts as a map.
     */
    public static final String DITAMAP_EXT = "ditamap";
    public static final String TOPIC_EXT = "dita";

    public static final String HASHTAG = "#";

    /**
     * These category names are looked up by getCategoryID and must all exist, or
     * checkRequiredAssets throws.
     */
    private static final String DITAMAP_CATEGORY = "SC_DITAMAP";
    private static final String TOPIC_CATEGORY = "SC_TOPIC";
    private static final String GRAPHIC_CATEGORY = "SC_GRAPHIC";
    private static final String KEYMAP_CATEGORY = "SC_KEYMAP";

    // Custom attributes on structured content documents
    public static final String SC_ID = "SC_ID";
    public static final String SC_SOURCE_ID = "SC_SOURCE_ID";
    public static final String SC_FILENAME = "SC_FILENAME";
    public static final String SC_REFERENCE = "SC_REFERENCE";
    public static final String SC_REFERENCE_SEGMENT = "SC_REFERENCE_SEGMENT";
    public static final String SC_REFERENCE_STATEMENT = "SC_REFERENCE_STATEMENT";
    public static final String SC_REFERENCE_IMAGE = "SC_REFERENCE_IMAGE";
    /**
     * The constant is named for the master language, but the attribute name it holds is
     * SC_MASTER_ID; lookups use the string value.
     */
    public static final String SC_MASTER_LANGUAGE = "SC_MASTER_ID";
    public static final String SC_MASTER_VARIANT = "SC_MASTER_VARIANT";
    public static final String SC_REVERT_TO = "SC_REVERT_TO";
    public static final String SC_REFERENCE_INDEX = "SC_REFERENCE_INDEX";
    public static final String SC_TOPIC_TYPE_ATTRIBUTE = "SC_TOPIC_TYPE";
    public static final String SC_MAP_HREF = "SC_MAP_HREF";
    public static final String SC_MAP_MISSING_HREF = "SC_MAP_MISSING_HREF";
    public static final String SC_TYPE = "SC_TYPE";
    public static final String REFERENCE_ELEMENT_TYPE = "SC_ELEMENT_TYPE";
    public static final String SC_KEYMAP = "SC_KEYMAP";
    public static final String SC_KEY = "SC_KEY";

    /**
     * The value of this attribute can list several languages joined by " | ", which
     * getExistingDocumentOfLanguage splits before comparing.
     */
    public static final String REFERENCE_LANGUAGE = "SC_LANGUAGE";
    public static final String REFERENCE_PRODUCT = "SC_PRODUCT_NAME";
    public static final String LINKED_ASSETS = "LINKED_ASSETS";
    public static final String FONTS = "FONTS";
    public static final String SCRIPTS = "SCRIPTS";

    public static final String SC_TAG_ELEMENTS = "SC_TAG_ELEMENTS";

    public static final String SC_HAS_MAPPING = "SC_HAS_MAPPING";

    public static final String SC_ACCEPTED_VERSION = "SC_ACCEPTED_VERSION";
    public static final String SC_KEPT_VERSION_LATEST_AVAILABLE = "SC_KEPT_VERSION_LATEST_AVAILABLE";
    public static final String SC_KEPT_VERSION_TIME = "SC_KEPT_VERSION_TIME";
    public static final String SC_KEPT_VERSION_USER = "SC_KEPT_VERSION_USER";

    public static final String DATE_SOURCE_MODIFIED = "dateSourceModified";
    public static final String DOCUMENT_VERSION_ID = "documentVersionId";
    public static final String FONTO_DOCUMENT_ID = "fontoDocumentId";

    public static final String JSON_ACCEPTED_VERSION = "acceptedVersion";
    public static final String JSON_TIMESTAMP = "timestamp";
    public static final String JSON_USER = "user";
    public static final String VERSION_INDEX = "versionIndex";

    /**
     * Values written to the SC_TYPE attribute by updateDocumentAfterCopy through getType, one per
     * DocumentTypeEnum constant.
     */
    private static final String STRUCTCONTENT_TYPE_DITA = "DITA";
    private static final String STRUCTCONTENT_TYPE_DITAMAP = "DITAMAP";
    private static final String STRUCTCONTENT_TYPE_GRAPHIC = "GRAPHIC";
    private static final String STRUCTCONTENT_TYPE_KEYMAP = "KEYMAP";

    public static final String TOPIC_TYPE_TASK = "TASK";
    public static final String TOPIC_TYPE_TOPIC = "TOPIC";

    public static final String DEFAULT_SC_ELEMENT_TYPE = "STRUCTURED_CONTENT";

    public static final String SC_MINI_STATEMENT_ELEMENT_TYPE = "SC_MINI_STATEMENT";

    /**
     * getTypeFromString matches these constant names case-insensitively, and
     * addKeymapDataToAttrValuesContainer stores KEYMAP.name() as the SC_TYPE value.
     */
    public enum DocumentTypeEnum {
        DITA, DITAMAP, GRAPHIC, KEYMAP
    }

    public enum TopicTypeEnum {
        TASK, TOPIC
    }

    /**
     * Two independent flags describe a local copy; TRANSLATION_AS_VARIANT sets both, and COPY sets
     * neither.
     */
    public enum CopyLocalIntent {
        COPY(false, false),
        VARIANT(true, false),
        TRANSLATION(false, true),
        TRANSLATION_AS_VARIANT(true, true);

        private final boolean variant;
        private final boolean translation;

        private CopyLocalIntent(boolean variant, boolean translation) {
            this.translation = translation;
            this.variant = variant;
        }

        public boolean isVariant() {
            return variant;
        }

        public boolean isTranslation() {
            return translation;
        }
    }

    /**
     * Matches an underscore followed by an ID in IdGenerator's format at the very end of a name;
     * removeWCRID uses it to strip that suffix.
     */
    public static final Pattern WCRID_AT_END_PATTERN = Pattern.compile("_" + IdGenerator.pattern.pattern() + "$");
    /**
     * Case-insensitive, so "_KEYS" and "_keys" both match at the end of a keymap short name.
     */
    public static final Pattern KEYS_AT_END_PATTERN = Pattern.compile("(?i)_keys$");
    public static final String SC_EDITORS = "SC_EDITORS";
    public static final String SC_REVIEWERS = "SC_REVIEWERS";
    public static final String SC_EDIT_FONTO_DOC = "SC_EDIT_FONTO_DOC";
    public static final String SC_REVIEW_FONTO_DOC = "SC_REVIEW_FONTO_DOC";
    public static final String FAILED_BARCODES = "failedBarcodes";

    /**
     * Anything other than TASK, null included, maps to the TOPIC string.
     */
    public static String getTypeText(TopicTypeEnum type) {
        if (type == TopicTypeEnum.TASK) {
            return TOPIC_TYPE_TASK;
        } else {
            return TOPIC_TYPE_TOPIC;
        }
    }

    /**
     * Asks DocTypeDB for the doc type of the name, restricted to the configured desktop graphics
     * list, and then lets GraphicFileAssets decide whether that type is a graphic.
     */
    private static boolean isGraphicFileExtension(AppContext ctx, String docName) throws Exception {
        ConfigData config = ConfigMgrUtil.getConfiguration();

        String docTypeId = new DocTypeDB().getDocTypeIdFromDocName(
                ctx, docName, config.getSupportedDesktopGraphicsList());
        return GraphicFileAssets.isGraphicFileType(docTypeId);
    }

    /**
     * Returns an empty string for null, so SC_TYPE is then set to "" rather than left unchanged.
     */
    private static String getType(DocumentTypeEnum type) {
        if (type == DocumentTypeEnum.DITA) {
            return STRUCTCONTENT_TYPE_DITA;
        } else if (type == DocumentTypeEnum.DITAMAP) {
            return STRUCTCONTENT_TYPE_DITAMAP;
        } else if (type == DocumentTypeEnum.GRAPHIC) {
            return STRUCTCONTENT_TYPE_GRAPHIC;
        } else if (type == DocumentTypeEnum.KEYMAP) {
            return STRUCTCONTENT_TYPE_KEYMAP;
        } else {
            return "";
        }
    }

    /**
     * Tries the extension-only check first so DITA and DITAMAP names never trigger the
     * configuration and database lookup; only otherwise does it test for a graphic.
     */
    public static DocumentTypeEnum getTypeFromExtension(AppContext ctx, String docName) throws Exception {
        DocumentTypeEnum type = getTypeFromExtension(docName);
        if (type != null) {
            return type;
        }
        // A name without an extension is rejected here, before isGraphicFileExtension runs its
        // database query.
        String extension = FilenameUtils.getExtension(DocumentDB.getOriginalDocName(docName));
        if (!StringUtils.checkForValue(extension)) {
            return null;
        }
        if (isGraphicFileExtension(ctx, docName)) {
            return DocumentTypeEnum.GRAPHIC;
        }
        return null;
    }

    /**
     * Works on the original document name as returned by DocumentDB.getOriginalDocName; for
     * example "intro.dita" gives DITA, "set.ditamap" gives DITAMAP, and "logo.png" or a name
     * without an extension gives null.
     */
    public static DocumentTypeEnum getTypeFromExtension(String docName) {
        String extension = FilenameUtils.getExtension(DocumentDB.getOriginalDocName(docName));
        if (!StringUtils.checkForValue(extension)) {
            return null;
        } else if (Objects.equals(extension.toLowerCase(), StructuredContentMgr.DITAMAP_EXT)) {
            return DocumentTypeEnum.DITAMAP;
        } else if (Objects.equals(extension.toLowerCase(), StructuredContentMgr.TOPIC_EXT)) {
            return DocumentTypeEnum.DITA;
        } else {
            return null;
        }
    }

    /**
     * Blank or unknown strings give null, so callers must handle a null type.
     */
    public static DocumentTypeEnum getTypeFromString(String type) {
        if (!StringUtils.checkForValue(type)) {
            return null;
        } else if (DocumentTypeEnum.DITAMAP.name().equalsIgnoreCase(type)) {
            return DocumentTypeEnum.DITAMAP;
        } else if (DocumentTypeEnum.DITA.name().equalsIgnoreCase(type)) {
            return DocumentTypeEnum.DITA;
        } else if (DocumentTypeEnum.GRAPHIC.name().equalsIgnoreCase(type)) {
            return DocumentTypeEnum.GRAPHIC;
        } else if (DocumentTypeEnum.KEYMAP.name().equalsIgnoreCase(type)) {
            return DocumentTypeEnum.KEYMAP;
        } else {
            return null;
        }
    }

    /**
     * A name whose type cannot be found leads to a null type, and the overload below then runs no
     * lookup.
     */
    public static String getCategoryID(AppContext ctx, String docName) throws SQLException, Exception {
        DocumentTypeEnum type = getTypeFromExtension(ctx, docName);
        return getCategoryID(ctx, type);
    }

    /**
     * Looks the category up by one of the four fixed names; a null type runs no lookup, and the
     * result is null whenever the Category did not load.
     */
    public static String getCategoryID(AppContext ctx, DocumentTypeEnum type) throws SQLException {
        CategoryDB categoryDB = new CategoryDB();
        Category category = new Category();
        if (type == DocumentTypeEnum.DITAMAP) {
            categoryDB.findByName(ctx, DITAMAP_CATEGORY, category);
        } else if (type == DocumentTypeEnum.DITA) {
            categoryDB.findByName(ctx, TOPIC_CATEGORY, category);
        } else if (type == DocumentTypeEnum.GRAPHIC) {
            categoryDB.findByName(ctx, GRAPHIC_CATEGORY, category);
        } else if (type == DocumentTypeEnum.KEYMAP) {
            categoryDB.findByName(ctx, KEYMAP_CATEGORY, category);
        }
        if (category.isLoaded()) {
            return category.getObjectID();
        } else {
            return null;
        }
    }

    /**
     * Fails with a workflow error when the SC_ID attribute is not installed; otherwise it returns
     * the attribute values whose SC_ID matches assetID within the given projects.
     */
    private static Vector<DocVerAttrValue> getExistingDocumentsBySCID(AppContext ctx, List<String> projectIDs, String assetID) throws SQLException {
        Attribute scIDAttribute = AttributeDB.findAttributeByName(SC_ID);
        if (null == scIDAttribute) {
            throw new WFEngineNodeExecutionException("wferror.scnosctopic");
        }
        DocVerAttrValueDB docVerAttrValueDB = new DocVerAttrValueDB();
        return docVerAttrValueDB.loadDocsWithAttValue(ctx, scIDAttribute.getObjectID(), assetID, projectIDs);
    }

    /**
     * Pairs a document version with the document that owns it, as returned by
     * getExistingDocumentOfLanguage.
     */
    public static class ExistingDocumentInLibrary {

        DocVersion existingDocVersion = null;
        Document existingDocument = null;

        public ExistingDocumentInLibrary(DocVersion existingDocVersion, Document existingDocument) {
            this.existingDocVersion = existingDocVersion;
            this.existingDocument = existingDocument;
        }

        public DocVersion getExistingDocVersion() {
            return existingDocVersion;
        }

        public Document getExistingDocument() {
            return existingDocument;
        }
    }

    /**
     * Looks for a library version with the same SC_ID as the content and a matching language; as a
     * side effect it sets the content's master ID from a version in the master language.
     */
    @SuppressWarnings("unused")
    public static ExistingDocumentInLibrary getExistingDocumentOfLanguage(AppContext ctx,
            List<String> projectIDs,
            StructuredContent structuredContent) throws SQLException, ParserConfigurationException, SAXException, IOException {

        DocVerAttrValueDB docVerAttrValueDB = new DocVerAttrValueDB();
        DocumentDB documentDB = new DocumentDB();
        DocVersionDB docVersionDB = new DocVersionDB();
        Document document = new Document();
        DocVersion docVersion = new DocVersion();
        // The SC_ID is the search key, so content without an ID is refused before any query.
        if (structuredContent == null || structuredContent.getID() == null) {
            throw new WFEngineNodeExecutionException("wferror.scinvalidtopic");
        }
        Attribute languageIDAttribute = AttributeDB.findAttributeByName(REFERENCE_LANGUAGE);
        if (null == languageIDAttribute) {
            throw new WFEngineNodeExecutionException("wferror.scnosctopic");
        }
        final Vector<DocVerAttrValue> docAttributes = getExistingDocumentsBySCID(ctx, projectIDs, structuredContent.getID());
        String docVersionCurrentLanguage = null;
        // Each candidate version's language attribute is loaded separately; an SQL error for one
        // candidate is logged and that candidate is treated as a non-match, so the search goes on.
        Optional<DocVerAttrValue> attrCurrentLanguageOptional = docAttributes.stream().filter(docAtt -> {
            try {
                DocVerAttrValue languageAttr = docVerAttrValueDB.findDocAttributeValue(ctx, docAtt.getDocumentID(), docAtt.getDocumentVersionID(), languageIDAttribute.getObjectID(), true);
                if (languageAttr != null) {
                    // Splits on a pipe with whitespace on both sides, so "en | de" matches both
                    // "en" and "de", while "en|de" stays one value; the comparison ignores case.
                    String[] langValues = languageAttr.getValueAsString().split("\\s\\|\\s");
                    for (int i = 0; i < langValues.length; ++i) {
                        if (langValues[i].trim().equalsIgnoreCase(structuredContent.getLanguage())) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            } catch (SQLException e) {
                logger.log(Level.SEVERE, "getExistingAsset", e);
                return false;
            }
        }).findFirst();
        if (attrCurrentLanguageOptional.isPresent()) {
            docVersionCurrentLanguage = attrCurrentLanguageOptional.get().getDocumentVersionID();
        }
        // This is skipped when the master language is blank or the same as the content language.
        if (StringUtils.checkForValue(structuredContent.getMasterLanguage())
                && !Objects.equals(structuredContent.getMasterLanguage(), structuredContent.getLanguage())) { // if it's the master-language we have already checked
            Optional<DocVerAttrValue> attrMasterLanguageOptional = docAttributes.stream().filter(docAtt -> {
                try {
                    DocVerAttrValue languageAttr = docVerAttrValueDB.findDocAttributeValue(ctx, docAtt.getDocumentID(), docAtt.getDocumentVersionID(), languageIDAttribute.getObjectID(), true);
                    // Here the whole attribute value is compared, without the " | " split used for
                    // the current language.
                    return languageAttr != null && languageAttr.getValueAsString().equalsIgnoreCase(structuredContent.getMasterLanguage());
                } catch (SQLException e) {
                    logger.log(Level.SEVERE, "getExistingAsset", e);
                    return false;
                }
            }).findFirst();
            if (attrMasterLanguageOptional.isPresent()) {
                final String docVersionMasterLanguage = attrMasterLanguageOptional.get().getDocumentVersionID();
                structuredContent.setMasterID(docVersionMasterLanguage);
            }
        }
        // A null ID, when no version matched, fails the format check, so the method returns null
        // and loads nothing.
        if (IdGenerator.isIDFormat(docVersionCurrentLanguage)) {

            docVersionDB.load(ctx, docVersionCurrentLanguage, docVersion);
            documentDB.load(ctx, docVersion.getDocumentID(), document);
            return new ExistingDocumentInLibrary(docVersion, document);

        }
        return null;
    }

    /**
     * Drops any fragment after the last '#' and then any path before the last '/';
     * "maps/a/topic.dita#sec1" gives "topic.dita", and a plain "topic.dita" comes back unchanged.
     */
    public static String getDocumentName(String key) {
        int hashIndex = key.lastIndexOf(HASHTAG);
        if (hashIndex >= 0) {
            key = key.substring(0, hashIndex);
        }
        int index = key.lastIndexOf("/");
        String filename = "";
        if (index > -1) {
            filename = key.substring(index + 1);
        } else {
            filename = key;
        }
        return filename;
    }

    /**
     * For topics it searches topic elements first and then task elements; for maps it searches map
     * elements; any other type, graphics and keymaps included, gives null.
     */
    private static Node findNode(AppContext ctx, String docName, String attributeName, org.w3c.dom.Document xmlDoc) throws Exception {
        DocumentTypeEnum type = getTypeFromExtension(ctx, docName);
        Node node = null;
        if (type == DocumentTypeEnum.DITA) {
            NodeList topicNodes = xmlDoc.getElementsByTagName("topic");
            node = XMLDomParser.findAttributeNode(topicNodes, attributeName);
            if (node == null) {
                NodeList tasksNodes = xmlDoc.getElementsByTagName("task");
                node = XMLDomParser.findAttributeNode(tasksNodes, attributeName);
            }
        } else if (type == DocumentTypeEnum.DITAMAP) {
            NodeList mapNodes = xmlDoc.getElementsByTagName("map");
            node = XMLDomParser.findAttributeNode(mapNodes, attributeName);
        }
        return node;
    }

    /**
     * Unlike updateLanguage, a missing id attribute is an error here, because the copy needs its
     * new structured content ID in the XML.
     */
    public static void updateID(AppContext ctx, String docName, String id, org.w3c.dom.Document xmlDoc) throws Exception {
        Node idNode = findNode(ctx, docName, "id", xmlDoc);
        if (idNode != null) {
            idNode.setNodeValue(id);
        } else {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Unable to update the ID in the XML: " + docName);
        }
    }

    /**
     * A document without an xml:lang attribute on its root topic, task or map is left as it is.
     */
    public static void updateLanguage(AppContext ctx, String docName, String language, org.w3c.dom.Document xmlDoc) throws Exception {
        Node idNode = findNode(ctx, docName, "xml:lang", xmlDoc);
        if (idNode != null) {
            idNode.setNodeValue(language);
        }
    }

    /**
     * Treats the first 16 characters as a document ID; with "AAAAAAAAAAAAAAAA" mapped to
     * "BBBBBBBBBBBBBBBB", "AAAAAAAAAAAAAAAA_x.dita#t1" becomes "BBBBBBBBBBBBBBBB_x.dita#t1", and
     * values shorter than 16 characters or with an unmapped prefix are returned unchanged.
     */
    private static String swapDocID(String value, Map<String, String> documentIDMap) {
        if (value.length() >= 16) {
            String idValue = value.substring(0, 16);

            if (documentIDMap.containsKey(idValue)) {
                //Replace document ids
                return documentIDMap.get(idValue) + value.substring(16);
            }
        }
        //No matching document id
        return value;
    }

    /**
     * The map is keyed by the version IDs of the originals and holds the copied versions; an empty
     * map means nothing was copied, so the XML is left alone.
     */
    private static void updateHrefs(AppContext ctx, Map<String, DocVersion> copiedDocVersions, org.w3c.dom.Document xmlDoc) throws SQLException, Exception {

        if (copiedDocVersions.isEmpty()) {
            return;
        }

        Map<String, String> documentIDMap = new HashMap<>();

        // References in the XML use document IDs, not version IDs, so each original version is
        // loaded to find its document ID, which is then paired with the copy's document ID.
        Iterator<String> docVersionIDs = copiedDocVersions.keySet().iterator();

        //Build a map of the old document ids to the new document ids
        while (docVersionIDs.hasNext()) {
            String docVersionID = docVersionIDs.next();

            DocVersion docVersion = DocVersionMgrDB.getDocVersionByID(ctx, docVersionID);
            documentIDMap.put(docVersion.getDocumentID(), copiedDocVersions.get(docVersionID).getDocumentID());
        }

        // Uses the read-only visitor, since attributes are only changed and no element is removed;
        // an attribute is rewritten only when swapDocID actually changed its value.
        visitXMLHRefs(xmlDoc, element -> {

            String hrefValue = element.getAttribute("href");
            String conrefValue = element.getAttribute("conref");

            if (StringUtils.checkForValue(hrefValue)) {

                //Get the new value for the href attribute
                String newValue = swapDocID(hrefValue, documentIDMap);

                if (!Objects.equals(hrefValue, newValue)) {
                    element.setAttribute("href", newValue);
                }
            }

            if (StringUtils.checkForValue(conrefValue)) {
                //Get the new value for the conref attribute
                String newValue = swapDocID(conrefValue, documentIDMap);
                if (!Objects.equals(conrefValue, newValue)) {
                    element.setAttribute("conref", newValue);
                }
            }

        });
    }

    /**
     * Plain serialisation; writeMinifiedDITA below runs the XSLT clean-up instead, and both share
     * the DOCTYPE choice.
     */
    public static void writeDITA(org.w3c.dom.Document mapDoc, OutputStream outputStream, DocumentTypeEnum type, TopicTypeEnum topicType) throws TransformerException, SaxonApiException, ParserConfigurationException {
        writeDITA(mapDoc, outputStream, type, topicType, false);
    }

    public static void writeMinifiedDITA(org.w3c.dom.Document mapDoc, OutputStream outputStream, DocumentTypeEnum type, TopicTypeEnum topicType) throws TransformerException, SaxonApiException, ParserConfigurationException {
        writeDITA(mapDoc, outputStream, type, topicType, true);
    }

    /**
     * Both output paths write straight to the caller's stream; this method does not close it.
     */
    private static void writeDITA(
            org.w3c.dom.Document mapDoc,
            OutputStream outputStream,
            DocumentTypeEnum type,
            TopicTypeEnum topicType,
            boolean minify
    ) throws TransformerException, SaxonApiException, ParserConfigurationException {

        Properties outputProps = new Properties();

        // Set the correct DOCTYPE to ensure that valid, legal XML is produced.
        String doctypePublicVal = "-//OASIS//DTD DITA Map//EN";
        String doctypeSystemVal = "map.dtd";
        // Only topics choose between task and topic DTDs; maps, graphics and keymaps all get the
        // map DOCTYPE, and a DITA topic with a null topic type gets topic.dtd.
        if (DocumentTypeEnum.DITA == type) {
            doctypePublicVal = (TopicTypeEnum.TASK == topicType) ? "-//OASIS//DTD DITA General Task//EN" : "-//OASIS//DTD DITA Topic//EN";
            doctypeSystemVal = (TopicTypeEnum.TASK == topicType) ? "generalTask.dtd" : "topic.dtd";
        }
        outputProps.put(OutputKeys.DOCTYPE_PUBLIC, doctypePublicVal);
        outputProps.put(OutputKeys.DOCTYPE_SYSTEM, doctypeSystemVal);

        if (minify) {
            //Clean the malformed DITA generated from our editor by adding id attributes on p,ph,fig,table, image tags.
            minifyDITAUsingSaxon(mapDoc, outputStream, outputProps);
        } else {
            DOMSource source = new DOMSource(mapDoc);
            Result result = new StreamResult(outputStream);
            XMLUtils.transformWithSurrogateCharactersWorkaround(source, result, outputProps);
        }
    }

    /**
     * Cleans DITA generated from our editor: fixes broken and mixed content
     * and adds id attributes, writing the result to the output stream.
     *
     * @param originalDOM - DOM to clean
     * @param outputStream - stream the result is written to
     * @param outputProps - Properties specifying which DOCTYPE
     * @throws SaxonApiException
     * @throws ParserConfigurationException
     */
    public static void minifyDITAUsingSaxon(
            org.w3c.dom.Document originalDOM,
            OutputStream outputStream,
            Properties outputProps
    ) throws SaxonApiException, ParserConfigurationException {

        // STEP 1: Fix broken content
        DOMSource originalDOMSource = new DOMSource(originalDOM);

        // The same builder creates the blank DOMs that receive the first two passes; each pass
        // reads the previous pass's output, so the order of the three stylesheets matters.
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        org.w3c.dom.Document fixedBrokenContentDOM = docBuilder.newDocument();

        XsltExecutable xslFixBrokenContent = StructuredContentXSLTCache.getXSLFixBrokenContent();

        XMLUtils.saxonTransformXSLToDOM(originalDOMSource, fixedBrokenContentDOM, xslFixBrokenContent);

        DOMSource fixedBrokenContentDOMSource = new DOMSource(fixedBrokenContentDOM);

        // STEP 2: Fix mixed content
        org.w3c.dom.Document fixedMixedContentDOM = docBuilder.newDocument();

        XsltExecutable xslFixMixedContent = StructuredContentXSLTCache.getXSLFixMixedContent();

        XMLUtils.saxonTransformXSLToDOM(fixedBrokenContentDOMSource, fixedMixedContentDOM, xslFixMixedContent);

        DOMSource fixedMixedContentDOMSource = new DOMSource(fixedMixedContentDOM);

        // STEP 3: Add IDs 
        XsltExecutable xslAddIds = StructuredContentXSLTCache.getXSLAddIds();

        // Only the last pass gets the output properties, so the DOCTYPE chosen in writeDITA is
        // written once, at the final serialisation.
        XMLUtils.saxonTransformXSLToOutputStream(fixedMixedContentDOMSource, outputStream, xslAddIds, outputProps);
    }

    /**
     * Callback for elements with an external href or conref; it may change attributes but must not
     * remove the element from the document.
     */
    public interface HRefVisitor {

        public void visit(Element element);
    }

    /**
     * Returns true only when the callback removed the element, so the walk can step back in the
     * live node list.
     */
    public interface MutableHRefVisitor {

        public boolean visit(Element element);
    }

    public static void visitXMLHRefs(org.w3c.dom.Document doc, StructuredContentMgr.HRefVisitor visitor) {
        visitXMLHRefsImpl(doc, visitor, null);
    }

    public static void mutableVisitXMLHRefs(org.w3c.dom.Document doc, StructuredContentMgr.MutableHRefVisitor mutableVisitor) {
        visitXMLHRefsImpl(doc, null, mutableVisitor);
    }

    /**
     * Exactly one of the two visitors is expected; when the mutable one is set it takes priority
     * and the plain one is not called.
     */
    public static void visitXMLHRefsImpl(org.w3c.dom.Document doc, StructuredContentMgr.HRefVisitor visitor, StructuredContentMgr.MutableHRefVisitor mutableVisitor) {
        NodeList topicrefList = doc.getElementsByTagName("topicref");
        NodeList maprefList = doc.getElementsByTagName("mapref");

        NodeList imageList = doc.getElementsByTagName("image");
        NodeList figList = doc.getElementsByTagName("fig");
        NodeList paragrahList = doc.getElementsByTagName("p");

        NodeList paragrahHeaderList = doc.getElementsByTagName("ph");
        NodeList xrefList = doc.getElementsByTagName("xref");
        NodeList tableList = doc.getElementsByTagName("table");

        NodeList sectionList = doc.getElementsByTagName("section");
        NodeList sectionDivisionList = doc.getElementsByTagName("sectiondiv");

        NodeList noteList = doc.getElementsByTagName("note");
        NodeList divList = doc.getElementsByTagName("div");
        NodeList ulList = doc.getElementsByTagName("ul");
        NodeList olList = doc.getElementsByTagName("ol");
        NodeList slList = doc.getElementsByTagName("sl");

        // Each element has a single tag name, so it appears in at most one of these lists and is
        // visited at most once; xref elements come last in the walk.
        ArrayList<NodeList> nodelists = new ArrayList();
        nodelists.add(topicrefList);
        nodelists.add(maprefList);
        nodelists.add(imageList);
        nodelists.add(figList);
        nodelists.add(paragrahList);
        nodelists.add(paragrahHeaderList);
        nodelists.add(tableList);
        nodelists.add(sectionList);
        nodelists.add(sectionDivisionList);
        nodelists.add(noteList);
        nodelists.add(divList);
        nodelists.add(ulList);
        nodelists.add(olList);
        nodelists.add(slList);
        nodelists.add(xrefList);

        for (NodeList nodelist : nodelists) {
            for (int i = 0; i < nodelist.getLength(); i++) {
                Node node = nodelist.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {

                    Element element = (Element) node;

                    // PCM statement divs are left to visitReusableTextContent and are never passed
                    // to these visitors.
                    if (isPCMStatement(element)) {
                        // handled separately
                        continue;
                    }

                    // An xref without a format is given format="dita" in the document itself, even
                    // during a read-only walk.
                    if (isXref(element)) {
                        String xrefFormat = element.getAttribute("format");
                        if (!StringUtils.checkForValue(xrefFormat)) {
                            // A missing format is treated as DITA
                            xrefFormat = "dita";
                            element.setAttribute("format", xrefFormat);
                        }
                        if (!("ditamap".equals(xrefFormat) || "dita".equals(xrefFormat))) {
                            // skip non-DITA xrefs
                            continue;
                        }
                    }

                    // Fragment-only references point inside this document and are not visited
                    String hrefValue = StringEscapeUtils.unescapeXml(element.getAttribute("href"));
                    // Only href is XML-unescaped before the '#' test; conref is tested as read.
                    String conrefValue = element.getAttribute("conref");
                    if (
                            (StringUtils.checkForValue(hrefValue) && !hrefValue.startsWith("#"))
                                    || (StringUtils.checkForValue(conrefValue) && !conrefValue.startsWith("#"))) {

                        // An element qualifies when either attribute is set and does not start
                        // with '#', so a fragment-only href still qualifies if the conref points
                        // elsewhere.
                        if (mutableVisitor != null) {
                            boolean wasElementRemoved = mutableVisitor.visit(element);
                            if (wasElementRemoved) {
                                // the live node list shrank, so revisit the current index
                                i--;
                            }
                        } else {
                            visitor.visit(element);
                        }
                    }
                }
            }
        }
    }

    public interface KeyRefVisitor {

        public void visit(Element element, String keyref);
    }

    /**
     * Visits image, fig and ph elements that have a non-empty keyref, in that order, passing the
     * unescaped keyref value with the element.
     */
    public static void visitXMLKeyRefs(org.w3c.dom.Document doc, StructuredContentMgr.KeyRefVisitor visitor) {

        NodeList paragrahHeaderList = doc.getElementsByTagName("ph");
        NodeList imageList = doc.getElementsByTagName("image");
        NodeList figList = doc.getElementsByTagName("fig");

        ArrayList<NodeList> nodelists = new ArrayList();
        nodelists.add(imageList);
        nodelists.add(figList);
        nodelists.add(paragrahHeaderList);

        for (NodeList nodelist : nodelists) {
            for (int i = 0; i < nodelist.getLength(); i++) {
                Node node = nodelist.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    String keyrefValue = StringEscapeUtils.unescapeXml(element.getAttribute("keyref"));
                    if (StringUtils.checkForValue(keyrefValue)) {
                        visitor.visit(element, keyrefValue);
                    }
                }
            }
        }
    }

    public interface ReusableTextContentVisitor {

        public void visit(Element element, InDITAReference reference, int iteration);
    }

    /**
     * Uses an empty ZIP file name, so the hashes added below depend only on the element's index.
     */
    public static void visitReusableTextContent(org.w3c.dom.Document doc, StructuredContentMgr.ReusableTextContentVisitor visitor) {
        visitReusableTextContent(doc, "", visitor);
    }

    /**
     * Recognises segment references on ph and PCM references on div; for each element the
     * otherprops attribute is tried first, and outputclass is the fallback when otherprops does
     * not carry the marker.
     */
    public static void visitReusableTextContent(org.w3c.dom.Document doc, String filenameFromZIP, StructuredContentMgr.ReusableTextContentVisitor visitor) {

        NodeList phList = doc.getElementsByTagName("ph");

        for (int i = 0; i < phList.getLength(); i++) {
            Node node = phList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;

                // Only the unescaped value of whichever attribute carries the marker is used
                // below.
                String otherprops = StringEscapeUtils.unescapeXml(element.getAttribute("otherprops"));
                if (!SegmentInDITAReference.isMyOtherprops(otherprops)) {
                    otherprops = StringEscapeUtils.unescapeXml(element.getAttribute("outputclass"));
                }

                if (SegmentInDITAReference.isMyOtherprops(otherprops)) {
                    // Appends a hash of the file name and the element's index in its tag list;
                    // with an empty file name and index 3 it hashes ":3", giving 58 * 31 + 51 =
                    // 1849, so elements of one file get distinct otherprops per list.
                    otherprops = otherprops + ";hash:" + (filenameFromZIP + ":" + i).hashCode();
                    SegmentInDITAReference segInDITAReference = new SegmentInDITAReference(otherprops);

                    visitor.visit(element, segInDITAReference, i);
                }
            }
        }

        // Divs are indexed separately from ph elements, so the iteration passed to the visitor
        // restarts at 0 here.
        NodeList divList = doc.getElementsByTagName("div");

        for (int i = 0; i < divList.getLength(); i++) {
            Node node = divList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;

                String otherprops = StringEscapeUtils.unescapeXml(element.getAttribute("otherprops"));
                if (!PCMInDITAReference.isMyOtherprops(otherprops)) {
                    otherprops = StringEscapeUtils.unescapeXml(element.getAttribute("outputclass"));
                }

                if (PCMInDITAReference.isMyOtherprops(otherprops)) {
                    otherprops = otherprops + ";hash:" + (filenameFromZIP + ":" + i).hashCode();
                    PCMInDITAReference pcmInDITAReference = new PCMInDITAReference(otherprops);

                    visitor.visit(element, pcmInDITAReference, i);
                }
            }
        }

    }

    public interface KeydefVisitor {

        public void visit(Element element, String keyName, String href, StructuredContentKey.KeyType type);
    }

    /**
     * A keydef with keys and an href is reported as an IMAGE key; one without href is reported as
     * a SEGMENT key only when it has a topicmeta/keywords/keyword chain with non-empty content.
     */
    public static void visitKeyDefs(org.w3c.dom.Document doc, StructuredContentMgr.KeydefVisitor visitor) throws ParserConfigurationException {
        try {
            // One transformer is built and reused for every keyword; the XML declaration is left
            // out so that only the element markup remains to strip.
            Transformer transformer = SecureXmlProcessingFactoryProvider.getTransformerFactoryInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            NodeList keydefList = doc.getElementsByTagName("keydef");
            for (int i = 0; i < keydefList.getLength(); i++) {
                Node keydefNode = keydefList.item(i);
                if (keydefNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) keydefNode;
                    // A keydef without a keys value is skipped entirely.
                    String keyName = StringEscapeUtils.unescapeXml(element.getAttribute("keys"));
                    if (StringUtils.checkForValue(keyName)) {
                        String hrefValue = StringEscapeUtils.unescapeXml(element.getAttribute("href"));
                        // A non-empty href decides the key type, and the keyword branch is then
                        // never checked.
                        if (StringUtils.checkForValue(hrefValue)) {
                            visitor.visit(element, keyName, hrefValue, StructuredContentKey.KeyType.IMAGE);
                        } else {
                            // Each step takes a child of the previous element; if any step is
                            // missing the keydef is silently skipped.
                            Optional<Element> elem = XMLUtils.child(keydefNode, "topicmeta");
                            if (elem.isPresent()) {
                                elem = XMLUtils.child(elem.get(), "keywords");
                                if (elem.isPresent()) {
                                    elem = XMLUtils.child(elem.get(), "keyword");

                                    if (elem.isPresent()) {
                                        Element keywordNode = elem.get();
                                        String keywordValue = "";
                                        try {
                                            StringWriter writer = new StringWriter();

                                            XMLUtils.transformWithSurrogateCharactersWorkaround(
                                                    transformer,
                                                    new DOMSource(keywordNode),
                                                    new StreamResult(writer));

                                            String xmlString = writer.toString();
                                            if (StringUtils.checkForValue(xmlString)) {
                                                // Strips only the keyword tags and keeps any inline
                                                // markup inside; "<keyword id=\"k\">Main\n
                                                // unit</keyword>" becomes "Main  unit", since the
                                                // newline is removed but the indentation spaces
                                                // stay.
                                                keywordValue = xmlString
                                                        .replaceAll("<keyword.*?>", "")
                                                        .replaceAll("</keyword>", "")
                                                        .replaceAll("\\r|\\n", "") //removes all newlines from keyword element
                                                        .trim();
                                            }
                                        } catch (TransformerException ex) {
                                            // if serialization fails, fall back to the plain text
                                            keywordValue = XMLUtils.text(keywordNode).get().trim();
                                        }

                                        // The keyword element itself, not the keydef, is handed to
                                        // the visitor in this case.
                                        if (StringUtils.checkForValue(keywordValue)) {
                                            visitor.visit(keywordNode, keyName, keywordValue, StructuredContentKey.KeyType.SEGMENT);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (TransformerConfigurationException ex) {
            // Callers handle a parser configuration error only, so a transformer setup failure is
            // wrapped as one.
            throw new ParserConfigurationException("Cannot parse keys in a keymap. Exception: " + ex);
        }
    }

    /**
     * Throws when the named attribute is not defined in the system, stopping checkRequiredAssets
     * at the first missing one.
     */
    private static void checkRequiredAttribute(String attributeName) throws WebCenterRemoteException {
        Attribute requiredAttribute = AttributeDB.findAttributeByName(attributeName);
        if (requiredAttribute == null) {
            throw new StructuredContentMissingRequiredAssetException("Attribute \"" + attributeName + "\" not installed on the system.");
        }
    }

    /**
     * SQL errors are rethrown as a general remote exception, while a missing group throws the
     * structured-content missing-asset exception.
     */
    private static void checkRequiredGroup(AppContext ctx, String groupName) {
        try {
            GroupDB groupDB = new GroupDB();
            Group base = new Group();
            boolean found = groupDB.findGroupByName(ctx, groupName, base);
            // The group counts as present when either the lookup reported success or the Group
            // object loaded.
            if (!(found || base.isLoaded())) {
                throw new StructuredContentMissingRequiredAssetException("Group \"" + groupName + "\" not installed on the system.");
            }
        } catch (SQLException ex) {
            throw new WebCenterRemoteException(
                    GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG,
                    ex
            );
        }
    }

    /**
     * Parses an in-memory XML string with the factory from SecureXmlProcessingFactoryProvider; the
     * encoding set on the InputSource has no effect on decoding, since a character stream is
     * supplied.
     */
    public static org.w3c.dom.Document convertToDOMDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
        InputSource inSource = new InputSource();
        inSource.setEncoding(StandardCharsets.UTF_8.name());
        inSource.setCharacterStream(new StringReader(xml));
        org.w3c.dom.Document doc = SecureXmlProcessingFactoryProvider.parseXMLDocument(inSource, false);

        // Merges adjacent text nodes, so later text reads and comparisons see one node per run of
        // text.
        doc.getDocumentElement().normalize();
        return doc;
    }

    /**
     * Always uses the non-minified writer, so no XSLT clean-up runs here.
     */
    public static String convertXMLToString(org.w3c.dom.Document domDocument, DocumentTypeEnum type, TopicTypeEnum topicType) throws TransformerException, SaxonApiException, ParserConfigurationException, UnsupportedEncodingException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        writeDITA(domDocument, outputStream, type, topicType);

        // The buffered bytes are decoded as UTF-8, which matches the UTF-8 bytes that
        // updateDocumentAfterCopy writes back out.
        return outputStream.toString(StandardCharsets.UTF_8.toString());
    }

    /**
     * Builds "DOC" + document ID + "-V" + version; for document "123" and version 1 this gives
     * "DOC123-V1".
     */
    public static String generateID(String docID, int version) {
        return "DOC" + docID + "-V" + version;
    }

    /**
     * SQL errors are wrapped with the category name, so a failed lookup can be told apart from a
     * missing category.
     */
    private static void checkRequiredCategory(AppContext ctx, String categoryName) throws WebCenterRemoteException {
        CategoryDB categoryDB = new CategoryDB();
        Category category = new Category();
        try {
            categoryDB.findByName(ctx, categoryName, category);
            if (!category.isLoaded()) {
                throw new StructuredContentMissingRequiredAssetException("Category \"" + categoryName + "\" not installed on the system.");
            }
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, "Exception occured when loading category \"" + categoryName + "\"", e);
        }
    }

    /**
     * Checks run in order (categories, then attributes, then groups), and the first missing asset
     * throws, so later ones are not reported.
     */
    public static void checkRequiredAssets(AppContext ctx) throws WebCenterRemoteException {
        // Precondition: all categories, groups and attributes must exist
        checkRequiredCategory(ctx, DITAMAP_CATEGORY);
        checkRequiredCategory(ctx, TOPIC_CATEGORY);
        checkRequiredCategory(ctx, GRAPHIC_CATEGORY);
        checkRequiredCategory(ctx, KEYMAP_CATEGORY);
        checkRequiredAttribute(SC_ID);
        checkRequiredAttribute(SC_SOURCE_ID);
        checkRequiredAttribute(SC_KEPT_VERSION_LATEST_AVAILABLE);
        checkRequiredAttribute(SC_KEPT_VERSION_TIME);
        checkRequiredAttribute(SC_KEPT_VERSION_USER);
        checkRequiredAttribute(SC_MASTER_LANGUAGE);
        checkRequiredAttribute(SC_MASTER_VARIANT);
        checkRequiredAttribute(SC_REVERT_TO);
        checkRequiredAttribute(SC_FILENAME);
        checkRequiredAttribute(SC_REFERENCE);
        checkRequiredAttribute(SC_REFERENCE_IMAGE);
        checkRequiredAttribute(SC_KEYMAP);
        checkRequiredAttribute(SC_REFERENCE_SEGMENT);
        checkRequiredAttribute(SC_REFERENCE_STATEMENT);
        checkRequiredAttribute(SC_REFERENCE_INDEX);
        checkRequiredAttribute(SC_TOPIC_TYPE_ATTRIBUTE);
        checkRequiredAttribute(SC_MAP_HREF);
        checkRequiredAttribute(SC_MAP_MISSING_HREF);
        checkRequiredAttribute(SC_TYPE);
        checkRequiredAttribute(SC_KEY);
        checkRequiredGroup(ctx, SC_EDITORS);
        checkRequiredGroup(ctx, SC_REVIEWERS);
    }

    /**
     * The version passed in is the copy: its XML gets a new ID, the target language and remapped
     * references, is saved as a new file, and then its attributes are adjusted and stored with one
     * update.
     */
    public static void updateDocumentAfterCopy(AppContext ctx, DocVersion docVersion, String language, Map<String, DocVersion> copiedDocVersions) throws SQLException, Exception {
        // The stream stays open for the whole try block, while the new content goes into a
        // separate file.
        RemoteFile file = ctx.fileAPI().getDocVersionFile(docVersion);

        org.w3c.dom.Document xmlDoc;
        try (final InputStream in = file.openInputStream()) {
            xmlDoc = StructureContentFactory.convertToDOMDocument(in);
            // Give the copy its own structured content ID
            String structuredContentID = StructuredContentMgr.generateID(docVersion.getDocumentID(), 1);
            Document document = DocumentMgrDB.getDocumentByID(ctx, docVersion.getDocumentID());
            // The document name picks the type, which tells findNode whether to look in topic,
            // task or map elements.
            updateID(ctx, document.getName(), structuredContentID, xmlDoc);
            updateLanguage(ctx, document.getName(), language, xmlDoc);
            // References are remapped only for documents listed in copiedDocVersions; references
            // to anything else keep the original IDs.
            updateHrefs(ctx, copiedDocVersions, xmlDoc);

            StructuredContentMgr.DocumentTypeEnum type = getTypeFromExtension(ctx, document.getName());
            StructuredContentMgr.TopicTypeEnum topicType = getTopicType(ctx, docVersion);

            String newXMLContent = convertXMLToString(xmlDoc, type, topicType);
            // A random name with the original extension keeps the new file apart from the
            // original's data file.
            RemoteFile duplicateFile = ctx.fileAPI().createBlankDocumentVersion(docVersion.getDocTypeID(), UUID.randomUUID().toString() + file.getExtensionWithDot());

            try (OutputStream outputStream = duplicateFile.openOutputStream()) {
                outputStream.write(newXMLContent.getBytes("UTF8"));
            }

            // The version now points at the rewritten file; this is saved only by the update at
            // the end.
            docVersion.setDocumentDataFile(duplicateFile);

            DocVerAttrMgrDB dvmdb = new DocVerAttrMgrDB();

            // The attribute values are loaded fresh for the copy's category and then edited in
            // memory; the new values are stored only by the final update.
            java.util.Vector<DocVerAttrValue> list = dvmdb.loadAttributesByCategory(ctx, docVersion.getDocumentID(), docVersion.getObjectID(), docVersion.getAttributeCategoryID());
            // Only the first SC_ID value found is changed, and if the copy has none, nothing is
            // added.
            list.stream()
                    .filter(e -> Objects.equals(AttributeDB.findAttributeByName(SC_ID).getObjectID(), e.getAttributeID()))
                    .findAny()
                    .ifPresent(dvAtt -> dvAtt.setStringValue(structuredContentID));
            list.stream()
                    .filter(e -> Objects.equals(AttributeDB.findAttributeByName(REFERENCE_LANGUAGE).getObjectID(), e.getAttributeID()))
                    .findAny()
                    .ifPresent(dvAtt -> dvAtt.setStringValue(language));
            list.stream()
                    .filter(e -> Objects.equals(AttributeDB.findAttributeByName(SC_TYPE).getObjectID(), e.getAttributeID()))
                    .findAny()
                    .ifPresent(dvAtt -> dvAtt.setStringValue(getType(type)));
            // Each of the four reference attributes that is present has its doc references
            // remapped.
            list.stream()
                    .filter(e -> Objects.equals(AttributeDB.findAttributeByName(StructuredContentMgr.SC_REFERENCE).getObjectID(), e.getAttributeID())
                    || Objects.equals(AttributeDB.findAttributeByName(StructuredContentMgr.SC_REFERENCE_IMAGE).getObjectID(), e.getAttributeID())
                    || Objects.equals(AttributeDB.findAttributeByName(StructuredContentMgr.SC_REFERENCE_STATEMENT).getObjectID(), e.getAttributeID())
                    || Objects.equals(AttributeDB.findAttributeByName(StructuredContentMgr.SC_REFERENCE_SEGMENT).getObjectID(), e.getAttributeID())
                    )
                    .forEach(e -> {
                        // Inside each reference attribute, only references to a version that was
                        // copied are pointed at the copy's version ID.
                        Vector<DocumentReferenceAttributeView> docRefs = e.getDocReferences();
                        if (docRefs != null) {
                            docRefs.forEach(dr -> {
                                String key = dr.getDocVersionID();
                                if (copiedDocVersions.containsKey(key)) {
                                    dr.setDocVersionID(copiedDocVersions.get(key).getObjectID());
                                }
                            });
                        }
                    });

            // Attributes and data file are written together by this one update, so the XML and the
            // attributes stay in step.
            docVersion.setAttributeList(list);
            DocVersionDB dvdb = new DocVersionDB();
            dvdb.update(ctx, docVersion);
        }
    }

    /**
     * Replaces whatever the container held for the attribute with a single reference to this
     * version; if the attribute is not installed, the container is returned unchanged.
     */
    public static AttrValuesContainer setDocrefByAttributeName(AttrValuesContainer attrValuesContainer, String attributeName, DocVersion docVersion, Document document) {
        Attribute attribute = AttributeDB.findAttributeByName(attributeName);
        if (attribute != null) {
            // Prepare DocRef attribute
            DocumentReferenceAttributeView docRefValue = new DocumentReferenceAttributeView();
            docRefValue.setDocVersionID(docVersion.getObjectID());
            docRefValue.setBasicDocProperties(document.getName(), document.getObjectID(), docVersion.getVersionCounter(), docVersion.getDocTypeID());
            Vector<DocumentReferenceAttributeView> docReferences = new Vector<DocumentReferenceAttributeView>();
            docReferences.add(docRefValue);
            BaseAttrValue baseAttrValue = new BaseAttrValue();
            baseAttrValue.setDocReferences(docReferences);
            baseAttrValue.setAttribute(attribute);
            // The same container is returned so calls can be chained.
            attrValuesContainer.setAttrValue(attribute.getObjectID(), baseAttrValue); // UPDATE DocRef
        }
        return attrValuesContainer;
    }

    /**
     * Stores a value with no document references under the attribute, which clears earlier
     * references when the container is saved; a missing attribute is a no-op.
     */
    public static AttrValuesContainer removeDocrefByAttributeName(AttrValuesContainer attrValuesContainer, String attributeName) {
        Attribute attribute = AttributeDB.findAttributeByName(attributeName);
        if (attribute != null) {
            BaseAttrValue baseAttrValue = new BaseAttrValue();
            baseAttrValue.setAttribute(attribute);
            attrValuesContainer.setAttrValue(attribute.getObjectID(), baseAttrValue); // UPDATE DocRef
        }
        return attrValuesContainer;
    }

    /**
     * Returns null when the attribute is not installed, has no value, or holds anything other than
     * the exact strings TOPIC or TASK; writeDITA then uses the topic DTD.
     */
    public static TopicTypeEnum getTopicType(AppContext ctx, DocVersion docVer) throws SQLException {
        TopicTypeEnum topicType;
        String attributeValue = null;
        Attribute docRefAtt = AttributeDB.findAttributeByName(SC_TOPIC_TYPE_ATTRIBUTE);
        if (docRefAtt != null) {
            DocVerAttrValueDB docVerAttrValueDB = new DocVerAttrValueDB();
            DocVerAttrValue attr = docVerAttrValueDB.findDocAttributeValue(ctx, docVer.getDocumentID(),
                    docVer.getObjectID(), docRefAtt.getObjectID(), true);
            // An empty value is treated the same as no value, so it falls through to null.
            if (attr != null && !attr.isEmptyValue(true)) {
                attributeValue = attr.getValueAsString();
            }
        }
        // The comparison is case-sensitive, so "task" gives null.
        if (Objects.equals(attributeValue, TOPIC_TYPE_TOPIC)) {
            topicType = TopicTypeEnum.TOPIC;
        } else if (Objects.equals(attributeValue, TOPIC_TYPE_TASK)) {
            topicType = TopicTypeEnum.TASK;
        } else {
            topicType = null;
        }
        return topicType;
    }

    /**
     * Returns true if the id starts with a 16-character ID followed by an
     * underscore.
     *
     * @param id the id to check
     * @return true if the id has the reference id format
     */
    public static boolean isSCReferenceId(String id) {
        // The length must be over 16 so that index 16 exists; for example a valid 16-character ID
        // followed by "_intro" passes, while the bare ID fails.
        return (StringUtils.checkForValue(id)
                && id.length() > 16
                && id.charAt(16) == '_'
                && IdGenerator.isIDFormat(id.substring(0, 16)));
    }

    /**
     * Strips the trailing WCRID from the file name of an href, keeping the
     * "_keys" suffix of keymaps.
     */
    public static String removeWCRID(String href) {
        // Null and blank hrefs are returned as given.
        if (!StringUtils.checkForValue(href)) {
            return href;
        }
        // The keymap check must use the full href, since it needs the .ditamap extension, before
        // the name is reduced.
        boolean isKeymap = StructuredContentMgr.isDitaKeyMap(href);

        String result = FileUtils.getFileShortName(href);

        // "_keys" is removed first so the ID before it ends the name and the WCRID pattern can
        // match; it is added back after the ID is stripped.
        if (isKeymap) {
            result = StructuredContentMgr.KEYS_AT_END_PATTERN.matcher(result).replaceAll("");
        }
        result = StructuredContentMgr.WCRID_AT_END_PATTERN.matcher(result).replaceAll("");

        // Path segments are not kept: the result is just the cleaned short name plus the original
        // extension, so a keymap named with an ID and "_keys" becomes just its base name plus
        // "_keys.ditamap".
        return FileUtils.safeExtensionConCat(result + (isKeymap ? "_keys" : ""), FileUtils.getFileExtension(href));
    }

    /**
     * Only the file part before the first '#' is cleaned; the fragment is kept as given.
     */
    public static String removeWCRIDFromDitaURI(String conref) {
        if (StringUtils.checkForValue(conref)) {
            String[] conrefParts = conref.split("#");
            // A URI without '#' goes straight to removeWCRID.
            if (conrefParts.length > 1) {
                String hrefPart = removeWCRID(conrefParts[0]);
                return hrefPart + "#" + conrefParts[1];
            }
        }
        return removeWCRID(conref);

    }

    /**
     * Decides by file extension.
     */
    public static boolean isDitaMap(String fileName) {
        // The extension is compared with its leading dot, so ".ditamap" in any case matches.
        if (StringUtils.checkForValue(fileName)) {
            String fileExt = FileUtils.getFileExtension(fileName);
            return ".ditamap".equalsIgnoreCase(fileExt);
        }
        return false;
    }

    /**
     * A keymap is a ditamap whose short name ends in "_keys", ignoring case.
     */
    public static boolean isDitaKeyMap(String fileName) {
        if (isDitaMap(fileName)) {
            String fileNameOnly = FileUtils.getFileShortName(fileName);
            return fileNameOnly.toLowerCase().endsWith("_keys");
        }
        return false;
    }

    /**
     * A mapref always counts; a topicref counts only when its format is ditamap.
     */
    public static boolean isKeyMapHref(Element element) {
        return ("mapref".equalsIgnoreCase(element.getTagName()) || (("topicref".equalsIgnoreCase(element.getTagName()) && ("ditamap".equalsIgnoreCase(element.getAttribute("format"))))));
    }

    public static boolean isXref(Element element) {
        return "xref".equals(element.getTagName());
    }

    /**
     * Returns true for the outer div of a PCM statement.
     *
     */
    public static boolean isPCMStatement(Element element) {
        // Only the otherprops attribute is checked, and the check is case-sensitive, whereas
        // visitReusableTextContent also falls back to outputclass.
        return "div".equals(element.getTagName()) && element.getAttribute("otherprops").startsWith("PCM:");
    }

    /**
     * Fills the container for uploading a new keymap source; each required attribute is looked up
     * on the way, and if one is missing the method throws with the container already partly
     * filled.
     */
    public static void addKeymapDataToAttrValuesContainer(
            StructuredContent structuredContent,
            Vector<DocumentReferenceAttributeView> keysDocReferences,
            String keymapCategoryID,
            String masterLanguageDescriptor,
            String keymapName,
            AttrValuesContainer attrValuesContainer) {

        // The keymap's key references are stored under the SC_REFERENCE_STATEMENT attribute.
        Attribute stmtRefsDocRefAttr = AttributeDB.findAttributeByName(SC_REFERENCE_STATEMENT);
        if (stmtRefsDocRefAttr == null) {
            throw new StructuredContentException(
                    StructuredContentErrorTags.STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS,
                    "SC_REFERENCE_STATEMENT cannot be found");
        }
        // These properties place the upload in the keymap category as a new source document.
        attrValuesContainer.putProperty("categoryId", keymapCategoryID);
        attrValuesContainer.putProperty("upload_doc_type", "doc_source_new");

        BaseAttrValue keymapAttrValue = new BaseAttrValue();
        keymapAttrValue.setDocReferences(keysDocReferences);
        keymapAttrValue.setAttribute(stmtRefsDocRefAttr);

        attrValuesContainer.setAttrValue(
                stmtRefsDocRefAttr.getObjectID(),
                keymapAttrValue);

        // The caller's master-language descriptor is stored as given; SC_LANGUAGE below takes the
        // content's own language.
        Attribute masterLanguageAttr = AttributeDB.findAttributeByName("MASTER_TEXT_LANGUAGE");
        if (masterLanguageAttr == null) {
            throw new StructuredContentException(
                    StructuredContentErrorTags.STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS,
                    "MASTER_TEXT_LANGUAGE cannot be found");
        }

        AttributeUtil.addAttrValueToValuesContainer(
                attrValuesContainer,
                masterLanguageAttr.getObjectID(),
                masterLanguageDescriptor);

        Attribute scLanguageAttr = AttributeDB.findAttributeByName("SC_LANGUAGE");
        if (scLanguageAttr == null) {
            throw new StructuredContentException(
                    StructuredContentErrorTags.STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS,
                    "SC_LANGUAGE cannot be found");
        }

        AttributeUtil.addAttrValueToValuesContainer(
                attrValuesContainer,
                scLanguageAttr.getObjectID(),
                structuredContent.getLanguage());

        Attribute keymapIDAttr = AttributeDB.findAttributeByName("SC_ID");
        if (keymapIDAttr == null) {
            throw new StructuredContentException(
                    StructuredContentErrorTags.STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS,
                    "SC_ID cannot be found");
        }

        AttributeUtil.addAttrValueToValuesContainer(
                attrValuesContainer,
                keymapIDAttr.getObjectID(),
                structuredContent.getID());

        Attribute keymapTypeAttr = AttributeDB.findAttributeByName("SC_TYPE");
        if (keymapTypeAttr == null) {
            throw new StructuredContentException(
                    StructuredContentErrorTags.STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS,
                    "SC_TYPE cannot be found");
        }

        AttributeUtil.addAttrValueToValuesContainer(
                attrValuesContainer,
                keymapTypeAttr.getObjectID(),
                StructuredContentMgr.DocumentTypeEnum.KEYMAP.name());

        Attribute keymapFileNameAttr = AttributeDB.findAttributeByName("SC_FILENAME");
        if (keymapFileNameAttr == null) {
            throw new StructuredContentException(
                    StructuredContentErrorTags.STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS,
                    "SC_FILENAME cannot be found");
        }

        AttributeUtil.addAttrValueToValuesContainer(
                attrValuesContainer,
                keymapFileNameAttr.getObjectID(),
                keymapName);
    }

    /**
     * Adds an SC_SOURCE_ID othermeta tag to a document if missing, or updates
     * its content.
     *
     * @param ctx
     * @param docVersion
     * @param xmlDoc
     * @throws Exception
     */
    public static void updateOtherMetaSourceId(AppContext ctx, DocVersion docVersion, org.w3c.dom.Document xmlDoc) throws Exception {
        String scSourceId = getSourceIdWithFallback(ctx, docVersion);

        // Find othermeta node with name == SC_SOURCE_ID
        Node othermetaNode = findOthermetaWithName(xmlDoc, SC_SOURCE_ID);

        if (othermetaNode != null) {
            // Node found - Update it
            Node contentAttribute = othermetaNode.getAttributes().getNamedItem("content");
            // The content attribute is replaced when it is missing or differs from the source ID;
            // an equal value is left alone.
            if (contentAttribute == null || !StringUtils.compare(scSourceId, contentAttribute.getNodeValue())) {
                contentAttribute = xmlDoc.createAttribute("content");
                contentAttribute.setNodeValue(scSourceId);

                othermetaNode.getAttributes().setNamedItem(contentAttribute);
            }
        } else {
            // Node not found - Create it
            DocumentTypeEnum type = getTypeFromExtension(ctx, docVersion.getOrigFileName());
            // Only maps and topics get a new othermeta; for any other type the container stays
            // null and nothing is added.
            Element containerElement = null;
            if (type == DocumentTypeEnum.DITAMAP) {
                containerElement = findTopicmeta(xmlDoc);
            } else if (type == DocumentTypeEnum.DITA) {
                // findProlog creates a prolog when none exists, so a topic always ends up with one
                // before metadata is added.
                Element prologElement = findProlog(xmlDoc);
                NodeList nodes = prologElement.getElementsByTagName("metadata");
                if (nodes.getLength() > 0) {
                    containerElement = (Element) nodes.item(0);
                } else {
                    // The names listed are the elements that must follow metadata, so it goes
                    // before the first of them, or last if none is present.
                    containerElement = (Element) insertNodeBefore(prologElement, xmlDoc.createElement("metadata"),
                            "resourceid", "data", "sort-as", "data-about", "foreign", "unknown");
                }
            }
            if (containerElement != null) {
                // The othermeta goes before the first element in the container that must follow
                // it, or at the end.
                Node sourceIdOthermeta = insertNodeBefore(containerElement, xmlDoc.createElement("othermeta"),
                        "resourceid", "ux-window", "data", "sort-as", "data-about", "foreign", "unknown");

                Node nameAttribute = xmlDoc.createAttribute("name");
                nameAttribute.setNodeValue(SC_SOURCE_ID);
                sourceIdOthermeta.getAttributes().setNamedItem(nameAttribute);

                Node contentAttribute = xmlDoc.createAttribute("content");
                contentAttribute.setNodeValue(scSourceId);
                sourceIdOthermeta.getAttributes().setNamedItem(contentAttribute);
            }
        }
    }

    /**
     * Updates various metadata elements using attribute values.
     *
     * This implementation is willing to overwrite/delete metadata values that
     * differ from attribute values in the library.
     *
     * @param ctx
     * @param docVersion
     * @param xmlDoc
     */
    public static void updateOtherMetaAndProdInfo(AppContext ctx, DocVersion docVersion, org.w3c.dom.Document xmlDoc) {
        // Attributes drive the values of:
        //   prodinfo.prodname
        //   metadata.othermeta
        //
        // 1. Update prodname elements
        String referenceProduct = getDocVerAttrVal(ctx, docVersion, REFERENCE_PRODUCT);
        // A blank product attribute leaves every prodname as it is; otherwise all prodname
        // elements in the document get the same text.
        if (StringUtils.checkForValue(referenceProduct)) {
            NodeList prodNames = xmlDoc.getElementsByTagName("prodname");
            for (int i = 0; i < prodNames.getLength(); i++) {
                Node prodName = prodNames.item(i);
                prodName.setTextContent(referenceProduct);
            }
        }

        // 2. Group othermeta elements by name
        NodeList othermetas = xmlDoc.getElementsByTagName("othermeta");
        // Grouping the live node list into a map first means the later inserts and removals do not
        // shift the list while it is being read.
        Map<String, List<Element>> othermetaMap = new HashMap<>();
        for (int i = 0; i < othermetas.getLength(); i++) {
            Element othermeta = (Element) othermetas.item(i);
            String othermetaName = othermeta.getAttribute("name");
            if (StringUtils.checkForValue(othermetaName)) {
                List<Element> othermetaList = othermetaMap.computeIfAbsent(othermetaName, key -> new ArrayList<>());
                othermetaList.add(othermeta);
            }
        }
        // Names are lower-cased here and compared lower-cased in step 3.3.
        Set<String> attrNamesInCategory = getCategoryAttrNames(ctx, docVersion);

        // 3. Update othermeta data from the matching attributes
        for (Map.Entry<String, List<Element>> entry : othermetaMap.entrySet()) {
            List<Element> othermetaList = entry.getValue();
            String othermetaName = entry.getKey();
            // A value with several entries joined by " | " gives one string per entry, and a blank
            // value gives an empty array.
            String[] othermetaAttrVals = getDocVerAttrValMulti(ctx, docVersion, entry.getKey());

            // 3.1 one value to one tag
            if (othermetaAttrVals.length == 1 && othermetaList.size() == 1) {
                // Only the case of one value and one tag is updated in place; one value with two
                // tags goes to the next branch.
                othermetaList.get(0).setAttribute("content", othermetaAttrVals[0]);

                // 3.2 one or more values to one or more tags
            } else if (othermetaAttrVals.length > 0) {
                // For "en | fr", new tags for "en" and then "fr" are inserted before the first old
                // tag, in order, and then every old tag with that name is removed.
                Element insertionPoint = othermetaList.get(0);
                Stream.of(othermetaAttrVals).forEach(val -> insertOthermetaBefore(insertionPoint, othermetaName, val, xmlDoc));

                // remove existing tags
                Node parentNode = insertionPoint.getParentNode();
                // Every old tag is removed from the first tag's parent, so this relies on all tags
                // of one name sharing that parent.
                othermetaList.stream()
                        .forEach(parentNode::removeChild);

                // 3.3 no value, but the attribute belongs to the category: remove the tags
            } else if (attrNamesInCategory.contains(othermetaName.toLowerCase())) {
                // Tags are deleted only when the attribute belongs to the category and is empty;
                // other othermeta tags without a matching attribute are kept.
                othermetaList.stream()
                        .forEach(c -> c.getParentNode().removeChild(c));
            }

            // ignore all other cases
        }
    }

    /**
     * Reads one attribute value of the version; SQL errors become unchecked remote exceptions, so
     * callers need no SQL handling.
     */
    private static String getDocVerAttrVal(AppContext ctx, DocVersion docVersion, String attrName) {
        try {
            return DocVerAttrMgrDB.getDocVersionAttValue(ctx, docVersion, attrName, false);
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }

    private static String[] getDocVerAttrValMulti(AppContext ctx, DocVersion docVersion, String attrName) {
        try {
            String value = DocVerAttrMgrDB.getDocVersionAttValue(ctx, docVersion, attrName, false);
            if (StringUtils.checkForValue(value)) {
                // "a | b" splits into "a" and "b", but "a|b" stays one value, because whitespace
                // is needed on both sides of the pipe.
                return value.split("\\s\\|\\s");
            } else {
                return new String[0];
            }
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }

    // Collect the names of the doc attributes in the category, used to decide which obsolete metadata tags to remove
    private static Set<String> getCategoryAttrNames(AppContext ctx, DocVersion docVersion) {
        try {
            List<DocVerAttrValue> docVerAttrVals = new DocVerAttrMgrDB().loadAttributesByCategory(ctx, docVersion.getDocumentID(), docVersion.getObjectID(), docVersion.getAttributeCategoryID());
            // A set keyed by lower-case name, so the lookup in updateOtherMetaAndProdInfo ignores
            // case.
            return docVerAttrVals.stream().map(docVerAttrVal -> docVerAttrVal.getAttribute().getName().toLowerCase()).collect(Collectors.toSet());
        } catch (SQLException sqex) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, sqex);
        } catch (Exception ex) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, ex);
        }
    }

    /**
     * Falls back to SC_ID when SC_SOURCE_ID is blank; for a version after the first, SC_ID is read
     * from the first entry of the version list that DocumentDB loads.
     */
    public static String getSourceIdWithFallback(AppContext ctx, DocVersion docVersion) {
        try {

            String scSourceId = getDocVerAttrVal(ctx, docVersion, SC_SOURCE_ID);
            if (!StringUtils.checkForValue(scSourceId)) {
                // For the first version, SC_ID is read from the version itself.
                if (docVersion.getVersionCounter() > 1) {
                    DocumentDB documentDB = new DocumentDB();
                    List<DocVersion> allDocVersions = new ArrayList<>();
                    documentDB.loadVersionsList(ctx, docVersion.getObjectID(), allDocVersions);
                    if (!allDocVersions.isEmpty()) {
                        docVersion = allDocVersions.get(0);
                    }
                }
                logger.warning(() -> "No value found for SC_SOURCE_ID, using SC_ID instead.");
                // This result may also be blank, and it is returned as it is.
                scSourceId = getDocVerAttrVal(ctx, docVersion, SC_ID);
            }
            return scSourceId;
        } catch (SQLException ex) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
        }
    }

    /**
     * Expects the extension with its dot, as in ".pdf" or ".AI", ignoring case.
     */
    public static boolean isSupportedViewableInDITA(String fileExtension) {
        return ".pdf".equalsIgnoreCase(fileExtension) || ".ai".equalsIgnoreCase(fileExtension);
    }

    /**
     * Returns the first othermeta anywhere in the document whose name attribute matches, or null.
     */
    private static Node findOthermetaWithName(org.w3c.dom.Document xmlDoc, String name) {
        NodeList nodes = xmlDoc.getElementsByTagName("othermeta");
        if (nodes.getLength() > 0) {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                NamedNodeMap attributes = node.getAttributes();
                if (attributes != null) {
                    Node nameAttribute = attributes.getNamedItem("name");
                    if (nameAttribute != null && StringUtils.compare(name, nameAttribute.getNodeValue())) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns a topicmeta that is a direct child of the root; otherwise it creates one and inserts
     * it right after the title, so it never returns null.
     */
    private static Element findTopicmeta(org.w3c.dom.Document xmlDoc) {
        Element rootElement = xmlDoc.getDocumentElement();

        NodeList nodes = rootElement.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && StringUtils.compare(node.getNodeName(), "topicmeta")) {
                return ((Element) node);
            }
        }

        Element topicmetaElement = xmlDoc.createElement("topicmeta");

        // Insert topicmeta after the title, or first if there is no title
        Node referenceNode = rootElement.getFirstChild();
        // Text and other nodes are skipped while looking for the title child.
        while (referenceNode != null && !referenceNode.getNodeName().equals("title")) {
            referenceNode = referenceNode.getNextSibling();
        }

        // With children [title, topicref] the new element goes before topicref; with no title it
        // goes before the first child; if the title is last, the reference is null and the element
        // is appended.
        if (referenceNode != null && referenceNode.getNodeName().equals("title")) {
            referenceNode = referenceNode.getNextSibling();
        } else {
            referenceNode = rootElement.getFirstChild();
        }

        if (referenceNode != null) {
            rootElement.insertBefore(topicmetaElement, referenceNode);
        } else {
            rootElement.appendChild(topicmetaElement);
        }

        return topicmetaElement;
    }

    /**
     * The search is deep, so the first prolog anywhere, including in a nested topic, is returned.
     */
    private static Element findProlog(org.w3c.dom.Document xmlDoc) {
        Element rootElement = xmlDoc.getDocumentElement();
        NodeList nodes = rootElement.getElementsByTagName("prolog");
        if (nodes.getLength() > 0) {
            return (Element) nodes.item(0);
        }

        // A new prolog goes before the first body, related-links or nested topic element, so it
        // stays ahead of them.
        return (Element) insertNodeBefore(rootElement, xmlDoc.createElement("prolog"),
                "body", "conbody", "refbody", "taskbody",
                "related-links", "topic", "concept", "reference", "task");
    }

    /**
     * Puts newNode before the first element child whose name is in nodesAfter; with children
     * [title, body] and "body" listed, it lands between them, and it is appended when no child
     * matches.
     */
    private static Node insertNodeBefore(Node parentNode, Node newNode, String... nodesAfter) {
        HashSet<String> appearBeforeNodes = new HashSet(Arrays.asList(nodesAfter));
        NodeList childNodes = parentNode.getChildNodes();
        Node referenceNode = null;
        // The loop stops at the first match because referenceNode is then set.
        for (int i = 0; referenceNode == null && i < childNodes.getLength(); i++) {
            Node child = childNodes.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE
                    && appearBeforeNodes.contains(child.getNodeName())) {
                referenceNode = child;
            }
        }

        if (referenceNode != null) {
            parentNode.insertBefore(newNode, referenceNode);
        } else {
            parentNode.appendChild(newNode);
        }
        return newNode;
    }

    /**
     * Each new tag goes directly before the same insertion point, so repeated calls keep their
     * call order: "a" and then "b" give a, b, then the old tag.
     */
    private static void insertOthermetaBefore(Node insertionPoint, String name, String content, org.w3c.dom.Document xmlDoc) {
        Element newOthermeta = xmlDoc.createElement("othermeta");
        newOthermeta.setAttribute("name", name);
        newOthermeta.setAttribute("content", content);

        insertionPoint.getParentNode().insertBefore(newOthermeta, insertionPoint);
    }

}
