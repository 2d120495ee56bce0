/*
 * Extends category visiting for import by also recording, for each attribute cell, the attribute
 * that restricts it.
 */
package com.dorviza.webcenter.configuration.xml.category;

import com.dorviza.webcenter.configuration.visitor.VisitorListener;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.XMLUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class ImportCategoryXmlVisitor extends CategoryXmlVisitor {

	public static final String CORRECTRESTRICTEDATTRIBUTE = "correctRestrictedAttributes";
	
	/**
	 * Maps a cell's id to its restrictRefPropByParentAttrId; a later cell with the same id
	 * overwrites the earlier entry.
	 */
	private Map<String,String> restictedAttributes = new HashMap<String,String>();
	
	public ImportCategoryXmlVisitor(VisitorListener listener) {
		super(listener);
	}
	
	private boolean isTrue(String text) {
		// 1, true and TRUE count as true, yes does not, and missing text gives false.
		return "1".equals(text) || "true".equalsIgnoreCase(text);
	}
	
	@Override
	protected void visitCell(Element element) {
		// References are reported first; a map entry then needs both ids in identifier format and
		// correctRestrictedAttributes set to true.
		super.visitCell(element);
		
		XMLUtils.textElement(element, RESTRICT_REF_PROP_BY_PARENT_ATTR_ID)
			.filter(IdGenerator::isIDFormat)
			.ifPresent(restrictingAttribute -> 
				XMLUtils.textElement(element, ID)
				.filter(IdGenerator::isIDFormat)
				.ifPresent(dbid -> {
					boolean isRestricting = XMLUtils.textElement(element, CORRECTRESTRICTEDATTRIBUTE)
							.map(this::isTrue).orElse(false);
					
					if (isRestricting){
						restictedAttributes.put(dbid, restrictingAttribute);
					}
				}));
	}
	
	public Map<String,String> getRestictedAttributes(){
		return restictedAttributes;
	}

}
