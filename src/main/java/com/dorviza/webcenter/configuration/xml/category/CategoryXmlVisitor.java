/*
 * Walks category layout XML and reports every attribute, list and document reference it finds to a
 * listener. The constructor maps element tag names to handler methods. Attribute-like elements go
 * through findAttributeTextPair, click methods are checked for an embedded identifier, and
 * database lists are reported by name. The docRender and docSources subtrees are handed to their
 * own visitors, which share the same listener, so one listener gathers references from the whole
 * document.
 */
package com.dorviza.webcenter.configuration.xml.category;

import com.dorviza.webcenter.configuration.visitor.VisitorListener;
import com.dorviza.webcenter.configuration.visitor.XMLDomVisitor;
import com.dorviza.webcenter.configuration.visitor.XmlNameIdPair;
import com.dorviza.webcenter.configuration.xml.docrender.DocumentRenderXmlVisitor;
import com.dorviza.webcenter.configuration.xml.docsource.DocumentSourcesXmlVisitor;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.XMLUtils;

import java.util.Optional;
import java.util.function.Consumer;

import org.w3c.dom.Element;

public class CategoryXmlVisitor extends XMLDomVisitor {
	public static final String CELL = "cell";
	public static final String COLUMN = "column";
	public static final String DOCRENDER = "docRender";
	public static final String DOCSOURCE = "docSources";
	public static final String CHANGE_ATT = "changeAtt";
	public static final String INPUT_ATT = "inputAtt";
	public static final String OUTPUT_ATT = "outputAtt";
	public static final String RULE = "rule";
	public static final String LIST = "list";
	public static final String RESTRICT_TYPE_TAG = "restrictType";
	public static final String RESTRICT_ATTRIBUTE_ID_TAG = "restrictAttributeId";
	public static final String RESTRICT_ATTRIBUTE_NAME_TAG = "restrictAttributeName";
	public static final String RESTRICT_REF_PROP_BY_PARENT_ATTR_ID = "restrictRefPropByParentAttrId";
	public static final String RESTRICT_REF_PROP_BY_PARENT_ATTR_NAME = "restrictRefPropByParentAttrName";
	public static final String TYPE = "type";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ATTRIBUTE_ID = "attributeId";
	public static final String ATTRIBUTE_NAME = "attributeName";
	public static final String CLICK_METHOD = "clickMethod";
	public static final String TYPE_ATTRIBUTE = "Attribute";
	public static final String TYPE_DATABASE = "database";
	public static final String ATTRIBUTE_CATEGORY_TAG = "attributeCategory";
	/**
	 * changeAtt, inputAtt and outputAtt read name and id children, while column and rule read
	 * attributeName and attributeId.
	 */
	public CategoryXmlVisitor(VisitorListener listener) {
		super(listener);
		handlers.put(CHANGE_ATT, (Consumer<Element>) this::visitNameId);
		handlers.put(INPUT_ATT, (Consumer<Element>) this::visitNameId);
		handlers.put(OUTPUT_ATT, (Consumer<Element>) this::visitNameId);
		handlers.put(CELL, (Consumer<Element>) this::visitCell);
		handlers.put(COLUMN, (Consumer<Element>) this::visitAttNameId);

		// documents
		handlers.put(CLICK_METHOD, (Consumer<Element>) this::visitClickMethod);

		// copypaste rules
		handlers.put(RULE, (Consumer<Element>) this::visitAttNameId);

		// listbox lists
		handlers.put(LIST, (Consumer<Element>) this::visitList);

		// render definition
		handlers.put(DOCRENDER, (Consumer<Element>) this::visitDocRender);
		handlers.put(DOCSOURCE, (Consumer<Element>) this::visitDocSource);
	}

	/**
	 * An id child whose text fails isIDPattern counts as absent, so a name with a non-identifier
	 * id is reported by name alone; with neither usable, nothing is reported.
	 */
	private void findAttributeTextPair(Element root, String nameTag, String idTag) {
		Element nameElement = XMLUtils.child(root, nameTag).orElse(null);
		Element idElement = XMLUtils.child(root, idTag).filter(this::isIDPattern).orElse(null);

		if (nameElement != null || idElement != null) {
			listener.onReference(new XmlNameIdPair(EntityType.ATTRIBUTE, nameElement, idElement));
		}
	}

	/**
	 * The whole clickMethod element is reported, but DocTableReference exposes only the first
	 * identifier match in its text as the id.
	 */
	protected void visitClickMethod(Element element) {
		Optional<String> text = XMLUtils.text(element);
		text.ifPresent(txt -> {
			if (IdGenerator.pattern.matcher(txt).find()) {
				listener.onReference(new DocTableReference(element));
			}
		});
	}

	protected void visitList(Element element) {
		// listbox
		Optional<Element> nameElement = XMLUtils.child(element, NAME);
		if (!nameElement.isPresent()) {
			return;
		}
		// Only lists whose type passes hasText against database are reported, by name only, as
		// LIST references.
		if (!hasText(XMLUtils.child(element, TYPE), TYPE_DATABASE)) {
			return;
		}
		listener.onReference(new XmlNameIdPair(EntityType.LIST, nameElement.get(), null));
	}

	protected void visitDocRender(Element element) {
		// A new sub-visitor is made per element and shares this listener, so its references join
		// the same result.
		DocumentRenderXmlVisitor visitor = new DocumentRenderXmlVisitor(listener);
		visitor.visitElement(element);
	}

	protected void visitDocSource(Element element) {
		// Same as docRender, using the document-sources visitor.
		DocumentSourcesXmlVisitor visitor = new DocumentSourcesXmlVisitor(listener);
		visitor.visitElement(element);
	}

	protected void visitAttNameId(Element element) {
		findAttributeTextPair(element, ATTRIBUTE_NAME, ATTRIBUTE_ID);
	}

	protected void visitNameId(Element element) {
		findAttributeTextPair(element, NAME, ID);
	}

	protected void visitCell(Element element) {
		// check if this is an attribute cell.
		if (!hasText(XMLUtils.child(element, TYPE), TYPE_ATTRIBUTE)) {
			return;
		}
		findAttributeTextPair(element, NAME, ID);
		// The restrictAttribute pair is reported only when restrictType is Attribute. The
		// parent-attribute restriction pair is checked on every attribute cell and is reported
		// when either child is present.
		if (hasText(XMLUtils.child(element, RESTRICT_TYPE_TAG), TYPE_ATTRIBUTE)) {
			findAttributeTextPair(element, RESTRICT_ATTRIBUTE_NAME_TAG, RESTRICT_ATTRIBUTE_ID_TAG);
		}
		findAttributeTextPair(element, RESTRICT_REF_PROP_BY_PARENT_ATTR_NAME, RESTRICT_REF_PROP_BY_PARENT_ATTR_ID);
	}

}
