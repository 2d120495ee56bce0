package com.dorviza.webcenter.configuration.xml.docrender;

import com.dorviza.webcenter.configuration.visitor.VisitorListener;
import com.dorviza.webcenter.configuration.visitor.XMLDomVisitor;
import com.dorviza.webcenter.configuration.visitor.XmlNameIdPair;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.util.XMLUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.w3c.dom.Element;

/**
 * Walks the document rendering XML, reporting each referenced attribute and recording which parent
 * attribute it sits under.
 */
public class DocumentRenderXmlVisitor extends XMLDomVisitor {

	// XML element names
	public static final String DLT = "dlt";
	public static final String ATTRIBUTE_NAME = "attributeName";
	public static final String TYPEDETAIL = "typeDetail";

	/**
	 * Map to store the parent attribute name a RefProperty
	 */
	private Map<String, Set<EntityReference>> parentAttributeToRefProp = new HashMap<>();

	public DocumentRenderXmlVisitor(VisitorListener listener) {
		super(listener);
		// Only "dlt" elements get a handler here; other element names are left to the base
		// visitor.
		this.handlers.put(DLT, (Consumer<Element>) this::visitDLT);
	}

	/**
	 *
	 * @param element
	 *            DeliveryTree within the Document Rendering Xml. It will have
	 *            all the nodes, tables and attributes defined for that
	 *            documentType.
	 *
	 *            <p>
	 *            This method will traverse through the DeliveryTree and get all
	 *            the Attributes and RelationProperties. These are same as
	 *            Speeadsheet attributes and RelationProperties.
	 *            </p>
	 *
	 *            <p>
	 *            After getting the attributes, the parent attribute node is
	 *            found to bind this Ref attribute with parent attribute.
	 *            Parent-Child struture is maintained since this ref attribute
	 *            mey not be available during the import of the parent attribute.
	 *
	 *            Edge may is created for parent to Ref attribute, but the refAttribute is added if found.
	 *            </p>
	 *
	 *            <p>
	 *            The parent Attribute is identified by the name. So the name be
	 *            unique in a library
	 * 
	 *            </p>
	 */
	protected void visitDLT(Element element) {
		// A dlt without an attributeName child is skipped entirely, so nothing is reported for it.
		Element nameElement = XMLUtils.child(element, ATTRIBUTE_NAME).orElse(null);
		if (nameElement == null) {
			return;
		}
		// typeDetail counts as the id only when it matches the ID pattern; otherwise the reference
		// carries the name alone.
		Element idElement = XMLUtils.child(element, TYPEDETAIL).filter(this::isIDPattern).orElse(null);
		XmlNameIdPair reference = new XmlNameIdPair(EntityType.ATTRIBUTE, nameElement, idElement);
		// The reference is reported before the parent lookup, so it is sent even when no parent
		// name is found.
		listener.onReference(reference);
		Element parentAttibuteNameElement = XMLUtils.child(element.getParentNode(), "name").orElse(null);
		if (parentAttibuteNameElement == null) {
			return;
		}
		addParentAttributeAndRefProperty(parentAttibuteNameElement, reference);
	}

	/**
	 * Records the reference under its parent attribute, keyed by name because the child may be
	 * imported before the parent exists.
	 */
	private void addParentAttributeAndRefProperty(Element parentAttibuteNameElement, XmlNameIdPair vistiorRef) {
		String parentAttributeName = XMLUtils.text(parentAttibuteNameElement).orElse(null);
		// In delivery system parent attribute save field an additional _Default are appended
		if (parentAttributeName != null) {
			// Only a suffix at the very end is removed, e.g. "Color_Default" becomes "Color" but
			// "A_Default_B" is unchanged.
			parentAttributeName = parentAttributeName.replaceAll("_Default$", "");
		}
		String attributeName = vistiorRef.getName().orElse(null);
		// The name is used as both key and id, so a null name yields a reference with null for
		// both.
		EntityReference ref = new EntityReference(attributeName, EntityType.ATTRIBUTE, attributeName);
		// Being a set, a duplicate reference under the same parent is stored once.
		parentAttributeToRefProp.computeIfAbsent(parentAttributeName, k -> new HashSet<>()).add(ref);

	}

	/**
	 * Returns the live map, not a copy, so the caller sees and can change the visitor's state.
	 */
	public Map<String, Set<EntityReference>> getAttributeToRefAttributes() {
		return this.parentAttributeToRefProp;
	}

}
