/*
 * Renders one saved search as a saved_search element whose id attribute is the search's object ID,
 * built by hand as text in a StringBuffer. Each public getInXml overload delegates to
 * getInXmlImpl, choosing whether to add the raw criteria XML with its type-check data, a
 * visibility list, and an information type field. getInXmlWithSmartNames is a separate, slimmer
 * form holding only the name and a list of smart names. Type-check DOM elements are turned into
 * text by a per-instance XmlDomWriter, and visibility entries by a per-instance
 * SavedSearchVisibilityXml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibilityView;
import com.dorviza.webcenter.savedsearch.visibility.xml.SavedSearchVisibilityXml;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchTypeCheckInfo;
import com.dorviza.webcenter.src.root.SavedSearch;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlDomWriter;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;

public class SavedSearchXml extends BaseObjectXml {
	
    public static final String XMLTAG = "saved_search";
    public static final String XMLNAMETAG = "name";
    public static final String XMLTYPETAG = "type";
    public static final String XMLUSERIDTAG = "user_id";
    public static final String XMLSCOPETYPETAG = "scope_type";
    public static final String XMLSMARTNAMECONTEXTTAG = "smart_name_context";
    public static final String XMLCONDITIONALFORMATTINGTAG = "conditional_formatting";
    public static final String XMLCRITERIAROOTXMLTAG = "search_criteria";
    public static final String XMLSMARTNAMESLISTXMLTAG = "smartnames_list";
    public static final String XMLSMARTNAMEXMLTAG = "smartname";
    public static final String XMLDASHBOARDTAG = "dashboard_configuration";
    public static final String XMLINFORMATIONTYPE = "information_type";
    
    private SavedSearchVisibilityXml ssVisXml = new SavedSearchVisibilityXml();
    
    private XmlDomWriter writer = new XmlDomWriter();
    
    public void getInXml(SavedSearch savedSearch, Writer xmlWriterStream) 
        throws IOException, XmlException, InvalidParameterException {

        xmlWriterStream.write(getInXml(savedSearch));
    }

    public String getInXml(SavedSearch savedSearch) 
    throws InvalidParameterException, IOException, XmlException {

    	return getInXmlImpl(savedSearch, false, null, null);
    }

    public String getInXml(SavedSearch savedSearch, boolean alsoWriteCriteriaXML,
    					   Vector<SavedSearchVisibilityView> visList) 
    					   throws InvalidParameterException, IOException, XmlException {

    	return getInXmlImpl(savedSearch, alsoWriteCriteriaXML, visList, null);
    }
    
    /**
     * Of the public overloads, only this one supplies an information type; the others pass null,
     * so their output has no information_type field.
     */
    public String getInXml(SavedSearch savedSearch, SearchInformationTypeEnum type) 
    		throws InvalidParameterException, IOException, XmlException {

        	return getInXmlImpl(savedSearch, false, null, type);
    }
    
    public String getInXmlImpl(SavedSearch savedSearch, boolean alsoWriteCriteriaXML, 
    						   Vector<SavedSearchVisibilityView> visList, 
    						   SearchInformationTypeEnum type) 
    throws IOException, XmlException, InvalidParameterException {
    	
        StringBuffer buf = new StringBuffer();

        // Every element starts with the base object fields from BaseObjectXml, then the six fixed
        // fields in this order, before any optional parts.
        buf.append(Xml.getBeginTagWithIdAttribute(XMLTAG, savedSearch.getObjectID()))
            .append(super.getFieldsInXml(savedSearch))
        	.append(Xml.getFieldXml(XMLNAMETAG, savedSearch.getName()))
            .append(Xml.getFieldXml(XMLTYPETAG, savedSearch.getType()))
            .append(Xml.getFieldXml(XMLUSERIDTAG, savedSearch.getUserID()))
            .append(Xml.getFieldXml(XMLSCOPETYPETAG, savedSearch.getScopeType()))
            .append(Xml.getFieldXml(XMLSMARTNAMECONTEXTTAG, savedSearch.isSmartNameContext()))
            .append(Xml.getFieldXml(XMLCONDITIONALFORMATTINGTAG, savedSearch.hasConditionalFormatting()));
        
        // The dashboard flag comes from a plain text search of the criteria for the literal
        // opening tag. Criteria containing "<dashboard_configuration>" give true, while a form
        // such as "<dashboard_configuration id=\"x\">" does not match and gives false. The
        // criteria string is read here even when it is not written out, so a null value from
        // getXmlCriteria throws a NullPointerException on every path.
        if (savedSearch.getXmlCriteria().contains("<" + XMLDASHBOARDTAG + ">")) {
        	buf.append(Xml.getFieldXml(XMLDASHBOARDTAG, true));
        }
        else {
        	buf.append(Xml.getFieldXml(XMLDASHBOARDTAG, false));
        }
        
        if (type != null) {
        	buf.append(Xml.getFieldXml(XMLINFORMATIONTYPE, type.toString()));
        }
        
        if (alsoWriteCriteriaXML) {
        	// The criteria text is appended verbatim, not escaped, so it must already be
        	// well-formed XML. It becomes child content of saved_search, placed after all the
        	// simple fields.
        	buf.append(savedSearch.getXmlCriteria());
        	if (savedSearch.hasTypeCheckData()) {
        		// Append the object type/property check information after the criteria
        		SearchTypeCheckInfo typeCheckData = savedSearch.getTypeCheckData();
        		
        		Element e = SearchTypeCheckInfo.writeToXml(typeCheckData, null, null);
        		buf.append(writer.writeToString(e));
        	}
        }
        
        // Visibility entries are written only for a non-null, non-empty list, and they are
        // rendered with this search's object ID.
        if (!VectorUtils.isEmptyOrNull(visList)) {
        	buf.append(ssVisXml.getListInXml(visList, savedSearch.getObjectID()));
        }
            
            // Each element ends with CRLF, so consecutive searches in a list each end a line.
            buf.append(Xml.getEndTag(XMLTAG))
            .append("\r\n");

        return buf.toString();
    }
    
    /**
     * Unlike getInXmlImpl, this form writes no base object fields, type, user, flags or criteria,
     * only the id attribute, the name and the smart-name list. It does not declare the checked
     * exceptions of the other methods.
     */
    public String getInXmlWithSmartNames(SavedSearch savedSearch, Set<String> smartnames) {
        StringBuffer buf = new StringBuffer();

        buf.append(Xml.getBeginTagWithIdAttribute(XMLTAG, savedSearch.getObjectID()))
        	.append(Xml.getFieldXml(XMLNAMETAG, savedSearch.getName()))
        	.append(getSmartnamesInXml(smartnames));
            
        
        buf.append(Xml.getEndTag(XMLTAG))
        	.append("\r\n");

        return buf.toString();
    }
    
    private String getSmartnamesInXml(Set<String> smartnames) {		
		StringBuffer buf = new StringBuffer();
		
		buf.append(Xml.getBeginTag(XMLSMARTNAMESLISTXMLTAG));
		// Names come out in the Set's iteration order. An empty set still yields an empty
		// smartnames_list element, and a null set throws a NullPointerException here.
		for (String smartName : smartnames) {
			buf.append(Xml.getFieldXml(XMLSMARTNAMEXMLTAG, smartName));
		}
		buf.append(Xml.getEndTag(XMLSMARTNAMESLISTXMLTAG));
		
		return buf.toString();
	}
    
}
