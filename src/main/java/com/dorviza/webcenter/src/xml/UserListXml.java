/*
 * Wraps a list of User objects in a user_list element, rendering each one with a single shared
 * UserXml. Both overloads emit the same text: one returns it as a string, and the other writes it
 * piece by piece to the caller's Writer without flushing or closing it.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * <p/>
 * This class represents a naked list of users that can be used within other xml objects.
 */

public class UserListXml
{

    protected UserXml _userXml = new UserXml();

    public static final String LISTTAG = "user_list";

    public UserListXml()
    {
    }

    public String getInXml(List<User> list) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");

        // Elements are taken in list order by index; an empty list yields only the begin and end
        // tags, each followed by CRLF.
        for (int i = 0; i < list.size(); i++)
        {
            xmlBuffer.append(_userXml.getInXml(list.get(i)));
        }

        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
        return xmlBuffer.toString();
    }

    public void getInXml(List<User> list, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException
    {
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");
        for (int i = 0; i < list.size(); i++)
        {
            xmlWriterStream.write(_userXml.getInXml(list.get(i)));
        }
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");

    }
}
