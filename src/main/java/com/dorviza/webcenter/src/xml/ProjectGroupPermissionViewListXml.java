package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.ProjectGroupPermissionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * Returns a list of ProjectGroupPermissionView objects in the XMLTAG
 * format e.g.
 * <pre>
 * &lt;project_group_permission_list&gt;
 * &lt;project_group_permission&gt;
 *	&lt;end_group&gt;&lt;/end_group&gt;
 *	&lt;id&gt;6&lt;/id&gt;
 *	&lt;name&gt;inspector&lt;/name&gt;
 *	&lt;role&gt;&lt;/role&gt;
 *	&lt;permission&gt;
 *		&lt;add&gt;&lt;/add&gt;
 *		&lt;assign&gt;&lt;/assign&gt;
 *		...
 *		&lt;unassign&gt;&lt;/unassign&gt;
 *	&lt;/permission&gt;
 *  &lt;member_id&gt;&lt;/member_id&gt;
 * &lt;/project_group_permission&gt;
 * &lt;/project_group_permission_list&gt;
 * </pre>
 */
public class ProjectGroupPermissionViewListXml extends BaseObjectXml {

	public final static String XMLTAG = "project_group_permission_list";
	    
    /**
    * Returns a String representation of the {@link ProjectGroupPermissionView} 
    * objects included in the projectGroupPermissionViewList.
    * The output is encapsulated within a project_group_permission_list tag.
    *
    * @param  projectGroupPermissionViewList - The list of ProjectGroupPermissionView objects.
    * @return String representation of the ProjectGroupPermissionListXml that contains the corresponding 
    * project permission group view list information.
    */
   
   public String getInXml(Vector projectGroupPermissionViewList) throws XmlException, InvalidParameterException {
      StringBuffer xmlBuffer = new StringBuffer();
      ProjectGroupPermissionViewXml projectGroupPermissionViewXml = new ProjectGroupPermissionViewXml();
      
      xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");
      
      for (int i=0; i<projectGroupPermissionViewList.size(); i++)
         xmlBuffer.append(projectGroupPermissionViewXml.getInXml((ProjectGroupPermissionView)projectGroupPermissionViewList.elementAt(i)));
      
      xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");
      
      return xmlBuffer.toString();
   }

   /**
    OVERLOADED version. Writes the representation only to a stream
    @param  projectGroupPermissionViewList - The list of ProjectGroupPermissionView objects.
    @param  xmlWriterStream - The stream to send the data
    @see getInXml(Vector)
    */
   public void getInXml(Vector projectGroupPermissionViewList, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {
	   ProjectGroupPermissionViewXml projectGroupPermissionViewXml = new ProjectGroupPermissionViewXml();
	      
	      xmlWriterStream.write(Xml.getBeginTag(XMLTAG)+"\r\n");
	      
	      for (int i=0; i<projectGroupPermissionViewList.size(); i++)
	         xmlWriterStream.write(projectGroupPermissionViewXml.getInXml((ProjectGroupPermissionView)projectGroupPermissionViewList.elementAt(i)));
	      
	      xmlWriterStream.write(Xml.getEndTag(XMLTAG)+"\r\n");
	   }	   

}
