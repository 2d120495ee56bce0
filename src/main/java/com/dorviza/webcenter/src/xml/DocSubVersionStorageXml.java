/*
 * Serializes a DocSubVersionStorage into a doc_sub_version element keyed by its object ID. Scalar
 * fields come first, then the dates that are set. Two optional nested lists follow. Attribute
 * values are delegated to DocVerAttrValueListXml. Characteristics are each rendered by
 * DocSubVersionCharacteristicXml inside a doc_sub_version_characteristic_list wrapper. getInXml
 * builds the whole string through dumpFieldsInXml before writing, so a failure leaves the Writer
 * untouched.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocSubVersionCharacteristic;
import com.dorviza.webcenter.src.root.DocSubVersionStorage;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class DocSubVersionStorageXml extends BaseObjectXml {
    public final static String XMLTAG = "doc_sub_version";
    public final static String XMLNAMETAG = "name";
    public final static String XMLAUTHORIDTAG = "author_id";
    public final static String XMLVERCOMMENTSTAG = "comments";
    public final static String XMLCREATEDDATETAG = "created_date";
    public final static String XMLMODIFICATIONDATETAG = "modification_date";
    public final static String XMLCATEGORYIDLTAG = "category_id";
    public final static String XMLDOCVERSIONIDTAG = "version_id";
    public final static String XMLCHARLISTTAG = "doc_sub_version_characteristic_list";
    Xml xmlUtility = new Xml();

    DocVerAttrValueListXml _docVerAttrValueListXml = new DocVerAttrValueListXml();
    DocSubVersionCharacteristicXml _charXml = new DocSubVersionCharacteristicXml();

    public String dumpFieldsInXml(DocSubVersionStorage docVersion) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, docVersion.getObjectID()));

        super.getFieldsInXml(docVersion);

        xmlBuffer.append(Xml.getFieldXml(XMLDOCVERSIONIDTAG, docVersion.getDocVersionID()));
        // The owner ID is written under the author_id element.
        xmlBuffer.append(Xml.getFieldXml(XMLAUTHORIDTAG, docVersion.getOwnerID()));
        xmlBuffer.append(Xml.getFieldXml(XMLVERCOMMENTSTAG, docVersion.getComments()));
        xmlBuffer.append(Xml.getFieldXml(XMLCATEGORYIDLTAG, docVersion.getAttributeCategoryID()));
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, docVersion.getName()));

        // Null dates are omitted rather than emitted as empty elements.
        if(docVersion.getCreatedDate() != null)
            xmlBuffer.append(Xml.getFieldXml(XMLCREATEDDATETAG, docVersion.getCreatedDate()));

        if(docVersion.getModTimeStamp() != null)
            xmlBuffer.append(Xml.getFieldXml(XMLMODIFICATIONDATETAG, docVersion.getModTimeStamp()));

        // The attribute list is copied into a new ArrayList before being passed to
        // DocVerAttrValueListXml. A null or empty list adds nothing at all, not even an empty list
        // element.
        if (docVersion.getAttributeList() != null && docVersion.getAttributeList().size() > 0) {
            List<DocVerAttrValue> list = new ArrayList<DocVerAttrValue>();
            list.addAll(docVersion.getAttributeList());
            xmlBuffer.append(_docVerAttrValueListXml.getInXml(list));
        }

        // The wrapper is opened only when at least one characteristic exists, so an empty list
        // produces no wrapper. Each characteristic ends with CRLF, but the wrapper tags themselves
        // get no line break.
        if (docVersion.getCharacteristicList() != null && docVersion.getCharacteristicList().size() > 0) {
            // Get doc version characteristic list xml buffer
            xmlBuffer.append(Xml.getBeginTag(XMLCHARLISTTAG));

            DocSubVersionCharacteristic elem;
            // getCharacteristicList() is called again on every iteration and indexed with get(i).
            // It therefore has to return the same list each time for the size check and the
            // indices to agree.
            for (int i = 0; i < docVersion.getCharacteristicList().size(); i++) {
                elem = docVersion.getCharacteristicList().get(i);
                xmlBuffer.append(_charXml.getInXml(elem));
            }

            xmlBuffer.append(Xml.getEndTag(XMLCHARLISTTAG));
        }

        // The closing tag is always followed by CRLF, so each sub-version ends its own line.
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

    public void getInXml(DocSubVersionStorage docVersion, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {
        String result = dumpFieldsInXml(docVersion);
        xmlWriterStream.write(result);
    }

}
