/*
 * Handles approval rules attached to projects, templates, folders and documents across three
 * phases. Indexing links a rule's owners, due date attribute, master user and master group.
 * Resolving rewrites those identifiers. After import, a rule that fails validation is marked
 * deleted, and every other rule has its identifiers converted to target ones. Each stage is
 * delegated to ApprovalStageHandler, which reuses the static due date check here.
 * loadExistingApprovalSetupsForDocuments relies on the loader storing the loaded rules on the
 * document.
 */
package com.dorviza.webcenter.graph.indexer.nested;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.enums.ApprovalCycleState;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedProjectDoc;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.importer.ImportListener;
import com.dorviza.webcenter.graph.loader.IComplexApprovalRuleLoader;
import com.dorviza.webcenter.graph.resolver.ResolverUtility;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.ComplexApprovalRuleEditor;
import com.dorviza.webcenter.src.root.ComplexApprovalStage;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Optional;
import java.util.Properties;

@Singleton
public class ApprovalRuleHandler {
	
	@Inject
	private IComplexApprovalRuleLoader approvalLoader;
	
	@Inject
	private ApprovalStageHandler stageHandler;
	
	/**
	 * Returns false at the first stage that blocks import, after sending one warning to the
	 * listener if there is one; a rule with no stages is accepted. The checks run in a fixed order
	 * for each stage, so a started stage with no approvers is reported as started. Enum.valueOf
	 * throws when the stored state name matches no constant.
	 */
	private boolean acceptApprovalRule(EntityReference reference, ComplexApprovalRule approvalRule, DependencyImporter importer) {
		
    	Optional<ImportListener> listener = importer.getImportListener();
    	
		for(ComplexApprovalStage stage: approvalRule.stages()) {
			// Validate Approval setup from source system
			ApprovalCycleState state = ApprovalCycleState.valueOf(stage.getApprovalCycleState());
			
			boolean noApprovers = !CollectionUtils.checkForValue(stage.approvers());
			// The approver list is only consulted when it has values. An approver counts as system
			// specific when it names a user id or carries a forwarded approval.
			boolean hasSystemSpecificApprover = !noApprovers && stage.approvers().stream()
				.anyMatch(a -> StringUtils.checkForValue(a.approverUserID()) || a.getForwardedApproval() != null);
			
			if (state != ApprovalCycleState.NO_RULE) {
				listener.ifPresent(l -> l.onEvent(ImportEvent.WARNING, reference, String.format(
						"A started stage was detected for Document Version \"%s\" in source system, hence the approval setup will not be imported to the target.",
						reference.getKey())));
				return false;
			}
			else if (noApprovers) {
				listener.ifPresent(l -> l.onEvent(ImportEvent.WARNING, reference, String.format(
						"A stage without approvers was detected in %s \"%s\" in source system, approval setup will not be imported.",
						reference.getType(), reference.getKey())));
				return false;
			}
			else if (hasSystemSpecificApprover) {
				listener.ifPresent(l -> l.onEvent(ImportEvent.WARNING, reference, String.format(
						"A stage referring system specific user(s) was detected in %s \"%s\" in source system, approval setup will not be imported.",
						reference.getType(), reference.getKey())));
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Loads the target document's rules onto doc and warns when its version rule has already
	 * started. The existing setup is only reported here, never changed.
	 */
	public void loadExistingApprovalSetupsForDocuments(EntityReference ref, ResolvedProjectDoc doc, DependencyImporter importer) {
		approvalLoader.loadDocumentRule(doc); // meant for documents only
		approvalLoader.loadDocumentVersionRule(doc);
		doc.getVersionApprovalRule().ifPresent(
				rule -> {
					// Only the stage at counter 1 is inspected to decide whether the version rule
					// has started.
					ApprovalCycleState state = ApprovalCycleState.valueOf(rule.getStageAtCounter(1).getApprovalCycleState());
					
					if (state != ApprovalCycleState.NO_RULE) {
						importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.WARNING, ref, String.format(
								"A started stage was detected for Document Version \"%s\" in target system, so the existing approval setup in the target will remain unchanged",
								ref.getKey())));
					}
				});
	}
	
	public void afterImportDependents(EntityReference ref, ComplexApprovalRule rule, DependencyImporter importer) {
		
		// A rejected rule is only flagged as deleted. Returning early skips every identifier
		// conversion below, including those of the stages.
		if (! acceptApprovalRule(ref, rule, importer)) {
			rule.setDeleted(true);
			return;
		}
				
		// A null notification set is replaced by an empty one, so the imported rule always carries
		// one.
		if (rule.notifications() == null) {
			rule.setNotificationDetails(new Properties());
		}
		
		ComplexApprovalRuleEditor editor = new ComplexApprovalRuleEditor(rule);
		
		// Example: a rule with stageMasterOption 2 and a master user leaves with option 0 and no
		// master user; any other option passes unchanged.
		if (rule.stageMasterOption() == 2) {
	    	// Master option 2 is not carried over; fall back to option 0 without a master user
	    	rule.setApprovalMasterOption(0);
	    	editor.setApprovalMasterUserID(null);
		}
		
		EntityGraph sourceGraph = importer.getSourceGraph();
		
		// The rule's project id may name a project or a template, so both node types are tried. A
		// null result makes every due date check fail, which clears the due date attribute of the
		// rule and of all its stages.
		EntityReference projectRef = sourceGraph.getNode(EntityType.PROJECT, rule.projectID())
			.or(() -> sourceGraph.getNode(EntityType.TEMPLATE, rule.projectID()))
			.orElse(null);
		
		// An attribute id that fails the check is blanked rather than converted, so the rule never
		// points at an attribute that is not linked to its project.
		if (checkDueDateAttrValidity(importer, projectRef, rule.getDueDateAttributeID())) {
			ImportUtils.convertTargetIdentifier(rule::getDueDateAttributeID, rule::setDueDateAttributeID, importer, ref,
					new EntityType[]{EntityType.ATTRIBUTE});
		} else {
			rule.setDueDateAttributeID("");
		}
		
		// In the target, the master group may resolve to either a group or a role.
		ImportUtils.convertTargetIdentifier(rule::masterGroupID, editor::setApprovalMasterGroupID, importer, ref,
				new EntityType[]{EntityType.GROUP, EntityType.ROLE});
			
		for(ComplexApprovalStage stage: rule.stages()) {
			// Each stage gets the same projectRef, so its due date check uses the rule's project.
			stageHandler.afterImportDependents(ref, stage, importer, projectRef);
		}
	}
		
	/**
	 * Only a rule the loader finds is indexed, and its edges hang off the given reference.
	 */
	public void indexRule(Project project, EntityReference reference, DependencyIndexer indexer) {
		approvalLoader.loadProjectRule(project).ifPresent(rule -> indexDependencies(rule, reference, indexer));
	}
	
	/**
	 * Same as for a project, using the folder's rule.
	 */
	public void indexRule(Folder folder, EntityReference reference, DependencyIndexer indexer) {
		approvalLoader.loadFolderRule(folder).ifPresent(rule -> indexDependencies(rule, reference, indexer));
	}
	
	/**
	 * The document rule and the version rule are both indexed, with their edges on the same
	 * document reference.
	 */
	public void indexRules(ProjectDoc document, EntityReference reference, DependencyIndexer indexer) {
		approvalLoader.loadDocumentRule(document).ifPresent(rule -> indexDependencies(rule, reference, indexer));
		approvalLoader.loadDocumentVersionRule(document).ifPresent(rule -> indexDependencies(rule, reference, indexer));
	}
	
	/**
	 * The owner ids are passed to requireIndexedId with the node types they may name, so the
	 * project id may match a project or a template. The three optional ids are linked only when
	 * they have ID format, so blank or non-id values add no edge.
	 */
	private void indexDependencies(ComplexApprovalRule rule, EntityReference sourceReference, DependencyIndexer indexer) {
		
		IndexUtils.requireIndexedId(sourceReference, rule.projectID(), indexer, EntityType.PROJECT, EntityType.TEMPLATE);
		IndexUtils.requireIndexedId(sourceReference, rule.folderID(), indexer, EntityType.FOLDER);
		IndexUtils.requireIndexedId(sourceReference, rule.documentID(), indexer, EntityType.DOCUMENT);
		IndexUtils.requireIndexedId(sourceReference, rule.docVersionID(), indexer, EntityType.DOCUMENT_VERSION);
		
		if (IdGenerator.isIDFormat(rule.getDueDateAttributeID())) {
			IndexUtils.linkTargetByID(sourceReference, rule.getDueDateAttributeID(), indexer, EntityTypes.attribute);
		}
		if (IdGenerator.isIDFormat(rule.masterUserID())) {
			EntityTypes.user.linkTargetByID(sourceReference, rule.masterUserID(), EdgeType.MASTER, indexer);
		}
		if (IdGenerator.isIDFormat(rule.masterGroupID())) {
			Optional<EntityReference> groupref = IndexUtils.linkTargetByID(sourceReference, rule.masterGroupID(), indexer, EntityTypes.group, EntityTypes.role);
			// Indexing also records on the rule whether the master group id found a role, taken
			// from the type of the linked node. With no link, the flag is left as it was.
			groupref.ifPresent(g -> rule.setApprovalMasterIsRole(g.getType() == EntityType.ROLE));
		}
			
		for(ComplexApprovalStage stage: rule.stages()) {
			
			stageHandler.indexDependencies(stage, sourceReference, indexer);
		}
	}

	public void resolveDependencies(ComplexApprovalRule rule, DependencyIndexer indexer) {
		
		ComplexApprovalRuleEditor editor = new ComplexApprovalRuleEditor(rule);
		
		ResolverUtility.resolveID(rule::projectID, indexer, rule::setProjectID,
				new EntityType[]{EntityType.PROJECT, EntityType.TEMPLATE});
		ResolverUtility.resolveID(rule::folderID, EntityType.FOLDER, indexer, rule::setFolderID);
		ResolverUtility.resolveID(rule::documentID, EntityType.DOCUMENT, indexer, rule::setDocumentID);
		ResolverUtility.resolveID(rule::docVersionID, EntityType.DOCUMENT_VERSION, indexer, rule::setDocVersionID);
		ResolverUtility.resolveID(rule::getDueDateAttributeID, EntityType.ATTRIBUTE, indexer, rule::setDueDateAttributeID);
		ResolverUtility.resolveID(rule::masterUserID, EntityType.USER, indexer, editor::setApprovalMasterUserID);
		// The prefix comes from the type the id resolved to: id "42" resolved as a role is stored
		// as "Role: 42", and as a group it is stored as "Group: 42".
		ResolverUtility.resolveID(rule::masterGroupID, indexer, (newValue, type) -> {
			String prefix = type == EntityType.ROLE ? "Role" : "Group";
			editor.setApprovalMasterGroupID(String.format("%s: %s", prefix, newValue));
		}, new EntityType[]{EntityType.GROUP, EntityType.ROLE});
				
		for(ComplexApprovalStage stage: rule.stages()) {
			
			stageHandler.resolveDependencies(stage, indexer);
		}
	}

	/**
	 * Static so ApprovalStageHandler can use it. Returns true only when the id has ID format, a
	 * project reference is given, the attribute exists in the source graph, and either the project
	 * has an ATTRIBUTE edge to it or the project's first category child has any edge to it.
	 */
	public static boolean checkDueDateAttrValidity(DependencyImporter importer, EntityReference projectRef, String duedateAttrID) {
		
		// Check node exists and is linked to the project or to its category
		if (IdGenerator.isIDFormat(duedateAttrID) && projectRef != null) {
			EntityGraph sourceGraph = importer.getSourceGraph();
			
			Optional<EntityReference> dueDateAttribute = sourceGraph.getNode(EntityType.ATTRIBUTE, duedateAttrID);
			
			if (dueDateAttribute.isEmpty()) {
				return false;
			} 

			if (sourceGraph.hasEdge(projectRef, dueDateAttribute.get(), EdgeType.ATTRIBUTE)) {
				return true;
			}
			
			// Only the first outgoing CATEGORY node is checked, so an attribute linked only to a
			// later category is rejected.
			Optional<EntityReference> category = sourceGraph.outgoing(projectRef)
					.filter(child -> child.getType() == EntityType.CATEGORY)
					.findFirst();
			
			return category.isPresent() && sourceGraph.hasEdge(category.get(), dueDateAttribute.get());
		}
		
		return false;
	}

}
