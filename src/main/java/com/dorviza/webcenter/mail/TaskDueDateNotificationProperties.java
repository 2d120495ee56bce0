/*
 * Collects, for one notification, the due tasks grouped by project. Each ProjectTasks entry in
 * projectTasksList carries the project's details and a table of tasks keyed by task id. Each task
 * is a small string table holding its name, description and due date, and also a link to the task
 * execution page when the project id has a value. The addProjectTask overloads build a candidate
 * group and look for an equal existing group, where equality covers all nine project fields. The
 * task is then added to whichever group is kept. Links come from the outer createTaskLink, so
 * ProjectTasks is an inner class tied to the properties object that created it.
 */
package com.dorviza.webcenter.mail;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.mail.info.NotificationProjectInfo;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Notification properties for task due dates. Holds, per project, the tasks
 * to notify about, with the task name, description, due date and link for
 * each task id.
 */
public class TaskDueDateNotificationProperties extends NotificationProperties {

    private static final long serialVersionUID = 8520775126654479571L;
    private static final String TASKEXECJSPPAGE = "wctaskexecutionpage.jsp";
    private static final String MENUFILEURLPARAM = "menu_file=mytodolist";
    private static final String SOURCEPAGEPARAM = "sourcePage=mytodolist.jsp";
    private static final String PROJIDURLPARAM = "projectID=";
    private static final String TASKIDURLPARAM = "curProjTaskID=";
    /**
     * Ordered list of project groups with no two entries equal, because every add path checks
     * contains first; starts with room for 3 and grows by 3.
     */
    private Vector<ProjectTasks> projectTasksList;

    public TaskDueDateNotificationProperties(String language, String hostURL) {

        // The superclass gets null for the project; project details live in each ProjectTasks
        // group instead.
        super(hostURL, null);
        setLanguage(language);
        projectTasksList = new Vector<ProjectTasks>(3, 3);
    }

    public void addProjectTasks(ProjectTasks projTasks) {
        // When an equal group is already listed, the given object is dropped along with its tasks;
        // ProjectTasks.add on the listed group is what merges tasks.
        if (projectTasksList.contains(projTasks)) {
            return;
        }
        projectTasksList.add(projTasks);
    }

    public void addProjectTask(NotificationProjectInfo projectInfo, String taskID, String taskName,
            String taskDescription, String taskDueDate) {
        // The new group only serves as a lookup key when an equal one exists: contains matches on
        // the nine project fields, not on tasks, and the listed group then receives the task, so
        // tasks of one project accumulate in a single entry.
        ProjectTasks projectTasks = new ProjectTasks(projectInfo);
        if (projectTasksList.contains(projectTasks)) {
            // Not null here, because contains just found an equal element.
            projectTasks = getProjTasksListItem(projectTasks);
        } else {
            projectTasksList.add(projectTasks);
        }
        // A task id already present in the group is ignored, so the first name, description and
        // due date given for it are kept.
        projectTasks.addTask(taskID, taskName, taskDescription, taskDueDate);
    }

    public void addProjectTask(String projectID, String projectName, String projectManager,
            String projectManagerEmail, String projectCustomer, String projectDescription, String projectStatus,
            String projectDueDate, String projectDueDateTime, String taskID, String taskName, String taskDescription,
            String taskDueDate) {
        // Same grouping as the NotificationProjectInfo overload with the project fields passed one
        // by one; a group built here equals one built from an info object holding the same values.
        ProjectTasks projectTasks = new ProjectTasks(projectID, projectName, projectManager, projectManagerEmail,
                projectCustomer, projectDescription, projectStatus, projectDueDate, projectDueDateTime);
        if (projectTasksList.contains(projectTasks)) {
            projectTasks = getProjTasksListItem(projectTasks);
        } else {
            projectTasksList.add(projectTasks);
        }
        projectTasks.addTask(taskID, taskName, taskDescription, taskDueDate);
    }

    /**
     * Appends the project and task ids to the URL exactly as given. For host URL "H", project "P1"
     * and task "T7" the result is
     * "H/wctaskexecutionpage.jsp?projectID=P1&curProjTaskID=T7&menu_file=mytodolist&sourcePage=mytodolist.jsp".
     */
    protected String createTaskLink(String taskID, String projectID) {
        String projIDURLParam = TaskDueDateNotificationProperties.PROJIDURLPARAM + projectID;
        String taskIDURLParam = TaskDueDateNotificationProperties.TASKIDURLPARAM + taskID;

        return getHostURL() + "/" + TaskDueDateNotificationProperties.TASKEXECJSPPAGE + "?" + projIDURLParam
                + "&" + taskIDURLParam + "&" + TaskDueDateNotificationProperties.MENUFILEURLPARAM + "&"
                + TaskDueDateNotificationProperties.SOURCEPAGEPARAM;
    }

    /***
     * Getter for
     * 
     * @return the projectTasksList
     */
    public Vector<ProjectTasks> getProjectTasksList() {
        // Returns the live list, so callers that change it change this object's groups.
        return projectTasksList;
    }

    /**
     * Linear scan that returns the last element equal to sourceObj, or null when none matches;
     * because the list holds no duplicates, at most one can match.
     */
    private ProjectTasks getProjTasksListItem(ProjectTasks sourceObj) {
        ProjectTasks result = null;
        for (ProjectTasks curParentProjectTasks : projectTasksList) {
            if (curParentProjectTasks.equals(sourceObj)) {
                result = curParentProjectTasks;
            }
        }
        return result;
    }

    /**
     * 
     * Encapsulates all task instances, which belong to the project, name and id
     * of the project.
     * 
     * 
     */
    public class ProjectTasks implements Serializable {

        /**
         * These project fields, apart from projectLink, form the identity used by equals and
         * hashCode; none has a setter, so a group's hash stays fixed while it sits in the list.
         */
        private String projectID;
        /**
         * Set from initializeProjectLinkVal at construction and replaceable through
         * updateProjectLink; not part of equality.
         */
        private String projectLink;
        private String projectName;
        private String projectManager;
        private String projectManagerEmail;
        private String projectCustomer;
        private String projectDescription;
        private String projectStatus;
        private String projectDueDate;
        private String projectDueDateTime;

        /**
         * Maps a task id to a table of that task's fields under the key constants below; it is
         * left out of equals and hashCode, so groups holding different tasks can still be equal.
         */
        private Hashtable<String, Hashtable<String, String>> tasks;
        private static final String TASKNAMEKEY = "task_name";
        private static final String TASKDESCRIPTIONKEY = "task_description";
        private static final String TASKDUEDATEKEY = "task_due_date";
        /**
         * The link entry exists only for tasks added while projectID had a value.
         */
        public static final String TASKLINKKEY = "task_link";

        public ProjectTasks(String projID, String projName, String projManager, String projManagerEmail,
                String projectCustomer, String projectDescription, String projectStatus, String projectDueDate,
                String projectDueDateTime) {
            super();
            projectID = projID;
            projectManager = projManager;
            projectManagerEmail = projManagerEmail;
            projectName = projName;
            this.projectCustomer = projectCustomer;
            this.projectDescription = projectDescription;
            this.projectStatus = projectStatus;
            this.projectDueDate = projectDueDate;
            this.projectDueDateTime = projectDueDateTime;
            projectLink = initializeProjectLinkVal(projID);
            tasks = new Hashtable<String, Hashtable<String, String>>(3, 3);
        }

        /**
         * projInfo must not be null, since it is dereferenced at once.
         */
        public ProjectTasks(NotificationProjectInfo projInfo) {
            super();
            projectID = projInfo.getID();
            projectName = projInfo.getName();
            projectManager = projInfo.getMangerName();
            projectManagerEmail = projInfo.getMangerEmail();
            projectCustomer = projInfo.getCustomerName();
            projectDescription = projInfo.getDescription();
            projectStatus = projInfo.getStatus();
            projectDueDate = projInfo.getDueDate();
            projectDueDateTime = projInfo.getDueDateTime();
            projectLink = initializeProjectLinkVal(projInfo.getID());
            tasks = new Hashtable<String, Hashtable<String, String>>(3, 3);
        }

        /**
         * Constructor taking an existing task table.
         * 
         * @param projID
         * @param projName
         * @param tasks
         */
        public ProjectTasks(String projID, String projName, String projManager, String projManagerEmail,
                String projectCustomer, String projectDescription, String projectStatus, String projectDueDate,
                String projectDueDateTime, Hashtable<String, Hashtable<String, String>> tasks) {
            super();
            projectID = projID;
            projectManager = projManager;
            projectManagerEmail = projManagerEmail;
            projectName = projName;
            this.projectCustomer = projectCustomer;
            this.projectDescription = projectDescription;
            this.projectStatus = projectStatus;
            this.projectDueDate = projectDueDate;
            this.projectDueDateTime = projectDueDateTime;
            projectLink = initializeProjectLinkVal(projID);
            // Keeps the given table itself, so later addTask calls write into the caller's table;
            // a null table is allowed and is created on the first addTask.
            this.tasks = tasks;
        }

        /***
         * Getter for
         * 
         * @return the tasks
         */
        public Hashtable<String, Hashtable<String, String>> getTasks() {
            // Returns the live table; add reads both groups' tables through it and writes directly
            // into this group's one.
            return tasks;
        }

        /***
         * Getter for
         * 
         * @return the projectManager
         */
        public String getProjectManager() {
            return projectManager;
        }

        /***
         * Getter for
         * 
         * @return the projectManagerEmail
         */
        public String getProjectManagerEmail() {
            return projectManagerEmail;

        }

        /***
         * Getter for
         * 
         * @return the projectName
         */
        public String getProjectName() {
            return projectName;
        }

        /***
         * Getter for
         * 
         * @return the projectID
         */
        public String getProjectID() {
            return projectID;
        }

        public String getProjectLink() {
            return projectLink;
        }

        /**
         * Replaces the link computed at construction; equality is unaffected.
         */
        public void updateProjectLink(String newURLVal) {
            projectLink = newURLVal;

        }

        /***
         * Getter for
         * 
         * @return the projectCustomer
         */
        public String getProjectCustomer() {
            return projectCustomer;
        }

        /***
         * Getter for
         * 
         * @return the projectDescription
         */
        public String getProjectDescription() {
            return projectDescription;
        }

        /***
         * Getter for
         * 
         * @return the projectStatus
         */
        public String getProjectStatus() {
            return projectStatus;
        }

        /***
         * Getter for
         * 
         * @return the projectDueDate
         */
        public String getProjectDueDate() {
            return projectDueDate;
        }

        /***
         * Getter for
         * 
         * @return the projectDueDateTime
         */
        public String getProjectDueDateTime() {
            return projectDueDateTime;
        }

        public void addTask(String taskID, String taskName, String taskDescription, String taskDueDate) {
            // Only a group built by the table-taking constructor with a null table can reach here
            // without a table.
            if (tasks == null) {
                tasks = new Hashtable<String, Hashtable<String, String>>(3, 3);
            }
            // The first entry per task id wins, and a repeated id leaves the stored fields
            // untouched; taskID must not be null, as Hashtable rejects null keys.
            if (tasks.containsKey(taskID)) {
                return;
            }
            // Hashtable rejects null values, so taskName, taskDescription and taskDueDate must be
            // non-null or put throws NullPointerException.
            Hashtable<String, String> taskInfoContainer = new Hashtable<String, String>(2, 1);
            taskInfoContainer.put(ProjectTasks.TASKNAMEKEY, taskName);
            taskInfoContainer.put(ProjectTasks.TASKDESCRIPTIONKEY, taskDescription);
            taskInfoContainer.put(ProjectTasks.TASKDUEDATEKEY, taskDueDate);

            // The link needs a project id: when StringUtils.checkForValue rejects projectID, the
            // task is stored without a link and getTaskLinkURL returns null for it.
            if (StringUtils.checkForValue(projectID)) {
                String docLink = createTaskLink(taskID, projectID);
                taskInfoContainer.put(ProjectTasks.TASKLINKKEY, docLink);
            }
            tasks.put(taskID, taskInfoContainer);
        }

        /**
         * Returns null for an unknown task id, a missing name entry or an empty name, so callers
         * need only check for null.
         */
        public String getTaskName(String taskID) {
            if (!tasks.containsKey(taskID)) {
                return null;
            }
            Hashtable<String, String> taskInfoContainer = tasks.get(taskID);
            if (!taskInfoContainer.containsKey(ProjectTasks.TASKNAMEKEY)) {
                return null;
            }
            String taskName = taskInfoContainer.get(ProjectTasks.TASKNAMEKEY);
            if ((taskName == null) || (taskName.length() == 0)) {
                return null;
            }
            return taskName;
        }

        /**
         * Reads the due date stored by addTask, with the same null rules as getTaskName.
         */
        public String getTaskApprovalDueDate(String taskID) {
            if (!tasks.containsKey(taskID)) {
                return null;
            }
            Hashtable<String, String> taskInfoContainer = tasks.get(taskID);
            if (!taskInfoContainer.containsKey(ProjectTasks.TASKDUEDATEKEY)) {
                return null;
            }
            String taskDueDate = taskInfoContainer.get(ProjectTasks.TASKDUEDATEKEY);
            if ((taskDueDate == null) || (taskDueDate.length() == 0)) {
                return null;
            }
            return taskDueDate;
        }

        /**
         * Getter for the task link
         * 
         * @param taskID
         *            the task ID
         * 
         * @return the link to the task execution page
         */
        public String getTaskLinkURL(String taskID) {
            // The null result also covers tasks added while projectID had no value, since no link
            // entry was stored for them.
            if (!tasks.containsKey(taskID)) {
                return null;
            }
            Hashtable<String, String> taskInfoContainer = tasks.get(taskID);
            if (!taskInfoContainer.containsKey(ProjectTasks.TASKLINKKEY)) {
                return null;
            }
            String taskLink = taskInfoContainer.get(ProjectTasks.TASKLINKKEY);
            if ((taskLink == null) || (taskLink.length() == 0)) {
                return null;
            }
            return taskLink;
        }

        /**
         * Adds information from parameter obj to this object.
         * 
         * @param obj
         */
        public void add(ProjectTasks obj) {
            // Merges only when obj equals this group, meaning equal outer objects and the same
            // nine project fields; otherwise nothing happens. Task ids already present here keep
            // their own fields. The copied entries are the very inner tables obj holds, so both
            // groups then share them.
            if (this.equals(obj)) {
                Enumeration<String> objKeys = obj.getTasks().keys();
                Hashtable<String, Hashtable<String, String>> objTaskList = obj.getTasks();
                Hashtable<String, Hashtable<String, String>> thisTaskList = this.getTasks();
                while (objKeys.hasMoreElements()) {
                    String curObjKey = objKeys.nextElement();
                    if (thisTaskList.containsKey(curObjKey)) {
                        continue;
                    }
                    Hashtable<String, String> objDocInfoContainer = objTaskList.get(curObjKey);
                    thisTaskList.put(curObjKey, objDocInfoContainer);
                }
            }
        }

        /**
         * Hashes the outer object and the same nine fields that equals compares, leaving out
         * projectLink and tasks, so equal groups hash alike.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((projectCustomer == null) ? 0 : projectCustomer.hashCode());
            result = prime * result + ((projectDescription == null) ? 0 : projectDescription.hashCode());
            result = prime * result + ((projectDueDate == null) ? 0 : projectDueDate.hashCode());
            result = prime * result + ((projectDueDateTime == null) ? 0 : projectDueDateTime.hashCode());
            result = prime * result + ((projectID == null) ? 0 : projectID.hashCode());
            result = prime * result + ((projectManager == null) ? 0 : projectManager.hashCode());
            result = prime * result + ((projectManagerEmail == null) ? 0 : projectManagerEmail.hashCode());
            result = prime * result + ((projectName == null) ? 0 : projectName.hashCode());
            result = prime * result + ((projectStatus == null) ? 0 : projectStatus.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            ProjectTasks other = null;
            other = (ProjectTasks) obj;
            // The enclosing properties objects must also be equal, so matching project fields
            // alone are not enough.
            if (!getOuterType().equals(other.getOuterType())) {
                return false;
            }
            if (projectCustomer == null) {
                if (other.projectCustomer != null) {
                    return false;
                }
            } else if (!projectCustomer.equals(other.projectCustomer)) {
                return false;
            }
            if (projectDescription == null) {
                if (other.projectDescription != null) {
                    return false;
                }
            } else if (!projectDescription.equals(other.projectDescription)) {
                return false;
            }
            if (projectDueDate == null) {
                if (other.projectDueDate != null) {
                    return false;
                }
            } else if (!projectDueDate.equals(other.projectDueDate)) {
                return false;
            }
            if (projectDueDateTime == null) {
                if (other.projectDueDateTime != null) {
                    return false;
                }
            } else if (!projectDueDateTime.equals(other.projectDueDateTime)) {
                return false;
            }
            if (projectID == null) {
                if (other.projectID != null) {
                    return false;
                }
            } else if (!projectID.equals(other.projectID)) {
                return false;
            }
            if (projectManager == null) {
                if (other.projectManager != null) {
                    return false;
                }
            } else if (!projectManager.equals(other.projectManager)) {
                return false;
            }
            if (projectManagerEmail == null) {
                if (other.projectManagerEmail != null) {
                    return false;
                }
            } else if (!projectManagerEmail.equals(other.projectManagerEmail)) {
                return false;
            }
            if (projectName == null) {
                if (other.projectName != null) {
                    return false;
                }
            } else if (!projectName.equals(other.projectName)) {
                return false;
            }
            if (projectStatus == null) {
                if (other.projectStatus != null) {
                    return false;
                }
            } else if (!projectStatus.equals(other.projectStatus)) {
                return false;
            }
            return true;
        }

        /**
         * Gives equals and hashCode access to the enclosing properties object.
         */
        private TaskDueDateNotificationProperties getOuterType() {
            return TaskDueDateNotificationProperties.this;
        }
    }

    @Override
    public NotificationProperties copy() {
        return this;
    }

}
