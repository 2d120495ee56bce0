package com.dorviza.webcenter.dao.interfaces;

import java.util.List;

/**
 * Migrates task workflow XML in batches chosen by offset and limit.
 */
public interface WorkflowXMLMigrationDao extends DBDao {
    int getAmountOfRecordsLeftToMigrate();

    List<String> loadTaskIDsToMigrate(int offset, int limit);

    /**
     * Returns whether the task was migrated.
     */
    boolean migrateTask(String taskId);
}
