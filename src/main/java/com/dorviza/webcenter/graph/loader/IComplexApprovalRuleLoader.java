/*
 * Looks up an optional complex approval rule for a project, a folder or a project document. It
 * does not extend IEntityLoader, so it offers no lookup by key or id. Document and
 * document-version rules are separate lookups that both take a ProjectDoc.
 */
package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;

import java.util.Optional;

public interface IComplexApprovalRuleLoader {

    Optional<ComplexApprovalRule> loadProjectRule(Project project);

    Optional<ComplexApprovalRule> loadFolderRule(Folder folder);

    Optional<ComplexApprovalRule> loadDocumentVersionRule(ProjectDoc document);

    Optional<ComplexApprovalRule> loadDocumentRule(ProjectDoc document);

}
