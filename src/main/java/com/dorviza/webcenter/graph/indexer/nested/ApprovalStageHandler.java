/*
 * Does for one approval stage what ApprovalRuleHandler does for the whole rule: it links, resolves
 * and converts the stage's due date attribute and workflow task, then passes each approver to
 * ApproverHandler. ApprovalRuleHandler calls it once per stage, supplying the rule's reference
 * and, after import, the rule's project reference.
 */
package com.dorviza.webcenter.graph.indexer.nested;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.resolver.ResolverUtility;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.ComplexApprovalStage;
import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class ApprovalStageHandler {
	
	@Inject
	private ApproverHandler approverHandler;
	
	/**
	 * Edges are added on the rule's reference, not on a node for the stage. Ids not in ID format
	 * add nothing.
	 */
	public void indexDependencies(ComplexApprovalStage stage, EntityReference rule, DependencyIndexer indexer) {

		if (IdGenerator.isIDFormat(stage.getDueDateAttributeID())) {
			IndexUtils.linkTargetByID(rule, stage.getDueDateAttributeID(), indexer, EntityTypes.attribute);
		}
		if (IdGenerator.isIDFormat(stage.getWorkflowTaskID())) {
			IndexUtils.linkTargetByID(rule, stage.getWorkflowTaskID(), indexer, EntityTypes.task);
		}
		if (CollectionUtils.checkForValue(stage.approvers())) {
			for(ComplexStageApprover approver: stage.approvers()) {
				approverHandler.indexDependencies(approver, rule, indexer);
			}
		}
	}
	
	public void resolveDependencies(ComplexApprovalStage stage, DependencyIndexer indexer) {

		// Drops the sub-second part of a present due date before identifiers are resolved; a
		// missing due date stays null.
		if (stage.dueDate() != null) {
			stage.dueDate().setNanos(0);
		}
		
		ResolverUtility.resolveID(stage::getDueDateAttributeID, EntityType.ATTRIBUTE, indexer, stage::setDueDateAttributeID);
		ResolverUtility.resolveID(stage::getWorkflowTaskID, EntityType.TASK, indexer, stage::setWorkflowTaskID);
		
		if (CollectionUtils.checkForValue(stage.approvers())) {
			for(ComplexStageApprover approver: stage.approvers()) {
				approverHandler.resolveDependencies(approver, indexer);
			}
		}
	}
	
	public void afterImportDependents(EntityReference ref, ComplexApprovalStage stage, DependencyImporter importer, 
			EntityReference projectRef) {
		
		// Uses the same check as for the rule, so a stage due date attribute not linked to the
		// project or to its first category is blanked.
		if (ApprovalRuleHandler.checkDueDateAttrValidity(importer, projectRef, stage.getDueDateAttributeID())) {
			ImportUtils.convertTargetIdentifier(stage::getDueDateAttributeID, stage::setDueDateAttributeID, importer,
					ref, new EntityType[]{EntityType.ATTRIBUTE});
		} else {
			stage.setDueDateAttributeID("");
		}
		
		ImportUtils.convertTargetIdentifier(stage::getWorkflowTaskID, stage::setWorkflowTaskID, importer, ref,
				new EntityType[]{EntityType.TASK});
		
		// Unlike the other two phases, approvers are iterated here without a value check. On the
		// rule handler's path, acceptApprovalRule has already rejected any rule that has a stage
		// without approvers.
		for(ComplexStageApprover approver: stage.approvers()) {
			approverHandler.afterImportDependents(ref, approver, importer);
		}
	}

}
