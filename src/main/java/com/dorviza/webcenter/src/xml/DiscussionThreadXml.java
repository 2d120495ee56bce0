/*
 * Supplies subclasses with the fields shared by discussion threads: title, author ID, total
 * message count and the two dates. They come out as a run of sibling elements with no enclosing
 * tag. The caller owns the wrapper element. DocThreadXml, for instance, opens its own tag and adds
 * its document ID before appending this output.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DiscussionThread;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class DiscussionThreadXml extends BaseObjectXml{
    
    protected final static String XMLTITLETAG = "title";
    protected final static String XMLAUTHORIDTAG = "author_id";
    protected final static String XMLTOTALMESSAGESTAG = "total_messages";
    protected final static String XMLCREATEDDATETAG = "created_date";
    protected final static String XMLLASTUPDATEDDATETAG = "last_updated_date";
    
    /**
     * Title, author ID and message count are appended unconditionally. A null created or
     * last-updated date is left out entirely rather than written as an empty element.
     */
    protected String dumpThreadFieldsInXml(DiscussionThread thread) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getFieldXml(XMLTITLETAG, thread.getTitle()));
        xmlBuffer.append(Xml.getFieldXml(XMLAUTHORIDTAG, thread.getAuthorID()));
        xmlBuffer.append(Xml.getFieldXml(XMLTOTALMESSAGESTAG, thread.getTotalMessages()));
        if(thread.getCreatedDate() != null)
            xmlBuffer.append(Xml.getFieldXml(XMLCREATEDDATETAG, thread.getCreatedDate()));
        if(thread.getLastUpdatedDate() != null)
            xmlBuffer.append(Xml.getFieldXml(XMLLASTUPDATEDDATETAG, thread.getLastUpdatedDate()));
        
        return xmlBuffer.toString();
    }
}
