/*
 * Turns one UpdateResult into a single update_result element string holding its project id,
 * document id and the from and to version indexes and ids, each produced by Xml.getFieldXml. The
 * method keeps no state between calls, so one instance can be reused for every entry of a list.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.UpdateResult;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class UpdateResultXml
{
    public static final String XMLTAG = "update_result";
    private static final String XMLPROJIDTAG = "project_id";
    private static final String XMLDOCIDTAG = "document_id";
    private static final String XMLFROMVERSIONINDEXTAG = "from_version_index";
    private static final String XMLTOVERSIONINDEXTAG = "to_version_index";
    private static final String XMLFROMVERSIONIDTAG = "from_version_id";
    private static final String XMLTOVERSIONIDTAG = "to_version_id";

    public UpdateResultXml()
    {

    }

    public String getInXml(UpdateResult updateResult) throws XmlException, InvalidParameterException {

        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(XMLTAG));
        xmlBuffer.append(Xml.getFieldXml(XMLPROJIDTAG, updateResult.getProjectId()));
       	xmlBuffer.append(Xml.getFieldXml(XMLDOCIDTAG, updateResult.getDocId()));
        // Output order follows these appends, not the constant order above: the from index is
        // followed by the from id, then come the to index and to id.
        xmlBuffer.append(Xml.getFieldXml(XMLFROMVERSIONINDEXTAG, updateResult.getFromIndex()));
        xmlBuffer.append(Xml.getFieldXml(XMLFROMVERSIONIDTAG, updateResult.getFromVersionId()));
        xmlBuffer.append(Xml.getFieldXml(XMLTOVERSIONINDEXTAG,  updateResult.getToIndex()));
        xmlBuffer.append(Xml.getFieldXml(XMLTOVERSIONIDTAG,  updateResult.getToVersionId()));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        // The trailing CRLF puts each record on its own line when list writers concatenate them.
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
}
