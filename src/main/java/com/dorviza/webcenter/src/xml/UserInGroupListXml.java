/*
 * Wraps a Vector of UserInGroup records in a user_group_list element, rendering each one with a
 * single shared UserInGroupXml. The String overload builds the whole list in memory. The Writer
 * overload sends the begin tag, each record and the end tag to the stream as they are produced,
 * and leaves flushing and closing to the caller.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.UserInGroup;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * <p/>
 * This class represents a naked list of user_in_groups that can be used within other xml objects.
 */

public class UserInGroupListXml {

    protected UserInGroupXml _userInGroupXml = new UserInGroupXml();

    public static final String LISTTAG = "user_group_list";

    public UserInGroupListXml() {
    }

    public String getInXml(Vector list) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");

        // Every element must be a UserInGroup or the cast throws ClassCastException; an empty
        // Vector gives just the begin and end tags, each followed by CRLF.
        for (int i = 0; i < list.size(); i++) {
            xmlBuffer.append(_userInGroupXml.getInXml((UserInGroup)list.elementAt(i)));
        }

        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
        return xmlBuffer.toString();
    }

    public void getInXml(Vector list, Writer xmlWriterStream) throws IOException, XmlException,
                                                                     InvalidParameterException {
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");
        for (int i = 0; i < list.size(); i++) {
            xmlWriterStream.write(_userInGroupXml.getInXml((UserInGroup)list.elementAt(i)));
        }
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");

    }

}
