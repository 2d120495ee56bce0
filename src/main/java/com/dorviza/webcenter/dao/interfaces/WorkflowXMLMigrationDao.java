/*
 * Contract for migrating task workflow XML in batches: count what remains, page through task IDs
 * by offset and limit, and migrate each with a per-task boolean result.
 */
package com.dorviza.webcenter.dao.interfaces;

import com.dorviza.webcenter.dao.db.WorkflowXMLMigrationDBDao;
import com.google.inject.ImplementedBy;

import java.util.List;

@ImplementedBy(WorkflowXMLMigrationDBDao.class)
public interface WorkflowXMLMigrationDao extends DBDao {
    int getAmountOfRecordsLeftToMigrate();

    List<String> loadTaskIDsToMigrate(int offset, int limit);

    boolean migrateTask(String taskId);
}
