/*
 * Handles the user, group and role references held by a complex stage approver across three phases
 * of dependency processing. Indexing adds graph links from the source entity to each referenced
 * user, group or role, and records on the model whether the approver group resolved to a role. For
 * a forwarded approval, indexing also links the forwarding users and requires the forwarded
 * document version to be indexed. Resolution rewrites the same ID fields through the indexer,
 * marks group fields as "Role" or "Group", and maps the forwarded document version to its
 * document. Import accepts only group- or role-based approvers and converts their three group
 * fields to target identifiers.
 */
package com.dorviza.webcenter.graph.indexer.nested;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.forwardaction.ForwardAction;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.graph.resolver.ResolverUtility;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.root.ComplexStageApproverEditor;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Singleton;

import java.util.Optional;

/**
 * The class holds no fields, so the single shared instance keeps no state between calls.
 */
@Singleton
public class ApproverHandler { 

	/**
	 * Each group-like field may resolve to either a group or a role target. Only the approver
	 * group's result is read back, so this method writes the role flag on the model as well as
	 * adding index links.
	 */
	public void indexDependencies(ComplexStageApprover model, EntityReference sourceRef, DependencyIndexer indexer) {
		// Index user links
 
		if (IdGenerator.isIDFormat(model.approverUserID())) { 
			// User approvers are linked with an explicit MEMBER edge. The other links here pass no
			// edge type.
			EntityTypes.user.linkTargetByID(sourceRef, model.approverUserID(), EdgeType.MEMBER, indexer);
		}

		if (IdGenerator.isIDFormat(model.approverGroupID())) {
			Optional<EntityReference> groupref = IndexUtils.linkTargetByID(sourceRef,model.approverGroupID(), indexer, EntityTypes.group, EntityTypes.role);			
			// The flag is set only when a target was found. An ID matching a ROLE node sets
			// approverIsRole to true, a GROUP node sets it to false, and no match leaves the flag
			// unchanged.
			groupref.ifPresent(g->model.setApproverIsRole(g.getType()==EntityType.ROLE));
		}

		if (IdGenerator.isIDFormat(model.originalApproverID())) {
			// The result is discarded, so the original approver fields add links but never affect
			// the role flag.
			IndexUtils.linkTargetByID(sourceRef, model.originalApproverID(), indexer, EntityTypes.group, EntityTypes.role);
		} 

		if (IdGenerator.isIDFormat(model.originalApproverGroupID())) {
			IndexUtils.linkTargetByID(sourceRef, model.originalApproverGroupID(), indexer, EntityTypes.group, EntityTypes.role);
		}
		
		// The forwarding users and the document version are read from the forward only when a
		// forwarded approval exists.
		if(model.getForwardedApproval() != null) {
			EntityTypes.user.linkTargetByID(sourceRef, model.getForwardedApproverUserID(),indexer);
			
			if (IdGenerator.isIDFormat(model.getForwardedByDelegateID())) {
				EntityTypes.user.linkTargetByID(sourceRef, model.getForwardedByDelegateID(),indexer);
			}
			
			EntityTypes.user.linkTargetByID(sourceRef, model.getForwardedByUserID(),indexer);
			// The forward's document version is passed to requireIndexedId as a DOCUMENT_VERSION,
			// rather than linked like the user fields.
			IndexUtils.requireIndexedId(sourceRef, model.getForwardedApproval().getDocVersion(), indexer, EntityType.DOCUMENT_VERSION);		
		}

	}
 
	/**
	 * User fields receive the resolved ID unchanged. Group fields are written through the editor
	 * as "<kind>: <id>", where the kind comes from the entity type the ID resolved to.
	 */
	public void resolveDependencies(ComplexStageApprover value, DependencyIndexer indexer) {
 		ComplexStageApproverEditor editor = new ComplexStageApproverEditor(value); 
        
        // Resolve references
        ResolverUtility.resolveID(value::approverUserID,
                                  EntityType.USER,
                                  indexer,
                                  editor::setUserID);

        ResolverUtility.resolveID(value::approverGroupID,
                                  indexer,
                                  (id, refType) -> {
                                      // For example, an ID that resolves to a role with id R1 is
                                      // stored as "Role: R1". A group match with id G7 becomes
                                      // "Group: G7".
                                      editor.setGroupID(String.format("%s: %s",
                                                                      refType == EntityType.ROLE ? "Role" : "Group",
                                                                      id));
                                  },
                                  EntityType.GROUP, EntityType.ROLE);

        ResolverUtility.resolveID(value::originalApproverID,
                                  indexer,
                                  (id, refType) -> {
                                      editor.setOriginalApproverID(String.format("%s: %s",
                                                                                 refType == EntityType.ROLE ? "Role" : "Group",
                                                                                 id));
                                  },
                                  EntityType.GROUP, EntityType.ROLE);

        ResolverUtility.resolveID(value::originalApproverGroupID,
                                  indexer,
                                  (id, refType) -> {
                                      editor.setOriginalApproverGroupID(String.format("%s: %s",
                                                                                      refType == EntityType.ROLE ? "Role" : "Group",
                                                                                      id));
                                  },
                                  EntityType.GROUP, EntityType.ROLE);
  
        // The forward's fields are written straight onto the ForwardAction through its own
        // setters, not through the editor.
        if(value.getForwardedApproval() != null){
            
            ForwardAction forwardAction = value.getForwardedApproval();
             
            // forward to user
            ResolverUtility.resolveID(forwardAction::getForwardTo,
                                      EntityType.USER,
                                      indexer,
                                      forwardAction::setForwardTo);
             
            // forward by user
            ResolverUtility.resolveID(forwardAction::getForwardBy,
                                      EntityType.USER,
                                      indexer,
                                      forwardAction::setForwardBy);
            
            // forward by delegate
            ResolverUtility.resolveID(forwardAction::getForwardByDelegate, 
                                      EntityType.USER, 
                                      indexer, 
                                      forwardAction::setForwardByDelegate);
            
            // original forward action
            ResolverUtility.resolveID(forwardAction::getOriginalForwardAction, 
                                      EntityType.USER, 
                                      indexer, 
                                      forwardAction::setOriginalForwardAction);
            
            // doc ver
            // Resolve docVer to doc link
            Optional<EntityReference> documentRef = indexer.getGraph().getNode(EntityType.DOCUMENT_VERSION, forwardAction.getDocVersion())
                        .flatMap(docVer -> indexer.getGraph().outgoing(docVer).filter(EntityType.DOCUMENT).findFirst());

        // The version node's first outgoing DOCUMENT node replaces the value, so docVersion ends
        // up holding a document key. When the version node or its document edge is missing, a
        // SEVERE failed lookup is recorded and the field keeps the version ID.
        if (documentRef.isPresent()) {
            forwardAction.setDocVersion(documentRef.get().getKey());
        } else {
            indexer.failedIdLookup(forwardAction.getDocVersion(),
                                                         EntityType.DOCUMENT_VERSION,
                                                         null,
                                                         FailedLookup.Level.SEVERE);
        }
            
        }
	}

	/**
	 * Any approver with a user ID or a forwarded approval is rejected with INVALIDPARAMETER before
	 * any field is converted, so a rejected import leaves the model untouched.
	 */
	public void afterImportDependents(EntityReference ref, ComplexStageApprover approver, DependencyImporter importer) {
		
		// If it's a role or group based approver than we need to replace ID fields, user based approvers are rejected
		if (StringUtils.checkForValue(approver.approverUserID()) || approver.getForwardedApproval() != null) {
			throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "User based approvers cannot be imported");
		}
        
		ComplexStageApproverEditor editor = new ComplexStageApproverEditor(approver);
		// Each group field is converted with GROUP and ROLE as the accepted target types and
		// written back through the editor setter.
		ImportUtils.convertTargetIdentifier(approver::approverGroupID, editor::setGroupID, importer, ref, EntityType.GROUP, EntityType.ROLE);
		ImportUtils.convertTargetIdentifier(approver::originalApproverID, editor::setOriginalApproverID, importer, ref, EntityType.GROUP, EntityType.ROLE);
		ImportUtils.convertTargetIdentifier(approver::originalApproverGroupID, editor::setOriginalApproverGroupID, importer, ref, EntityType.GROUP, EntityType.ROLE);
	}

}
