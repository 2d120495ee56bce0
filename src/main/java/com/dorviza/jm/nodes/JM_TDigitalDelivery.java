package com.dorviza.jm.nodes;

import com.dorviza.jm.core.JM_TUtl;
import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cip4.jdflib.core.JDFElement;
import org.cip4.jdflib.core.JDFResourceLink;
import org.cip4.jdflib.core.VString;
import org.cip4.jdflib.node.JDFNode;
import org.cip4.jdflib.resource.JDFResource;
import org.cip4.jdflib.resource.process.JDFComChannel;
import org.cip4.jdflib.resource.process.JDFContact;
import org.cip4.jdflib.resource.process.JDFRunList;
import org.cip4.jdflib.resource.process.prepress.JDFDigitalDeliveryParams;

/*** A JDFDigitalDelivery Node.
 *
 */
public class JM_TDigitalDelivery implements JM_INode {

	private static final Logger sLogger = LogMgr.getLogger(JM_TDigitalDelivery.class);

    private JDFNode theNode = null;
    private JDFRunList sInputRunList = null;
    private JDFDigitalDeliveryParams sDigDelivery = null;
    private JDFRunList sOutputRunList = null;
    
    /**
     * Constructor for class JM_TDigitalDelivery
     * @param parentNode JDF root node
     */
    public JM_TDigitalDelivery(JDFNode parentNode) {
     this(parentNode, null, null);
    }
    
    /**
     * Constructor for class JM_TDigitalDelivery
     * @param parentNode JDF root node
     * @param inputRunList input resource JDF RunList
     */
    public JM_TDigitalDelivery(JDFNode parentNode, JDFRunList inputRunList) {
      this(parentNode, inputRunList, null);
    }
    
    /**
     * Constructor for class JM_TDigitalDelivery
     * @param parentNode JDF root node
     * @param inputRunList input resource JDF RunList
     * @param outputRunList output resource JDF RunList
     */
	public JM_TDigitalDelivery(JDFNode parentNode, JDFRunList inputRunList,
			JDFRunList outputRunList) {
  	theNode = parentNode.addJDFNode(JDFNode.EnumType.DigitalDelivery);
  	theNode.setStatus(JDFElement.EnumNodeStatus.Ready);
  	// create and link input params and runlist
  	if (inputRunList == null) {
  	  // Without a caller RunList a fresh input RunList is created and linked; a supplied one is
  	  // linked explicitly below.
  	  sInputRunList = (JDFRunList)theNode.addResource("RunList", 
  			    JDFResource.EnumResourceClass.Parameter, JDFResourceLink.EnumUsage.Input, null, null, null, null);
    } else {
  	  sInputRunList = inputRunList;
  	  theNode.linkResource(sInputRunList,JDFResourceLink.EnumUsage.Input,null);
    }
  	//create and link DigitalDeliveryParams
  	sDigDelivery = (JDFDigitalDeliveryParams) theNode.addResource("DigitalDeliveryParams", 
        JDFResource.EnumResourceClass.Parameter, JDFResourceLink.EnumUsage.Input, null, null, null, null);
  	//set Method attrib
  	sDigDelivery.setMethod("BackStage");
  	// create and add contact as sub-element of DigitalDeliveryParams
    JDFContact deliveryContact = sDigDelivery.appendContact();
    VString cTypes = new VString();
    cTypes.appendUnique("Delivery");
    deliveryContact.setContactTypes(cTypes);
    //create and add comm channel
    JDFComChannel BackStage = deliveryContact.appendComChannel();
    BackStage.setChannelType(JDFComChannel.EnumChannelType.PrivateDirectory);
    BackStage.setChannelTypeDetails("BackStage");
    String orderid = parentNode.getJobID(true);
    if (orderid.equalsIgnoreCase("")) {
    } else {
    }

    // link to the output resource
    if (outputRunList == null) {
        // The new output RunList is placed in the parent node's resource pool, so sibling nodes
        // can share it.
        sOutputRunList  = (JDFRunList)theNode.addResource("RunList",
                JDFResource.EnumResourceClass.Parameter, JDFResourceLink.EnumUsage.Output, null, parentNode, null, null);
    } else {
      sOutputRunList = outputRunList;
      // A supplied output RunList must be linked explicitly because it was created elsewhere.
      theNode.linkResource(sOutputRunList,JDFResourceLink.EnumUsage.Output,null);
    }
	}
	public void addFile(RemoteFile inputFile, String filename, String folder, String run) throws FileDoesNotExistException  {
	    // add fileref to the JDFRunList for the input
        try {
          // A URI that cannot form a URL is logged and skipped, but the output entry below is
          // still added, so input and output runs can differ in count.
          sInputRunList.addRun(inputFile.getURI().toURL().toString(), 0, 0).setRun(run);
        } catch (MalformedURLException ex) {
          sLogger.log(Level.WARNING, ex.getMessage(), ex);
        }

	    // for non-index attachments - enter fileref in the JDFRunList for the output
	    if (sOutputRunList != null) {
	    	//Make sure we have an extenstion on the filename when delivering to Backstage
	    	if (filename.indexOf(".")==-1){
	    		//There is no extension in the filename and we need to add one
	    		String extension = inputFile.getExtensionWithDot();
	    		filename = FileUtils.safeExtensionConCat(filename, extension);
	    	}
		    if (folder != null) {
		    	folder = FileUtils.replaceInvalidCharacters(folder);
		    	// Encoding can return null; then the file goes to the top level instead of an
		    	// unescapable folder.
		    	folder = JM_TUtl.encodePathSegmentRFC2396(folder);
		    	if (folder != null) {
				    // Output paths are relative, e.g. "./Proofs/a.pdf", and the run tag matches
				    // the input entry.
				    sOutputRunList.addRun("./"+folder+"/"+getValidFileName(filename),0,0).setRun(run);	
				    return;
		    	}
		    }
		  //don't put filex into a folder if we can't escape folder name
		    sOutputRunList.addRun(getValidFileName(filename),0,0).setRun(run);
	    }
	}
	/**
	 * Clean JDF characters, swap invalid file characters, then percent-encode, so the result is
	 * safe as a single path segment.
	 */
	private String getValidFileName(String filename){
	   filename = JM_TUtl.getValidJDFString(filename);
	   filename = FileUtils.replaceInvalidCharacters(filename);
	   filename = JM_TUtl.encodePathSegmentRFC2396(filename);
	   return filename;
	}
	public void addFileInContainer(URI inputFile, String filename, String container,String run) {
        // add fileref to the JDFRunList for the input
        try {
          sInputRunList.addRun(inputFile.toURL().toString(), 0, 0).setRun(run);
        } catch (MalformedURLException ex) {
          sLogger.log(Level.WARNING, ex.getMessage(), ex);
        }

        // for containers - enter fileref in the JDFRunList for the output
        if (sOutputRunList != null) {
            // The container path is encoded as a whole path, so its slashes are kept while the
            // file name is encoded as one segment.
            sOutputRunList.addRun(JM_TUtl.encodePathRFC2396(container)+"/"+getValidFileName(filename),0,0).setRun(run);
        }
  }

    /**
   * Get the InputRunList object
   * @return JDFRunList
   */
  public JDFRunList getInputRunList() {
    return sInputRunList;
  }
  
  /**
   * Get the OutputRunList object
   * @return JDFRunList
   */
  public JDFRunList getOutputRunList() {
    return sOutputRunList;
  }
  
  /**
   * Get the JDF node object
   * @return JDFNode
   */
  public JDFNode getNode() {
    return theNode;
  }



}
