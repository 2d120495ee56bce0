/*
 * Copies a project or template into a new project or template, and reads and writes the template
 * flag on project rows. The public entry points load the source and hand off to copyProject.
 * copyProject inserts the new project row and then, as the CopyProject flags allow, copies
 * members, attributes, folders, documents, BOM entries, permissions, tasks, events, discussions
 * and several per-project setups. The order is fixed because later steps find the new project's
 * folders, documents and members by name or by IDs that earlier steps created. Maps from old to
 * new document IDs and version IDs feed the BOM copy and the rewrite of document reference
 * attributes. Permissions are read in one query built from common table expressions and grouped by
 * member and role.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.bom.ProjectDocBOM;
import com.dorviza.webcenter.bom.ProjectDocBOMMgrDB;
import com.dorviza.webcenter.cache.TaskManagementLicense;
import com.dorviza.webcenter.discussions.DiscussionMention;
import com.dorviza.webcenter.discussions.DiscussionMentionMgrDB;
import com.dorviza.webcenter.discussions.DiscussionMessageMgrDB;
import com.dorviza.webcenter.discussions.DiscussionParticipant;
import com.dorviza.webcenter.discussions.DiscussionParticipantMgrDB;
import com.dorviza.webcenter.discussions.DiscussionThreadDB;
import com.dorviza.webcenter.discussions.DiscussionThreadMgrDB;
import com.dorviza.webcenter.document.BackendDocArchive;
import com.dorviza.webcenter.exceptions.DocAlreadyExistsInProjectException;
import com.dorviza.webcenter.exceptions.DocNotLoadedException;
import com.dorviza.webcenter.exceptions.DocVersionNotLoadedException;
import com.dorviza.webcenter.filestore.ArchivedFile;
import com.dorviza.webcenter.filestore.ViewFilePredicates;
import com.dorviza.webcenter.filestore.ViewsAPI;
import com.dorviza.webcenter.functional.FileNotFoundCallback;
import com.dorviza.webcenter.functional.StringPredicates;
import com.dorviza.webcenter.jsp.DocTypeIdUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.projectworkflow.ProjectWorkflow;
import com.dorviza.webcenter.projectworkflow.ProjectWorkflowDB;
import com.dorviza.webcenter.ruleengine.RuleEngineMgrDB;
import com.dorviza.webcenter.service.WcTaskSchedulerUtilities;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.dam.DocumentDAMLink;
import com.dorviza.webcenter.src.dam.DocumentDAMLinkDB;
import com.dorviza.webcenter.src.root.view.DocVersionPairView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AttrValuesContainer;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.enterprise.inject.Vetoed;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@Vetoed
public class TemplateDB extends ProjectDB {
	/**
	 * logger
	 */
	private final static Logger _logger = Logger.getLogger(TemplateDB.class.getName());

	/**
	 * Matches the seven doc type IDs listed, ignoring case. copyDocToProject uses it to decide
	 * whether a version with no view files must be added under a substitute doc type.
	 */
	static public final Predicate<String> isGraphicDocType = StringPredicates.equalsIgnoreCase(
		"00001_0000000009",
		"00001_0000000004",
		"00001_0000000006",
		"00001_0000000012",
		"00001_0000000007",
		"00001_0000000011",
		"00001_0000000013"
	);

	/**
	 * loadData()
	 */
	protected boolean loadData(ResultSet rs, Project p) throws java.sql.SQLException {
		boolean retval = false;

		// The parent mapping reads the common columns first. The IsTemplate column is read only
		// when that succeeded, so a failed parent load returns false and leaves the flag
		// untouched.
		retval = super.loadData(rs, p);

		if (retval) {
			// The cast needs p to be a Template, which makeItem supplies. A ClassCastException is
			// a RuntimeException, so it is logged and rethrown by the catch below like any SQL
			// error.
			try {
				((Template) p).setIsTemplate(JdbcUtility.getBoolean(rs, "IsTemplate"));

				retval = true;
			} catch (java.sql.SQLException | RuntimeException e) {
				_logger.logp(Level.SEVERE, this.getClass().getSimpleName(), "loadData", e.getMessage());
				throw e;
			}
		}

		return retval;
	}

	/**
	 * makeItem()
	 */
	protected Project makeItem() {
		// Supplies Template instances, so rows loaded through the parent class come back as
		// templates and loadData can cast them.
		return new Template();
	}

	/**
	 * setupData()
	 */
	protected void setupData(SqlUpdateFormatter sqlFormatter, Project project) {
		try {
			// The flag is set before the parent builds the update, so every row written through
			// this class is stored with IsTemplate true. Any error is logged and not rethrown, and
			// the method then returns normally to the caller.
			project.setIsTemplate(true);

			super.setupData(sqlFormatter, project);
		} catch (Exception e) {
			_logger.logp(Level.SEVERE, this.getClass().getSimpleName(), "setupData", e.getMessage());
		}
	}

	/**
	 * makeProjectTemplate()
	 **/
	public void makeProjectTemplate(AppContext ctx, Project proj, boolean isTemplate) throws Exception {
		String statementString = "";

		try {
			String projectID = proj.getObjectID();

			/** update Projects table **/
			SqlUpdateFormatter sqlFormatter = null;
			// Builds one UPDATE on the Projects row with that ID. It writes IsTemplate from the
			// argument and clears SRC_TEMPLATE_ID, so the row no longer names a source template.
			sqlFormatter = ctx.getSqlUpdateFormatter();
			sqlFormatter.clear();
			sqlFormatter.setView("Projects");
			sqlFormatter.addBooleanField("IsTemplate", isTemplate);
			sqlFormatter.addStringField("SRC_TEMPLATE_ID", null, false);
			sqlFormatter.addIdWhereField(projectID, "ID", (short) 1);
			statementString = sqlFormatter.getUpdateStatement();
			try (Statement s = ctx.getConnection().createStatement()) {
				s.executeUpdate(statementString);
			}

			// Once the flag is written, asks the rule engine to deep-copy the rules attached to
			// this project ID. The in-memory project is then flagged as template.
			RuleEngineMgrDB ruleEngineMgrDB = new RuleEngineMgrDB();
			ruleEngineMgrDB.deepCopyRulesByProjectId(ctx, projectID);

			// update successful; return
			proj.setIsTemplate(true);
		} catch (Exception ex) {
			// A failure in either the update or the rule copy is logged with its stack trace and
			// rethrown unchanged, so the caller sees the original exception.
			_logger.log(Level.SEVERE, "TemplateDB : makeProjectTemplate", ex);
			throw ex;
		}
	}

	/**
	 * isProjectTemplate()
	 **/
	public boolean isProjectTemplate(AppContext ctx, String projectID) throws SQLException {
		String statementString = "";
		boolean retval = false;
		try {
			SqlSelectFormatter sqlFormatter = null;
			sqlFormatter = ctx.getSqlSelectFormatter();
			sqlFormatter.clear();
			sqlFormatter.setView("Projects");
			sqlFormatter.addIdWhereField(projectID, "ID", (short) 1);
			statementString = sqlFormatter.getStatement();
			try (Statement s = ctx.getConnection().createStatement();
					ResultSet rs = s.executeQuery(statementString)) {
				// Reads only the first matching row. When no row matches, the result stays false,
				// so an unknown project ID reads as not a template rather than raising an error.
				if (rs.next()) {
					retval = JdbcUtility.getBoolean(rs, "IsTemplate");
				}
			}

		} catch (java.sql.SQLException ex) {
			// The generated statement text is logged together with the exception, which makes the
			// failing query visible in the log.
			_logger.logp(Level.SEVERE, this.getClass().getSimpleName(), "isProjectTemplate", statementString, ex);

			throw ex;
		}

		return retval;
	}

	/**
	 * createProjectFromTemplate()
	 **/
	public Map<String, DocVersionPair> createProjectFromTemplate(
			AppContext ctx,
			Operator operator,
			CopyProject template,
			Project proj,
			FileNotFoundCallback fileNotFound,
			Pattern smartInheritWhiteListPattern) throws Exception {
		// Now create a copy from a template.
		return createFromTemplate(ctx, operator, template, proj, fileNotFound, smartInheritWhiteListPattern);
	}

	/**
	 * createTemplateFromTemplate()
	 **/
	public void createTemplateFromTemplate(AppContext ctx, Operator operator, CopyProject fromTemplate, Template project, FileNotFoundCallback fileNotFound, Pattern smartInheritWhiteListPattern) throws Exception {
		// Now create a copy from a template.
		fromTemplate.setFromProjectID(fromTemplate.getFromProjectID().trim());
		// The source ID is trimmed above so that the load and the later landing page lookup use
		// the same key. The new template gets no customer and no location, and its manager is not
		// a group.
		fromTemplate.setNewPMisGroup(false);
		fromTemplate.setCustomerId(null);
		fromTemplate.setLocationId(null);
		// The copy must finish before makeProjectTemplate, which updates the row that copyProject
		// inserted. It also clears its source template ID.
		createFromTemplate(ctx, operator, fromTemplate, project, fileNotFound, smartInheritWhiteListPattern);
		makeProjectTemplate(ctx, project, true);

		// Reads the source template's landing page data. copyProject may already have inserted a
		// configuration for the new template through copyLandingPageConfig, which is why the
		// following check looks the new template up first.
		TemplateConfigSetupDB templateConfigSetupDB = new TemplateConfigSetupDB();
		TemplateConfigSetup templateConfig = templateConfigSetupDB.getLandingPageData(ctx, fromTemplate.getFromProjectID());
		// Landing page data is copied only when it has JSON and the new template has no configuration yet.
		if (new TemplateConfigSetupMgrDB().loadConfigByTemplateID(ctx, fromTemplate.getNewProjectId()) == null
				&& StringUtils.checkForValue(templateConfig.getLandingPageJSON())) {
			// The loaded configuration object is re-pointed to the new template ID and stored
			// under a freshly generated configuration ID.
			templateConfig.setTemplateID(fromTemplate.getNewProjectId());
			String id = ctx.getIdGenerator().getNextTemplateConfSetupIndex(ctx.getSiteID());
			templateConfigSetupDB.insert(ctx, id, templateConfig);
		}
	}

	/**
	 * createFromTemplate()
	 **/
	private Map<String, DocVersionPair> createFromTemplate(
			AppContext ctx,
			Operator operator,
			CopyProject template,
			Project proj,
			FileNotFoundCallback fileNotFound,
			Pattern smartInheritWhiteListPattern) throws Exception {
		try {
			// Loads the source into proj itself. copyProject later reloads the same source into
			// proj and resets its identity, so proj ends up as the new project object.
			new ProjectDB().load(ctx, template.fromProjectID, proj);

			boolean becomesTemplate = false;
			// A Template argument means the copy is stored as a template. Any other Project
			// subtype produces an ordinary project.
			if (proj instanceof Template) {
				becomesTemplate = true;
			}

			// source not loaded or not a template
			if (!proj.isLoaded() || !proj.isTemplate()) {
				// Returns null with nothing written when the source is missing or is not flagged
				// as a template. Callers of createProjectFromTemplate must therefore handle a null
				// map.
				return null;
			}

			return copyProject(ctx, operator, template, proj, becomesTemplate, fileNotFound, smartInheritWhiteListPattern);
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "TemplateDB : createProjectFromTemplate", ex);
			throw ex;
		}
	}

	/**
	 * createTemplateFromProject()
	 **/
	public Map<String, DocVersionPair> createTemplateFromProject(
			AppContext ctx,
			Operator operator,
			CopyProject project,
			Project template,
			FileNotFoundCallback fileNotFound,
			Pattern smartInheritWhiteListPattern) throws Exception {
		Map<String, DocVersionPair> oldNewDocVersionIds = null;
		try {
			ProjectDB projectDB = new ProjectDB();
			// The source may be any project here. A failed load raises an exception instead of
			// returning null as createFromTemplate does.
			projectDB.load(ctx, project.fromProjectID, template);
			if (!template.isLoaded()) {
				throw new Exception("createTemplateFromProject");
			}

			// Clearing these on the copy definition has two effects. copyProject keeps the manager
			// loaded from the source, and it takes customer and location from the source through
			// copyCustomer.
			project.setManagerId(null);
			project.setCustomerId(null);
			project.setLocationId(null);

			// Read before copyProject runs. copyProject reloads template from the source and then
			// sets its source template ID to null, because the copy becomes a template.
			String sourceTemplateID = template.getSrcTemplateID();

			oldNewDocVersionIds = copyProject(ctx, operator, project, template, true, fileNotFound, smartInheritWhiteListPattern);
			makeProjectTemplate(ctx, template, true);

			TemplateConfigSetupDB templateConfigSetupDB = new TemplateConfigSetupDB();
			TemplateConfigSetup templateConfig = templateConfigSetupDB.getLandingPageData(ctx, sourceTemplateID);
			// The landing page comes from the source project's own source template, not from the
			// project. It is inserted only when its JSON is non-empty. A project with no source
			// template passes a null ID to the lookup.
			if (StringUtils.checkForValue(templateConfig.getLandingPageJSON())) {
				templateConfig.setTemplateID(project.getNewProjectId());
				String id = ctx.getIdGenerator().getNextTemplateConfSetupIndex(ctx.getSiteID());
				templateConfigSetupDB.insert(ctx, id, templateConfig);
			}

			return oldNewDocVersionIds;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "TemplateDB : createTemplateFromProject", ex);
			throw ex;
		}
	}

	/**
	 * copyCAppRule()
	 * from source to destination
	 **/
	static private void copyCAppRule(AppContext ctx, String srcProjectID, String srcFolderID, String srcDocID, String srcDocVersionID,
	                                 String destProjectID, String destFolderID, String destDocID, String destDocVersionID) throws Exception {
		// Loads the one rule for the given source scope. The callers in this class pass null
		// folder, document and version IDs for the project-level rule, and a folder ID with null
		// document IDs for a folder rule.
		ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
		ComplexApprovalRule cApprule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx, srcProjectID, srcFolderID, srcDocID, srcDocVersionID);

		if (cApprule != null) {
			// The rule's IDs are cleared and its scope is re-initialized to the destination. The
			// saved rule then carries only destination IDs and none of the source row's.
			cApprule.clearIDs();
			cApprule.initialize(destProjectID, destFolderID, destDocID, destDocVersionID);
			complexApprovalRuleDB.saveComplexAppRule(ctx, cApprule);
		}
	}

	/**
	 * copyMembers()
	 **/
	static public void copyMembers(AppContext ctx, String templateID, Project project) throws Exception {
		ProjectDB pDB = new ProjectDB();

		Vector<ProjectUserMember> tempUserMembersList = new Vector<>(5, 5);
		pDB.loadProjectUserMembers(ctx, templateID, tempUserMembersList, null, true);
		for (ProjectUserMember curTemplateUserMember : tempUserMembersList) {
			// Each member is copied into a fresh object with empty object and project IDs, and
			// flagged as not loaded and not deleted. It is then added to the target project as a
			// new membership rather than a reference to the source row.
			ProjectUserMember pum = new ProjectUserMember();
			pum.copy(curTemplateUserMember);
			pum.setLoaded(false);
			pum.setDeleted(false);
			pum.setObjectID("");
			pum.setProjectID("");
			project.addUserMember(pum);
		}

		Vector<ProjectGroupMember> tempGroupMembersList = new Vector<>(5, 5);
		pDB.loadProjectGroupMembers(ctx, templateID, tempGroupMembersList, null, true);
		// Group members get the same treatment as user members. Both lists start with capacity 5
		// and grow by 5.
		for (ProjectGroupMember curTemplateGroupMember : tempGroupMembersList) {
			ProjectGroupMember pgm = new ProjectGroupMember();
			pgm.copy(curTemplateGroupMember);
			pgm.setLoaded(false);
			pgm.setDeleted(false);
			pgm.setObjectID("");
			pgm.setProjectID("");
			project.addGroupMember(pgm);
		}
	}//END copyMembers

	/**
	 * copyCustomer()
	 **/
	static private void copyCustomer(AppContext ctx, String templateID, Project proj) throws java.sql.SQLException {
		ProjectDB pDB = new ProjectDB();
		Project existingTemplate = new Project();
		pDB.load(ctx, templateID, existingTemplate);
		// Nothing is copied when the source is missing or deleted. The location follows the
		// customer only when a customer ID is present, while the salesperson is copied
		// independently of the customer.
		if (existingTemplate != null && existingTemplate.isLoaded() && !existingTemplate.isDeleted()) {
			String customerID = existingTemplate.getCustomerID();
			if (customerID != null && customerID.length() > 0) {
				proj.setCustomerID(customerID);
				String locationID = existingTemplate.getLocationID();
				proj.setLocationID(locationID);
			}
			String salespersonID = existingTemplate.getSalespersonID();
			if (salespersonID != null && salespersonID.length() > 0) {
				proj.setSalespersonID(salespersonID);
			}
		}
	}//END copyCustomer

	/***
	 * copyAttributes
	 */
	static private void copyAttributes(AppContext ctx, String templateID, Project project, String sourceAttrProjectID) throws Exception {
		ProjectDB pDB = new ProjectDB();
		Project templateProject = new Project();
		pDB.load(ctx, templateID, templateProject);
		// The target takes the source's category only when the source loads. The filter below uses
		// that category's attribute list to decide which values to reset.
		if (templateProject.isLoaded()) {
			project.setCategoryID(templateProject.getCategoryID());
		}

		Vector<ProjectAttribute> attrList = new Vector<>();
		HashSet<String> attrIDs = new HashSet<>();
		// When a separate attribute source is given as a valid ID, its values are used first. Only
		// values whose attribute belongs to the template's category are reset for insertion. Every
		// attribute seen, in the category or not, still keeps the same attribute from being taken
		// from the template below.
		if (IdGenerator.isIDFormat(sourceAttrProjectID)) {
			CategoryDB categoryDB = new CategoryDB();
			Vector<AttributeCategory> attributeList = new Vector<>();
			categoryDB.loadAttributeList(ctx, templateProject.getCategoryID(), attributeList);

			HashSet<String> templateAttrIDs = new HashSet<>();
			for (AttributeCategory attrCat : attributeList) {
				templateAttrIDs.add(attrCat.getAttributeID());
			}

			pDB.loadAttributeValues(ctx, sourceAttrProjectID, attrList);
			for (int i = 0; i < attrList.size(); ++i) {
				ProjectAttribute pa = attrList.elementAt(i);
				if (templateAttrIDs.contains(pa.getAttributeID())) {
					pa.setLoaded(false);
					pa.setObjectID("");
					pa.setProjectID("");
					pa.setDeleted(false);
					pa.setModified(true);
				}
				attrIDs.add(pa.getAttributeID());
			}
		}

		// Template values fill in attributes the attribute source did not supply. Example: the
		// template has A and B, the source has A and C, and only A and B are in the category. The
		// list becomes source A (reset), source C (left as loaded) and template B (reset).
		Vector<ProjectAttribute> templateAttrList = new Vector<>();
		pDB.loadAttributeValues(ctx, templateID, templateAttrList);
		for (int i = 0; i < templateAttrList.size(); ++i) {
			ProjectAttribute pa = templateAttrList.elementAt(i);
			if (!attrIDs.contains(pa.getAttributeID())) {
				pa.setLoaded(false);
				pa.setObjectID("");
				pa.setProjectID("");
				pa.setDeleted(false);
				pa.setModified(true);

				attrList.add(pa);
			}
		}

		project.setAttributeList(attrList);

	}

	/***
	 * copyCharacteristics
	 */
	static private void copyCharacteristics(AppContext ctx, String templateID, Project project) throws Exception {
		ProjectDB pDB = new ProjectDB();
		Vector<ProjectCharacteristic> list = new Vector<>();
		pDB.loadProjectCharacteristics(ctx, templateID, list);
		// Each characteristic loses its identity and is marked modified, so it is written for the
		// target project. The loaded list object itself is handed to the project.
		for (int i = 0; i < list.size(); ++i) {
			ProjectCharacteristic pc = list.elementAt(i);
			pc.setLoaded(false);
			pc.setObjectID("");
			pc.setProjectID("");
			pc.setDeleted(false);
			pc.setModified(true);
		}
		project.setCharacteristicList(list);
	}

	/**
	 * Copies folder approval setup from the source project to the destination project.
	 * This operation is only done if we have explicitly specified that we want a folder
	 * structure to be copied.
	 *
	 * @param ctx           App context
	 * @param srcProjectID  source project ID
	 * @param destProjectID destination project ID
	 * @throws Exception
	 */
	static private void copyFolderApprovalSetup(AppContext ctx, String srcProjectID, String destProjectID) throws Exception {
		ProjectDB pDB = new ProjectDB();
		FolderDB folderDB = new FolderDB();
		Vector<Folder> folders = new Vector<>();
		// Reads the destination folders from the database, so this must run after the new project
		// and its folders are inserted. Folders are paired with source folders by exact name, and
		// a destination folder with no namesake in the source gets no rule.
		pDB.loadFolders(ctx, destProjectID, folders);
		for (int i = 0; i < folders.size(); ++i) {
			Folder destFolder = folders.elementAt(i);
			Folder folder = folderDB.loadByFolderNameAndProject(ctx, destFolder.getName(), srcProjectID).orElse(null);
			if (folder != null) {
				copyCAppRule(ctx,
						srcProjectID, folder.getObjectID(), null, null,
						destProjectID, destFolder.getObjectID(), null, null);
			}
		}
	}

	/**
	 * copyFolders()
	 **/
	static private void copyFolders(AppContext ctx, String templateID, Project proj) throws java.sql.SQLException {
		ProjectDB pDB = new ProjectDB();
		// Loads straight into the target's own folder list. copyDocument and copyFullPermissions
		// later match this list by folder name and read the object IDs it holds once the project
		// is inserted.
		pDB.loadFolders(ctx, templateID, proj.getFolderList());
		for (int i = 0; i < proj.getFolderList().size(); ++i) {
			Folder folder = proj.getFolderList().elementAt(i);
			folder.setLoaded(false);
			folder.setObjectID("");
			folder.setProjectID("");
			folder.setDeleted(false);
			folder.setModified(true);
		}
	}//END copyFolders

	/**
	 * updateDocumentReferenceAttributes()
	 */
	static private void updateDocumentReferenceAttributes(AppContext ctx, Project proj, Map<String, DocVersionPair> oldNewDocVersionIds) throws Exception {
		// An empty map means no document was copied, so no reference attribute can point at a
		// copied version and the three rewrites are skipped.
		if (oldNewDocVersionIds.isEmpty()) {
			return;
		}
		DocumentReferenceAttributeMgrDB documentReferenceAttributeMgrDB = new DocumentReferenceAttributeMgrDB();
		// Rewrites document reference attributes held on the project, on its documents and on its
		// tasks, replacing old version IDs with the copied ones from the map.
		documentReferenceAttributeMgrDB.updateProjectDocRefAttributesToLocalDocuments(ctx, proj, oldNewDocVersionIds);
		documentReferenceAttributeMgrDB.updateDocumentDocRefAttributesToLocalDocuments(ctx, proj, oldNewDocVersionIds);
		documentReferenceAttributeMgrDB.updateProjectTasksDocRefAttributesToLocalDocuments(ctx, proj, oldNewDocVersionIds);
	}

	/**
	 * copyTasks()
	 **/
	static private void copyTasks(AppContext ctx, Operator operator, String sourceProjectID, Project proj, boolean becomeTemplate, String sourceTemplateID, boolean copyDiscussions) throws Exception {
		// Without the task management license no task is copied, and the method returns without
		// logging.
		if (!TaskManagementLicense.hasTaskManagementLicense()) {
			return;
		}

		ProjectWcTaskMgrDB taskMgrDB = new ProjectWcTaskMgrDB();
		ProjectWcTaskDB taskDB = new ProjectWcTaskDB();
		WcTaskTypeDB taskTypeDB = new WcTaskTypeDB();
		ProjectDocDB projDocDB = new ProjectDocDB();
		WcTasksRelationsDB relDB = new WcTasksRelationsDB();
		ProjectMgrDB projectMgrDB = new ProjectMgrDB();
		ProjectDB projectDB = new ProjectDB();

		StringBuffer timings = new StringBuffer();
		long stime = System.currentTimeMillis();
		long etime, duration;

		// A source template ID on the copy definition replaces the source project. Tasks,
		// specifications, the earliest-due task and the template check then all come from that
		// template.
		if (StringUtils.checkForValue(sourceTemplateID)) {
			sourceProjectID = sourceTemplateID;
		}
		Vector<ProjectWcTaskView> taskViewList = new Vector<>();
		// Returns when the load reports failure. The views carry each task's document list, which
		// is used below to link documents in the target.
		if (!taskMgrDB.loadProjectWcTasksWithDocuments(ctx, sourceProjectID, taskViewList, null, null)) {
			return;
		}

		etime = System.currentTimeMillis();
		duration = etime - stime;
		timings.append("loading tasks from template: " + duration + "\n");
		stime = etime;

		if (taskViewList == null || taskViewList.size() == 0) {
			return; // no tasks to copy
		}

		// If any task takes its due date from a project attribute, the relative rescheduling below
		// is skipped for every task. In that case minDueDate and newStartDateTime stay null.
		boolean dueDateAttributeLinkInList = false;
		for (ProjectWcTaskView task : taskViewList) {
			if (task.hasDueDateAttributeLink()) {
				dueDateAttributeLinkInList = true;
				break;
			}
		}

		String projectID = proj.getObjectID();

		boolean assume_working_days = true;
		Timestamp minDueDate = null;
		Long newStartDateTime = null;
		if (!dueDateAttributeLinkInList) {
			// The task with the earliest due date anchors the schedule, and its length becomes the
			// offset from now for the new start time.
			ProjectWcTask minTask = taskMgrDB.getProjectWcTaskByMinDate(ctx, sourceProjectID, "Due_Date", null);

			minDueDate = minTask.getDueDate();
			int defTaskLengthDays = 0, defTaskLengthHours = 0;
			long leadTime = minTask.getLeadTime();
			if (leadTime > -1) {
				// lead time is specified on the task; use it
				defTaskLengthDays = (int) (leadTime / (1000 * 60 * 60 * 24));
				defTaskLengthHours = (int) ((leadTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
			} else {
				// lead time is not specified; use the task type information
				WcTaskType taskType = new WcTaskType();
				taskTypeDB.load(ctx, minTask.getTaskTypeID(), taskType);
				defTaskLengthDays = taskType.getApproximateLengthOfTask();
				defTaskLengthHours = taskType.getApproximateTime();
			}
			// The new start is that many days and hours after now, with the working-days flag set
			// to true.
			newStartDateTime = TimestampUtility.generateNDaysMHoursFromNow("0", defTaskLengthDays, defTaskLengthHours, assume_working_days);
		}

		etime = System.currentTimeMillis();
		duration = etime - stime;
		timings.append("task planning pre-calculations: " + duration + "\n");
		stime = etime;

		// Maps each source task ID to its new task ID. The second pass uses it to rebuild
		// predecessor relations once every task exists.
		Hashtable<String, String> taskMapping = new Hashtable<>(taskViewList.size());
		// Keeps the inserted task objects so the second pass can change their start option and
		// update them without reloading.
		Map<String, ProjectWcTask> insertedTasks = new HashMap<>(taskViewList.size());

		Project sourceProject = new Project();
		// The source is loaded to learn whether it is a template. That decides whether the source
		// task's main assignee becomes the owner of the copy.
		projectDB.load(ctx, sourceProjectID, sourceProject);

		for (int i = 0; i < taskViewList.size(); ++i) {
			ProjectWcTaskView curTaskView = taskViewList.get(i);

			// skip tasks that have a master task
			if (StringUtils.checkForValue(curTaskView.getMasterID())) {
				continue;
			}

			timings.append("copying of task " + curTaskView.getName() + ":\n");
			long task_stime = System.currentTimeMillis();
			stime = System.currentTimeMillis();
			String curTaskID = curTaskView.getObjectID();
			String curTaskTypeID = curTaskView.getTaskTypeID();
			ProjectWcTask newTask = new ProjectWcTask();
			// The clone starts from the source task and gets a blank object ID, the target project
			// and the operator as creator and delegate. The insert below then creates a new row.
			newTask.clone(curTaskView.getProjTask());
			newTask.setObjectID("");
			newTask.setProjectID(projectID);
			newTask.setCreatorID(operator.getUserID());
			newTask.setCreatorDelegateID(operator.getDelegateID());

			if (!sourceProject.isTemplate() && IdGenerator.isIDFormat(curTaskView.getProjTask().getMainAssigneeID())) {
				// source is a project, not a template
				newTask.setOwner(curTaskView.getProjTask().getMainAssigneeID(), true);
			}

			// When the task type names a main assignee who is not a member of the target project,
			// the whole copy stops with an exception. The task is not skipped on its own.
			String mainAssigneeID = WcTaskTypeMgrDB.getMainAssignee(ctx, curTaskTypeID);
			if (IdGenerator.isIDFormat(mainAssigneeID) && !projectMgrDB.isProjectMember(ctx, projectID, mainAssigneeID, true, true)) {
				String exceptionString = "The task " + newTask.getName() + " is not created because the main assignee of the task type is not a member of this project";
				_logger.log(Level.SEVERE, exceptionString);
				throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, exceptionString);
			}

			// The status is reset to the task type's created status and the completion date is
			// cleared, so the copied task starts over.
			newTask.setStatusID(ProjectWcTaskMgrDB.getCreatedStatusID(ctx, curTaskTypeID));
			newTask.setActualCompletedDate(null);

			// due date: first try a link to a project attribute; if no such link exists, use the actual due date
			if (curTaskView.hasDueDateAttributeLink()) {
				// The linked date is read from the target project's attribute using the task's
				// offset. A missing value gives BaseAttrValue.zeroTime instead of null.
				Timestamp dueDate = new ProjectAttributeMgrDB().
						getAttributeTimestampValue(ctx, projectID, curTaskView.getDueDateAttributeID(), curTaskView.getDueDateOffset());
				if (dueDate == null) {
					newTask.setDueDate(BaseAttrValue.zeroTime);
				} else {
					newTask.setDueDate(dueDate);
				}
			} else {
				newTask.setDueDate(curTaskView.getDueDate());
			}

			// Estimated and started dates are cleared, so they carry nothing over from the source
			// run.
			newTask.setEstimatedDate(null);
			newTask.setStartedDate(null);

			etime = System.currentTimeMillis();
			duration = etime - stime;
			timings.append("\tcloning and setting basic attributes: " + duration + "\n");
			stime = etime;

			// Owner
			if (StringUtils.checkForValue(curTaskView.getOwnerID())) {// there was an owner for template wc task
				// determine whether current user is able to take ownership of current task
				boolean taskAssigneeIsCurrentUser = !curTaskView.isOwnerGroup() && curTaskView.getOwnerID().equals(operator.getUserID());
				// The admin check applies only to user owners. The source owner is kept when it is
				// an admin, a member of the target project or the operator. Otherwise the project
				// manager becomes owner, with the manager's group flag.
				boolean isAssigneeAdmin = !curTaskView.isOwnerGroup() && new UserDB().isAdmin(ctx, curTaskView.getOwnerID());
				if (!isAssigneeAdmin && !projectMgrDB.isProjectMember(ctx, projectID, curTaskView.getOwnerID(), curTaskView.isOwnerGroup(), false) && !taskAssigneeIsCurrentUser) {
					// insufficient permissions to set user as owner of current task, set project manager as new task owner instead
					newTask.setOwner(proj.getManagerID(), proj.isGroupPM());
				}
			}

			etime = System.currentTimeMillis();
			duration = etime - stime;
			timings.append("\tdetermining task owner: " + duration + "\n");
			stime = etime;


			// (re) set workflow
			byte[] workflowXML = null;
			String workflowSignature = null;
			// A copy made into a template gets no workflow and keeps the cloned due date. A
			// project copy gets the task type's current workflow XML and signature, and is
			// rescheduled when all three dates are known.
			if (!becomeTemplate) {
				Timestamp curDueDate = curTaskView.getDueDate();
				if (curDueDate != null && minDueDate != null && newStartDateTime != null) {
					// Keeps the spacing between tasks. The working-hour gap between the earliest
					// due date and this task's due date is added to the new start. If this task
					// was due 16 working hours after the earliest, its new due date is 16 working
					// hours after the new start.
					int diffHours = (int) TimestampUtility.getDateDiffInHours(0, minDueDate, curDueDate, assume_working_days);
					long newDueDate = TimestampUtility.generateNDaysMHoursFromTimestamp(new Timestamp(newStartDateTime), "0", 0, diffHours, assume_working_days);

					Timestamp newDueDateTimestamp = new Timestamp(newDueDate);
					newTask.setDueDate(newDueDateTimestamp);
				}

				Pair<byte[], String> workflowInfo = taskTypeDB.loadWorkflowInfo(ctx, curTaskTypeID);
				workflowXML = workflowInfo.getLeft();
				workflowSignature = workflowInfo.getRight();
			}
			newTask.setWorkflowXML(workflowXML);
			newTask.setWorkflowSignature(workflowSignature);
			// The workflow report is cleared on both branches, so no report from the source run
			// carries over.
			newTask.setWfReportXML(null);

			etime = System.currentTimeMillis();
			duration = etime - stime;
			timings.append("\tWorkflow and due date setup: " + duration + "\n");
			stime = etime;

			// Copy specification
			ProjectWcTaskSpecificationMgrDB specDB = new ProjectWcTaskSpecificationMgrDB();
			Vector<ProjectWcTaskSpecification> specList = new Vector<>();
			Vector<ProjectWcTaskSpecification> newSpecList = new Vector<>();
			// Specifications are read from the source project for the source task ID. Copies get a
			// null object ID and the new project's ID, and are attached only when at least one
			// exists.
			if (specDB.loadTaskSpecifications(ctx, sourceProjectID, curTaskID, specList, true) && specList != null && !specList.isEmpty()) {
				for (int specIndex = 0; specIndex < specList.size(); specIndex++) {
					ProjectWcTaskSpecification curSpec = specList.get(specIndex);
					ProjectWcTaskSpecification newSpec = new ProjectWcTaskSpecification();
					newSpec.copy(curSpec);
					newSpec.setObjectID(null);
					newSpec.setProjectID(newTask.getProjectID());
					newSpecList.addElement(newSpec);
				}
				newTask.setSpecifications(newSpecList);
			}

			etime = System.currentTimeMillis();
			duration = etime - stime;
			timings.append("\tcopying specifications: " + duration + "\n");
			stime = etime;

			// Copy checklist
			Vector<ProjectWcTaskChecklistItem> checkList = ProjectWcTaskMgrDB.getChecklist(ctx, curTaskTypeID, projectID);
			if (checkList != null && checkList.size() > 0) {
				newTask.setChecklist(checkList);
			}

			etime = System.currentTimeMillis();
			duration = etime - stime;
			timings.append("\tcopying checklist: " + duration + "\n");
			stime = etime;

			// save the task
			String id = ctx.getIdGenerator().getProjWcTaskID(ctx.getSiteID());
			// The task is inserted under a freshly generated ID. newTask.getObjectID() afterwards
			// returns the ID that is recorded in the mapping and used for document links.
			taskDB.insert(ctx, id, newTask);

			etime = System.currentTimeMillis();
			duration = etime - stime;
			timings.append("\tsaving task to DB: " + duration + "\n");
			timings.append(newTask.getTimings());

			String newTaskID = newTask.getObjectID();
			taskMapping.put(curTaskID, newTaskID);

			stime = etime;

			// copy doc versions
			Vector<DocVersionPairView> curDocList = curTaskView.getDocList();
			Vector<String> versionIDList = new Vector<>();
			if (curDocList != null && curDocList.size() > 0) {
				// Documents are linked by name. Each source task document is looked up in the
				// target project by its document name, so documents must already be copied. Names
				// with no match are left out of the link list.
				for (int docIndex = 0; docIndex < curDocList.size(); ++docIndex) {
					DocVersionPairView curDocVersion = curDocList.get(docIndex);
					ProjectDoc projDoc = new ProjectDoc();
					if (projDocDB.findProjectIdAndDocName(ctx, projectID, curDocVersion.getDocName(), projDoc, true)) {
						versionIDList.addElement(projDoc.getVersionID());
					}
				}

				// relate the task with the docversion in the dest proj
				taskMgrDB.addDocumentsToTask(ctx, projectID, newTaskID, versionIDList);
			}

			etime = System.currentTimeMillis();
			duration = etime - stime;
			timings.append("\tcopying (linking) task documents: " + duration + "\n");

			if (copyDiscussions) {
				// Discussions attached to the source task are copied onto the new task ID when
				// requested.
				copyDiscussions(ctx, curTaskID, newTaskID, com.dorviza.webcenter.discussions.DiscussionThread.ThreadContextType.TASK);
			}

			// Marks the in-memory task as saved before the second pass may change its start option
			// and update it.
			newTask.successfulUpdate();
			insertedTasks.put(newTaskID, newTask);

			long task_etime = System.currentTimeMillis();
			long task_duration = task_etime - task_stime;
			timings.append("total time for task " + curTaskView.getName() + ": " + task_duration + "\n");
		}

		stime = System.currentTimeMillis();

		// Second pass, once every copied task has an ID. Each predecessor relation of the source
		// is recreated only when its predecessor was copied and so has a mapping.
		for (int i = 0; i < taskViewList.size(); ++i) {
			ProjectWcTaskView origTaskView = taskViewList.get(i);
			String origTaskID = origTaskView.getObjectID();
			String newTaskID = taskMapping.get(origTaskID);

			Vector<WcTaskRelation> origRelList = relDB.findTaskRelationsBySuccessorID(ctx, origTaskID);
			boolean hasPredecessor = false;
			for (WcTaskRelation origRel : origRelList) {
				String newTaskPredID = taskMapping.get(origRel.getPredecessorID());
				if (newTaskPredID != null) {
					WcTaskRelation newRel = new WcTaskRelation(newTaskID, newTaskPredID);
					String id = ctx.getIdGenerator().getNextWcTaskRelationIndex(ctx.getSiteID());
					relDB.insert(ctx, id, newRel);
					newRel.successfulUpdate();

					hasPredecessor = true;
				}
			}

			if (!hasPredecessor) {
				// task has no predecessor left; change its start option
				ProjectWcTask newTask = insertedTasks.get(newTaskID);
				// Start option 4 is written only to a copied task that kept no predecessor and
				// whose start waits on predecessors alone, per WcTaskSchedulerUtilities.
				if (newTask != null && WcTaskSchedulerUtilities.isTaskWaitingJustForPredecessors(newTask)) {
					newTask.setStartTaskOption((short) 4);
					taskDB.update(ctx, newTask);
				}
			}
		}

		etime = System.currentTimeMillis();
		duration = etime - stime;
		timings.append("Imprinting task dependencies: " + duration + "\n");

		// All step durations collected above are logged at INFO as one message.
		LogMgr.getLogger(TemplateDB.class).log(Level.INFO, "\n" + timings.toString());
	}

	/**
	 * @param ctx
	 * @param templateID
	 * @param project
	 * @throws Exception
	 */
	static private void copyWorkflowConnection(AppContext ctx, String templateID, Project project) throws Exception {
		ProjectWorkflowDB projectWorkflowDB = new ProjectWorkflowDB();
		// Loads the source's workflow connection. When the source has none, nothing is copied.
		ProjectWorkflow projectWorkflow = projectWorkflowDB.loadByProjectID(ctx, templateID, true);

		if (projectWorkflow != null) {
			projectWorkflow.setProjectID(project.getObjectID());
			// A connection bound to a folder is re-pointed to the folder of the same name in the
			// target, so folders must be copied first. If no such folder exists, the copy fails
			// with an exception.
			if (IdGenerator.isIDFormat(projectWorkflow.getDocFolderID())) {
				FolderDB folderDB = new FolderDB();
				Folder folderInSourceProject = new Folder();
				folderDB.load(ctx, projectWorkflow.getDocFolderID(), folderInSourceProject);
				if (folderInSourceProject.isLoaded()) {
					Folder folderInDestinationProject = folderDB.loadByFolderNameAndProject(ctx, folderInSourceProject.getName(), project.getObjectID()).orElse(null);
					if (folderInDestinationProject == null) {
						throw new Exception("The folders are not copied to the destination project and the workflow connection needs to have a selected folder.");
					}
					projectWorkflow.setDocFolderID(folderInDestinationProject.getObjectID());
				}
			}

			// The connection object loaded from the source, now pointing at the target project, is
			// inserted under a new ID.
			String id = ctx.getIdGenerator().getNextProjectWFConnectionIndex(ctx.getSiteID());
			projectWorkflowDB.insert(ctx, id, projectWorkflow);
		}
	}

	static private void copyDocumentTypeOptions(AppContext ctx, String templateID, Project project) throws Exception {
		ProjectDB pDB = new ProjectDB();

		Vector<Folder> folders = new Vector<>();
		pDB.loadFolders(ctx, templateID, folders);

		DocTypeAutonamingDB docTypeAutonamingDB = new DocTypeAutonamingDB();
		// Each auto-naming option of the source is re-initialized with the target project ID, with
		// every other value passed through unchanged, and inserted under a new ID.
		Optional<Vector<DocTypeAutonaming>> docAutonameOptions = docTypeAutonamingDB.loadByProjectID(ctx, templateID);
		if (docAutonameOptions.isPresent()) {
			for (DocTypeAutonaming elem : docAutonameOptions.get()) {
				elem.initialize(project.getObjectID(), elem.getDocTypeID(), elem.getPrefix(), elem.getSuffix(), elem.getCounterLength(), elem.getAutoNameOption(), elem.getAutoNameScope(), elem.getCategoryOption(), elem.getCategoryID(), elem.getStartTaskNewOption(), elem.getStartTaskNewTaskTypeID(), elem.getStartTaskVersionOption(), elem.getStartTaskVersionTaskTypeID());
				String id = ctx.getIdGenerator().getNextDocTypeAutoNamingIndex(ctx.getSiteID());
				docTypeAutonamingDB.insert(ctx, id, elem);
			}
		}
	}

	private static void copyProjectCreationRolesSetup(AppContext ctx, String templateID, Project project) throws Exception {
		ProjectCreationRolesSetupDB projectCreationRolesSetupDB = new ProjectCreationRolesSetupDB();
		Vector<ProjectCreationRolesSetup> sourceRolesSetupList = projectCreationRolesSetupDB.loadByProjectID(ctx, templateID);
		if (sourceRolesSetupList != null) {
			for (ProjectCreationRolesSetup rolesSetup : sourceRolesSetupList) {
				String rolesSetupID = rolesSetup.getObjectID();
				// Only entries with a valid ID are copied. If the target already has a setup for
				// the same role, that row's ID is taken and updated with the source values.
				// Otherwise the entry is inserted as a new row for the target.
				if (IdGenerator.isIDFormat(rolesSetupID)) {
					ProjectCreationRolesSetup existingSetup = projectCreationRolesSetupDB.loadByProjectIDRoleID(ctx, project.getObjectID(), rolesSetup.getRoleID());
					if (existingSetup.isLoaded()) {
						rolesSetup.setObjectID(existingSetup.getObjectID());
						projectCreationRolesSetupDB.update(ctx, rolesSetup);
					} else {
						rolesSetup.setObjectID("");
						rolesSetup.setProjectID(project.getObjectID());
						String id = ctx.getIdGenerator().getNextProjCreationRoleSetupIndex(ctx.getSiteID());
						projectCreationRolesSetupDB.insert(ctx, id, rolesSetup);
					}
				}
			}
		}
	}

	private static void copyDocTemplatesLibrary(AppContext ctx, String templateID, Project project) throws Exception {
		Project srcProject = new Project();
		ProjectDB projectDB = new ProjectDB();
		projectDB.load(ctx, templateID, srcProject);
		// Takes the source's document template library ID and stores it by updating the target
		// project, which must already be inserted.
		project.setDocLibTemplateID(srcProject.getDocTemplateLibraryID());
		projectDB.update(ctx, project);
	}
	
	private static void copyLandingPageConfig(AppContext ctx, String templateID, String newTtemplateID) throws java.sql.SQLException, Exception {
		TemplateConfigSetupDB templateConfigSetupDB = new TemplateConfigSetupDB();
		TemplateConfigSetupMgrDB templateConfigSetupMgrDB = new TemplateConfigSetupMgrDB();
		
		// Builds a new configuration for the new template holding only the source's creation setup
		// XML and binary landing page JSON. Nothing is written when the source has none.
		TemplateConfigSetupExt templateSetup = templateConfigSetupMgrDB.loadConfigByTemplateID(ctx, templateID);
		if(templateSetup != null) {
			String newId = ctx.getIdGenerator().getNextTemplateConfSetupIndex(ctx.getSiteID());
			TemplateConfigSetupExt newTemplateConfig = new TemplateConfigSetupExt();
			newTemplateConfig.setTemplateID(newTtemplateID);
			newTemplateConfig.setCreationSetupXML(templateSetup.getCreationSetupXML());
			newTemplateConfig.setLandingPageBinaryJSON(templateSetup.getLandingPageBinaryJson());
			templateConfigSetupDB.insert(ctx, newId, newTemplateConfig);
		}
	}

	/**
	 * @param ctx
	 * @param templateID
	 * @param project
	 * @throws Exception
	 */
	static private void copyEvents(AppContext ctx, String templateID, Project project) throws Exception {
		Vector<ProjectWcEvent> eventList = new Vector<>();
		// Nothing happens when the source has no event definitions. Otherwise, default project
		// events missing from that list are appended, built for the source ID, and the combined
		// list is applied to the target.
		if (ProjectWcEventMgrDB.loadProjectWcEventDefinitions(ctx, eventList, templateID, false, false) && CollectionUtils.checkForValue(eventList)) {
			List<WcEvent> defaultEvents = new WcEventDB().loadEventsByType(ctx, WcEvent.getProjectEventType(), true, !TaskManagementLicense.hasTaskManagementLicense());
			Set<String> projectEventIDs = eventList.stream().map(e -> e.getEventID()).collect(Collectors.toSet());
			for (WcEvent defaultEvent : defaultEvents) {
				if (!projectEventIDs.contains(defaultEvent.getObjectID())) {
					eventList.add(ProjectWcEvent.from(defaultEvent, templateID));
				}
			}
			ProjectWcEventMgrDB.changeProjectEvents(ctx, eventList, project.getObjectID(), true);
		}
	}

	/**
	 * copyDocuments()
	 **/
	static private Map<String, DocVersionPair> copyDocuments(
			AppContext ctx,
			String templateID,
			Project proj,
			boolean copyApprovalSetup,
			boolean copyDiscussions,
			Map<String, DocVersionPair> docIds,
			Map<String, DocVersionPair> docVersionIds,
			FileNotFoundCallback fileNotFound,
			Pattern smartInheritWhiteListPattern) throws DocNotLoadedException, DocVersionNotLoadedException, java.sql.SQLException, Exception {
		boolean isAllowDupName = ctx.isAllowDuplicateDocName();

		// When duplicate document names are not allowed, no document is copied and the maps come
		// back unchanged.
		if (!isAllowDupName) {
			return docIds; //duplicate document names are not allowed
		}

		ProjectDB pDB = new ProjectDB();
		Vector<Folder> folderList = new Vector<>();
		// The source documents are loaded into the target's own document list, which serves as the
		// work list. copyDocument rewrites each entry in place with the new IDs.
		pDB.loadDocuments(ctx, templateID, proj.getDocumentList());
		pDB.loadFolders(ctx, templateID, folderList);

		for (int i = 0; i < proj.getDocumentList().size(); ++i) {
			ProjectDoc pd = proj.getDocumentList().elementAt(i);

			String oldDocId = pd.getDocumentID();
			String oldDocVersionId = pd.getVersionID();

			// Both maps are filled only for documents reported as copied. Example: document D1
			// version V1 copied as D2/V2 gives docIds D1→(D2,V2) and docVersionIds V1→(D2,V2). A
			// linked shared version maps to its own IDs.
			if (copyDocument(ctx, pd, folderList, proj, templateID, copyApprovalSetup, copyDiscussions, fileNotFound, smartInheritWhiteListPattern)) {
				String newDocId = pd.getDocumentID();
				String newVersionId = pd.getVersionID();

				DocVersionPair newDocVersionPair = new DocVersionPair();
				newDocVersionPair.setDocID(newDocId);
				newDocVersionPair.setVersionID(newVersionId);

				docIds.put(oldDocId, newDocVersionPair);
				docVersionIds.put(oldDocVersionId, newDocVersionPair);
			}
		}

		// The work list is emptied once every entry has been handled, so the source entries do not
		// remain on the target object.
		proj.getDocumentList().removeAllElements();

		return docIds;
	}

	/*
	 * copy document
	 */
	static private boolean copyDocument(AppContext ctx, ProjectDoc pd, Vector<Folder> folderList, Project proj,
	                                    String templateID, boolean copyApprovalSetup, boolean copyDiscussions, FileNotFoundCallback fileNotFound, Pattern smartInheritWhiteListPattern)
			throws DocNotLoadedException, DocVersionNotLoadedException, java.sql.SQLException, Exception {

		boolean succeeded = true;
		String orgFolderID = null;

		// The entry is marked new with blank object and project IDs first. Its folder ID is then
		// translated from source to target.
		pd.setLoaded(false);
		pd.setObjectID("");
		pd.setProjectID("");

		if (pd.getFolderID() != null && pd.getFolderID().length() > 0) {
			// Folder ID "0" becomes an empty string. Any other 16-character ID is looked up among
			// the source folders by ID, and its target counterpart is found by name, ignoring
			// case. If no target folder has that name, the source folder ID stays.
			if (pd.getFolderID().equalsIgnoreCase("0")) { //Root folder
				pd.setFolderID("");
			} else
				if (16 == pd.getFolderID().length()) {
					boolean found = false;
					Folder folder = null;
					for (int j = 0; j < folderList.size() && !found; ++j) {
						folder = folderList.elementAt(j);
						if (0 == pd.getFolderID().compareToIgnoreCase(folder.getObjectID())) {
							found = true;
							orgFolderID = folder.getObjectID();
							break;
						}
					}//END for loop for folder

					if (folder != null) {
						found = false;
						Folder newFolder = null;
						for (int j = 0; j < proj.getFolderList().size() && !found; ++j) {
							newFolder = proj.getFolderList().elementAt(j);
							if (0 == folder.getName().compareToIgnoreCase(newFolder.getName())) {
								found = true;
								break;
							}
						}//END for loop to find matching folder

						if (found) {
							pd.setFolderID(newFolder.getObjectID());
						}//END found matching folder
					}//END folder may be null
				}//END folder id of id length
		}

		try {
			ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
			Vector<ProjectDoc> projectList = new Vector<>();

			// find the projects that share this document version
			projectDocMgrDB.loadByDocVersionId(ctx, pd.getVersionID(), projectList);

			DocVersionPair dvp = null;

			// A version referenced by at most one project-document row is copied as a new document
			// and version. A version used by several projects is linked to the target through a
			// new project-document row instead, keeping its IDs.
			if (projectList == null || projectList.size() <= 1) {
				// Create a copy of the document obj
				Document doc = new Document();
				DocumentDB docDB = new DocumentDB();
				docDB.load(ctx, pd.getDocumentID(), doc);
				// A missing source document aborts with DocNotLoadedException before anything is
				// added to the target.
				if (!doc.isLoaded()) {
					throw new DocNotLoadedException("document doesn't exist");
				}

				dvp = copyDocToProject(ctx, proj.getObjectID(), pd.getFolderID(), doc, pd.getVersionID(), fileNotFound, smartInheritWhiteListPattern);

				// A null pair means copyDocToProject skipped this version, so the entry is
				// reported as not copied and none of the follow-up copies run.
				if (dvp != null) {
					DocVersionDB docVersionDB = new DocVersionDB();
					DocVersion docVersion = new DocVersion();
					docVersionDB.load(ctx, pd.getVersionID(), docVersion);
					if (docVersion.isLoaded()) {
						// View data files go from the old version to the new one without viewer
						// annotations. hasViewFiles decides whether a status record is written
						// even when nothing was copied.
						boolean hasViewFiles = DocTypeIdUtils.hasViewFilesDocType(docVersion.getDocTypeID(), doc.getName());
						copyViewDataFiles(ctx, pd.getVersionID(), dvp.getVersionID(), hasViewFiles, false);
					}

					// Only documents inside a folder are pushed to that folder's destination.
					if (pd.getFolderID() != null && pd.getFolderID().length() > 0) {
						pushDocumentToDestination(ctx, proj.getObjectID(), pd.getFolderID(), dvp.getDocID(), dvp.getVersionID());
					}

					copyDocAttributes(ctx, pd.getDocumentID(), pd.getVersionID(), dvp.getDocID(), dvp.getVersionID());
					copyDocCharacteristics(ctx, pd.getDocumentID(), dvp.getDocID());
					copyDocEvents(ctx, templateID, proj.getObjectID(), pd.getDocumentID(), dvp.getDocID());

					if (copyApprovalSetup) {
						// orgFolderID is the source folder ID matched above, or null for the root
						// or an unmatched folder, so the rule is read from the same scope it was
						// defined for.
						copyCAppRule(ctx, templateID, orgFolderID, pd.getDocumentID(), pd.getVersionID(), proj.getObjectID(), pd.getFolderID(), dvp.getDocID(), dvp.getVersionID());
					}

					DocumentDAMLinkDB documentDAMLinkDB = new DocumentDAMLinkDB();
					// The first entry returned for the three listed link kinds is copied,
					// re-pointed to the new version and stored under a new ID.
					List<DocumentDAMLink> dAMLinks = documentDAMLinkDB.findLatestDAMLinkByDocVerId(ctx,
							docVersion.getObjectID(), Arrays.asList("MediaBeacon", "WebCenter", "EskoCloud-Archiving"));
					if (!dAMLinks.isEmpty()) {
						DocumentDAMLink dAMLink = dAMLinks.get(0);
						dAMLink.setDocVerId(dvp.getVersionID());

						String id = ctx.getIdGenerator().getNextDocumentDAMLinkIndex(ctx.getSiteID());
						documentDAMLinkDB.insert(ctx, id, dAMLink);
					}

					if (copyDiscussions) {
						copyDiscussions(ctx, pd.getDocumentID(), dvp.getDocID(), com.dorviza.webcenter.discussions.DiscussionThread.ThreadContextType.DOCUMENT);
					}

					// pd now carries the new document and version IDs, which copyDocuments and
					// copyBOM read back into their maps.
					pd.setDocumentID(dvp.getDocID());
					pd.setVersionID(dvp.getVersionID());
				} else {
					succeeded = false;
				}
			} else {
				// the version is shared by several projects: link it instead of copying it
				pd.setProjectID(proj.getObjectID());

				// A null object ID plus the target project ID turns the loaded entry into a new
				// link row for the shared version.
				pd.setObjectID(null);
				ProjectDocDB projectDocDB = new ProjectDocDB();

				String id = ctx.getIdGenerator().getNextProjectDocID(ctx.getSiteID());
				projectDocDB.insert(ctx, id, pd);
			}
		} catch (IllegalArgumentException ex) {
			_logger.logp(Level.SEVERE, "TemplateDB", "copyDocuments", ex.getMessage());
			throw ex;

		} catch (DocAlreadyExistsInProjectException ex) {
			_logger.logp(Level.SEVERE, "TemplateDB", "copyDocuments", ex.getMessage());
			throw ex;
		}

		// Whatever the path taken, the entry is left flagged modified and not deleted.
		pd.setDeleted(false);
		pd.setModified(true);
		return succeeded;
	} // copyDocument

	/**
	 * copyBOM()
	 **/
	static private void copyBOM(
			AppContext ctx,
			String fromProjectId,
			Project newProject,
			Map<String, DocVersionPair> oldNewDocIds,
			Set<Integer> excludePositions,
			boolean copyApprovalSetup,
			boolean copyDiscussions,
			FileNotFoundCallback fileNotFound,
			Pattern smartInheritWhiteListPattern) throws java.sql.SQLException, Exception {

		ProjectDocBOMMgrDB projectDocBOMMgrDB = new ProjectDocBOMMgrDB();
		ProjectDB projectDB = new ProjectDB();
		ProjectDocDB projectDocDB = new ProjectDocDB();

		// A null map is replaced with an empty one, so documents copied here are still recorded
		// for later entries.
		if (oldNewDocIds == null) {
			oldNewDocIds = new HashMap<>();
		}

		Vector<ProjectDocBOM> templateBOM = new Vector<>();
		projectDocBOMMgrDB.loadByProjectId(ctx, fromProjectId, templateBOM);

		Vector<Folder> folderList = null;

		for (int i = 0; i < templateBOM.size(); ++i) {
			// Positions are 1-based: excludePositions {2} skips the second BOM entry of the
			// source.
			int position = i + 1;
			if (excludePositions.contains(position)) {
				continue;
			}

			ProjectDocBOM projectDocBOM = templateBOM.get(i);
			String oldDocumentId = projectDocBOM.getDocumentID();

			// A BOM document not already copied with the documents is copied now. If duplicate
			// names are not allowed, the method returns and the remaining entries are not added.
			if (!oldNewDocIds.containsKey(oldDocumentId)) {
				boolean isAllowDupName = ctx.isAllowDuplicateDocName();

				if (!isAllowDupName) {
					return; //duplicate document names are not allowed
				}

				// Source folders are loaded once, and only when some BOM document needs copying.
				if (folderList == null) {
					folderList = new Vector<>();
					projectDB.loadFolders(ctx, fromProjectId, folderList);
				}

				ProjectDoc pd = new ProjectDoc();
				projectDocDB.load(ctx, fromProjectId, oldDocumentId, pd, true);

				// add document to project and copy document data
				if (copyDocument(ctx, pd, folderList, newProject, fromProjectId, copyApprovalSetup, copyDiscussions, fileNotFound, smartInheritWhiteListPattern)) {
					String newDocumentId = pd.getDocumentID();
					String newDocVersionId = pd.getVersionID();

					DocVersionPair newDocVersionPair = new DocVersionPair();
					newDocVersionPair.setDocID(newDocumentId);
					newDocVersionPair.setVersionID(newDocVersionId);

					oldNewDocIds.put(oldDocumentId, newDocVersionPair);
				} else {
					// A document that could not be copied is left out of the BOM.
					continue;
				}
			}

			// add the copied document to the BOM
			DocVersionPair newDocVersionPair = oldNewDocIds.get(oldDocumentId);
			DocVersionDB docVersionDB = new DocVersionDB();
			DocVersion dv = new DocVersion();
			// The new entry takes count and details from the source and revision from the new
			// version. Its order is one past the current list length, so entries are numbered 1,
			// 2, 3 in the order added.
			if (docVersionDB.load(ctx, newDocVersionPair.getVersionID(), dv)) {
				ProjectDocBOM newProjectDocBOM = new ProjectDocBOM();
				newProjectDocBOM.setCount(projectDocBOM.getCount());
				newProjectDocBOM.setDocOrder(newProject.getDocBomDefinitionList().size() + 1);
				newProjectDocBOM.setRevision(dv.getRevision());
				newProjectDocBOM.setProjectID(newProject.getObjectID());
				newProjectDocBOM.setDocumentID(newDocVersionPair.getDocID());
				newProjectDocBOM.setDetailsXml(projectDocBOM.getDetailsXml());
				newProjectDocBOM.setLoaded(false);
				newProjectDocBOM.setModified(true);

				newProject.getDocBomDefinitionList().add(newProjectDocBOM);
			} else {
				// A version that cannot be loaded only logs a warning, and the remaining entries
				// are still processed.
				_logger.log(Level.WARNING, "Could not load document version with id " + newDocVersionPair.getVersionID() + ". Document will not be added to the BOM");
			}
		}
	}

	/**
	 * copy view data files from original document version to new document version
	 * and save a doc task entry with the outcome.
	 * Returns the copy result, or -1 on error.
	 */
	public static int copyViewDataFiles(AppContext ctx, String origVersionId, String newVersionId, boolean viewableDocType, boolean copyViewerAnnotations) {
		ViewsAPI sourceAPI = ctx.fileAPI().views(origVersionId);
		ViewsAPI targetAPI = ctx.fileAPI().views(newVersionId);
		try {
			// With copyViewerAnnotations false, files with an annotation extension are filtered
			// out. When annotations are wanted, null is passed as the filter.
			int copyResult = sourceAPI.copyContentTo(targetAPI, copyViewerAnnotations ? null : ViewFilePredicates.annotationFileExtension.negate());
			// A positive result means files were copied, and only then are they renamed.
			if (copyResult > 0) {
				//correct view files name
				try {
					DocVersionMgrDB docVersionDB = new DocVersionMgrDB();
					Collection<String> ids = new ArrayList<>(2);
					ids.add(origVersionId);
					ids.add(newVersionId);
					ArrayList<DocVersion> docVersions = new ArrayList<>(2);
					// Both versions are loaded in one call. Index 0 is read as the original and
					// index 1 as the new version.
					docVersionDB.loadListByIds(ctx, ids, docVersions);

					//Source encoded name
					String origEncodedName = docVersions.get(0).getEncodedName();
					// Strips the extension: "abc.pdf" becomes "abc". A name whose only dot is its
					// first character, such as ".pdf", stays whole because index 0 is not above 0.
					int origDotIndex = origEncodedName.lastIndexOf('.');
					if (origDotIndex > 0) {
						origEncodedName = origEncodedName.substring(0, origDotIndex);
					}

					//Dest encoded name
					String newEncodedName = docVersions.get(1).getEncodedName();
					int newDotIndex = newEncodedName.lastIndexOf('.');
					if (newDotIndex > 0) {
						newEncodedName = newEncodedName.substring(0, newDotIndex);
					}

					// View files whose names contain the original encoded name get the new one
					// instead. A rename failure is only logged and does not change the result.
					replaceSubstringOfFileNamesInDirectory(targetAPI, origEncodedName, newEncodedName);

				} catch (Exception e) {
					_logger.log(Level.SEVERE, "Failed to rename view data files", e);
				}
			}

			// Viewable doc types get a status record even when nothing was copied, so the failed
			// copy is recorded. Other types are recorded only after a successful copy.
			if (viewableDocType || copyResult > 0) {
				// The annotation flag is 1 only when annotations were requested, something was
				// copied and the source has at least one annotation file.
				int annotationFileCopiedFlagVal = (copyViewerAnnotations && copyResult > 0 && sourceAPI.getViewFiles(true).anyMatch(ViewFilePredicates.annotationFileExtension)) ? 1 : 0;
				DocTaskMgrDB docTaskMgrDB = new DocTaskMgrDB();
				DocTask docTask = docTaskMgrDB.loadStatusByDocVersionID(ctx, newVersionId);
				String taskStatus;
				String taskMessage;
				if (copyResult > 0) {
					taskStatus = "00001_0000000003";
					taskMessage = "View files were copied successfully";
				} else {
					taskStatus = "00001_0000000005";
					taskMessage = "Failed to copy view files";
				}

				// An existing task record of the new version is reused and overwritten; otherwise
				// a new one is created.
				if (docTask == null) {
					docTask = new DocTask();
				}
				docTask.setMessage(taskMessage);
				docTask.setAnnotation(annotationFileCopiedFlagVal);
				docTask.setDocVersionID(newVersionId);
				docTask.setStatusID(taskStatus);
				docTask.setFinishedDate(new Timestamp(System.currentTimeMillis()));
				docTaskMgrDB.saveDocTask(ctx, docTask);
			}
			return copyResult;
		} catch (Exception e) {
			// Any exception, including one while saving the status record, yields -1 and is not
			// logged.
			return -1;
		}
	}

	private static void replaceSubstringOfFileNamesInDirectory(ViewsAPI viewsAPI, final String stringToBeReplaced, final String replaceWith) {
		viewsAPI.getViewFiles(true).forEach(viewFile -> {
			if (viewFile.getFileName().contains(stringToBeReplaced)) {
				// replaceAll treats the search text as a regular expression and replaces every
				// occurrence in the name.
				viewFile.renameTo(viewFile.getFileName().replaceAll(stringToBeReplaced, replaceWith));
			}
		});
	}

	/**
	 * 0  -successfully
	 * -1 -failure
	 */
	public static int pushDocumentToDestination(AppContext ctx, final String projectID, final String folderID, final String docID, final String docVersionID) throws SQLException {
		try {
			// A null folder needs no push and counts as success.
			if (folderID == null) {
				return 0;
			}

			DocumentDB docDB = new DocumentDB();
			Document doc = new Document();
			DocVersionDB docVersionDB = new DocVersionDB();
			DocVersion docVersion = new DocVersion();

			docDB.load(ctx, docID, doc);
			docVersionDB.load(ctx, docVersionID, docVersion);
			// The push is queued to run after the transaction finishes. A missing or deleted
			// document or version also returns 0 without queuing anything.
			if (doc != null && !doc.isDeleted() && doc.isLoaded() && docVersion != null && !docVersion.isDeleted() && docVersion.isLoaded()) {
				ctx.getConnection().afterTransaction(() -> {
					try {
						ProjectMgrDB projectMgrDB = new ProjectMgrDB();
						projectMgrDB.copyDocumentToDestinationUNC(ctx, folderID, projectID, docVersion, doc.getName());
					} catch (Exception e) {
						// A failure inside the queued task is wrapped as WebCenterRemoteException
						// when it runs, after this method has already returned 0.
						throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
					}
				});
			}
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * copyDocAttributes()
	 **/
	static private void copyDocAttributes(AppContext ctx, String origDocId, String origVersionId, String newDocId, String newVersionId) throws Exception {
		Vector<DocVerAttrValue> v = new Vector<>(5, 5);

		DocVerAttrMgrDB dvamDB = new DocVerAttrMgrDB();

		// Loads every attribute value of the source document version. Each one is inserted as a
		// new row bound to the new document and version, and null entries are skipped.
		dvamDB.loadAllDocAttrValues(ctx, origDocId, origVersionId, v);

		DocVerAttrValue object = null;
		DocVerAttrValueDB objectDB = null;
		for (int i = 0; i < v.size(); ++i) {
			object = v.elementAt(i);
			if (null != object) {
				object.setLoaded(false);
				object.setObjectID("");
				object.setDeleted(false);
				object.setModified(true);

				object.setDocumentID(newDocId);
				object.setDocumentVersionID(newVersionId);

				String Id = ctx.getIdGenerator().getNextDocAttributeID(ctx.getSiteID());
				// The DB helper is created on first use only.
				if (null == objectDB) {
					objectDB = new DocVerAttrValueDB();
				}
				objectDB.insert(ctx, Id, object);
			}
		}
	}

	/**
	 * copyDocCharacteristics()
	 **/
	static private void copyDocCharacteristics(AppContext ctx, String origDocId, String newDocId) throws Exception {
		Vector<Characteristic> lList = new Vector<>();

		DocumentCharacteristicDB lcharDB = new DocumentCharacteristicDB();
		DocumentCharacteristicMgrDB lcharMgrDB = new DocumentCharacteristicMgrDB();

		lcharMgrDB.loadCharacteristicsByDocumentId(ctx, origDocId, lList);
		DocumentCharacteristic docChar = null;
		Characteristic object = null;
		// Each loaded item is a characteristic, and only its ID goes into a new link to the new
		// document.
		for (int i = 0; i < lList.size(); ++i) {
			object = lList.get(i);
			docChar = new DocumentCharacteristic();
			docChar.setCharacteristicID(object.getObjectID());
			docChar.setDocumentID(newDocId);
			docChar.setObjectID("");
			docChar.setDeleted(false);
			docChar.setModified(true);

			String Id = ctx.getIdGenerator().getNextDocCharIndex(ctx.getSiteID());
			lcharDB.insert(ctx, Id, docChar);
		}
	}

	/**
	 * copyDocEvents()
	 **/
	static private void copyDocEvents(AppContext ctx, String origProjectId, String newProjectId, String origDocId,
	                                  String newDocId) throws Exception {

		DocWcEventMgrDB docMgrDB = new DocWcEventMgrDB();
		Vector<DocWcEvent> objectList = new Vector<>();

		//Load all definitions of the document
		if (!docMgrDB.loadDocWcEventDefinitions(ctx, objectList, origProjectId, origDocId, null, false)) {
			return;
		}

		if (objectList == null || objectList.size() == 0) {
			return;
		}

		//Construct arrays containing new IDs
		Vector<String> ids = new Vector<>();
		if (objectList != null) {
			for (int index = 0; index < objectList.size(); ++index) {
				ids.addElement(ctx.getIdGenerator().getNextDocEventID(ctx.getSiteID()));
			}//END for loop for ids

		}//END array of IDs != null

		Vector<DocWcEvent> existingDocEventList = new Vector<>();

		//Load all definitions of the new document
		if (!docMgrDB.loadDocWcEventDefinitions(ctx, existingDocEventList, newProjectId, newDocId, null, false)) {
			DocWcEventMgrDB.changeDocEvents(ctx, ids, objectList, existingDocEventList, newProjectId, newDocId);
		}
	}

	/**
	 * copyDocToProject()
	 * <p>
	 * Copies the doc and its thumbnail file to a project
	 * into a folder.
	 **/
	static private DocVersionPair copyDocToProject(
			AppContext ctx,
			String projectId,
			String folderId,
			Document doc,
			String versionId,
			FileNotFoundCallback fileNotFound,
			Pattern smartInheritWhiteListPattern) throws IllegalArgumentException, DocVersionNotLoadedException, DocAlreadyExistsInProjectException, java.sql.SQLException, Exception {
		// Project and version IDs must be 16 characters long. Anything else throws
		// IllegalArgumentException before any read.
		if (null == ctx) {
			throw new IllegalArgumentException("Invalid App Context parameter");
		}

		if (null == projectId || 16 != projectId.length()) {
			throw new IllegalArgumentException("Invalid project id parameter");
		}

		if (null == versionId || 16 != versionId.length()) {
			throw new IllegalArgumentException("Invalid document version id");
		}

		DocVersionPair dvp = null;
		String archiveFile = null;
		try {
			DocumentDB docDB = new DocumentDB();
			ProjectDocDB pddb = new ProjectDocDB();
			ProjectDoc pd = new ProjectDoc();

			// docVersion
			DocVersionDB dvdb = new DocVersionDB();
			DocVersion dv = new DocVersion();

			pddb.loadByProjectIdAndName(ctx, projectId, doc.getName(), pd);
			dvdb.load(ctx, versionId, dv);
			if (!dv.isLoaded()) {
				throw new DocVersionNotLoadedException("document version doesn't exist");
			}

			// Versions of this doc type are not copied, and null tells the caller that nothing was
			// added.
			if (dv.getDocTypeID().equalsIgnoreCase("00001_0000000014")) {
				return null;
			}

			// A document of the same name already in the target aborts with
			// DocAlreadyExistsInProjectException.
			if (pd.isLoaded()) {
				throw new DocAlreadyExistsInProjectException("document with that name already exists in project");
			}

			if (!doc.isUrl()) {
				// The callback supplies the version's stored file. Its cleanup in the finally
				// block runs whether or not adding succeeds.
				ArchivedFile docVersionFile = fileNotFound.lookupFile(ctx, dv);
				try {
					BackendDocArchive archive = new BackendDocArchive(docVersionFile.get(), doc.getName(), dv.getOrigFileName());
					// The thumbnail and, when the version has one, the ROMD file are attached to
					// the archive.
					ctx.fileAPI().getDocumentThumbnailFile(doc).ifPresent(archive::setThumbnailFile);
					if (dv.hasROMD()) {
						archive.setROMDFile(ctx.fileAPI().getDocVersionROMDFile(dv));
					}

					ProjectMgrDB pmdb = new ProjectMgrDB();

					String docTypeID = dv.getDocTypeID();

					// a graphic doc type without view files is added with another doc type
					if (isGraphicDocType.test(docTypeID) && !ctx.fileAPI().views(dv).getViewFiles().findAny().isPresent()) {
						docTypeID = "00001_0000000005";
					}

					AttrValuesContainer attributes = new AttrValuesContainer();
					attributes.putProperty("copyFromTemplate", "1");

					// The new version is added in the name of the original version's author and
					// delegate, not the operator running the copy.
					Operator operator = Operator.getOperatorFromUserAndDelegateId(dv.getAuthorID(), dv.getDelegateID());
					dvp = pmdb.addDocToProject(ctx, operator, projectId, folderId, archive, docTypeID, dv.getAttributeCategoryID(), false, null, attributes, smartInheritWhiteListPattern);
				} finally {
					docVersionFile.cleanup();
				}
			} else {
				// URL documents are re-added as URLs. The new version then gets the original's
				// attribute category through a separate update.
				ProjectMgrDB pmdb = new ProjectMgrDB();
				dvp = pmdb.addURLToProject(ctx, projectId, folderId, doc.getName(), dv.getAuthorID(), doc.getDescription());
				if (null != dvp) {
					DocVersion dv2 = new DocVersion();
					dvdb.load(ctx, dvp.getVersionID(), dv2);
					if (dv2.isLoaded()) {
						dv2.setAttributeCategoryID(dv.getAttributeCategoryID());
						dvdb.update(ctx, dv2);
					}
				}
			}

			if (null != dvp) {
				// set the description to be the same as the original document/url
				Document doc2 = new Document();
				docDB.load(ctx, dvp.getDocID(), doc2);
				if (doc2.isLoaded()) {
					doc2.setDescription(doc.getDescription());
					docDB.update(ctx, doc2);
				}
			}
		} finally {
			try {
				if (null != archiveFile) {
					File file = new File(archiveFile);

					if (file.exists()) {
						file.delete();
					}
				} //END may be null
			} catch (Exception ex2) {
				_logger.logp(Level.SEVERE, "TemplateDB", "copyDocToProject", ex2.getMessage());
			}
		}

		return dvp;
	}

	/**
	 * Copies project statuses from one project to another.
	 **/
	static private void copyProjectStatuses(AppContext ctx, String fromProjectID, String toProjectID) throws Exception {
		// Both IDs must be 16 characters; anything else throws IllegalArgumentException.
		if (null == fromProjectID || 16 != fromProjectID.length()) {
			throw new IllegalArgumentException("Invalid project id parameter (from project id)");
		}

		if (null == toProjectID || 16 != toProjectID.length()) {
			throw new IllegalArgumentException("Invalid project id parameter (to project id)");
		}

		ProjectStatusesListDB statusListDB = new ProjectStatusesListDB();
		Collection<ProjectStatusesList> statusList = statusListDB.loadByProjectID(ctx, fromProjectID, true, null);
		// Each source status is re-pointed to the target project and saved.
		for (ProjectStatusesList status : statusList) {
			status.setProjectID(toProjectID);
			statusListDB.saveProjectStatusesList(ctx, status);
		}
	}

	/**
	 * copies the discussions from original object to the new one.
	 *
	 * @param ctx              the app context
	 * @param originalObjectId the original object id
	 * @param newObjectId      the newly created object
	 * @param contextType      the context type
	 */
	private static void copyDiscussions(AppContext ctx, String originalObjectId, String newObjectId, com.dorviza.webcenter.discussions.DiscussionThread.ThreadContextType contextType) throws java.sql.SQLException, Exception {
		DiscussionThreadMgrDB threadMgr = new DiscussionThreadMgrDB();
		DiscussionThreadDB threadDB = new DiscussionThreadDB();
		DiscussionParticipantMgrDB participantMgr = new DiscussionParticipantMgrDB();
		DiscussionMessageMgrDB messageMgr = new DiscussionMessageMgrDB();
		DiscussionMentionMgrDB mentionMgr = new DiscussionMentionMgrDB();

		// For each thread of the original object, copies the thread, its participants, its
		// messages and each message's mentions under new IDs. The original thread and message IDs
		// are kept before they are overwritten, because the child rows are loaded by them.
		List<com.dorviza.webcenter.discussions.DiscussionThread> threads = threadMgr.loadDiscussionThreadsForContext(ctx, originalObjectId, contextType);
		for (com.dorviza.webcenter.discussions.DiscussionThread thread : threads) {
			String originalThreadId = thread.getObjectID();
			String newThreadId = ctx.getIdGenerator().getNextDiscussionThreadID(ctx.getSiteID());

			thread.setContextObjID(newObjectId);
			thread.setObjectID("");
			threadDB.insert(ctx, newThreadId, thread);

			List<DiscussionParticipant> participants = participantMgr.loadDiscussionParticipants(ctx, originalThreadId);
			for (DiscussionParticipant participant : participants) {
				participant.setDiscussionThreadID(newThreadId);
				participant.setObjectID("");
				String newParticipantId = ctx.getIdGenerator().getNextDiscussionParticipantID(ctx.getSiteID());
				participantMgr.insert(ctx, newParticipantId, participant);
			}

			List<com.dorviza.webcenter.discussions.DiscussionThreadMessage> messages = messageMgr.loadDiscussionMessages(ctx, originalThreadId);
			for (com.dorviza.webcenter.discussions.DiscussionThreadMessage message : messages) {
				String orginalMessageId = message.getObjectID();

				message.setThreadID(newThreadId);
				message.setObjectID("");
				String newMessageId = ctx.getIdGenerator().getNextDiscussionMessageID(ctx.getSiteID());
				messageMgr.insert(ctx, newMessageId, message);

				List<DiscussionMention> mentions = mentionMgr.loadDiscussionMentions(ctx, orginalMessageId);
				for (DiscussionMention mention : mentions) {
					mention.setDiscussionMessageId(newMessageId);
					mention.setDiscussionThreadId(newThreadId);
					mention.setObjectID("");
					String newMentionId = ctx.getIdGenerator().getNextDiscussionMentionID(ctx.getSiteID());
					mentionMgr.insert(ctx, newMentionId, mention);
				}
			} // for all messages
		} // for all threads
	}

	/**
	 * copyProject
	 */
	public static Map<String, DocVersionPair> copyProject(AppContext ctx, Operator operator, CopyProject copyDef, Project project, boolean becomeTemplate, FileNotFoundCallback fileNotFound, Pattern smartInheritWhiteListPattern)
			throws Exception {
		ProjectDB projectDB = new ProjectDB();

		String fromProjectID = copyDef.getFromProjectID();
		// read the source project
		projectDB.load(ctx, fromProjectID, project);

		Project sourceProject = new Project();
		projectDB.load(ctx, fromProjectID, sourceProject);

		project.setSrcProjectID(fromProjectID);

		// if new project is a template, then it does not inherit any
		// template ID, if it comes from project, it does have source template ID.
		if (becomeTemplate) {
			// A template copy has no source template, and its due date is set to the epoch.
			project.setSrcTemplateID(null);
			project.setDueDate(new Timestamp(0));
		} else {
			// Copying template T gives T. Copying project P made from T also gives T, because P's
			// own source template is taken.
			String srcTemplateID = fromProjectID;// if source is a template
			if (!sourceProject.isTemplate()) {
				srcTemplateID = sourceProject.getSrcTemplateID();// project-from-project
			}
			project.setSrcTemplateID(srcTemplateID);
		}

		// A blank ID and the not-loaded state make the insert below create a new row.
		project.setObjectID("");
		project.setLoaded(false);
		project.setDeleted(false);
		Timestamp date = new Timestamp(System.currentTimeMillis());
		project.setCreatedDate(date);

		project.setCreatorID(operator.getUserID());
		project.setDelegateID(operator.getDelegateID());
		project.setModifiedDate(date);
		project.setDescription(copyDef.getProjectDesc());
		project.setName(copyDef.getProjectName());

		project.setIsTemplate(becomeTemplate);
		project.setProjectPriority(null);

		if (StringUtils.checkForValue(copyDef.getCustomerID())) {
			project.setCustomerID(copyDef.getCustomerID());
			project.setLocationID(copyDef.getLocationID());
		} else {// copy customer ID/ location ID from source
			TemplateDB.copyCustomer(ctx, fromProjectID, project);
		}

		// change the PM if we need to
		String newManagerID = copyDef.getManagerId();
		// Without a new manager ID, the manager loaded from the source stays.
		if (StringUtils.checkForValue(newManagerID)) {
			project.setManagerID(newManagerID);
			project.setIsGroupPM(copyDef.isNewPMGroup());
		}

		if (copyDef.isCopyMembers()) {
			TemplateDB.copyMembers(ctx, fromProjectID, project);
		}

		// lets copy The Attributes associated with a project
		// which includes the category id.
		if (copyDef.isCopyAttributes()) {
			// Attribute values edited on the definition's project win when flagged modified and
			// non-empty. Otherwise they are copied from the source, possibly merged with another
			// attribute source.
			if (copyDef.project != null && copyDef.project.getAttributesModified() && !VectorUtils.isEmptyOrNull(copyDef.project.getAttributeList())) {
				project.setAttributeList(copyDef.project.getAttributeList());
			} else {
				TemplateDB.copyAttributes(ctx, fromProjectID, project, copyDef.getCopyAttributesSourceID());
			}
		}

		// lets get the characteristics.
		if (copyDef.isCopyCharacteristics()) {
			TemplateDB.copyCharacteristics(ctx, fromProjectID, project);
		}

		if (copyDef.isCopyFolders()) {
			TemplateDB.copyFolders(ctx, fromProjectID, project);
		}

		// include the naming rules in the copy
		project.setAutoNamingOption(sourceProject.getAutoNameOption());
		project.setAutoNamingPrefix(sourceProject.getAutoNamePrefix());
		project.setAutoNamingSuffix(sourceProject.getAutoNameSuffix());
		project.setAutoNamingCounterLength(sourceProject.getAutoNameCounterLength());
		project.setRuleSetId(sourceProject.getRuleSetId());

		String newID = copyDef.getNewProjectId();
		// The insert must come before every step below that needs the new project ID or the
		// inserted folders and members.
		projectDB.insert(ctx, newID, project);
		project.successfulUpdate();

		if (copyDef.isCopyApprovalSettings()) {
			// The project-level approval rule is copied only together with members, and folder
			// rules only together with folders.
			if (copyDef.isCopyMembers()) {
				TemplateDB.copyCAppRule(ctx, fromProjectID, null, null, null, newID, null, null, null);
			}

			if (copyDef.isCopyFolders()) {
				TemplateDB.copyFolderApprovalSetup(ctx, fromProjectID, project.getObjectID());
			}
		}

		// docId map, docVersionId map
		Map<String, DocVersionPair> oldNewDocIds = new HashMap<>();
		Map<String, DocVersionPair> oldNewDocVersionIds = new HashMap<>();

		// Documents are copied only when folders are, since their folder IDs are translated
		// through the copied folder list.
		if (copyDef.isCopyDocs() && copyDef.isCopyFolders()) {
			TemplateDB.copyDocuments(ctx, fromProjectID, project, copyDef.isCopyApprovalSettings(), copyDef.isCopyDiscussions(), oldNewDocIds, oldNewDocVersionIds, fileNotFound, smartInheritWhiteListPattern);
		}

		// The BOM copy reuses the document map, so documents copied above are not copied twice.
		if (copyDef.getCopyBOM().isCopyBOM()) {
			TemplateDB.copyBOM(ctx, fromProjectID, project, oldNewDocIds, copyDef.getCopyBOM().getExcludePositions(), copyDef.isCopyApprovalSettings(), copyDef.isCopyDiscussions(), fileNotFound, smartInheritWhiteListPattern);
		}

		// The linked due date is read from the new project's attributes after the insert. Template
		// copies keep the epoch date.
		if (project.hasDueDateAttributeLink() && !becomeTemplate) {
			Timestamp dueDate = new ProjectAttributeMgrDB()
					.getAttributeTimestampValue(ctx, project.getObjectID(), project.getDueDateAttributeID(), project.getDueDateOffset());
			if (dueDate == null) {
				project.setDueDate(BaseAttrValue.zeroTime);
			} else {
				project.setDueDate(dueDate);
			}
		}

		// A second write stores the due date and other changes made after the insert.
		projectDB.update(ctx, project);
		project.successfulUpdate();

		// Permissions are matched to the new project's members, so they need copied members. With
		// security, folder permissions are copied too.
		if (copyDef.isCopyMembers()) {
			if (copyDef.isCopySecurity()) {
				copyFullPermissions(ctx, project, fromProjectID);
			} else {
				copyProjectOnlyPermissions(ctx, project, fromProjectID);
			}
		}

		// Tasks come after documents and the project update, since task documents are linked by
		// name in the target.
		if (copyDef.isCopyTasks()) {
			TemplateDB.copyTasks(ctx, operator, fromProjectID, project, becomeTemplate, copyDef.getCopyTasksSourceTemplateID(), copyDef.isCopyDiscussions());
		}

		// Runs even when no document was copied; an empty map makes it return at once.
		TemplateDB.updateDocumentReferenceAttributes(ctx, project, oldNewDocVersionIds);

		if (copyDef.isCopyEvents()) {
			TemplateDB.copyEvents(ctx, fromProjectID, project);
		}

		if (copyDef.isCopyDiscussions()) {
			copyDiscussions(ctx, fromProjectID, newID, com.dorviza.webcenter.discussions.DiscussionThread.ThreadContextType.PROJECT);
		}

        // copy project workflow connection
		copyWorkflowConnection(ctx, fromProjectID, project);
		// These setups are copied on every call, whatever the flags. The workflow connection
		// throws if its folder was not copied.
		copyDocumentTypeOptions(ctx, fromProjectID, project);
		copyProjectCreationRolesSetup(ctx, fromProjectID, project);
		copyDocTemplatesLibrary(ctx, fromProjectID, project);

		copyProjectStatuses(ctx, fromProjectID, newID);

        // The landing page configuration is copied here only for template-to-template copies.
        if(sourceProject.isTemplate() && becomeTemplate) {
            copyLandingPageConfig(ctx, fromProjectID, newID);
        }

		return oldNewDocVersionIds;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////// PERMISSION COPYING ////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Copies the project level user and group permissions only.
	 */
	private static void copyProjectOnlyPermissions(AppContext ctx, Project project, String fromProjectID) throws java.sql.SQLException {
		// An empty folder list makes the query leave out folder permissions entirely.
		TemplateDB.copyPermissions(ctx, project, Optional.empty(), fromProjectID);
	}

	/**
	 * Copies the project and folder level user and group permissions.
	 */
	private static void copyFullPermissions(AppContext ctx, Project project, String fromProjectID) throws java.sql.SQLException {
		// Folder permissions are resolved against the new project's folder list, and a null list
		// counts as none.
		copyPermissions(ctx, project, Optional.ofNullable(project.getFolderList()), fromProjectID);
	}

	// Copies project permissions and, when a folder list is given, folder permissions
	// to the members of the new project.
	private static void copyPermissions(
			AppContext ctx,
			Project project,
			Optional<List<Folder>> folderList,
			String fromProjectID
	) throws java.sql.SQLException {
		// load the permission map
		Map<String, Map<String, Permission>> permissionMap = loadPermissions(ctx, folderList.isPresent(), fromProjectID);

		// load a map of all folders
		Map<String, Folder> folderMap = new HashMap<>();
		// Folders are keyed by name, which is how source and target folders correspond.
		if (folderList.isPresent()) {
			for (Folder folder : folderList.get()) {
				folderMap.put(folder.getName(), folder);
			}
		}

		ProjectUserPermissionDB pupDB = new ProjectUserPermissionDB();
		FolderUserPermissionDB fupDB = new FolderUserPermissionDB();
		List<ProjectUserPermission> pupList = new ArrayList<>();
		List<FolderUserPermission> fupList = new ArrayList<>();

		for (ProjectUserMember pum : project.getUserMemberList()) {
			// Matches the key from loadPermissions: user X with role R gives "U_X_R". A member
			// thus gets the source permissions of the same user in the same role.
			String key = "U_" + pum.getUserMemberID() + "_" + pum.getRoleID();
			Map<String, Permission> folderPermissions = permissionMap.get(key);
			if (CollectionUtils.checkForValue(folderPermissions)) {
				for (String folderName : folderPermissions.keySet()) {
					Permission perm = folderPermissions.get(folderName);
					// A null or empty folder name marks a project-level permission. Folder names
					// with no target folder are dropped.
					if (!StringUtils.checkForValue(folderName)) {
						// this permission is project level
						ProjectUserPermission pup = new ProjectUserPermission();
						pup.setUserID(pum.getUserMemberID());// user id
						pup.setMemberID(pum.getObjectID());// member id
						pup.setProjectID(project.getObjectID());// new project id
						pup.setPerm(perm);// permission object
						pupList.add(pup);
					} else if (folderMap.containsKey(folderName)) {
						// this permission is folder level
						FolderUserPermission fup = new FolderUserPermission();
						fup.setUserID(pum.getUserMemberID());// user id
						fup.setMemberID(pum.getObjectID());// member id
						fup.setProjectID(project.getObjectID());// new project id
						fup.setFolderID(folderMap.get(folderName).getObjectID());// new folder id
						fup.setPerm(perm);// permission object
						fupList.add(fup);
					}
				}
			}
		}
		// Both lists are written in batches once all user members are processed.
		pupDB.insertBatch(ctx, pupList);
		fupDB.insertBatch(ctx, fupList);

		ProjectGroupPermissionDB pgpDB = new ProjectGroupPermissionDB();
		FolderGroupPermissionDB fgpDB = new FolderGroupPermissionDB();
		List<ProjectGroupPermission> pgpList = new ArrayList<>();
		List<FolderGroupPermission> fgpList = new ArrayList<>();

		// Group members follow the same rules, with keys prefixed "G_".
		for (ProjectGroupMember pgm : project.getGroupMemberList()) {
			String key = "G_" + pgm.getGroupMemberID() + "_" + pgm.getRoleID();
			Map<String, Permission> folderPermissions = permissionMap.get(key);
			if (CollectionUtils.checkForValue(folderPermissions)) {
				for (String folderName : folderPermissions.keySet()) {
					Permission perm = folderPermissions.get(folderName);
					if (!StringUtils.checkForValue(folderName)) {
						// this permission is project level
						ProjectGroupPermission pgp = new ProjectGroupPermission();
						pgp.setGroupID(pgm.getGroupMemberID());// group id
						pgp.setMemberID(pgm.getObjectID());// member id
						pgp.setProjectID(project.getObjectID());// new project id
						pgp.setPerm(perm);// permission object
						pgpList.add(pgp);
					} else if (folderMap.containsKey(folderName)) {
						// this permission is folder level
						FolderGroupPermission fgp = new FolderGroupPermission();
						fgp.setGroupID(pgm.getGroupMemberID());// group id
						fgp.setMemberID(pgm.getObjectID());// member id
						fgp.setProjectID(project.getObjectID());// new project id
						fgp.setFolderID(folderMap.get(folderName).getObjectID());// new folder id
						fgp.setPerm(perm);// permission object
						fgpList.add(fgp);
					}
				}
			}
		}
		pgpDB.insertBatch(ctx, pgpList);
		fgpDB.insertBatch(ctx, fgpList);
	}

	private static Map<String, Map<String, Permission>> loadPermissions(
			AppContext ctx,
			boolean includeFolders,
			String fromProjectID
	) throws java.sql.SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		// The WITH clause chains four CTEs: member permissions, then users and groups resolved
		// through member rows, merged in finalCTE. Each builder clears and reuses the shared
		// formatter, so they must run before the final select reuses it.
		String query = "WITH "
				+ constructUserMemberCTE(formatter, includeFolders) + ", "
				+ constructGroupMemberCTE(formatter, includeFolders) + ", "
				+ constructUserCTE(formatter) + ", "
				+ constructGroupCTE(formatter)
				// construct the final CTE, which merges the user and group parts
				+ ", finalCTE "
				+ "(project_id, folder_id, user_id, group_id, role_id, v,a,u,d,ch,sa,dl,T,ca,cb) "
				+ "AS( "
				+ "select * from userCTE "
				+ "UNION ALL "
				+ "select * from groupCTE"
				+ ")";

		// construct the final resultant select statement
		formatter.clear();
		formatter.setView("finalCTE");
		// Restricts to the source project. With folders, a left join adds Project_Folder for
		// FolderName, and project-level rows with a null folder are kept.
		formatter.addIdWhereField(fromProjectID, "finalCTE.project_id", (short) 1);
		if (includeFolders) {
			formatter.addJoin("Project_Folder", "Project_Folder", "finalCTE.folder_id", "Project_Folder.ID", JoinField.JOIN_LEFT);
		}
		query += formatter.getStatement();

		Map<String, Map<String, Permission>> permissionMap = new HashMap<>();

		try (Statement s = ctx.getConnection().createStatement();
		     ResultSet rs = s.executeQuery(query)
		) {
			while (rs.next()) {
				String userID = JdbcUtility.getID(rs, "user_id");
				String groupID = JdbcUtility.getID(rs, "group_id");
				String roleID = JdbcUtility.getID(rs, "role_id");

				// A row counts as a group row when group_id has valid ID format; user rows select
				// NULL there.
				boolean isGroup = IdGenerator.isIDFormat(groupID);
				String key = "";
				if (isGroup) {
					key = "G_" + groupID + "_" + roleID;
				} else {
					key = "U_" + userID + "_" + roleID;
				}

				Map<String, Permission> folderToPermissionMap = null;
				if (permissionMap.containsKey(key)) {
					folderToPermissionMap = permissionMap.get(key);
				} else {
					folderToPermissionMap = new HashMap<>();
					permissionMap.put(key, folderToPermissionMap);
				}

				// read the permission
				Permission perm = new Permission();
				perm.setAdd(JdbcUtility.getBoolean(rs, "A"));
				perm.setCheckin(JdbcUtility.getBoolean(rs, "Ch"));
				perm.setStartStopApproval(JdbcUtility.getBoolean(rs, "SA"));
				perm.setDelete(JdbcUtility.getBoolean(rs, "D"));
				perm.setDownload(JdbcUtility.getBoolean(rs, "Dl"));
				perm.setUpdate(JdbcUtility.getBoolean(rs, "U"));
				perm.setView(JdbcUtility.getBoolean(rs, "V"));
				perm.setChangeTask(JdbcUtility.getBoolean(rs, "T"));
				perm.setChangeApproval(JdbcUtility.getBoolean(rs, "CA"));
				perm.setChangeBOM(JdbcUtility.getBoolean(rs, "CB"));

				String folderName = "";
				if (includeFolders) {
					folderName = JdbcUtility.getString(rs, "FolderName");
				}

				// create folder level entry
				if (StringUtils.checkForValue(folderName)) {
					folderToPermissionMap.put(folderName, perm);
				} else {
					folderToPermissionMap.put(null, perm);
				}
			}
		} catch (java.sql.SQLException e) {
			_logger.log(Level.SEVERE, "TemplateDB.loadPermissions", e);
			throw e;
		}

		return permissionMap;
	}

	private static String constructUserMemberCTE(SqlSelectFormatter formatter, boolean includeFolders) {
		String userMemberCTE = "userMemberCTE (project_id, folder_id, user_member_id, v,a,u,d,ch,sa,dl,T,ca,cb) AS(";
		formatter.clear();
		// Project-level rows select the literal NULL as their folder ID.
		formatter.addResultField("Project_Id");
		formatter.addResultField("NULL");
		formatter.addResultField("User_Member_Id");
		formatter.setView("Project_User_Permissions");
		formatter.addBooleanWhereField(false, "Deleted");
		addPermissionColumns(formatter, true, true);

		userMemberCTE += formatter.getStatement();
		formatter.clear();

		// Folder rows are appended with UNION ALL. Passing false twice selects a literal 0 for T
		// and CB, so those permissions are false at folder level.
		if (includeFolders) {
			userMemberCTE += " UNION ALL ";

			formatter.addResultField("Project_Id");
			formatter.addResultField("Folder_Id");
			formatter.addResultField("User_Member_Id");
			formatter.setView("Folder_User_Permissions");
			formatter.addBooleanWhereField(false, "Deleted");
			addPermissionColumns(formatter, false, false);

			userMemberCTE += formatter.getStatement();
			formatter.clear();
		}

		userMemberCTE += ")";
		return userMemberCTE;
	}

	private static String constructGroupMemberCTE(SqlSelectFormatter formatter, boolean includeFolders) {
		// Same shape as the user member CTE, over the group permission tables.
		String groupMemberCTE = "groupMemberCTE (project_id, folder_id, group_member_id, v,a,u,d,ch,sa,dl,T,ca,cb) AS(";
		formatter.clear();
		formatter.addResultField("Project_Id");
		formatter.addResultField("NULL");
		formatter.addResultField("Group_Member_Id");
		formatter.setView("Project_Group_Permissions");
		formatter.addBooleanWhereField(false, "Deleted");
		addPermissionColumns(formatter, true, true);

		groupMemberCTE += formatter.getStatement();
		formatter.clear();

		if (includeFolders) {
			groupMemberCTE += " UNION ALL ";

			formatter.addResultField("Project_Id");
			formatter.addResultField("Folder_Id");
			formatter.addResultField("Group_Member_Id");
			formatter.setView("Folder_Group_Permissions");
			formatter.addBooleanWhereField(false, "Deleted");
			addPermissionColumns(formatter, false, false);

			groupMemberCTE += formatter.getStatement();
			formatter.clear();
		}

		groupMemberCTE += ")";
		return groupMemberCTE;
	}

	private static String constructUserCTE(SqlSelectFormatter formatter) {
		// Resolves member IDs to user and role IDs by joining non-deleted project user members.
		// group_id is NULL on these rows.
		String userCTE = "userCTE(project_id, folder_id, user_id, group_id, role_id, v,a,u,d,ch,sa,dl,T,ca,cb) AS(";
		formatter.clear();
		formatter.addResultField("userMemberCTE.Project_Id");
		formatter.addResultField("folder_id");
		formatter.addResultField("Project_User_Members.User_ID");
		formatter.addResultField("NULL");
		formatter.addResultField("Project_User_Members.Role_ID");
		addPermissionColumns(formatter, true, true);
		formatter.setView("userMemberCTE");
		formatter.addJoin("Project_User_Members", "Project_User_Members", "Project_User_Members.ID", "userMemberCTE.user_member_id", JoinField.JOIN_INNER);
		formatter.addBooleanWhereField(false, "Project_User_Members.Deleted");
		return userCTE + formatter.getStatement() + ")";
	}

	private static String constructGroupCTE(SqlSelectFormatter formatter) {
		// Mirror of the user CTE, with user_id NULL and the group ID filled.
		String groupCTE = "groupCTE(project_id, folder_id, user_id, group_id, role_id, v,a,u,d,ch,sa,dl,T,ca,cb) AS(";

		formatter.clear();
		formatter.addResultField("groupMemberCTE.Project_Id");
		formatter.addResultField("folder_id");
		formatter.addResultField("NULL");
		formatter.addResultField("Project_Group_Members.Group_ID");
		formatter.addResultField("Project_Group_Members.Role_ID");
		addPermissionColumns(formatter, true, true);
		formatter.setView("groupMemberCTE");
		formatter.addJoin("Project_Group_Members", "Project_Group_Members", "Project_Group_Members.ID", "groupMemberCTE.group_member_id", JoinField.JOIN_INNER);
		formatter.addBooleanWhereField(false, "Project_Group_Members.Deleted");

		return groupCTE + formatter.getStatement() + ")";
	}

	private static void addPermissionColumns(SqlSelectFormatter formatter, boolean canLoadTaskPermissions, boolean canLoadChangeBomPermissions) {
		// Column order must match the v…cb list declared in each CTE header. A false flag puts a
		// literal 0 in place of T or CB.
		formatter.addResultField("V");
		formatter.addResultField("A");
		formatter.addResultField("U");
		formatter.addResultField("D");
		formatter.addResultField("Ch");
		formatter.addResultField("SA");
		formatter.addResultField("Dl");
		formatter.addResultField(canLoadTaskPermissions ? "T" : "0");
		formatter.addResultField("CA");
		formatter.addResultField(canLoadChangeBomPermissions ? "CB" : "0");
	}

    public List<String> findTemplateIDs(AppContext ctx, List<String> projectIDs) throws SQLException {
        // Null or empty input returns an empty list without querying.
        if (!CollectionUtils.checkForValue(projectIDs)) {
            return Collections.emptyList();
        }

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // Returns those of the given IDs that belong to non-deleted templates, in result order.
        // IDs that are not templates are left out.
        formatter.addResultField("ID");
        formatter.setView("Projects");
        formatter.addNotDeletedWhereField();
        formatter.addBooleanWhereField(true, "IsTemplate");
        formatter.addIdSetWhereField(projectIDs, "ID");
        List<String> templateIDs;
        try (
                Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement())
        ) {
            templateIDs = new ArrayList<>();
            while (rs.next()) {
                templateIDs.add(JdbcUtility.getID(rs, "ID"));
            }
        }
        return templateIDs;
    }

}
