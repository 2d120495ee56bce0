/*
 * Holds table and column names as string constants, grouped in one nested class per table, each
 * with TABLE_NAME and its column names. The outer class has no other members and is marked
 * deprecated.
 */
package com.dorviza.webcenter.src.util.sql;

@Deprecated
public class LegacyTableUtil {
    /**
     * TYPE holds a column name like the other constants, not a type.
     */
    public static class CategoryDashboard {
        public static final String TABLE_NAME = "CategoryDashboards";
        public static final String DASHBOARD_ID_COLUMN = "Dashboard_ID";
        public static final String CATEGORY_ID_COLUMN = "Category_ID";
        public static final String TYPE = "Type";
    }

    public static class DocVersionCloudContentStream {
        public static final String TABLE_NAME = "Doc_Version_Cloud_Content_Stream";
        public static final String FILEPOINTER_ID = "File_Pointer_ID";
        public static final String CONTENT_ID = "Content_ID";
    }

    public static class ProjectTaskWorkflowData {
        public static final String TABLE_NAME = "Project_WCTasks_WFData";
        public static final String WORKFLOW_FILEPOINTER_ID = "Workflow_FP_ID";
        public static final String REPORT_FILEPOINTER_ID = "Report_FP_ID";
    }

    /**
     * FILE_POINTER_ID holds the column name FP_ID, which is shorter than the constant's own name.
     */
    public static class Avatar {
        public static final String TABLE_NAME = "Avatar";
        public static final String USER_ID = "User_ID";
        public static final String FILE_POINTER_ID = "FP_ID";
        public static final String FILE_NAME = "File_Name";
    }
}
