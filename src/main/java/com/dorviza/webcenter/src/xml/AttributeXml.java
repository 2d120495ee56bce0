/*
 * Serializes an Attribute either as a complete attribute element or, for callers building their
 * own element, as its child fields only. Every public serializer ends in the StringBuilder
 * overload, which appends the name, description, unit type, optional restricted set and document
 * reference details, and the language fields. Unless limited, it also appends the base fields,
 * default expression, type and scope flags. getReferenceCategoryName resolves a category id to a
 * name through a map supplied by the caller.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Map;

/**
 * representation of attribute object in xml
 */
public class AttributeXml extends BaseObjectXml
{
    public static final String XMLTAG = "attribute";
    public static final String XMLNAMETAG = "name";
    public static final String XMLDESCRIPTIONTTAG = "description";
    public static final String XMLUNITTYPETTAG = "attribute_unit_id";
    public static final String XMLRESTRICTEDIDTAG = "restricted_set_id";
    public static final String XMLRESTRICTEDNAMETAG = "restricted_set_name";
    public static final String XMLDEFEXPRESSIONTAG = "default_expression";
    public static final String XMLTYPETAG = "type";
    public static final String XMLDOCREFMODETAG = "doc_ref_mode";
    public static final String XMLREFCATEGORYIDTAG = "ref_category_id";
    public static final String XMLREFCATEGORYNAMETAG = "ref_category_name";
    
    public static final String XMLISTASKTAG = "istask";
    public static final String XMLISDOCTAG = "isdoc";
    public static final String XMLISPROJECTTAG = "isproject";
    public static final String XMLLANGUAGETAG = "language_tag";
    public static final String XMLTRANSLATED = "translated";
    public static final String XMLRTLTAG = "isrighttoleft";
    
    public String getInXml(Attribute attribute)
    	throws XmlException, InvalidParameterException
    {
    	boolean limitedInfo = false;
    	return getInXml(attribute, limitedInfo, null);
    }
    
    /**
     * Returns null when the id fails IdGenerator.isIDFormat, when the map is null, or when the map
     * has no category for the id. Otherwise it returns that category's name.
     */
    public static String getReferenceCategoryName(String catID, Map<String, Category> attributeCatgeories) {
    	String catName = null;
    	
	    if(IdGenerator.isIDFormat(catID) && attributeCatgeories != null) {
            Category category = attributeCatgeories.get(catID); 
            if (category != null) {
            	catName = category.getName();
            }
        }
	    
	    return catName;
    }
    
    public String getInXml(
    		Attribute attribute, 
    		boolean limitedInfo,
    		Map<String, Category> attributeCatgeories)
        throws XmlException, InvalidParameterException
    {
    	boolean includeOuterElements = true;
    	StringBuilder sb = new StringBuilder();
    	// includeOuterElements is true, so the fields are wrapped in an attribute element with the
    	// id attribute and a trailing CRLF.
    	getInXml(sb, attribute, limitedInfo, attributeCatgeories, includeOuterElements);
    	return sb.toString();
    }
    
    /*
     * Appends the xml representation of the attribute to sb
     */
    public void getInXml(
    		StringBuilder sb, 
    		Attribute attribute, 
    		boolean limitedInfo,
    		Map<String, Category> attributeCatgeories,
    		boolean includeOuterElements)
        throws InvalidParameterException
    {
    	// Without outer elements the object id is not written at all, so it appears only if the
    	// caller's own wrapper carries it.
    	if (includeOuterElements) {
	        sb.append(Xml.getBeginTagWithIdAttribute(XMLTAG, attribute.getObjectID()));
    	}
        
        // limitedInfo drops the base fields here, and further down it drops the default
        // expression, type and task, document and project flags. The name, description, unit type,
        // restricted set, doc reference and language fields are written either way.
        if (!limitedInfo) {
        	sb.append(super.getFieldsInXml(attribute));
        }
        
        sb.append(Xml.getFieldXml(XMLNAMETAG, attribute.getName()));
        sb.append(Xml.getFieldXml(XMLDESCRIPTIONTTAG, attribute.getDescription()));
        sb.append(Xml.getFieldXml(XMLUNITTYPETTAG, attribute.getUnitTypeID()));
        
        // The restricted set id is written only when it is in ID format. Its name is written only
        // alongside that id and only when StringUtils.checkForValue accepts it, so a name without
        // a valid id never appears.
        if (IdGenerator.isIDFormat(attribute.getRestrictedSetID())) {
        	sb.append(Xml.getFieldXml(XMLRESTRICTEDIDTAG, attribute.getRestrictedSetID()));
        	if (StringUtils.checkForValue(attribute.getRestrictedSetName())) {
        		sb.append(Xml.getFieldXml(XMLRESTRICTEDNAMETAG, attribute.getRestrictedSetName()));
        	}
        }
        
        // Doc reference details appear only for document reference attributes: the mode always,
        // the reference category id when it is in ID format, and the category name when the map
        // resolves it.
        if (attribute.isDocReferenceType()) {
        	sb.append(Xml.getFieldXml(XMLDOCREFMODETAG,attribute.getDocReferenceMode()));
        	if (IdGenerator.isIDFormat(attribute.getReferenceCategoryID())) {
        		sb.append(Xml.getFieldXml(XMLREFCATEGORYIDTAG, attribute.getReferenceCategoryID()));
        		// This null check repeats the one inside getReferenceCategoryName, and either way
        		// no map means no name.
        		if (attributeCatgeories != null) {
        			String refCatName = getReferenceCategoryName(attribute.getReferenceCategoryID(), attributeCatgeories);
        			if (refCatName != null) {
        				sb.append(Xml.getFieldXml(XMLREFCATEGORYNAMETAG, refCatName));
        			}
        		}
        	}
        }
        
        // The language tag, translated tag and right-to-left flag are written for every attribute,
        // limited or not.
        sb.append(Xml.getFieldXml(XMLLANGUAGETAG, attribute.getLanguageTag()));
        sb.append(Xml.getFieldXml(XMLTRANSLATED, attribute.getTranslatedTag()));
        sb.append(Xml.getFieldXml(XMLRTLTAG, attribute.isRightToLeft()));
        
        if (!limitedInfo) {
        	sb.append(Xml.getFieldXml(XMLDEFEXPRESSIONTAG, attribute.getDefaultExpression()));
        	sb.append(Xml.getFieldXml(XMLTYPETAG, attribute.getType()));
        	sb.append(Xml.getFieldXml(XMLISTASKTAG, attribute.isTaskAttribute()));
        	sb.append(Xml.getFieldXml(XMLISDOCTAG, attribute.isDocAttribute()));
        	sb.append(Xml.getFieldXml(XMLISPROJECTTAG, attribute.isProjectAttribute()));				
        }
        
        if (includeOuterElements) {
	        sb.append(Xml.getEndTag(XMLTAG));
	        sb.append("\r\n");
        }
    }
}
