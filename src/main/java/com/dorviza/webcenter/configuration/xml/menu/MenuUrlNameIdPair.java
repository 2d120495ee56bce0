/*
 * Wraps one menu value as a reference whose ID or name changes are written straight into the
 * backing DOM element's text. The constructor treats the value as an ID when it matches the ID
 * format, otherwise as a name, so at first only one of the two is set.
 */
package com.dorviza.webcenter.configuration.xml.menu;

import com.dorviza.webcenter.configuration.visitor.VisitorReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Optional;

import org.w3c.dom.Element;

public class MenuUrlNameIdPair implements VisitorReference {

	
	private final EntityType type;
	
	private String name;

    private String id;

	private final Element element;

	public MenuUrlNameIdPair(EntityType type, String value, Element element) {
		this.type = type;
		createReferenceForValue(value);
		this.element = element;
	}

	@Override
	public Optional<String> getName() {
		return Optional.ofNullable(name);
	}

	@Override
	public Optional<String> getId() {
		return Optional.ofNullable(id);
	}

	@Override
	public EntityType getType() {
		return type;
	}

	@Override
	public void setId(String id) {
		if(id != null) {
			// Every occurrence of the old ID in the element text is replaced, so the other
			// parameters in the same url text are kept. A null argument leaves both the text and
			// the field unchanged.
			element.setTextContent(element.getTextContent().replace(this.id, id));
			this.id = id;
		}
	}

	@Override
	public void setName(String name) {
		if(name != null) {
			element.setTextContent(element.getTextContent().replace(this.name, name));
			this.name = name;
		}
	}

	@Override
	public boolean hasId() {
		return id != null;
	}

	@Override
	public boolean hasName() {
		return name != null;
	}
	
	
	private void createReferenceForValue(String value) {
		if(IdGenerator.isIDFormat(value)) {
			id = value;
		} else {
			name = value;
		}
	}
	
	
	
	
}
