/*
 * Compares source and target folder lists keyed by folder name and tagged with EntityType.FOLDER,
 * and hands each pair to FolderComparison. Unlike several sibling list comparisons, it adds no
 * field keys of its own.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.root.Folder;

import java.util.List;

public class FolderListComparison extends ConfigListComparison<Folder> {

    public FolderListComparison(final List<Folder> source, final List<Folder> target) {
        super(source, target, Folder::getName, EntityType.FOLDER);
    }

    @Override
    protected ConfigComparison<Folder> getComparison(final Folder source, final Folder target) {
        return new FolderComparison(source, target);
    }

}
