-- Schema of discussions (threads, messages, participants, mentions, the users' per-thread
-- settings), of the users' opt-outs of notification mails, their notification center events and
-- the dictionary word suggestions (plain PostgreSQL DDL, after 00-core.sql, 30-projects.sql and
-- 40-tasks.sql): the tables of the discussions *DB classes, LegacyUserMailEventIgnoreUtil,
-- NotificationCenterEventDB and DictionarySuggestionsDB, and the views their *MgrDB classes read.
-- Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 70-mail.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN", binary data bytea.
SET search_path = webcenter, public;

-- Discussion threads (DiscussionThreadDB.Columns); at most one of the context ids is set, none for
-- a global thread.
CREATE TABLE Discussion_Thread (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    Document_ID varchar(16),
    Task_ID varchar(16),
    Owner_User_ID varchar(16),
    Owner_Delegate_ID varchar(16),
    Subject varchar(2000),
    Last_Message_Timestamp timestamp,
    Last_Message_ID varchar(16),
    Read_Only smallint DEFAULT 0,
    Resolved smallint DEFAULT 0
);

-- Messages of a thread (DiscussionMessageDB.Columns); the content is UTF-8 markup.
CREATE TABLE Discussion_Message (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Discussion_Thread_ID varchar(16),
    Author_User_ID varchar(16),
    Author_Delegate_ID varchar(16),
    Message_Content bytea,
    Posted_Date timestamp,
    Reply_Message_ID varchar(16),
    Message_Type varchar(255)
);

-- Users, groups and roles taking part in a thread (DiscussionParticipantDB.Columns).
CREATE TABLE Discussion_Participant (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Discussion_Thread_ID varchar(16),
    User_ID varchar(16),
    Group_ID varchar(16)
);

-- A user's watch flag and last read time per thread (DiscussionThreadUserSettingsDB.Columns).
CREATE TABLE Discussion_User_Settings (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Discussion_Thread_ID varchar(16),
    User_ID varchar(16),
    Watching smallint DEFAULT 0,
    Last_Read timestamp
);

-- Users, groups, projects and documents mentioned in a message (DiscussionMentionDB.Columns).
CREATE TABLE Discussion_Mention (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Discussion_Message_ID varchar(16),
    Discussion_Thread_ID varchar(16),
    User_ID varchar(16),
    Group_ID varchar(16),
    Project_ID varchar(16),
    Document_ID varchar(16)
);

-- An object is mentioned once per message (DiscussionMentionMgrDB.saveMentions skips a quoted
-- repeat on this constraint's violation).
CREATE UNIQUE INDEX Discussion_Mention_Object ON Discussion_Mention (Discussion_Message_ID,
    COALESCE(User_ID, ''), COALESCE(Group_ID, ''), COALESCE(Project_ID, ''), COALESCE(Document_ID, ''));

-- Mail events a user opted out of (LegacyUserMailEventIgnoreUtil); event is EventType.shortID().
CREATE TABLE User_Mail_Event_Ignore (
    userID varchar(16) NOT NULL,
    event varchar(16) NOT NULL,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (userID, event)
);

-- Live threads with their context (project, document with its latest version and projects, task
-- with its type and project) and owner (DiscussionThreadDB.ViewColumns); P_ID is the project the
-- thread belongs to in any context.
CREATE VIEW Discussion_Thread_ListQ AS
SELECT dt.ID AS DT_ID, dt.last_modified AS DT_Last_Modified, dt.Project_ID AS DT_Project_ID,
       dt.Document_ID AS DT_Document_ID, dt.Task_ID AS DT_Task_ID, dt.Owner_User_ID AS DT_Owner_User_ID,
       dt.Owner_Delegate_ID AS DT_Owner_Delegate_ID, dt.Subject AS DT_Subject,
       dt.Last_Message_Timestamp AS DT_Last_Message_Timestamp, dt.Last_Message_ID AS DT_Last_Message_ID,
       COALESCE(dt.Last_Message_Timestamp, dt.last_modified) AS DT_Last_Msg_Mod_Timestamp,
       dt.Read_Only AS DT_Read_Only, dt.Resolved AS DT_Resolved,
       p.ID AS P_ID, p.ProjectName AS P_ProjectName, p.Thumbnail_Url AS P_ThumbnailUrl,
       d.DocName AS D_Name, d.Thumbnail_Url AS D_ThumbnailUrl, dv.upload_doc_type_id AS D_DocTypeId,
       t.Task_Name AS T_TaskName, tt.Icon_URL AS T_ThumbnailUrl,
       CASE WHEN t.ID IS NOT NULL AND tt.Workflow_XML IS NOT NULL THEN 1 ELSE 0 END AS T_Task_Is_Workflow,
       ou.UserName AS OU_Username, ou.FirstName AS OU_First_Name, ou.LastName AS OU_Last_Name,
       ou.Email AS OU_Email, ou.Active_Until AS OU_Active_Until, ou.Registered_User AS OU_Registered_User,
       odu.UserName AS ODU_Username, odu.FirstName AS ODU_First_Name, odu.LastName AS ODU_Last_Name,
       odu.Email AS ODU_Email, odu.Active_Until AS ODU_Active_Until,
       dt.Project_ID AS PP_Project_ID, pd.Project_Id AS DP_Project_ID, t.Project_ID AS TP_Project_ID
FROM Discussion_Thread dt
LEFT JOIN Documents d ON d.ID = dt.Document_ID
LEFT JOIN Doc_Version dv ON dv.Doc_Id = d.ID AND dv.Version_counter = d.Last_Version_Index AND dv.Deleted = 0
LEFT JOIN Project_Docs pd ON pd.Doc_Id = dt.Document_ID AND pd.Deleted = 0
LEFT JOIN PROJECT_WCTASKS t ON t.ID = dt.Task_ID
LEFT JOIN WCTask_type tt ON tt.ID = t.Task_type_ID
LEFT JOIN Projects p ON p.ID = COALESCE(dt.Project_ID, pd.Project_Id, t.Project_ID)
LEFT JOIN Users ou ON ou.ID = dt.Owner_User_ID
LEFT JOIN Users odu ON odu.ID = dt.Owner_Delegate_ID
WHERE dt.Deleted = 0;

-- Live messages with their author and the delegate who posted for the author
-- (DiscussionMessageDB.ViewColumns).
CREATE VIEW Discussion_Message_ListQ AS
SELECT dm.ID AS DM_ID, dm.Discussion_Thread_ID AS DM_Discussion_Thread_ID,
       dm.Author_User_ID AS DM_Author_User_ID, dm.Author_Delegate_ID AS DM_Author_Delegate_ID,
       dm.Message_Content AS DM_Message_Content, dm.Posted_Date AS DM_Posted_Date,
       dm.Message_Type AS DM_Message_Type,
       au.UserName AS AU_Username, au.FirstName AS AU_First_Name, au.LastName AS AU_Last_Name,
       au.Email AS AU_Email, au.Active_Until AS AU_Active_Until, au.Registered_User AS AU_Registered_User,
       adu.UserName AS ADU_Username, adu.FirstName AS ADU_First_Name, adu.LastName AS ADU_Last_Name,
       adu.Email AS ADU_Email, adu.Active_Until AS ADU_Active_Until
FROM Discussion_Message dm
LEFT JOIN Users au ON au.ID = dm.Author_User_ID
LEFT JOIN Users adu ON adu.ID = dm.Author_Delegate_ID
WHERE dm.Deleted = 0;

-- The newest live message of each thread (DiscussionMessageDB.LASTTHREADMESSAGE_VIEWNAME).
CREATE VIEW Discussion_Last_MessageQ AS
SELECT DISTINCT ON (m.DM_Discussion_Thread_ID) m.*
FROM Discussion_Message_ListQ m
ORDER BY m.DM_Discussion_Thread_ID, m.DM_Posted_Date DESC, m.DM_ID DESC;

-- The message each thread records as its last one (DiscussionMessageDB.LASTTHREADMESSAGE_VIEWNAME_PRECALC).
CREATE VIEW Discussion_Last_Msg_PreCalcQ AS
SELECT m.*
FROM Discussion_Message_ListQ m
JOIN Discussion_Thread dt ON dt.Last_Message_ID = m.DM_ID AND dt.ID = m.DM_Discussion_Thread_ID;

-- Live participants with the user or group they stand for (DiscussionParticipantDB.ViewColumns).
CREATE VIEW Discussion_ParticipantQ AS
SELECT dp.ID AS DP_ID, dp.Discussion_Thread_ID AS DP_Discussion_Thread_ID,
       dp.User_ID AS DP_User_ID, dp.Group_ID AS DP_Group_ID,
       u.UserName AS U_Username, u.FirstName AS U_First_Name, u.LastName AS U_Last_Name,
       u.Email AS U_Email, u.Active_Until AS U_Active_Until,
       g.GroupName AS G_GroupName, g.IsRole AS G_IsRole
FROM Discussion_Participant dp
LEFT JOIN Users u ON u.ID = dp.User_ID
LEFT JOIN Groups g ON g.ID = dp.Group_ID
WHERE dp.Deleted = 0;

-- Live mentions with the mentioned object (DiscussionMentionDB.ViewColumns).
CREATE VIEW Discussion_Mention_ListQ AS
SELECT dm.ID AS DM_ID, dm.last_modified AS DM_Last_Modified,
       dm.Discussion_Thread_ID AS DM_Discussion_Thread_ID, dm.Discussion_Message_ID AS DM_Discussion_Message_ID,
       dm.User_ID AS DM_User_ID, dm.Group_ID AS DM_Group_ID, dm.Project_ID AS DM_Project_ID,
       dm.Document_ID AS DM_Document_ID,
       u.UserName AS U_Username, u.FirstName AS U_First_Name, u.LastName AS U_Last_Name, u.Email AS U_Email,
       u.Active_Until AS U_Active_Until, u.Deleted AS U_Deleted, u.Registered_User AS U_Registered_User,
       g.GroupName AS G_Group_Name, g.IsRole AS G_Is_Role, g.Deleted AS G_Deleted,
       p.ProjectName AS P_Project_Name, p.Deleted AS P_Deleted,
       d.DocName AS D_Document_Name, d.Deleted AS D_Deleted
FROM Discussion_Mention dm
LEFT JOIN Users u ON u.ID = dm.User_ID
LEFT JOIN Groups g ON g.ID = dm.Group_ID
LEFT JOIN Projects p ON p.ID = dm.Project_ID
LEFT JOIN Documents d ON d.ID = dm.Document_ID
WHERE dm.Deleted = 0;

-- Events shown to a user in the notification center (NotificationCenterEventDB.Columns); Message
-- is the event's map as JSON, Last_Read null while unread.
CREATE TABLE Notification_Center_Event (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Event_ID varchar(16),
    Recipient_User_ID varchar(16),
    Message text,
    Created_Date timestamp,
    Last_Read timestamp,
    Last_Displayed timestamp
);
CREATE INDEX notification_center_event_user ON Notification_Center_Event (Recipient_User_ID);

-- Words suggested for the spelling dictionaries and their approval
-- (DictionarySuggestionsDB.Columns), reported by the dictionary notification mails.
CREATE TABLE Dictionary_Suggestions (
    Id varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Word varchar(2000),
    Creator_ID varchar(16),
    Language varchar(255),
    Suggestion_Comment varchar(4000),
    Status integer,
    Type integer,
    Suggestion_Context varchar(4000),
    Context_Type varchar(255),
    Approver_ID varchar(16),
    Approval_comment varchar(4000),
    Approval_Language varchar(255),
    Approval_Date timestamp,
    Created_Date timestamp
);
