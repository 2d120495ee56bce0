/*
 * Builds XML text for a collection of saved searches by wrapping the element for each search,
 * produced by the shared SavedSearchXml instance, inside a list element. getInXml and
 * getInXmlFullDetails both go through getInXmlImpl. In full-details mode that method also adds a
 * search model version field, the criteria of each search, and the visibility entries looked up by
 * the search's object ID. getGlobalsInXml uses a separate root tag and writes only the basic
 * fields of each search. The Writer overloads build the whole string first and then write it in
 * one call.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibilityView;
import com.dorviza.webcenter.src.root.SavedSearch;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SavedSearchListXml {
	
    /**
     * A single SavedSearchXml is reused for every entry of every list this instance renders.
     */
    protected SavedSearchXml _savedSearchXml = new SavedSearchXml();

    public static final String LISTTAG = "saved_search_list";
    public static final String GLOBALLISTTAG = "global_saved_search_list";
    public static final String SEARCHMODELVERSIONTTAG = "search_model_version";
    
    public SavedSearchListXml() {
    }
    
    public void getInXml(Vector<SavedSearch> list, Writer xmlWriterStream) 
        throws IOException, XmlException, InvalidParameterException {
        // The write happens only after the full string is built, so if building throws, nothing
        // reaches the stream.
        xmlWriterStream.write(getInXml(list));
    }

    public void getGlobalsInXml(Vector<SavedSearch> list, Writer xmlWriterStream) 
    throws IOException, XmlException, InvalidParameterException {
    	xmlWriterStream.write(getGlobalsInXml(list));
    }
    
    public String getInXml(Vector<SavedSearch> list) throws IOException, XmlException, InvalidParameterException {
    	return getInXmlImpl(list, false, null);
    }
    
    public String getInXmlFullDetails(List<SavedSearch> list,
    		Map<String, Vector<SavedSearchVisibilityView>> visibilityMap) throws IOException, XmlException, InvalidParameterException {
    	return getInXmlImpl(list, true, visibilityMap);
    }
    
    private String getInXmlImpl(List<SavedSearch> list, boolean includeCriteriaXML,
    		Map<String, Vector<SavedSearchVisibilityView>> visibilityMap) throws IOException, XmlException, InvalidParameterException {
    	        
        StringBuffer buf = new StringBuffer();
        
        buf.append(Xml.getBeginTag(LISTTAG) + "\r\n");
        
        // The version field is written only in full-details mode, right after the opening list tag
        // and before the first saved_search element.
        if (includeCriteriaXML) {
        	buf.append(Xml.getFieldXml(SEARCHMODELVERSIONTTAG, 30));
        }
        
        for (SavedSearch curSS : list) {
        	// A null map gives every search a null list, as does an object ID with no key.
        	// SavedSearchXml skips the visibility part for a null or empty list.
        	Vector<SavedSearchVisibilityView> visList = (visibilityMap == null ? null : visibilityMap.get(curSS.getObjectID()));
            buf.append(_savedSearchXml.getInXml(curSS, includeCriteriaXML, visList));
        }
        
        buf.append(Xml.getEndTag(LISTTAG) + "\r\n");
        
        return buf.toString();
    }

    public String getGlobalsInXml(Vector<SavedSearch> list) throws IOException, XmlException, InvalidParameterException {

        StringBuffer buf = new StringBuffer();
        
        buf.append(Xml.getBeginTag(GLOBALLISTTAG) + "\r\n");

        // The single-argument getInXml is used here, so global entries never carry criteria, a
        // version field or visibility data. An empty vector yields only the begin and end tags.
        for (int i=0; i<list.size(); i++) {
            buf.append(_savedSearchXml.getInXml(list.elementAt(i)));
        }
        
        buf.append(Xml.getEndTag(GLOBALLISTTAG) + "\r\n");
        
        return buf.toString();
    }
    
}
