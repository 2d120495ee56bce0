/*
 * Loads WcList entities by key or id. It can also fetch an optional list-manager project, find a
 * project document by list id and document version id, and check whether a log file name exists
 * for a list.
 */
package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.WcList;

import java.util.Optional;

public interface IListLoader extends IEntityLoader<WcList> {

    Optional<Project> getListManager();

    Optional<ProjectDoc> loadByProjectIdAndDocId(String listId, String docVerId);

    boolean hasLogFileWithName(String listId, String logFileName);
}
