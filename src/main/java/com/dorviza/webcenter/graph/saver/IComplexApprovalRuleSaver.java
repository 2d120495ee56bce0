/*
 * Attaches complex approval rules to imported projects, templates, folders and documents. Each
 * save method casts the incoming and existing entity to its resolved form, stamps the owning ids
 * on the rule and passes it to an abstract update method. When the incoming entity has no rule but
 * existing data is given, the update method gets a null rule. For documents, document-level and
 * version-level rules are handled apart, and a rule whose cycle has started on the existing
 * document is kept unless the version id changes.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.enums.ApprovalCycleState;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedFolder;
import com.dorviza.webcenter.graph.data.ResolvedProject;
import com.dorviza.webcenter.graph.data.ResolvedProjectDoc;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;

import java.util.Optional;

public interface IComplexApprovalRuleSaver
{
	void updateRule(ResolvedProject resolvedData, ResolvedProject existingData, ComplexApprovalRule rule);

	void updateRule(ResolvedTemplate resolvedData, ResolvedTemplate existingData, ComplexApprovalRule rule);

	void updateRule(ResolvedFolder resolvedData, ResolvedFolder existingData, ComplexApprovalRule rule);

	void updateDocumentRule(ResolvedProjectDoc resolvedDoc, ResolvedProjectDoc existingDoc, ComplexApprovalRule rule);

	void updateVersionRule(ResolvedProjectDoc resolvedDoc, ResolvedProjectDoc existingDoc, ComplexApprovalRule rule);

	/**
	 * A project may resolve as a project, as a template, or as neither, and each matching cast
	 * runs its own block. Both blocks store the object id as the project id and clear the folder,
	 * document and version ids.
	 */
	default void saveProjectRule(Project data, Project existingData)
	{
		EntityTypes.project.castResolved(data).ifPresent(resolvedData ->
		{
			if (resolvedData.getApprovalRule().isPresent())
			{
				ComplexApprovalRule rule = resolvedData.getApprovalRule().get();
				rule.setProjectID(resolvedData.getObjectID());
				rule.setFolderID(null);
				rule.setDocVersionID(null);
				rule.setDocumentID(null);
				updateRule(resolvedData, EntityTypes.project.castResolved(existingData).orElse(null), rule);
			}
			else if (existingData != null)
			{
				updateRule(resolvedData, EntityTypes.project.castResolved(existingData).orElse(null), null);
			}
		});
		EntityTypes.template.castResolved(data).ifPresent(resolvedData ->
		{
			if (resolvedData.getApprovalRule().isPresent())
			{
				ComplexApprovalRule rule = resolvedData.getApprovalRule().get();
				rule.setProjectID(resolvedData.getObjectID());
				rule.setFolderID(null);
				rule.setDocVersionID(null);
				rule.setDocumentID(null);
				updateRule(resolvedData, EntityTypes.template.castResolved(existingData).orElse(null), rule);
			}
			else if (existingData != null)
			{
				updateRule(resolvedData, EntityTypes.template.castResolved(existingData).orElse(null), null);
			}
		});

	}

	default void saveFolderRule(Folder data, Folder existingData)
	{
		EntityTypes.folder.castResolved(data).ifPresent(resolvedData ->
		{
			if (resolvedData.getApprovalRule().isPresent())
			{
				ComplexApprovalRule rule = resolvedData.getApprovalRule().get();
				// Unlike projects, the folder id is the folder's object id, and the project id
				// comes from the folder itself.
				rule.setFolderID(data.getObjectID());
				rule.setProjectID(data.getProjectID());
				rule.setDocVersionID(null);
				rule.setDocumentID(null);
				updateRule(resolvedData, EntityTypes.folder.castResolved(existingData).orElse(null), rule);
			}
			else if (existingData != null)
			{
				updateRule(resolvedData, EntityTypes.folder.castResolved(existingData).orElse(null), null);
			}
		});

	}

	/**
	 * Nothing happens unless the incoming document resolves. The document rule is written only
	 * while no cycle runs on the existing document rule, but version rules are saved in either
	 * case.
	 */
	default void saveDocumentRules(ProjectDoc data, ProjectDoc existingData)
	{
		ResolvedProjectDoc.safeCast(data).ifPresent(resolvedDoc ->
		{
			final ResolvedProjectDoc existingDoc = ResolvedProjectDoc.safeCast(existingData).orElse(null);
			if (!checkIfExistingCycleIsStarted(existingDoc, false))
			{
				if (resolvedDoc.getDocumentApprovalRule().isPresent())
				{
					ComplexApprovalRule rule = resolvedDoc.getDocumentApprovalRule().get();
					setRuleProperties(rule, data, false);

					updateDocumentRule(resolvedDoc, existingDoc, rule);
				}
				else if (existingData != null)
				{
					updateDocumentRule(resolvedDoc, existingDoc, null);
				}
			}
			saveDocumentVersionRules(data, existingData, resolvedDoc, existingDoc);
		});
	}

	default void saveDocumentVersionRules(ProjectDoc data, ProjectDoc existingData, ResolvedProjectDoc resolvedDoc, ResolvedProjectDoc existingDoc)
	{
		// A started version cycle limits the update to the case where the document's version id
		// has changed.
		if (!checkIfExistingCycleIsStarted(existingDoc, true))
		{
			updateApprovalRule(resolvedDoc, existingDoc, data, existingData);
		}
		else
		{
			updateApprovalRuleIfVersionChanged(resolvedDoc, existingData, existingDoc, data);
		}

	}

	default void updateApprovalRule(ResolvedProjectDoc resolvedDoc, ResolvedProjectDoc existingDoc, ProjectDoc data, ProjectDoc existingData)
	{
		if (resolvedDoc.getVersionApprovalRule().isPresent())
		{
			ComplexApprovalRule rule = resolvedDoc.getVersionApprovalRule().get();
			setRuleProperties(rule, data, true);
			updateVersionRule(resolvedDoc, existingDoc, rule);
		}
		else if (existingData != null)
		{
			updateVersionRule(resolvedDoc, existingDoc, null);
		}
	}

	/**
	 * This is reached only when the existing document has a started version cycle, so existingData
	 * is non-null here. Example: with existing version A, incoming version B and a rule present,
	 * the rule is restamped with B and saved. With equal ids nothing is written, and an absent
	 * rule never clears the existing one.
	 */
	default void updateApprovalRuleIfVersionChanged(ResolvedProjectDoc resolvedDoc, ProjectDoc existingData, ResolvedProjectDoc existingDoc, ProjectDoc data)
	{
		if (resolvedDoc.getVersionApprovalRule().isPresent() && !StringUtils.valueEquals(existingData.getVersionID(), data.getVersionID()))
		{
			ComplexApprovalRule rule = resolvedDoc.getVersionApprovalRule().get();
			setRuleProperties(rule, data, true);
			updateVersionRule(resolvedDoc, existingDoc, rule);
		}
	}

	/**
	 * Example: isDocVersion false leaves docVersionID null, which makes the rule document-level;
	 * true stamps the document's current version id on it.
	 */
	default void setRuleProperties(ComplexApprovalRule rule, ProjectDoc data, boolean isDocVersion)
	{
		rule.setProjectID(data.getProjectID());
		rule.setFolderID(data.getFolderID());
		rule.setDocumentID(data.getDocumentID());
		rule.setDocVersionID(isDocVersion ? data.getVersionID() : null);
	}

	/**
	 * Returns false when there is no existing document or no rule of the requested kind. Otherwise
	 * it reads the cycle state of the stage at counter 1. Enum.valueOf throws
	 * IllegalArgumentException if that text names no ApprovalCycleState, and any state other than
	 * NO_RULE counts as started.
	 */
	default boolean checkIfExistingCycleIsStarted(ResolvedProjectDoc existingDoc, boolean isDocVersion)
	{
		if (existingDoc == null)
		{
			return false;
		}
		Optional<ComplexApprovalRule> rule = isDocVersion ? existingDoc.getVersionApprovalRule() : existingDoc.getDocumentApprovalRule();
		return rule.isPresent() && ApprovalCycleState.valueOf(rule.get().getStageAtCounter(1).getApprovalCycleState()) != ApprovalCycleState.NO_RULE;
	}
}
