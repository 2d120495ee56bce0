/*
 * Reads approval rules straight from resolved project, template, folder and document objects,
 * without any store or graph lookups. Each method casts its argument to the matching resolved type
 * and returns empty when the cast yields nothing or the resolved object holds no rule.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedFolder;
import com.dorviza.webcenter.graph.data.ResolvedProject;
import com.dorviza.webcenter.graph.data.ResolvedProjectDoc;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.loader.IComplexApprovalRuleLoader;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;

import java.util.Optional;

public class InMemoryComplexApprovalRuleLoader implements IComplexApprovalRuleLoader
{
  @Override
  public Optional<ComplexApprovalRule> loadProjectRule(Project project)
  {
    // A resolved project is tried first and the template reading is used only when that cast is
    // empty. The template cast is still evaluated on every call, because orElse takes an already
    // computed value; a project found as a resolved project but holding no rule returns empty
    // without falling back to the template.
    return EntityTypes.project.castResolved(project)
      .map(ResolvedProject::getApprovalRule)
      .orElse(
        EntityTypes.template.castResolved(project)
          .map(ResolvedTemplate::getApprovalRule)
          .orElse(Optional.empty()));
  }

  @Override
  public Optional<ComplexApprovalRule> loadFolderRule(Folder folder)
  {
    // Empty when the folder is not a resolved folder or has no approval rule.
    return EntityTypes.folder.castResolved(folder).flatMap(ResolvedFolder::getApprovalRule);
  }

  @Override
  public Optional<ComplexApprovalRule> loadDocumentVersionRule(ProjectDoc doc)
  {
    // Version and document rules are separate slots on the resolved document; this one reads the
    // version rule.
    return ResolvedProjectDoc.safeCast(doc).flatMap(ResolvedProjectDoc::getVersionApprovalRule);
  }

  @Override
  public Optional<ComplexApprovalRule> loadDocumentRule(ProjectDoc doc)
  {
    return ResolvedProjectDoc.safeCast(doc).flatMap(ResolvedProjectDoc::getDocumentApprovalRule);
  }
}
