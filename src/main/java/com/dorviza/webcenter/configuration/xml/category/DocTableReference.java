package com.dorviza.webcenter.configuration.xml.category;

import com.dorviza.webcenter.configuration.visitor.XmlNameIdPair;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Optional;
import java.util.regex.Matcher;

import org.w3c.dom.Element;

/**
 * Treats the whole click method text as the id element and exposes only the first database
 * identifier inside it.
 */
public class DocTableReference extends XmlNameIdPair {
	public DocTableReference(Element element) {
		super(EntityType.ATTRIBUTE, null, element);
	}

	@Override
	public Optional<String> getId() {
		return super.getId().map(idString -> {
			Matcher m = IdGenerator.pattern.matcher(idString);
			if (m.find()) {
				return m.group();
			}
			return null;
		});
	}

	@Override
	public void setId(String id) {
		Optional<String> clickmethod = super.getId();
		if (!clickmethod.isPresent()) {
			return;
		}
		Matcher m = IdGenerator.pattern.matcher(clickmethod.get());
		// Only the first identifier in the text, the one exposed by getId, is replaced by the new
		// id; a null id removes it.
		String replacement = m.replaceFirst(id == null ? "" : id);
		super.setId(replacement);
	}
}
