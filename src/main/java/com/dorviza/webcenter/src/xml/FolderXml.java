package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 *
 * This is an XML writer class. It can write out a folder object in xml format<p>
 */
public class FolderXml extends BaseObjectXml
{    /**
     * The name of the xml root tag.
     */
    public static final String XMLTAG = "folder";

    /**
     * The xml tag for the name field.
     */
    public static final String XMLNAMETAG = "name";

    /**
     * The xml tag for the description field.
     */
    public static final String XMLDESCRIPTIONTAG = "description";

    /**
     * The xml tag for the thumbnail url field of the folder.
     */
    public static final String XMLTHUMBURLTAG = "thumbnail_url";

    /**
     * The xml tag for the total docs field in the folder.
     */
    public static final String XMLTOTALDOCSTAG = "total_docs";

    /**
     * The xml tag for the LAN Folder field.
     */
    public static final String XMLLANFOLDERTAG = "lanFolder";
    
    /**
     * The xml tag for the LANConfig
     */
    public static final String XMLLANCONFIG = "LANConfig";
 
     
    /**
     * The xml tag for the file path.
     */
    public static final String XMLFILEPATH = "folder_path";
    

    /**
     * The xml object utility that writes out the XML.
     */
    Xml xmlUtility = new Xml();

    /**
     * Dump the folder's fields to a string in xml style.
     *
     * @param folder  the folder with the data fields.
     * @return the xml version of the folder data fields.
     * @exception XmlException a problem with the xml message.
     * @exception InvalidParameterException a problem with the input data.
     *
     */
    public String dumpFieldsInXml(Folder folder) throws XmlException, InvalidParameterException
    {
        // Writes no root tag; getInXml adds the folder tag with the id attribute around these
        // fields.
        StringBuffer xmlBuffer = new StringBuffer();

        // The inherited base object fields are written first, before the folder's own fields.
        xmlBuffer.append(super.getFieldsInXml(folder));
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, folder.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLDESCRIPTIONTAG, folder.getDescription()));
        xmlBuffer.append(Xml.getFieldXml(XMLTHUMBURLTAG, folder.getThumbnailUrl()));
        xmlBuffer.append(Xml.getFieldXml(XMLTOTALDOCSTAG, folder.getTotalDocs()));
        xmlBuffer.append(Xml.getFieldXml(XMLLANFOLDERTAG, folder.getLanFolder()));
        xmlBuffer.append(Xml.getFieldXml(XMLLANCONFIG,folder.getLanConfig()));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }

    /**
     * When called, this function will accept a folder object and dump its fields and values
     * to an xml stream.
     *
     * @param folder  the object to dump to xml.
     *
     * @return XML for the folder object.
     * @exception XmlException a problem with the xml message.
     * @exception InvalidParameterException a problem with the input data.
     *
     */
    public String getInXml(Folder folder) throws XmlException, InvalidParameterException {
        // Passing null for the permissions means no permission block is written.
        return getInXml(folder, null);
    }


    /**
     * When called, this function will accept a folder object and dump its fields and values
     * to an xml stream.
     *
     * @param folder  the object to dump to xml.
     * @param folderPermissions the permissions of the object to dump to xml.
     *
     * @return XML for the folder object.
     * @exception XmlException a problem with the xml message.
     * @exception InvalidParameterException a problem with the input data.
     *
     */
    public String getInXml(Folder folder,Permission folderPermissions) throws XmlException,
                                                                          InvalidParameterException
    {
    	StringBuffer xmlBuffer = new StringBuffer();

        // The folder id goes into an attribute of the root tag, not into a child element. A null
        // folder fails here.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, folder.getObjectID()));
        xmlBuffer.append( dumpFieldsInXml(folder) );

        //now we add the permissions if they were passed in
        if (folderPermissions!=null)
        {
            // A new PermissionXml is created on each call rather than kept as a field.
            PermissionXml permXML=new PermissionXml();
            xmlBuffer.append(permXML.getInXml(folderPermissions));
        }

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
}
