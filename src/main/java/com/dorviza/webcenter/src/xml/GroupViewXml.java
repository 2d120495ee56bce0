package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.GroupView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 *  A class that creates a group view as XML.<p>
 */

public class GroupViewXml  extends BaseObjectXml {

  /**
     * The name of the root xml tag for group view.
     */
    private static final String XMLTAG = "group_view";

    /**
     * The xml tag for the name field in the group view
     */
    private static final String XMLNAMETAG = "name";


    /**
     * When the group has a list of users in it this is the class used to create create a list
     * of users as XML.
     */
    UserListXml _userListXml = new UserListXml();

    /**
     * Creates a class to create the field level group information as XML
     */
    GroupXml _groupXml = new GroupXml();

    /**
     *  Create the group view  from its components.
     */
    public GroupViewXml() {
    }

    /**
     * Dump the group view information to an xml stream.
     *
     * @param groupView  the group view to dump as xml
     * @param xmlWriterStream the stream to write the xml object.
     *
     * @exception IOException
     * @exception XmlException
     * @exception InvalidParameterException
     */
    public void getInXml ( GroupView groupView,
                           Writer xmlWriterStream )
                                throws IOException, XmlException, InvalidParameterException {

           xmlWriterStream.write( getInXml ( groupView ) );

    }

    /**
     * Dump the group view information as xml.
     *
     * @param groupView  the group view to dump as xml

     *
     * @return the group view as XML.
     * @exception XmlException
     * @exception InvalidParameterException
     */
    public String getInXml ( GroupView groupView ) throws XmlException, InvalidParameterException {

        // The group must not be null; its id becomes the attribute of the group_view tag.
        Group    group    = groupView.getInGroup();

        StringBuffer xmlBuffer;
        xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,group.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(group));
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG,group.getName()));

        Vector<User> list=groupView.getUserList();
        // The user list is optional; a null or empty list writes no user list element.
        if(list != null && list.size() > 0) {
            xmlBuffer.append(_userListXml.getInXml(list)); // list of values
        }

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }


}
