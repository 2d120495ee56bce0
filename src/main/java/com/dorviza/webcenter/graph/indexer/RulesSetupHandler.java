/*
 * Handles the rule references held by a template, for callers that index or import templates.
 * indexRules resolves the template, then walks each rule's triggers and actions and links the
 * attributes, project statuses, task types and scripts they name by ID. afterImportDependents
 * walks the same four fields of an already resolved template and rewrites each one through
 * ImportUtils.convertTargetIdentifier, so both walks cover the same fields.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.ruleengine.RuleWrapper;
import com.dorviza.webcenter.ruleengine.rule.ProjectStatusTriggerData;
import com.dorviza.webcenter.ruleengine.rule.RuleActionData;
import com.dorviza.webcenter.ruleengine.rule.RuleTriggerData;
import com.dorviza.webcenter.src.root.Template;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

public class RulesSetupHandler {
    public void indexRules(Template data, EntityReference ref, DependencyIndexer indexer) {
        // A template that cannot be cast to a resolved one stops indexing with a
        // WebCenterRemoteException tagged UNKNOWN_EXCEPTION instead of indexing nothing.
        ResolvedTemplate resolvedTemplate =
            EntityTypes.template.castResolved(data).orElseThrow(
                () -> new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
                    "Unable to resolve template"));

        // When CollectionUtils.checkForValue finds no value in the rules list, the template adds
        // no rule edges.
        if (!CollectionUtils.checkForValue(resolvedTemplate.getRulesList())) {
            return;
        }

        resolvedTemplate.getRulesList().forEach(rule -> indexRule(rule, ref, indexer));
    }

    private void indexRule(RuleWrapper rule, EntityReference ref, DependencyIndexer indexer) {
        for (RuleTriggerData trigger : rule.getTriggers()) {
            // Only values that pass IdGenerator.isIDFormat are linked; any other attribute value
            // adds no edge.
            if (IdGenerator.isIDFormat(trigger.getAttributeID())) {
                EntityTypes.attribute.linkTargetByID(ref, trigger.getAttributeID(), indexer);
            }
            // Status triggers also name a project status, which is linked only when statusID
            // returns a value.
            if (trigger instanceof ProjectStatusTriggerData) {
                ProjectStatusTriggerData statusTrigger = (ProjectStatusTriggerData) trigger;
                statusTrigger.statusID().ifPresent(status ->
                        EntityTypes.projectStatus.linkTargetByID(ref, status, indexer));
            }
        }

        for (RuleActionData action : rule.getActions()) {
            if (IdGenerator.isIDFormat(action.getTaskTypeID())) {
                EntityTypes.taskType.linkTargetByID(ref, action.getTaskTypeID(), indexer);
            }

            // Task type and script are checked separately, so one action can add zero, one or two
            // edges.
            if (IdGenerator.isIDFormat(action.getScriptId())) {
                EntityTypes.javascriptRule.linkTargetByID(ref, action.getScriptId(), indexer);
            }
        }
    }

    /**
     * The template arrives already resolved, so there is no cast and no empty-list check here.
     * Each identifier goes to convertTargetIdentifier without the isIDFormat test used while
     * indexing.
     */
    public void afterImportDependents(EntityReference ref, ResolvedTemplate template,
        DependencyImporter importer) {
        for (RuleWrapper rule : template.getRulesList()) {
            for (RuleTriggerData trigger : rule.getTriggers()) {
                ImportUtils
                    .convertTargetIdentifier(EntityTypes.attribute, trigger::getAttributeID,
                        trigger::setAttributeID, importer, ref);
                if (trigger instanceof ProjectStatusTriggerData) {
                    ProjectStatusTriggerData statusTrigger = (ProjectStatusTriggerData) trigger;
                    // statusID returns an Optional, so an absent status is passed on to the
                    // converter as null.
                    ImportUtils.convertTargetIdentifier(EntityTypes.projectStatus,
                        () -> statusTrigger.statusID().orElse(null), statusTrigger::setStatusID,
                        importer, ref);
                }
            }

            for (RuleActionData action : rule.getActions()) {
                ImportUtils.convertTargetIdentifier(EntityTypes.taskType, action::getTaskTypeID,
                    action::setTaskTypeID, importer, ref);
                ImportUtils
                    .convertTargetIdentifier(EntityTypes.javascriptRule, action::getScriptId,
                        action::setScriptId, importer, ref);
            }

        }
    }
}
