/*
 * Converts project history views into XML text, either one record at a time, as a flat list, or
 * grouped by project. The single-record getInXml writes the record's own fields and delegates the
 * shared history fields to the superclass; both list methods call it once per record and wrap the
 * results in a list element. The grouped method also adds optional default and per-project
 * fire-history flags.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.ProjectHistory;
import com.dorviza.webcenter.src.root.view.ProjectHistoryView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
  * Returns a {@link com.dorviza.webcenter.src.root.ProjectHistory} object in the XMLTAG format
 */

public class ProjectHistoryViewXml extends HistoryRecordViewXml {

	public final static String XMLTAG = "project_history";
   public final static String XMLTAGLIST = "project_history_list";
   protected final String XMLPROJECTIDTAG = "project_id";   
   protected final String XMLPROJECTTAG = "project";
   protected final String XMLINFOTAG = "extra_info";   
   protected final String XMLDEFFIREHISTORYTAG = "default_fire_history";
   protected final String XMLPRJFIREHISTORYTAG = "project_fire_history";
   
   /**
    * Returns a String representation of a {@link com.dorviza.webcenter.src.root.ProjectHistory} 
    * object succeeded with:
    * <pre>
    * &lt;<i>XMLTAG</i>&gt;
    * ...
    * &lt;/<i>XMLTAG</i>&gt;
    * </pre>
    *
    * @param  projectView The {@link ProjectHistoryView} object to be converted to XML string
    * @return String representation of the project history object
    */
   public String getInXml(ProjectHistoryView projectView) throws IOException, XmlException, InvalidParameterException {      
      ProjectHistory projectHistory = projectView.getHistory();
      StringBuffer xmlBuffer = new StringBuffer();
      // The history record's object id goes into the opening tag as an attribute. The project id
      // follows as a child field, and then the common history fields from getHistoryViewInXml.
      xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, projectHistory.getObjectID()));
      xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, projectHistory.getProjectID()));      
      xmlBuffer.append(getHistoryViewInXml(projectView));
      // The extra_info element is left out entirely when checkForValue rejects the value, so there
      // is no empty element.
      if (StringUtils.checkForValue(projectHistory.getExtraInfo()))
    	  xmlBuffer.append(Xml.getFieldXml(XMLINFOTAG, projectHistory.getExtraInfo()));

      xmlBuffer.append(Xml.getEndTag(XMLTAG));
      xmlBuffer.append("\r\n");

      return xmlBuffer.toString();
   }
  
   public String getInXml(Vector <ProjectHistoryView>historyView, Boolean defaultFireHistory) throws IOException, XmlException, InvalidParameterException {      
	      
	   StringBuffer xmlBuffer = new StringBuffer();
	   // A null vector returns an empty string with no list tags. An empty vector still produces
	   // the list element, with the default flag if one is given.
	   if (historyView != null) {
		   xmlBuffer.append(Xml.getBeginTag(XMLTAGLIST));
		   if (defaultFireHistory != null)
			   xmlBuffer.append(Xml.getFieldXml(XMLDEFFIREHISTORYTAG, defaultFireHistory.booleanValue()));
		   for (ProjectHistoryView historyRecord : historyView) {			      
				xmlBuffer.append(getInXml(historyRecord));				
			}		   
		   xmlBuffer.append(Xml.getEndTag(XMLTAGLIST));	
		   xmlBuffer.append("\r\n");
	   }
	   return xmlBuffer.toString();
	   
   }
   
   // history records grouped per project, in the order of projectIDList
   public String getInXmlGrouped(Vector<String> projectIDList, Hashtable<String, Vector<ProjectHistoryView>> projectStatusesList, Hashtable<String,Boolean> prjFireHistory, Boolean defaultFireHistory) throws IOException, XmlException, InvalidParameterException {      
      
	   StringBuffer xmlBuffer = new StringBuffer();
    
	   // A null table returns an empty string even when projectIDList has entries. Otherwise
	   // projectIDList must be non-null, because it is iterated directly.
	   if (projectStatusesList != null) {
		   xmlBuffer.append(Xml.getBeginTag(XMLTAGLIST));
		   if (defaultFireHistory != null)
			   xmlBuffer.append(Xml.getFieldXml(XMLDEFFIREHISTORYTAG, defaultFireHistory.booleanValue()));
		   // Swapping in an empty table lets the containsKey checks below run unchanged, and no
		   // project_fire_history element is written.
		   if (prjFireHistory == null) 
			   prjFireHistory = new Hashtable<String,Boolean>();
		   
		   // Output order follows projectIDList, not the hashtable. Every listed ID gets a project
		   // element even without records, and IDs found only among the table keys are not
		   // written.
		   for (String projectID : projectIDList) {			      
			   xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLPROJECTTAG, projectID));
			   if (prjFireHistory.containsKey(projectID))			   
				   xmlBuffer.append(Xml.getFieldXml(XMLPRJFIREHISTORYTAG, prjFireHistory.get(projectID).booleanValue()));
			   if (projectStatusesList.containsKey(projectID)) {
				   Vector<ProjectHistoryView> projectHistory = projectStatusesList.get(projectID);
				   for (ProjectHistoryView historyRecordView : projectHistory) {
					   // Every record stored under a key must have that key as its project id. For
					   // example, a project "13" record under key "12" throws
					   // InvalidParameterException, and the XML built so far is discarded.
					   if (projectID.compareTo(historyRecordView.getHistory().getProjectID()) == 0) 
						   xmlBuffer.append(getInXml(historyRecordView));
					   else
						   throw new InvalidParameterException("ProjectHistoryViewXML.getInXmlGrouped - projectID doesn't match");
				   }
			   }
			   xmlBuffer.append(Xml.getEndTag(XMLPROJECTTAG));
		   }
		   xmlBuffer.append(Xml.getEndTag(XMLTAGLIST));
		   xmlBuffer.append("\r\n");
	   }

      return xmlBuffer.toString();
   }   

}
