package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.ProjectUserPermissionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * <p>This contains the methods used to add all ProjectUserPermissionViews objects to an xml document.</p>
 * <p>Here is an example of the xml document for one Project Permission View in the list:</p>
 * <br>
 * <pre>
 * {@code
 * <project_user_permissions>
 * <user>
 * 		<user_id>34</user_id>
 * 		<user_name>John Doe</user_name>
 * </user>
 * <assigned_role>
 * 		<object_type>group</object_type>
 * 		<object_id>256</object_id>
 * </assigned_role>
 * <permission>
 * 		<object_type>destination</object_type>
 * 		<all_children>false</all_children>
 * 		<read>true</read>
 * 		<write>false</write>
 * 		<delete>false</delete>
 * 		<use>false</use>
 * 		<add>false</add>
 * 		<associate>false</associate>
 * </permission>
 * <member_id>89</member_id>
 * <is_admin>no</is_admin>
 * </project_user_permissions>
 * }
 * </pre>
 * 
 */
public class ProjectUserPermissionViewListXml extends BaseObjectXml
{
	/**
	 * Wrapper element holding every project_user_permissions entry.
	 */
	public static final String XMLTAG="project_user_permission_list";
	
	/**
	 * Empty constructor.
	 */
	public ProjectUserPermissionViewListXml()
	{
		
	}
	
	/**
	 * Return a String containing all the Project User Permission data as an xml document.
	 * @return a String containing all the Project User Permission data as an xml document.
	 * @param projectUserPermissionViewList The Vector containing all the Project Permission View objects
	 * to add to the xml document.
	 * @throws XmlException Indicates a problem creating/cleaning the xml.
	 * @throws InvalidParameterException  Indicates a Project Permission property is invalid.
	 */
	public String getInXml(Vector projectUserPermissionViewList)
		throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer=new StringBuffer();
		// A single element writer is reused for every item in the list.
		ProjectUserPermissionViewXml projectUserPermissionViewXml=new ProjectUserPermissionViewXml();
		
		//Begin the permission list xml
		xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");
		
		//Add each permission item to the xml document
		for(int i=0;i<projectUserPermissionViewList.size();i++)
		{
			// Every element must be a ProjectUserPermissionView; any other type fails the cast
			// with a ClassCastException. An empty list still gives the begin and end tags.
			xmlBuffer.append(projectUserPermissionViewXml.getInXml((ProjectUserPermissionView)projectUserPermissionViewList.elementAt(i)));
		}
		
		//End the permission list xml
		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");
		
		return xmlBuffer.toString();		
	}
	
	/**
	 * Write all the Project User Permission data as an xml document.
	 * @param projectUserPermissionViewList The Vector containing all the Project Permission View objects
	 * to add to the xml document.
	 * @param xmlWriterStream Used to write the resulting xml.
	 * @throws IOException Indicates a problem writing to xmlStreamWriter.
	 * @throws XmlException Indicates a problem creating/cleaning the xml.
	 * @throws InvalidParameterException  Indicates a Project Permission property is invalid.
	 */
	public void getInXml(Vector projectUserPermissionViewList, Writer xmlWriterStream)
		throws IOException, XmlException, InvalidParameterException
	{
		// The writer overload gives the same output as the String overload, but one item at a
		// time, so the whole list is never held as one string.
		ProjectUserPermissionViewXml projectUserPermissionViewXml=new ProjectUserPermissionViewXml();
		
		//Begin the permission list xml
		xmlWriterStream.write(Xml.getBeginTag(XMLTAG)+"\r\n");
		
		//Add each permission item to the xml document
		for(int i=0;i<projectUserPermissionViewList.size();i++)
		{
			// Each item is built whole as a string before it is written, so an exception partway
			// through an item writes nothing for that item. Items already written stay in the
			// stream.
			xmlWriterStream.write(projectUserPermissionViewXml.getInXml((ProjectUserPermissionView)projectUserPermissionViewList.elementAt(i)));
		}
		
		//End the permission list xml
		xmlWriterStream.write(Xml.getEndTag(XMLTAG)+"\r\n");
	}
}
