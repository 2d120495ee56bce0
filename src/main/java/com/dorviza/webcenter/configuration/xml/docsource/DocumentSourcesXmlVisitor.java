/*
 * Scans document sources XML and reports the entities it refers to: DAM connections given by ID in
 * DAMSystem elements, saved searches named in dls entries, and the references found in the JSON
 * inside DAMMetadata elements. The constructor registers each handler by element name in the
 * inherited handlers table. DAMMetadata is delegated to DAMMetaDataVisitor and is the only handler
 * here that can rewrite the document.
 */
package com.dorviza.webcenter.configuration.xml.docsource;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.visitor.VisitorListener;
import com.dorviza.webcenter.configuration.visitor.XMLDomVisitor;
import com.dorviza.webcenter.configuration.visitor.XmlNameIdPair;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.google.gson.JsonElement;

import java.util.Optional;
import java.util.function.Consumer;

import org.w3c.dom.Element;

public class DocumentSourcesXmlVisitor extends XMLDomVisitor {
    public static final String SAVEDSEARCH = "savedSearch";
    public static final String DAMSYSTEM = "DAMSystem";
    public static final String DAM_METADATA = "DAMMetadata";
    public static final String SOURCE_TYPE = "sourceType";

    public static final String DLS = "dls";
    public static final String SAVED_SEARCH_SOURCETYPE = "SavedSearch";

    public DocumentSourcesXmlVisitor(VisitorListener listener) {
        super(listener);
        this.handlers.put(DLS, (Consumer<Element>) this::visitDLS);
        this.handlers.put(DAMSYSTEM, (Consumer<Element>) this::visitDAMSystem);
        this.handlers.put(DAM_METADATA, (Consumer<Element>) this::visitDAMMetadata);
    }

    protected void visitDAMSystem(Element element) {
        XMLUtils.text(element).ifPresent(txt -> {
            // Text not in ID format is ignored; the pair has no name element and carries this
            // element as its ID side.
            if(IdGenerator.isIDFormat(txt)) {
                listener.onReference(new XmlNameIdPair(EntityType.DAM_CONNECTION, null, element));
            }
        });
    }

    protected void visitDLS(Element element) {
        // Only entries whose sourceType child matches SavedSearch through hasText are considered,
        // and only those with a savedSearch child are reported, by name with no ID element.
        if (hasText(XMLUtils.child(element, SOURCE_TYPE), SAVED_SEARCH_SOURCETYPE)) {
            Optional<Element> nameElement = XMLUtils.child(element, SAVEDSEARCH);
            if (nameElement.isPresent()) {
                listener.onReference(new XmlNameIdPair(EntityType.SAVED_SEARCH, nameElement.get(), null));
            }
        }
    }

    /**
     * Visits the JSON held in the DAM metadata element and writes it back when the visit changed it.
     */
    protected void visitDAMMetadata(Element element) {
        XMLUtils.text(element)
          .filter(StringUtils::checkForValue)
          .ifPresent(txt -> {
              JsonElement json = GSONProvider.gson.fromJson(txt, JsonElement.class);
              DAMMetaDataVisitor jsonVisitor = new DAMMetaDataVisitor(listener);
              jsonVisitor.read(json);
              String repl = GSONProvider.gson.toJson(json);
              // The whole strings are compared, so Gson printing the JSON differently from the
              // stored text, for example in whitespace, also causes a write-back.
              if(!txt.equals(repl)) {
                  element.setTextContent(repl);
              }
          });
    }

}
