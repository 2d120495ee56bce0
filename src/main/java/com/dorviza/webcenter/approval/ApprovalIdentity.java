/*
 * Renders the approval identities of an approval as the XML shown below and decides whether a user
 * may submit the approval. Each instance is one identity for one stage approver: a group or user
 * approver, possibly forwarded to a user together with its forward action. The static toXML groups
 * identities by stage approver ID and writes one approval_identity element per group from the
 * group's first member, nesting a forwarded_identities block for the forwarded members. User
 * details come from a map keyed by object ID, built from the supplied user list.
 */
package com.dorviza.webcenter.approval;

import com.dorviza.webcenter.forwardaction.ForwardAction;
import com.dorviza.webcenter.forwardaction.ForwardActionXML;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.UserXml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Approvals can be group approvals or user approvals. Group approvals can be forwarded to a user to complete. The forwarded user is added into the list of users that can complete the
 * approval. A approval identity object represents a following structure:
 * 
 * <pre>
 * &lt;approval_identities&gt; &lt;approval_identity&gt; &lt;group&gt; &lt;group_id /&gt; &lt;group_name /&gt; &lt;group_is_role /&gt; &lt;/group&gt; or &lt;user&gt; &lt;is_user /&gt; ... &lt;/user&gt; &lt;can_submit_approval /&gt; &lt;stage_approval_id /&gt;
 * &lt;forwarded_identities&gt; &lt;forwarded_identity&gt; ... &lt;/forwarded_identity&gt;
 * &lt;/forwarded_identities&gt; &lt;/approval_identity&gt; ...
 * &lt;/approval_identities&gt;
 * </pre>
 */
public class ApprovalIdentity implements Serializable {

    private static final long serialVersionUID = -7132819787529933227L;

    private static final Logger _logger = LogMgr.getLogger(ApprovalIdentity.class);

    /**
     * Serializers shared by every instance; being static, they are not part of the serialized
     * state.
     */
    static UserXml userXML = new UserXml();
    static ForwardActionXML forwardActionXML = new ForwardActionXML();

    private String _userID;
    private String _groupID;
    private String _groupName;
    private boolean _groupIsRole;
    private String _forwardedUserID;
    private ForwardAction _forwardApproval;

    private String _stageApproverID;
    private boolean _activeApprover;
    
    /**
     * No value is checked here; whether the identity is a group, user or forwarded one is decided
     * later from the ID format of groupID, userID and forwardedUserID.
     */
    public ApprovalIdentity(String userID,String groupID,String groupName, boolean groupIsRole, String forwardedUserID, String stageApproverID, boolean activeApprover, ForwardAction fa){
    	this._userID = userID;
    	this._groupID = groupID;
    	this._groupName = groupName;
    	this._groupIsRole = groupIsRole;
    	this._forwardedUserID = forwardedUserID;
        this._forwardApproval = fa;
    	this._stageApproverID = stageApproverID;
    	this._activeApprover = activeApprover;
    }
    
    public String getForwardedUserID(){
        return _forwardedUserID;
    }
    
    /**
     * True only when the forwarded user ID passes IdGenerator.isIDFormat, so a null or malformed
     * value counts as not forwarded.
     */
    public boolean isForwarded(){
        return IdGenerator.isIDFormat(_forwardedUserID);
    }

    public String getStageApproverID(){
        return _stageApproverID;
    }
    
    /**
     * An inactive approver never allows submission; an active one that is not forwarded allows any
     * user, and a forwarded one allows only its forwarded user, e.g. forwarded to U1 and asked for
     * U2 gives false.
     */
    public boolean userCanSubmitApproval(String userID){
        if(!_activeApprover)
            return false;
        return (!this.isForwarded() || this.getForwardedUserID().equals(userID));
    }

    /**
     * Returns an empty string when not forwarded; otherwise one forwarded_identity element holding
     * the forward action, if any, then the forwarded user's fields. Serializer errors and a user
     * missing from userMap are only logged, and the end tag is still written.
     */
    private String forwardApprovalXML(Map<String,User> userMap){   
    	StringBuffer xmlBuffer = new StringBuffer();
   
        if (IdGenerator.isIDFormat(_forwardedUserID)) {
            xmlBuffer.append(Xml.getBeginTag(FORWARDEDIDTAG));
            
            if(_forwardApproval != null) {
                try {
                    xmlBuffer.append(forwardActionXML.getInXml(_forwardApproval, true));
                } catch (InvalidParameterException | XmlException e) {
                    _logger.log(Level.SEVERE, "forwardApprovalXML", e);
                }
            }
            if (userMap.containsKey(_forwardedUserID)) {
                try {
                	xmlBuffer.append(ApprovalIdentity.userXML.dumpFieldsInXml(userMap.get(_forwardedUserID)));
                } catch (InvalidParameterException | XmlException e) {
                     _logger.log(Level.SEVERE, "forwardApprovalXML", e);
                }              
            }
            else{
                _logger.log(Level.SEVERE, "forwardApprovalXML", "User not found in the list.");
            }    
            
            xmlBuffer.append(Xml.getEndTag(FORWARDEDIDTAG));
        }
        return xmlBuffer.toString();	
    }
    
    /**
     * Writes a group element when the group ID is in ID format and a name is present, else a user
     * element when the user ID is, else neither; can_submit_approval and stage_approval_id follow
     * in every case, the flag computed for the given userID, not this identity's own user.
     */
    private String toXML(String userID, Map<String,User> userMap,boolean canSubmitApproval) {
        StringBuffer xmlBuffer = new StringBuffer();             
        
        if (IdGenerator.isIDFormat(_groupID) && _groupName != null) { 
            xmlBuffer.append(Xml.getBeginTag(APPGROUPTAG));
            xmlBuffer.append(Xml.getFieldXml(GROUPIDTAG, _groupID));
            xmlBuffer.append(Xml.getFieldXml(GROUPNAMETAG, _groupName));
            xmlBuffer.append(Xml.getFieldXml(GROUPISROLEFLAGTAG, _groupIsRole));
            xmlBuffer.append(Xml.getEndTag(APPGROUPTAG));
        }
        else if (IdGenerator.isIDFormat(_userID)) {
        	xmlBuffer.append(Xml.getBeginTag(APPUSERTAG));
            xmlBuffer.append(Xml.getFieldXml(APPISUSERTAG, "1"));
        	
            if (userMap.containsKey(_userID)) {
            	try {
            		xmlBuffer.append(ApprovalIdentity.userXML.dumpFieldsInXml(userMap.get(_userID)));
            	} 
            	catch (InvalidParameterException | XmlException e) {
                    _logger.log(Level.SEVERE, "ApprovalIdentity:toXML", e);
                }
            }
            else {
            		_logger.log(Level.SEVERE, "ApprovalIdentity:toXML - User not found in the list");
            }
            xmlBuffer.append(Xml.getEndTag(APPUSERTAG));  
        }

       	xmlBuffer.append(Xml.getFieldXml(CANSUBMITAPPROVALTAG,userCanSubmitApproval(userID)));   
        xmlBuffer.append(Xml.getFieldXml(STAGEIDTAG,_stageApproverID));
  
        return xmlBuffer.toString();
    }

    /**
     * Any identity whose group ID is not in ID format counts as a user approval, including one
     * with a null group ID.
     */
    private boolean isUserApproval(){     
        return !IdGenerator.isIDFormat(_groupID);
    }

    public static final String APPIDSTAG = "approval_identities";
    public static final String APPIDTAG = " approval_identity";
    public static final String FORWARDEDIDSTAG = " forwarded_identities";
    public static final String FORWARDEDIDTAG = " forwarded_identity";
    public static final String APPGROUPTAG = "group";
    public static final String APPUSERTAG = "user";
    public static final String APPISUSERTAG = "is_user";
    public static final String GROUPIDTAG = "group_id";
    public static final String GROUPNAMETAG = "group_name";
    public static final String GROUPISROLEFLAGTAG = "group_is_role";
    public static final String STAGEIDTAG = "stage_approval_id";
    public static final String CANSUBMITAPPROVALTAG = "can_submit_approval";

    /**
     * Groups are keyed by stage approver ID in a HashMap, so the order of the approval_identity
     * elements is not fixed, and identities with a null stage approver ID share one group.
     */
    public static String toXML(String userID, List<ApprovalIdentity> approvalIdentities, List<User> userList) {

        StringBuffer xmlBuffer = new StringBuffer();
        Map<String, List<ApprovalIdentity>> approvalIdentitiesPerApproverID = new HashMap<String, List<ApprovalIdentity>>();

        // Builds the map from stage approver ID to its identities, keeping their order from the
        // input list.
        approvalIdentities.stream().forEach((e) -> {
            String stageApproverID = e.getStageApproverID();
            if(!approvalIdentitiesPerApproverID.containsKey(stageApproverID)){
                List<ApprovalIdentity> approverIdentities = new ArrayList<>();
                approvalIdentitiesPerApproverID.put(stageApproverID, approverIdentities);
            }
            approvalIdentitiesPerApproverID.get(stageApproverID).add(e);
        });
        
        // A null user list gives an empty map, so each user lookup then logs a missing user;
        // duplicate object IDs in the list make Collectors.toMap throw IllegalStateException.
        Map<String, User> userMap = userList == null ? new HashMap<String, User>() : userList.stream().collect(Collectors.toMap(BaseObject::getObjectID, User -> User));
        // Records the first user-approval group written; once it holds an entry, later
        // user-approval groups without forwards are skipped.
        Set<ApprovalIdentity> singleUser = new HashSet<ApprovalIdentity>();

        // approval_identities
        xmlBuffer.append(Xml.getBeginTag(APPIDSTAG));
        approvalIdentitiesPerApproverID.forEach((appID,list) -> {

            Optional<ApprovalIdentity> appIdentityOptional = list.stream().filter((e) -> !e.isForwarded()).findAny();
            boolean hasForwardedApprovals = list.stream().filter((e) -> e.isForwarded()).findAny().isPresent();

            // only the first plain user approval without forwards is written
            if(list.get(0).isUserApproval() && !hasForwardedApprovals && !singleUser.isEmpty()) return;

            xmlBuffer.append(Xml.getBeginTag(APPIDTAG));
            // Only the group's first identity supplies the group or user part; the others appear
            // only through the forwarded block below.
            xmlBuffer.append(list.get(0).toXML(userID,userMap,appIdentityOptional.isPresent()));

            // Each forwarded identity of the group becomes one forwarded_identity entry, in list
            // order.
            if(list.stream().filter((e) -> e.isForwarded()).findAny().isPresent()){
                xmlBuffer.append(Xml.getBeginTag(FORWARDEDIDSTAG));
                list.stream().filter((e) -> e.isForwarded()).forEach((e) -> {
                    xmlBuffer.append(e.forwardApprovalXML(userMap));
                });  
                xmlBuffer.append(Xml.getEndTag(FORWARDEDIDSTAG));
            }

            xmlBuffer.append(Xml.getEndTag(APPIDTAG));

            // Set after writing, so a user-approval group written because it had forwards also
            // blocks later plain user-approval groups.
            if(list.get(0).isUserApproval() && singleUser.isEmpty()){
                singleUser.add(list.get(0));
            }
        });

        xmlBuffer.append(Xml.getEndTag(APPIDSTAG));
        
        return xmlBuffer.toString();
    }

    /**
     * True when at least one identity lets the user submit, per userCanSubmitApproval; an empty
     * list gives false.
     */
    public static boolean canUserSubmitApproval(String userID, List<ApprovalIdentity> approvalIdentities) {


        Optional<ApprovalIdentity> appIdentityOptional = approvalIdentities.stream().filter((e) -> e.userCanSubmitApproval(userID)).findAny();
        return appIdentityOptional.isPresent();
    }
    
}
