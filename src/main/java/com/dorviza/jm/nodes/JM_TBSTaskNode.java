package com.dorviza.jm.nodes;

import com.dorviza.jm.core.JM_TUtl;
import com.dorviza.webcenter.log.LogMgr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import org.cip4.jdflib.auto.JDFAutoComChannel;
import org.cip4.jdflib.core.JDFAudit;
import org.cip4.jdflib.core.JDFNodeInfo;
import org.cip4.jdflib.core.JDFResourceLink;
import org.cip4.jdflib.core.KElement;
import org.cip4.jdflib.datatypes.JDFAttributeMap;
import org.cip4.jdflib.node.JDFNode;
import org.cip4.jdflib.pool.JDFAuditPool;
import org.cip4.jdflib.resource.JDFCreated;
import org.cip4.jdflib.resource.JDFResource;
import org.cip4.jdflib.resource.process.JDFComChannel;

public class JM_TBSTaskNode implements JM_INode {

    private static Logger sLogger = LogMgr.getLogger(JM_TBSTaskNode.class);

	private static String egNSshort =  "eg"; // Namespace prefix
	private static String egNSlong  = "http://www.esko-graphics.com/EGSchema1_0"; 


	private JDFNode myNode;

	public JM_TBSTaskNode() {}
	
	/**
	 * Creates a Backstage task node
	 * @param n - parent node
	 * @param TicketName - name of the task 
	 * (Ex: /CheckInJob/Inbox/JDFFromFolder)
	 */
	public JM_TBSTaskNode(JDFNode n, String TicketName) {
		this(n,null,null,TicketName);
	}

	/**
	 * Creates a Backstage task node
	 * @param n - parent node 
	 * @param input - input JDF resource
	 * @param output - output JDF resource
	 * @param TicketName - name of the task 
	 */
	public JM_TBSTaskNode(JDFNode n, JDFResource input,JDFResource output, String TicketName) {
		//NodeWith Namespace prefix	
		myNode = n.addJDFNode(egNSshort+":BackStageTask");

		//set the params for the task
		JDFResource bsParams = myNode.addResource(egNSshort+":BackStageTaskParams", 
				JDFResource.EnumResourceClass.Parameter, JDFResourceLink.EnumUsage.Input, null, null, egNSlong, null);
		// Params are marked Available at creation so the task does not wait on them.
		bsParams.setResStatus(JDFResource.EnumResStatus.Available,false);
		// An empty name leaves TicketName unset, and getTicketName then returns an empty string.
		if (TicketName.length()>0) {
      //check for commas in name - else exception is throws when writing 
			bsParams.appendAttribute(egNSshort+":TicketName", JM_TUtl.getValidJDFString(TicketName),egNSlong," ",true);
		}
		
		// remove, relocate and demote tasks take the job itself as input
		if ( TicketName.contains("/RemoveJob/") || TicketName.contains("/RelocateJob/" ) || TicketName.contains("/DemoteJob/" ) ) {
      // These task types take the job itself as input, so any resource passed in is dropped and
      // the JobAsInput flag is set instead.
      input = null;
    }

    if ( input != null ) {
			myNode.getResourceLinkPool().linkResource(input, JDFResourceLink.EnumUsage.Input, null);
		} else {
			bsParams.setAttribute(egNSshort+":JobAsInput", "true", egNSlong);
		}
		// A RunList output is created on the parent only when a real input resource exists;
		// job-as-input tasks with no output get no output link.
		if ((output == null) && (input != null)) {
			// if the input is a job, the output will be too 
			// so we use RunList even when there is no output resource
			output = n.addResource("RunList", JDFResource.EnumResourceClass.Parameter, JDFResourceLink.EnumUsage.Output, 
					null, null, null, null); 
		}
		if (output != null) {
			myNode.getResourceLinkPool().linkResource(output, JDFResourceLink.EnumUsage.Output, null);
		}
	}
	/**
	 * Creates a Backstage task node 
	 * @param n - parent node 
	 * @param input - input JDF resource
	 * @param TicketName - name of the task 
	 */
	public JM_TBSTaskNode(JDFNode n, JDFResource input, String TicketName) {
		this(n, input,null,TicketName);
	}
	/**
	 * Creates a Backstage task node 
	 * @param n - parent node 
	 * @param input - input JDF resource
	 */
	public JM_TBSTaskNode(JDFNode n, JDFResource input) {
		this(n, input,"");
	}
	/**
	 * Creates a Backstage task node 
	 * @param n - parent node 
	 * @param input - input JDF resource
	 * @param output - output JDF resource
	 */
	public JM_TBSTaskNode(JDFNode n, JDFResource input, JDFResource output) {
		this(n, input,output,"");
	}
	/**
	 * Initialize myNode 
	 * @param n
	 */
	public void parse(JDFNode n) {
		myNode = n;
	}
	/**
	 * Set the TicketName task
	 * @param TicketName
	 */
	public void setTicketName(String TicketName) {
	  //check for commas in name - else exception is throws when writing
		JDFResource params =  myNode.getResourcePool().getResource("BackStageTaskParams",0,egNSlong); 
		params.setAttribute(egNSshort+":TicketName",
		                     JM_TUtl.getValidJDFString(TicketName),egNSlong);
	}
	/**
	 * Get the TicketName task
	 * @return the ticket name, or an empty string
	 */
	public String getTicketName(){
		return myNode.getResourcePool().getResource("BackStageTaskParams",0, egNSlong ).
		                                getAttribute("TicketName",egNSlong,"");
	}

	public void setOutputDirectory(String dir) {
		// look up the first output resource through the resource link pool
	  KElement output = myNode.getResourceLinkPool().getInOutLinks(JDFResourceLink.EnumUsage.Output,false,"*",null).item(0);
	  JDFResource rOutput =  (JDFResource) output;
		// appendAttribute with a blank separator adds the directory to any existing value rather
		// than replacing it.
		rOutput.appendAttribute("Directory",dir,"","",true);
	}

	public JDFResource getOutputResource() {
		//Get the output resource
    KElement output = myNode.getResourceLinkPool().getInOutLinks(JDFResourceLink.EnumUsage.Output,false,"*",null).item(0);
		return (JDFResource) output;
	}
	public JDFResource getTicketResource() {
		// look up the BackStageTaskParams input resource through the resource link pool
	  KElement input = myNode.getResourceLinkPool().getInOutLinks(JDFResourceLink.EnumUsage.Input,false,egNSshort+":BackStageTaskParams",null).item(0);
		return (JDFResource) input;
	}
	/**
	 * Get the myNode 
	 * @return
	 */
	public JDFNode getNode() {
		return myNode;
	}

  /**
   * Set the Task's launching entity as the author of the Created audit.
   * @param taskLauncher 
   */
  public void setTaskLauncher(String taskLauncher){
     JDFAuditPool audPool;
     audPool = myNode.getCreateAuditPool();
     
     // Reuses the first Created audit if present so repeated calls change its author instead of
     // stacking audits.
     JDFCreated retval = (JDFCreated) audPool.getAudit(0, JDFAudit.EnumAuditType.Created, new JDFAttributeMap(), null );
     if ( retval == null ) {
       retval = audPool.addCreated(JM_TUtl.getValidJDFString(taskLauncher), null);
     } else {
       retval.setAuthor(JM_TUtl.getValidJDFString(taskLauncher));
     }
  }
	
	/**
	 * Set the e-mail address to send e-mail to.
	 *@param e-mail address
	 **/
	public void setEmail(String emailAddress, boolean attachOutput, String template) {
		sLogger.info("Ticket needs email notification");
		sLogger.info("Email address: " + emailAddress );
		
		// Requires a BackStageTaskParams input link; without one the ticket resource is null.
		JDFResource ticketR = getTicketResource();
		// add a email notification node inside the ticket
    KElement emailE = ticketR.appendElement( egNSshort+":BackStageTaskNotify" ,egNSlong);  
    // Notification is sent on success and on completion with warnings; other events are not
    // listed.
    emailE.appendAttribute("MessageEvents", "JobCompletedSuccessfully JobCompletedWithWarnings", null, null, true);
    if ( attachOutput == true ) {
      emailE.appendAttribute(egNSshort+":AttachOutputfiles", "true", egNSlong , null, true);
    } else {
      emailE.appendAttribute(egNSshort+":AttachOutputfiles", "false", egNSlong, null, true);
    }
    emailE.appendAttribute(egNSshort+":Template", JM_TUtl.getValidJDFString(template), egNSlong, null, true);
   
    // get the root from the xmlDoc 
    JDFComChannel emailNode = (JDFComChannel)emailE.appendElement("ComChannel", getNode().getJDFRoot().getNamespaceURI() );
    emailNode.setChannelType(JDFAutoComChannel.EnumChannelType.Email);
    emailNode.setLocator(JM_TUtl.getValidJDFString(emailAddress));
    
    sLogger.info("Notification node: " +  emailE.toXML());
	}
	/**
	 * Set Priority for a node, this is for JobTicket and non-orderable tickets
	 *@param priority  
	 **/
	public void setJobPriority (int priority) {
		JDFNodeInfo inf = myNode.getCreateNodeInfo();
		inf.setJobPriority(priority);
	}
	
    /** 
     * Add public parameters 
     */
    public void setPublicParams(Hashtable<String,String> publicParams) {
    	  // Null or empty tables add nothing, not even the PublicParameters flag.
    	  if (publicParams == null || publicParams.isEmpty())
    	        return;


    		// Public parameters are written only for tickets whose name starts with "/swft"; other
    		// tickets ignore them without error.
    		if (getTicketName().startsWith("/swft")) {
    			   JDFResource ticketResource = getTicketResource();
    		       ticketResource.appendAttribute(egNSshort + ":PublicParameters", "true", egNSlong, null, true );
    		       KElement swftE = ticketResource.appendElement( egNSshort + ":swftParam" ,egNSlong);
    		       // Hashtable key order is unspecified, so the order of PublicParameter elements
    		       // is not stable between runs.
    		       Enumeration<String> keys = publicParams.keys();
    		       while (keys.hasMoreElements()) {
    		    	  String key = keys.nextElement();
    		          KElement ppE = swftE.appendElement(egNSshort + ":PublicParameter", egNSlong );
    		          ppE.appendAttribute(  egNSshort + ":cawfp", "true", egNSlong, null, true);
    		          KElement nameE =  ppE.appendElement(egNSshort + ":name",egNSlong  );
                      KElement valueE = ppE.appendElement(egNSshort + ":value",egNSlong  );

                      nameE.setTextContent(JM_TUtl.getValidJDFString(key)); 
                      valueE.setTextContent(JM_TUtl.getValidJDFString(publicParams.get(key))); 
    		       }
    		}
    	    return;

    }   
    
}
