package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * <p>This contains the method used to dump a ProjectView list to an xml document.</p>
 * 
 * <p>Here is an example of the xml document for the Project View list object:</p>
 * <br>
 * <pre>
 * {@code
 * 
 * <project_list>
 * 	<project>
 * <project_id>23423</project_id>
 * <project_name>lastname,firstname</project_name>
 * <folder_id>23402</folder_id>
 * <status_id>1</status_id>
 * <project_desc>my project description</project_desc>
 * <project_info>my project description</project_info>
 * <team_role_id>265</team_role_id>
 * <creator_user_id>764</creator_user_id>
 * <created_on>2005-09-12 10:23:22</created_on>
 * <is_private/>
 * <users_role_id>3</users_role_id>
 * </project>
 *  
 * </project_list>
 * }
 * <br>
 * @see ProjectXml
 * @see UsersProjectsListXml
 * </pre>
 * 
 */
public class ProjectViewListXml 
{

	/**
	 * These are built once in the constructor and reused for every list item.
	 */
	protected ProjectViewXml _ProjectViewXml;
	protected ProjectXml     _ProjectXml;
	
	public static final String LISTTAG="project_list";
	
	/**
	 * Empty constructor.
	 */
	public ProjectViewListXml()
	{
		_ProjectViewXml=new ProjectViewXml();
		_ProjectXml     =new ProjectXml();
	}
	
	/**
	 * Return a string containing the xml representation of all the ProjectView objects in the list.
	 * @return a string containing the xml representation of all the ProjectView objects in the list.
	 * @param  list A List containing all the ProjectView objects to add to the xml document.
	 * @throws XmlException Indicates a problem creating/cleaning the xml representation.
	 * @throws InvalidParameterException Indicates a ProjectView object is invalid.
	 */
	public  String getInXml(List<ProjectView> list)
		throws XmlException, InvalidParameterException, IOException
	{
		// An empty list still gives an empty project_list element.
		StringBuffer xmlBuffer=new StringBuffer();
		
		//Begin the project list xml
		xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
		
		//Dump each of the projects to the xml document
		for(int i=0;i<list.size();i++)
		{
			//Add project view to the xml document
			xmlBuffer.append(_ProjectViewXml.getInXml(list.get(i)));
		}
		
		//End the project list xml
		xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
		
		return xmlBuffer.toString();
	}
	
	/**
	 * Return a string containing the xml representation of the projects of all the ProjectView objects in the list.
	 * @return a string containing the xml representation of the projects of all the ProjectView objects in the list.
	 * @param  list A List containing all the ProjectView objects to add to the xml document.
	 * @throws XmlException Indicates a problem creating/cleaning the xml representation.
	 * @throws InvalidParameterException Indicates a ProjectView object is invalid.
	 */
	public String getProjectListInXml(List<ProjectView> list) throws XmlException, InvalidParameterException, IOException
	{
		StringBuffer xmlBuffer=new StringBuffer();
		
		//Begin the project list xml
		xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
		
		//Dump each of the projects to the xml document
		for(int i=0;i<list.size();i++)
		{
			//Add project to the xml document
			xmlBuffer.append(_ProjectXml.getInXml(list.get(i).getProject()));
		}
		
		//End the project list xml
		xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
		
		return xmlBuffer.toString();
	}

	
	/**
	 * Write the xml representation of all the ProjectView objects in the list.
	 * @param  list A List containing all the ProjectView objects to add to the xml document.
	 * @param xmlWriterStream Used to write the resulting xml.
	 * @throws IOException Indicates a problem writing to xmlWriterStream.
	 * @throws XmlException Indicates a problem creating/cleaning the xml representation.
	 * @throws InvalidParameterException Indicates a ProjectView object is invalid.
	 */
	public  void getInXml(List<ProjectView> list, Writer xmlWriterStream)
		throws IOException, XmlException, InvalidParameterException
	{
		//Begin the project list xml
		xmlWriterStream.write(Xml.getBeginTag(LISTTAG)+"\r\n");
		
		//Dump each of the projects to the xml document
		for(int i=0;i<list.size();i++)
		{
			//Add project view to the xml document
			_ProjectViewXml.getInXml(list.get(i),xmlWriterStream);
		}
		
		//End the project list xml
		xmlWriterStream.write(Xml.getEndTag(LISTTAG)+"\r\n");
	}
}
