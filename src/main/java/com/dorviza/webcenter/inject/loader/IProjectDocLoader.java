/*
 * Contract for finding project-document entries, either one by project id plus version id or
 * document name, or many grouped by version id.
 */
package com.dorviza.webcenter.inject.loader;

import com.dorviza.webcenter.src.root.ProjectDoc;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

public interface IProjectDocLoader {

    Optional<ProjectDoc> loadByProjectIdAndVersionId(String objectId, String versionId);

    Optional<ProjectDoc> loadByProjectIdAndName(String objectId, String name);

    Map<String, Collection<ProjectDoc>> loadByVersionIds(Collection<String> versionIds);
}
