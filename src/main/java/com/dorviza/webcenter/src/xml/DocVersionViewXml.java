/*
 * Serializes a DocVersionView into an XML text fragment. The fragment holds a doc_version element
 * with the version, its document, approval, characteristics, permission, task, projects, user
 * flags, sub-version storage, blob timestamp and romd data, followed by sibling elements for cart
 * state, the project task list and a user. Nested objects go through the serializer instances held
 * in fields, and plain values go through Xml.getFieldXml. Optional parts are written only when
 * present, and some only when isLoaded reports true. A call to setIncludeProjectDetailsXml before
 * getInXml decides whether the project list appears.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.DocSubVersionStorage;
import com.dorviza.webcenter.src.root.DocTask;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Vector;

public class DocVersionViewXml extends BaseObjectXml
{
   
   public static final String XMLTAG                      = "doc_version";
   public static final String XMLTHUMBURLTAG              = "thumbnail_url";
   public static final String XMLMOSTRECENTVERSIONTAG     = "most_recent_doc_version";
   public static final String XMLMOSTRECENTVERSIONNUMBERTAG     = "most_recent_version_number";
   public static final String XMLPROJECTLISTTAG           = "project_list";
   public static final String XMLISINCARTTAG              = "is_in_cart";
   public static final String XMLTASKTLISTTAG             = "project_wctask_list";
   public static final String XMLISAPPROVALOWNERTAG       = "is_approval_owner";
   public static final String XMLISDOCAPPROVERTAG         = "is_doc_approver" ;
   public static final String XMLDOCHASAPPROVERSTAG       = "doc_has_approvers";
   public static final String XMLPUSHTHROUGHSTATUS        = "push_through_status";
   public static final String XMLDOCHASANNOTATIONSTAG     = "has_annotation";
   public static final String XMLVIEWGENERATIONTAG        = "view_generation_status";
   public static final String XMLBLOBTIMESTAMPTAG         = "blob_modified";
   public static final String XMLROMDTAG                  = "romd";

   
   /**
    * Serializer instances are created once per DocVersionViewXml and reused on every getInXml call
    * on it; ProjectXml and UserXml are instead created inside the call.
    */
   private DocVersionXml _docVersionXml                     = new DocVersionXml();
   private DocumentXml   _documentXml                 = new DocumentXml();
   private DocVersionApprovalXml _docversionApprovalXml      = new DocVersionApprovalXml();
   private PermissionXml _permXml                        = new PermissionXml();
   private DocTaskXml    _docTaskXml                     = new DocTaskXml();
   private ProjectWcTaskViewXml _taskXml                 = new ProjectWcTaskViewXml();
   private CharacteristicListXml _charListXml            = new CharacteristicListXml();
   private DocSubVersionStorageXml _docSubVersionXml     = new DocSubVersionStorageXml();

   /**
    * Defaults to true, so the project_list element is written unless a caller turns it off with
    * setIncludeProjectDetailsXml.
    */
   private boolean _includeProjectDetailsXml      = true;
   
   
   /**
    * Passes a null author, so a user element appears only if the view itself supplies a doc
    * version owner.
    */
   public String getInXml(DocVersionView docVersionView) 
      throws XmlException, InvalidParameterException, IOException
   {
      User author = null;
      return getInXml(docVersionView, author);
      
   }
   
   
   /**
    * The result has no single root: the doc_version element closes before the cart flag, task list
    * and user, which follow it as siblings. The author argument is a fallback that the view's
    * owner replaces.
    */
   public String getInXml(DocVersionView docVersionView, User author) 
      throws XmlException, InvalidParameterException, IOException
   {
      StringBuilder xmlBuilder = new StringBuilder();

      DocVersion docVersion = docVersionView.getDocVersion();
      Document doc = docVersionView.getDoc();
      DocVersionApprovalInfo docVersionApproval = docVersionView.getDocVersionApproval();

      // The element's id attribute is the doc version's object ID, and every nested part until the
      // matching end tag belongs to it.
      xmlBuilder.append(Xml.getBeginTagWithIdAttribute(XMLTAG, docVersion.getObjectID()));
     
      // doc_version dump
      xmlBuilder.append(_docVersionXml.dumpFieldsInXml(docVersion));
      
      // document dump
      xmlBuilder.append(_documentXml.getInXml(doc));

      // thumbnail url
      xmlBuilder.append(Xml.getFieldXml(XMLTHUMBURLTAG, docVersionView.getThumbnailUrl()));

      // approval process details
      if(docVersionApproval != null && docVersionApproval.isLoaded())
         xmlBuilder.append(_docversionApprovalXml.getInXml(docVersionApproval));
      
      // most recent version document flag 
      xmlBuilder.append(Xml.getFieldXml(XMLMOSTRECENTVERSIONTAG, docVersionView.getMostRecentVersionFlag()));
      // A number of zero or below leaves out the tag entirely, while the boolean flag above is
      // always written.
      if(docVersionView.getMostRecentVersionNumber() > 0)
         xmlBuilder.append(Xml.getFieldXml(XMLMOSTRECENTVERSIONNUMBERTAG, docVersionView.getMostRecentVersionNumber()));
      
      xmlBuilder.append(Xml.getFieldXml(XMLPUSHTHROUGHSTATUS, docVersionView.getPushThroughStatus()));

      // characteristics dump
      Vector<Characteristic> charList = docVersionView.getCharacteristicObjectList();
      if(charList != null && charList.size() > 0)
         xmlBuilder.append(_charListXml.getInXml(charList));

      // perm dump
      Permission perm = docVersionView.getPerm();
      if(perm != null)
         xmlBuilder.append(_permXml.getInXml(perm));
      
     // task dump
      DocTask docTask  = docVersionView.getDocVersionTask();
      // A task that is loaded but marked deleted is skipped just like a missing one.
      if(docTask != null && docTask.isLoaded() && !docTask.isDeleted())
         xmlBuilder.append(_docTaskXml.getInXml(docTask));
      
      String taskStatus = docVersionView.viewGenerationTaskStatus();
      // Null and empty status both skip the tag, so consumers cannot tell them apart.
      if(taskStatus != null && taskStatus.length() > 0)
         xmlBuilder.append(Xml.getFieldXml(XMLVIEWGENERATIONTAG, taskStatus));
     
      // project list dump
      if(_includeProjectDetailsXml)
      {
         Vector<Project> projList = docVersionView.getProjectList();
         if(projList != null && projList.size() > 0)
         {
            // One ProjectXml serves the whole loop; no wrapper is written when the list is null or
            // empty.
            ProjectXml _projXml = new ProjectXml();
            xmlBuilder.append(Xml.getBeginTag(XMLPROJECTLISTTAG));
            for(int cnt = 0 ; cnt < projList.size() ; cnt++)
            {
               Project project = projList.get(cnt);
               xmlBuilder.append(_projXml.getInXml(project));
            }
            xmlBuilder.append(Xml.getEndTag(XMLPROJECTLISTTAG));
         }
      }

      // These four flags are written on every call, true or false, unlike the optional parts
      // around them.
      xmlBuilder.append(Xml.getFieldXml(XMLISAPPROVALOWNERTAG, docVersionView.isUserApprovalOwner()));
      xmlBuilder.append(Xml.getFieldXml(XMLISDOCAPPROVERTAG, docVersionView.isUserDocApprover()));
      xmlBuilder.append(Xml.getFieldXml(XMLDOCHASAPPROVERSTAG, docVersionView.doesDocHaveApprovers()));
      xmlBuilder.append(Xml.getFieldXml(XMLDOCHASANNOTATIONSTAG, docVersionView.hasAnnotations()));
      
      // xmldoc
      DocSubVersionStorage subVersion = docVersionView.getDocSubVersionStorage();
      if (subVersion != null && subVersion.isLoaded())
         xmlBuilder.append(_docSubVersionXml.dumpFieldsInXml(subVersion));
      
      // Only written when the view has a timestamp; there is no empty placeholder tag.
      Timestamp blobTimestamp = docVersionView.getDocVersionBlobTimestamp();
      if(blobTimestamp != null)
         xmlBuilder.append(Xml.getFieldXml(XMLBLOBTIMESTAMPTAG, blobTimestamp));
      
      // blob romd
      String romdString = docVersionView.getRomdString();
      if(romdString != null && romdString.length() > 0 )
      {
         xmlBuilder.append(Xml.getBeginTag(XMLROMDTAG));
         // The romd string is appended as is between the tags rather than through getFieldXml, so
         // its content is written into the output unchanged.
         xmlBuilder.append(romdString);
         xmlBuilder.append(Xml.getEndTag(XMLROMDTAG));
      }
      
      // Closes doc_version here; everything appended below lies outside it.
      xmlBuilder.append(Xml.getEndTag(XMLTAG));
      xmlBuilder.append("\r\n");
      
      boolean isInCart = docVersionView.isDocVersionInCart();
      // Only a true value is written, so absence of is_in_cart means the version is not in the
      // cart.
      if(isInCart)
         xmlBuilder.append(Xml.getFieldXml(XMLISINCARTTAG, isInCart));
      
      // project wc task list dump
      Vector<ProjectWcTaskView> projectWcTaskList = docVersionView.getProjectWcTaskList();
      // Each task is dumped through dumpFieldsInXml inside one project_wctask_list wrapper,
      // skipped when the list is null or empty.
      if(projectWcTaskList != null && projectWcTaskList.size() > 0 )
      {
         xmlBuilder.append(Xml.getBeginTag(XMLTASKTLISTTAG));
         for(int cnt = 0 ; cnt < projectWcTaskList.size(); cnt++ )
         {
            ProjectWcTaskView task = projectWcTaskList.get(cnt);
            xmlBuilder.append(_taskXml.dumpFieldsInXml(task));
         }
         xmlBuilder.append(Xml.getEndTag(XMLTASKTLISTTAG));
      }
      
      // A non-null owner from the view overrides any author passed in; for example, if the caller
      // passes user A and the view's owner is B, the output holds B.
      if(docVersionView.getDocVersionOwner() != null)
         author = docVersionView.getDocVersionOwner();
      
      if(author != null)
      {
         UserXml userXml = new UserXml(); 
         // The user wrapper tag is written here because dumpFieldsInXml supplies only the inner
         // fields.
         xmlBuilder.append(Xml.getBeginTag("user"));
         xmlBuilder.append(userXml.dumpFieldsInXml(author));
         xmlBuilder.append(Xml.getEndTag("user"));
      }
      
      return xmlBuilder.toString();
   }


   /**
    * Affects every later getInXml call on this instance, since the flag is kept in a field rather
    * than passed per call.
    */
   public void setIncludeProjectDetailsXml(boolean projectDetailsXml)
   {
      _includeProjectDetailsXml = projectDetailsXml;
   }
   
   
}
