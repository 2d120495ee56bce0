package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectThread;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * <p>This contains static methods for dumping the Project Thread properties to an xml document. </p>
 * 
 * <p>Here is an example of the xml document for the Project Thread object:</p>
 * <br>
* <pre>
* {@code
* 
* <project_thread id="1423">
* <project_id>23423</project_id>
* <subject_text>This is the first project note.</subject_text>
* <parent_id>0</parent_id>
* <creator_user_id>764</creator_user_id>
* <created_on>2005-09-12 10:23:22</created_on>
* </project_thread> 
* }
* </pre>
 * 
 */
public class ProjectThreadXml extends DiscussionThreadXml
{
	/**
	 * Root element name for one project thread; readers of this xml match on it.
	 */
	public static final String XMLTAG="project_thread";
	
	private static final String XMLPROJECTIDTAG="project_id";
	
	/**
	 * Empty constructor.
	 */
	public ProjectThreadXml()
	{
		
	}
	
	/**
	 * Return a string containing the xml representation of this Project Thread.
	 * @return a string containing the xml representation of this Project Thread
	 * @param thread The ProjectThread object to represent in xml.
	 * @throws XmlException Indicates a problem creating/cleaning the xml representation.
	 * @throws InvalidParameterException Indicates the Project Thread is invalid.
	 */
	public String dumpFieldsInXml(ProjectThread thread)
		throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer=new StringBuffer();
		
    	//Begin the Project Thread Tag
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,thread.getObjectID()));
		
		//Add the thread data to the xml document
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG,thread.getProjectID()));
		// The shared thread fields follow project_id, so project_id is always the first child
		// element, right after the opening tag.
		xmlBuffer.append(dumpThreadFieldsInXml(thread));	
		
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
	
		// Nothing is appended after the end tag here; the trailing line break is added only by
		// getInXml.
		return xmlBuffer.toString();
	}
	
	/**
	 * Return a string containing the xml representation of this ProjectThread.
	 * @return a string containing the xml representation of this ProjectThread.
	 * @throws XmlException Indicates a problem creating/cleaning the xml representation.
	 * @throws InvalidParameterException Indicates the ProjectThread is invalid.
	 */
	public String getInXml(ProjectThread thread)
		throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer=new StringBuffer();
		
		xmlBuffer.append(dumpFieldsInXml(thread));
		// Each thread ends with a CRLF, so several dumped threads can be concatenated one per
		// line.
		xmlBuffer.append("\r\n");
		
		return xmlBuffer.toString();
	}	
}
