/*
 * Keeps the per-stage approval records of document versions in step with their approval rules. It
 * starts, restarts, stops and finds stages, carries finished stages over from an earlier version,
 * recomputes due dates and runs SQL queries over approval data. startNextStage is the main path:
 * it resolves the version's single project and its rule, optionally appends a workflow-supplied
 * stage, then inherits stages (inheritStages, which calls adaptRuleToPreviousStages), restarts a
 * stopped or started record, or creates the next record, dating it with getDueDate. It then
 * expands groups, checks approvers, saves the record and marks the version STARTED. DB helpers are
 * created per call; the only shared state is the static ProjectAttributeMgrDB that getDueDate
 * uses.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.approval.ApprovalUtility;
import com.dorviza.webcenter.exceptions.ApprovalCycleAlreadyStarted;
import com.dorviza.webcenter.exceptions.ApprovalErrorTags;
import com.dorviza.webcenter.exceptions.ApproversWithoutViewPermissionsException;
import com.dorviza.webcenter.exceptions.InvalidApprovalRuleException;
import com.dorviza.webcenter.exceptions.NoApprovalRuleException;
import com.dorviza.webcenter.exceptions.StageContainsPlaceholdergroupException;
import com.dorviza.webcenter.forwardaction.ForwardActionFeedbackWrapper;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.mail.event.ApprovalEvent;
import com.dorviza.webcenter.mail.event.ApprovalEventProperties;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every method is static except getDocVersionsApprovalInfo and getUsedDocVersions; cleanup
 * delegates to the generic cleanup inherited from BaseMgr.
 */
public class DocVersionApprovalInfoMgr extends BaseMgr {
	private static final Logger		_logger				= LogMgr.getLogger(DocVersionApprovalInfoMgr.class);
	/**
	 * One instance is shared by all callers and is read only by getDueDate, to turn a rule or
	 * stage due-date attribute into a timestamp.
	 */
	private static ProjectAttributeMgrDB projectAttributeMgrDB = new ProjectAttributeMgrDB();
	

	/**
	 * Copies the previous version's FINISHED stage records onto the rule's version and returns the
	 * counter of the stage to start next. For example, with previous stages 1, 2 and 3 all
	 * FINISHED, stage 3 not approved and inheritLastStage false, stages 1 and 2 are copied and 3
	 * is returned. stageToStart must be non-null; startNextStage passes an empty string when no
	 * workflow stage is given.
	 */
	private static int inheritStages(AppContext ctx, ComplexApprovalRule cAppRule, Vector<DocVersionApprovalInfo> previousStages, boolean inheritLastStage, String stageToStart,Boolean workflowManaged) throws SQLException, Exception {

		DocVersionApprovalInfoDB docVersionApprovalInfoDB= new DocVersionApprovalInfoDB();
		int stageCounter = 1;
		// Nothing to inherit, so the caller starts at stage 1.
		if (previousStages == null){
			return stageCounter;
		}

		// The rule is rebound first so that getStageAtCounter below returns stages whose names
		// match the previous records where possible.
		cAppRule = adaptRuleToPreviousStages(ctx, cAppRule, previousStages,stageToStart,workflowManaged);

		stageCounter = 1;
		for (int i = 0; i < previousStages.size(); i++) {
			DocVersionApprovalInfo appInfo = getStageWithCounter(previousStages, i + 1);
			// Only stages whose cycle state is FINISHED are carried over. The last previous stage
			// is carried over only when it was approved or inheritLastStage is set.
			if (appInfo.getApprovalCycleState() == DocVersionApprovalInfo.ApprovalCycleStates.FINISHED) {
				if ((appInfo.getStageCounter() != previousStages.size()) || (appInfo.isStageApproved()|| inheritLastStage)) {
					stageCounter++;
					ComplexApprovalStage currentStage = cAppRule.getStageAtCounter(i + 1);
					// The first counter whose rule stage is missing, has another name, or is the
					// stage the workflow wants started ends the copying. Returning i + 1 makes
					// that stage the one started fresh, and later records are not copied.
					if (currentStage == null || !currentStage.name().equalsIgnoreCase(appInfo.getStageName()) || stageToStart.equalsIgnoreCase(appInfo.getStageName())) {
						return i + 1;
					}

					String copiedFro = appInfo.getStageCopiedFrom();
					// The copy source is only set when empty, so a record copied across several
					// versions keeps pointing at the record it was first copied from.
					if ((copiedFro == null) || (copiedFro.length() == 0)) {
						appInfo.setStageCopiedFrom(appInfo.getObjectID());
					}
					// The record loses the previous version's ID and is pointed at the new version
					// before it is saved.
					appInfo.setObjectID(null);
					appInfo.setDocVersionID(cAppRule.docVersionID());
					appInfo.setOverdueNotificationSent(false);

					// Non-null here, because a null stage at this counter already caused the
					// return above.
					ComplexApprovalStage stage =cAppRule.getStageAtCounter(i+1);
					appInfo.setStageID(stage.getObjectID());
					
					// Status approved will be converted into pending.
					String statusID = appInfo.getApprovalState();

					// Only these two status IDs are swapped for another before saving; every other
					// status is copied unchanged.
					if (statusID.equalsIgnoreCase("00001_0000000006"))
						statusID = "00001_0000000003";
					if (statusID.equalsIgnoreCase("00001_0000000007"))
						statusID = "00001_0000000005";
					appInfo.setApprovalState(statusID);

					docVersionApprovalInfoDB.save(ctx, appInfo);
				}
			}
		}

		// When the loop finishes without an early return, the result is 1 plus the number of
		// copied records, e.g. two copied records give 3.
		return stageCounter;
	}

	/**
	 * Each time a new document version is uploaded the rule is copied from the previous version if available.
	 * When stages are inherited they should refer to the correct ComplexApprovalStage. This function retrieves the
	 * correct ComplexApprovalStage, which escpecially needs to be done when stages have been removed from the rule of a previous version.
	 * @param ctx
	 * @param cAppRule
	 * @param previousStages
	 * @throws SQLException
	 * @throws Exception
	 */
	private static ComplexApprovalRule adaptRuleToPreviousStages(AppContext ctx, ComplexApprovalRule cAppRule,Vector<DocVersionApprovalInfo> previousStages,String stageToStart,Boolean workflowManaged) throws SQLException, Exception {

		if (previousStages == null) {			return cAppRule;	}		
		ComplexApprovalRuleDB complexApprovalRuleDB= new ComplexApprovalRuleDB();
		ComplexApprovalRule rulePreviousVersion = null;
		// The last previous record is never rebound, and the walk stops at the stage the workflow
		// asked to start.
		for (int i = 0; i < previousStages.size()-1; i++) {
			DocVersionApprovalInfo appInfo = getStageWithCounter(previousStages, i + 1);
			if((stageToStart!=null)&&(stageToStart.equals(appInfo.getStageName()))) {		break;}
			ComplexApprovalStage stage= cAppRule.getStageAtCounter(i + 1);
			// A name match elsewhere in the rule only counts for approvals that are not workflow
			// managed; workflowManaged is unboxed here, so it must not be null.
			boolean stageExistInCurrentRule=workflowManaged==false && cAppRule.getStageByName(appInfo.getStageName())!=null;
			// When the slot at this counter no longer matches the record's name, the previous
			// version's stage at the same counter is put at index i (0-based, so counter i + 1).
			// The previous rule is loaded once, from the doc version of the first mismatching
			// record.
			if (((stage == null)||!stage.name().equalsIgnoreCase(appInfo.getStageName()))&&!stageExistInCurrentRule) {
				if (rulePreviousVersion == null) {
					rulePreviousVersion = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx,null, null, null, appInfo.getDocVersionID());
				}
				// A missing previous rule aborts the whole inheritance and the start of the stage.
				if (rulePreviousVersion == null) {		throw new Exception("Cannot find rule of previous document version " + appInfo.getDocVersionID()	);}
				// Prepare the rule for storing all previous stages.
				ComplexApprovalStage previousStage = rulePreviousVersion.getStageAtCounter(i + 1);
				cAppRule.setStageAtIndex(previousStage, i);
			}
		}

		// The rule is written only when setStageAtIndex has left it modified, so an unchanged rule
		// causes no save.
		if (cAppRule.isModified()) {
			// Store the adapted rule.
			complexApprovalRuleDB.saveComplexAppRule(ctx,cAppRule,false, workflowManaged.booleanValue());
		}

		return cAppRule;
	}

	/**
	 * Linear search by stage counter, not by list position; the first match wins when counters
	 * repeat, and a null list or no match gives null.
	 */
	private static DocVersionApprovalInfo getStageWithCounter(Vector<DocVersionApprovalInfo> stages, int counter) {
		if (stages != null) {
			for (int i = 0; i < stages.size(); i++) {
				DocVersionApprovalInfo appInfo = stages.elementAt(i);
				if (appInfo.getStageCounter() == counter) {		return appInfo; }
			}
		}
		return null;
	}

	/**
	 * Cleans up entries of the docVersion_approval_info table.
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running)throws SQLException, Exception {	cleanup(ctx, age, running, "docVersion_approval_info", new DocVersionApprovalInfoDB());	}

	/**
	 * The lookup uses the document ID with a null second argument, so the record found can belong
	 * to any version of the document. Returns that record after stopping it, or null.
	 */
	public static DocVersionApprovalInfo stopOngoingStage(AppContext ctx, DocVersion docVersion) throws SQLException, Exception {
		DocVersionApprovalInfoDB docVersionApprovalInfoDB= new DocVersionApprovalInfoDB();
		DocVersionApprovalInfo docVersionAppInfo = docVersionApprovalInfoDB.loadLastStartedDocVersionApprovalInfo(ctx, docVersion.getDocumentID(), null);
		if (docVersionAppInfo != null) {			stopStage(ctx, docVersionAppInfo);		}
		return docVersionAppInfo;
	}
	
	/**
	 * Returns the first STARTED record among the version's loaded stages, or null when there is
	 * none or the list is null.
	 */
	public static DocVersionApprovalInfo getOngoingStage(AppContext ctx, DocVersion docVersion) throws SQLException, Exception {
		DocVersionApprovalInfoDB docVersionApprovalInfoDB=new DocVersionApprovalInfoDB();
		Vector<DocVersionApprovalInfo> stageInfoList = docVersionApprovalInfoDB.loadApprovalStages(ctx, docVersion.getObjectID(), true);
		DocVersionApprovalInfo docApprovalInfo = null;
		if (stageInfoList != null) {
			for (int i = 0; i < stageInfoList.size(); i++) {
				DocVersionApprovalInfo savedDocApprovalInfo = stageInfoList.elementAt(i);
				// Cycle state STARTED marks the running stage, and the first one found is returned.
				if (savedDocApprovalInfo.getApprovalCycleState() == DocVersionApprovalInfo.ApprovalCycleStates.STARTED) {
					docApprovalInfo = savedDocApprovalInfo;
					break;
				}
			}
		}
		return docApprovalInfo;
	}
	
	/**
	 * A null record is ignored. The STOPPED state is saved before the project's to-do entries for
	 * that doc version are marked deleted.
	 */
	public static void stopStage(AppContext ctx, DocVersionApprovalInfo docApprovalInfo) throws SQLException, Exception {
		DocVersionApprovalInfoDB docVersionApprovalInfoDB= new DocVersionApprovalInfoDB();
		if (docApprovalInfo != null) {
			docApprovalInfo.setApprovalCycleState(DocVersionApprovalInfo.ApprovalCycleStates.STOPPED);
			docVersionApprovalInfoDB.save(ctx, docApprovalInfo);
			UserToDoDB userToDoDB = new UserToDoDB();
			userToDoDB.markAsDeleted(ctx, docApprovalInfo.getProjectID(), docApprovalInfo.getDocVersionID(), null);
		}
	}
	
	/**
	 * Decided from the first loaded record alone: the approval counts as workflow managed when
	 * that record's workflow task ID has ID format. No records gives false.
	 */
	public static boolean isWorkflowManagedApproval(AppContext ctx, String docVersionID) throws SQLException {
		boolean workflowManaged = false;
		DocVersionApprovalInfoDB docVersionApprovalInfoDB= new DocVersionApprovalInfoDB();
		Vector<DocVersionApprovalInfo> startedStages = docVersionApprovalInfoDB.loadApprovalStages(ctx, docVersionID, true);
		if (startedStages != null && startedStages.size() > 0) {
			DocVersionApprovalInfo startedStage = startedStages.get(0);
			workflowManaged = IdGenerator.isIDFormat(startedStage.getWorkflowTaskID());
		}
		return workflowManaged;
	}
	
	/**
	 * Pushes a new version due date into the rule and its stages according to the rule's due-date
	 * option. A document not linked to exactly one project is left unchanged; a missing rule
	 * throws.
	 */
	public static void changeDocVersionDueDate(AppContext ctx, DocVersion docVersion, Timestamp versionDueDate) throws SQLException, Exception {
		ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
		Vector<ProjectDoc> projectList = new Vector<ProjectDoc>();
		projectDocMgrDB.loadByDocumentId(ctx, docVersion.getDocumentID(), projectList);
		
		String projectID = null;
		String folderID = null;
		// Only a single project link gives a project and folder for the rule lookup.
		if(projectList != null && projectList.size() == 1) {
			ProjectDoc projDoc = projectList.elementAt(0);
			projectID = projDoc.getProjectID();
			folderID = projDoc.getFolderID();
		}
		if(projectID == null) {
			return;
		}
		
		ComplexApprovalStageDB stageDB = new ComplexApprovalStageDB();
		ComplexApprovalRuleDB ruleDB = new ComplexApprovalRuleDB();
		
		ComplexApprovalRule rule = ruleDB.loadByProjectFolderDocumentDocVersionID(ctx, projectID, folderID, docVersion.getDocumentID(), docVersion.getObjectID());
		
		if (rule == null) {
			throw new WebCenterRemoteException(ApprovalErrorTags.APPROVAL_RULE_NOT_LOADED);
		} else if (rule.dueDateOption() == ApprovalUtility.dueDateTypeOptions.NoDueDates) {
			rule.setDueDate(versionDueDate);
			ruleDB.saveComplexAppRule(ctx, rule);
			
			//get stages of rule
			List<ComplexApprovalStage> stages = stageDB.loadStagesOfApprovalRule(ctx, rule.getObjectID());
			// The rule is already saved with the new date before the stage list is checked, so an
			// empty stage list still updates the rule.
			if (!CollectionUtils.checkForValue(stages)) {
				return; //stages are null or empty..... do nothing
			}
			
			//set due-date for stages
			for (int i = 0; i < stages.size(); i++){
				ComplexApprovalStage stage = stages.get(i);				
				stage.setDueDate(versionDueDate);
				stageDB.update(ctx, stage);
			}			
		} else if (rule.dueDateOption() == ApprovalUtility.dueDateTypeOptions.FixedDueDates) {
			//get stages of rule
			List<ComplexApprovalStage> stages = stageDB.loadStagesOfApprovalRule(ctx, rule.getObjectID());
			if (!CollectionUtils.checkForValue(stages)) {
				return; //stages are null or empty..... do nothing
			}
			
			//calculate the new due-date of the stages and update the stages in the database
			Timestamp dueDateLastStage = rule.getLastStage().dueDate();
			if (dueDateLastStage == null) {
				rule.setDueDate(versionDueDate);
				ruleDB.saveComplexAppRule(ctx, rule);
				for (int i = 0; i < stages.size(); i++){
					ComplexApprovalStage stage = stages.get(i);				
					stage.setDueDate(versionDueDate);
					stageDB.update(ctx, stage);
				}
			} else if (versionDueDate != null) {
				long diffHours = TimestampUtility.getDateDiffInHours(0, dueDateLastStage, versionDueDate, true);
				GregorianCalendar calendarStart = new GregorianCalendar();
				GregorianCalendar calendarEnd = new GregorianCalendar();
				calendarStart.setTime(new Date(dueDateLastStage.getTime()));
				calendarEnd.setTime(new Date(versionDueDate.getTime()));
				// Minutes are taken separately as the difference of the minute fields and can be
				// negative. For example, 10:15 to 14:45 gives 30, and 10:50 to 11:05 gives -45.
				int diffMinutes = calendarEnd.get(Calendar.MINUTE) - calendarStart.get(Calendar.MINUTE);
				// Every stage keeps its offset to the others: each due date moves by the same hour
				// and minute amounts that move the last stage onto the new date.
				for (int i = 0; i < stages.size(); i++){
					ComplexApprovalStage stage = stages.get(i);
					Timestamp stageDueDateValue = stage.dueDate();
					long newStageDueDate = TimestampUtility.generateNDaysMHoursFromTimestamp(stageDueDateValue, "0", 0, new Long(diffHours).intValue(), diffMinutes, true, true);  
					Timestamp due = new Timestamp(newStageDueDate);
					stage.setDueDate(due);
					stageDB.update(ctx, stage);
				}
			}		
		} else if (rule.dueDateOption() == ApprovalUtility.dueDateTypeOptions.LeadTimes || rule.dueDateOption() == ApprovalUtility.dueDateTypeOptions.LeadTimesAndFinalDueDate) {
				rule.setDueDate(versionDueDate);
				ruleDB.update(ctx, rule);
		}
	}
	
	/**
	 * Get the duedate for the next stage
	 * 
	 * @param ctx
	 * @param projectID
	 * @param cAppStage
	 * @param rule
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public static Timestamp getDueDate(AppContext ctx, String projectID, ComplexApprovalStage cAppStage, ComplexApprovalRule rule,Timestamp startTimeCalculation) throws SQLException, Exception {				
		int dueDateOption = rule.dueDateOption();		
		//DueDateOption = 0 means no due date
		//DueDateOption = 2 means to keep track of friday deadline
		//DueDateOption = 1 means to generate the exact time from lead time
		//DueDateOption= 3 means to generate the proportional time from lead time and previous time to process 
		
		Timestamp finalDueDate = rule.fixedDueDate();		
		Timestamp stageDueDate = cAppStage.dueDate();
		boolean approvalContext=true;
		
		
		// A due-date attribute in ID format overrides the fixed date with the project's attribute
		// value plus the offset; the same applies to the stage below.
		if(IdGenerator.isIDFormat(rule.getDueDateAttributeID())) {
			
			finalDueDate = projectAttributeMgrDB.getAttributeTimestampValue(ctx, projectID, rule.getDueDateAttributeID(), rule.getDueDateOffset(),approvalContext);
		}
		if(IdGenerator.isIDFormat(cAppStage.getDueDateAttributeID())) {
			stageDueDate = projectAttributeMgrDB.getAttributeTimestampValue(ctx, projectID, cAppStage.getDueDateAttributeID(), cAppStage.getDueDateOffset(),approvalContext);
		}
		//Fall back to the lead time based due date if the proportional due date has no final due date.
		if(finalDueDate==null&&dueDateOption==ApprovalUtility.dueDateTypeOptions.LeadTimesAndFinalDueDate) dueDateOption= ApprovalUtility.dueDateTypeOptions.LeadTimes;
		
		// FixedDueDates gives null when the stage has no due date, and any unknown option also
		// reaches the final return null.
		if(dueDateOption== ApprovalUtility.dueDateTypeOptions.NoDueDates) return null;		
		//Retrieve it from pre-calculated date goes back to Friday.
		else if (dueDateOption == ApprovalUtility.dueDateTypeOptions.FixedDueDates) {
			// The stage's date is passed through truncateDateToFriday.
			if (stageDueDate != null) {
				return TimestampUtility.truncateDateToFriday(stageDueDate);
			}		
		}
		else if (dueDateOption == ApprovalUtility.dueDateTypeOptions.LeadTimes) {
			// Lead time is in seconds and is split into days and hours with minutes dropped. For
			// example, 183600 s gives 51 hours, that is 2 days and 3 hours after
			// startTimeCalculation.
			int hours = (int)(cAppStage.leadTime()/3600);
			int days = hours/24;
			int remainingHours = hours%24;
			long timeInMs = TimestampUtility.generateNDaysMHoursFromTimestamp(startTimeCalculation, "", days, remainingHours, 0.0, true,approvalContext);

			 return new Timestamp(timeInMs);
		
		} else if (dueDateOption == ApprovalUtility.dueDateTypeOptions.LeadTimesAndFinalDueDate) {
			// Here the full lead time keeps its minutes. For example, 95400 s gives hours 26, 1
			// day, remainingHours 2 and remainingMins (95400 - 93600) / 60 = 30.
			long nrSeconds=cAppStage.leadTime();
			int hours = (int)(nrSeconds/3600);
			int remainingDays = (int)(nrSeconds/(3600*24));
			int remainingHours = (int)(nrSeconds/3600)%24;			
			long remainingMins=(nrSeconds-hours*3600)/60;
			long timeInMsFull = TimestampUtility.generateNDaysMHoursFromTimestamp(startTimeCalculation, "", remainingDays, remainingHours, remainingMins, true,approvalContext);
			long timeInMsProportional=-1;
			
			// The stage gets its share of the time left until the final due date. The share is its
			// lead time divided by the summed lead times of this and all later stages; remaining
			// stages of 10 h and 30 h give the current 10 h stage 0.25.
			long remainingLeadTime=getTotalLeadTimeOfRemainingStages(ctx, cAppStage.approvalRuleID(),cAppStage.counter()) ;	
			// A zero sum would make the share undefined, so only the full lead-time date is used
			// then.
			if(remainingLeadTime!=0) {
				double leadTimeProcential = cAppStage.leadTime()* 1.0/(remainingLeadTime*1.0) ;
				finalDueDate = TimestampUtility.truncateDateToFriday(finalDueDate);
				// The span to the final date is whole working days from today plus an
				// hour-and-minute remainder. The remainder is measured from startTimeCalculation
				// moved on by those days.
				long daysToDueDate = TimestampUtility.getDateDiffInWorkingDays(TimestampUtility.getTodayTimestamp(), finalDueDate, 0) ;
				Pair<Long,Double> hourMinutesDueDate = TimestampUtility.getDateDiffInHoursNMinutes(new Timestamp(TimestampUtility.generateNDaysMHoursFromTimestamp(startTimeCalculation, "", (int)daysToDueDate, 0, 0.0, true,approvalContext)), finalDueDate);
			
				long hoursToDueDate =hourMinutesDueDate.getLeft();
				double minutesToDueDate=hourMinutesDueDate.getRight();
				hoursToDueDate+=daysToDueDate*24;		
				double minutesToFinalDate=minutesToDueDate+(hoursToDueDate*60);
				// The scaled span is cut to whole minutes. For example, 2400 minutes times 0.25
				// gives 600, which is 10 hours, so 0 days, 10 hours and 0 minutes.
				minutesToFinalDate=(int)(minutesToFinalDate *leadTimeProcential);	
				hours=(int)(minutesToFinalDate/60.0);
				int days=hours/24;
				remainingHours=hours%24;			
				minutesToDueDate=minutesToFinalDate-hours*60;	
				
				timeInMsProportional = TimestampUtility.generateNDaysMHoursFromTimestamp(startTimeCalculation, "", days, remainingHours, (int)minutesToDueDate, true,approvalContext);			
				// The earlier of the full lead-time date and the proportional date is returned.
				if(timeInMsFull<timeInMsProportional) return new Timestamp(timeInMsFull);
				else return new Timestamp(timeInMsProportional);
				
			}else return new Timestamp(timeInMsFull);
		}
		return null;
	}
	
	
	/**
	 * Sums lead times of stages with counter at or above the given one, the current stage
	 * included. Counters 1, 2 and 3 with 3600, 7200 and 10800 s and current 2 give 18000; a null
	 * stage list gives 0.
	 */
	private static long getTotalLeadTimeOfRemainingStages(AppContext ctx, String cAppRuleID,int currentStageCounter) throws SQLException, Exception {
		long remainingLeadTime=0;

		ComplexApprovalStageDB complexApprovalStageDB=new ComplexApprovalStageDB();
		List<ComplexApprovalStage> stages = complexApprovalStageDB.loadStagesOfApprovalRule(ctx, cAppRuleID);
		if(stages!=null) {
			for(int i=0;i<stages.size();i++) {
				ComplexApprovalStage stage = stages.get(i);
				if(stage.counter()>=currentStageCounter)remainingLeadTime+=stage.leadTime();
			}
		}

		return remainingLeadTime;
	}

	/**
	 * Starts the version's next approval stage and returns the saved record with the
	 * forwarded-action feedback. It returns null when the document is not linked to exactly one
	 * project or when the rule has no further stage. The passed roleAssignmentMap is replaced, and
	 * an event is put into notificationEvents, which must not be null.
	 */
	public static Pair<DocVersionApprovalInfo,ForwardActionFeedbackWrapper> startNextStage(AppContext ctx, Operator approvalStarter, DocVersion docVersion, String workflowTaskID, ComplexApprovalStage nextStage, Boolean workflowManaged, ApprovalEventProperties notificationEvents, HashMap<String, Vector<String>> roleAssignmentMap) throws ApproversWithoutViewPermissionsException, 
														   			  		StageContainsPlaceholdergroupException, 
														   			  		NoApprovalRuleException,
														   			  		InvalidApprovalRuleException, 
														   			  		SQLException, 
														   			  		Exception {
		String stageName = null;
		// A stage is only supplied by a workflow, and it must carry a name.
		if (nextStage!=null) {
			stageName = nextStage.name();
			if (!StringUtils.checkForValue(stageName)) {
				throw new InvalidApprovalRuleException("The worklfow needs to provide a stage with a stagename. Workflow ID " + workflowTaskID);
			}
		}
		
		DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
		Vector<DocVersionApprovalInfo> stageInfoList = docVersionApprovalInfoDB.loadApprovalStages(ctx, docVersion.getObjectID(), true);

		ProjectDocMgrDB projectDocMgrDB =new ProjectDocMgrDB();
		Vector<ProjectDoc> projectList = new Vector<ProjectDoc>();
		projectDocMgrDB.loadByDocumentId(ctx, docVersion.getDocumentID(), projectList);
		String projectID = null;
		String folderID = null;
		// With zero or several project links nothing is started and the method ends with null.
		if(projectList.size() == 1) {
			ProjectDoc projDoc = projectList.elementAt(0);
			projectID = projDoc.getProjectID();
			folderID = projDoc.getFolderID();
			
			ComplexApprovalStageDB stageDB = new ComplexApprovalStageDB();
			ComplexApprovalRuleDB ruleDB = new ComplexApprovalRuleDB();
			ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
			
			ComplexApprovalRule rule = ruleDB.loadByProjectFolderDocumentDocVersionID(ctx, projectID, folderID, docVersion.getDocumentID(), docVersion.getObjectID());
	
			if (rule == null) {
				throw new NoApprovalRuleException("There is no approval rule specified for the document!");
			}
			// Workflow managed approval: append the stage provided by the workflow to the rule.
			if (IdGenerator.isIDFormat(workflowTaskID)&&(nextStage!=null)) {
				// A workflow may only add a stage while the version's cycle is WAITING_FOR_WORKFLOW and no
				// stage is running.
				if (docVersion.getApprovalCycle() != DocVersionApprovalInfo.ApprovalCycleStates.WAITING_FOR_WORKFLOW) {throw new ApprovalCycleAlreadyStarted();}
				if(stageInfoList!=null) {
					for(DocVersionApprovalInfo stageOnDocVersion:stageInfoList) {						
						if (stageOnDocVersion.getApprovalCycleState() != DocVersionApprovalInfo.ApprovalCycleStates.STOPPED&&stageOnDocVersion.getApprovalCycleState()!=DocVersionApprovalInfo.ApprovalCycleStates.FINISHED) {
							throw new ApprovalCycleAlreadyStarted();
						}
					}
				}
				
				// After appending the workflow stage, the rule is reloaded so that it includes
				// that stage.
				ruleDB.appendApprovalStage(ctx,docVersion.getObjectID(), nextStage);
				
				rule = ruleDB.loadByProjectFolderDocumentDocVersionID(ctx, projectID, folderID, docVersion.getDocumentID(), docVersion.getObjectID());
			}
	
			DocVersionApprovalInfo docVersionAppInfo = null;
			boolean emptyGroupsCheckPerformed = false;
			// The start date defaults to now and is replaced only by a start date inherited from a
			// previous version.
			Timestamp previousStartedDate = new Timestamp(System.currentTimeMillis());
	
			// No record yet means this version's approval starts for the first time.
			if (stageInfoList == null || stageInfoList.size() == 0) {	
				int stageCounter = 1;
				boolean previousVersionWasApproved = false;
				
				// For this document version no approval process has started yet
				// check for postponing if there is a previous version
				// --- start
				Vector<DocVersionApprovalInfo> prevStageInfoList = null;
				// Looking back at earlier versions only happens when uponNewVersion is 1 or 2;
				// value 1 also carries over the start date and approved statuses further down.
				if ((rule.uponNewVersion() == 2||rule.uponNewVersion() == 1) && (docVersion.getVersionCounter() > 1)) {
					DocVersionDB docVersionDB = new DocVersionDB();
					DocVersion previousVersion = null;
					int versionCounter = docVersion.getVersionCounter() - 1;
					// Walks back one version at a time until one has stage records or counter 0 is
					// passed. For version 4 with no records on 3, it loads 3 and then 2;
					// previousVersion and previousVersionWasApproved then refer to version 2.
					do {
						previousVersion = docVersionDB.loadVersionByDocIDAndCounter(ctx, docVersion.getDocumentID(), versionCounter);
						prevStageInfoList = docVersionApprovalInfoDB.loadApprovalStages(ctx, previousVersion.getObjectID(), true);
						versionCounter--;
						previousVersionWasApproved = previousVersion.isApproved();
					} while ((prevStageInfoList == null || prevStageInfoList.size() == 0) && versionCounter > 0);
						
					
					if (prevStageInfoList == null || prevStageInfoList.size() == 0 || previousVersionWasApproved) {
						// No data available to postpone
						stageCounter = 1;
					} else {
						// Only copy existing stages when one of the following is true:
						// - the stage copied exists in current rule
						// - the approval is workflow managed
						
						DocVersionApprovalInfo ongoingStage = new DocVersionApprovalInfo();
						// Only the stage name of the previous version's status is used, to see
						// whether that stage still exists in the current rule.
						docVersionApprovalInfoDB.loadApprovalStatusByDocVersion(ctx, ongoingStage, previousVersion.getObjectID());
						ComplexApprovalStage stageInCurrentRule = rule.getStageByName(ongoingStage.getStageName());
						// workflowManaged is unboxed here and must not be null.
						if(stageInCurrentRule==null&&!workflowManaged) stageCounter = 1;
						else {
							String stageToStart="";
							if(nextStage != null) {
								stageToStart=nextStage.name();
							}
							// The last previous stage is also inherited when the previous version
							// was waiting for a workflow.
							stageCounter =inheritStages(ctx, rule, prevStageInfoList, previousVersion.getApprovalCycle()==DocVersionApprovalInfo.ApprovalCycleStates.WAITING_FOR_WORKFLOW,stageToStart,workflowManaged);
						}
					}
					
					if(prevStageInfoList != null) {
						// carry over the started date of the matching stage of the previous version
						if(rule.uponNewVersion()==1&&!previousVersionWasApproved) {
							// The lambda below can only capture an effectively final local, hence
							// the copy.
							int stageCounterFinal = stageCounter;
							// The previous record with the counter about to start supplies the
							// start date; when none matches, the date stays now.
							Optional<DocVersionApprovalInfo> previousStage = prevStageInfoList.stream().filter(d -> d.getStageCounter() == stageCounterFinal).findAny();
							if(previousStage.isPresent()) {
								previousStartedDate = previousStage.get().getStartedDate();
							}
						}
					}
				}
				// --- end
				// ! end check for postponing !
	
				if (rule != null) {
					// The stage to start is looked up in the rule by the counter chosen above.
					nextStage = stageDB.findByRuleIDandStageCounter(ctx, rule.getObjectID(), stageCounter);
				}
	
				if (nextStage == null) {
					throw new Exception("No stages are defined. Approvalrule id:" + rule.getObjectID());// stage could not be created!
				}
	
				// Placeholder groups are resolved and expanded here for the first-start path; the
				// flag keeps them from being expanded a second time below.
				roleAssignmentMap  = stageDB.checkExistingPlaceholderGroups(ctx, docVersion, nextStage, projectID, null);
				stageDB.expandApprovalGroupsInStage(ctx, docVersion, nextStage,roleAssignmentMap);
				emptyGroupsCheckPerformed = true;
				
				if(rule.uponNewVersion()==1&&docVersion.getVersionCounter()>1&&!previousVersionWasApproved) {
					ApprovalUtility.inheritApprovedStatuses(ctx, docVersion, nextStage,projectID);
				}
				
				// The due date is computed from today, even when the start date was inherited.
				Timestamp dueDate = getDueDate(ctx, projectID, nextStage, rule,TimestampUtility.getTodayTimestamp());
				docVersionAppInfo = new DocVersionApprovalInfo();
				docVersionAppInfo.initializeDocVersionApprovalInfo(
						projectID, 
						docVersion, 
						nextStage
						);
				docVersionAppInfo.setApprovalDueDate(dueDate);
				docVersionAppInfo.setWorkflowTaskID(workflowTaskID);
	
			} else {
				// search for pending stage and in case if not found create next
				// stage.
				int maxCounter = -1;
				
				// maxCounter lets a new stage be created as max + 1. For example, records 1 and 2
				// both FINISHED with none stopped or started lead to stage 3.
				for (int i = 0; i < stageInfoList.size(); i++) {
					DocVersionApprovalInfo savedDocVersionApprovalInfo = stageInfoList.elementAt(i);
					if(savedDocVersionApprovalInfo.getStageCounter()>maxCounter) {			maxCounter=savedDocVersionApprovalInfo.getStageCounter();}
					// States STOPPED and STARTED are a stopped or running stage, and that stage is
					// restarted. When there are several, the last one in the list wins.
					if (savedDocVersionApprovalInfo.getApprovalCycleState() == DocVersionApprovalInfo.ApprovalCycleStates.STOPPED ||	savedDocVersionApprovalInfo.getApprovalCycleState() == DocVersionApprovalInfo.ApprovalCycleStates.STARTED) {
						docVersionAppInfo = savedDocVersionApprovalInfo;
					}
				}
	
				if (docVersionAppInfo != null) {								
					// restart suspended stage:
					// find the ApprovalStage for this the docVersionAppInfo in
					// the ApprovalRule
					nextStage = stageDB.findByRuleIDandStageCounter(ctx, rule.getObjectID(), docVersionAppInfo.getStageCounter());
				} else {
					// no suspended stage available, so create the nextStage as next step in the ApprovalRule
					int stageCounter=maxCounter+1;				
					if (rule != null) {
						// With a 3-stage rule and maxCounter 3, counter 4 exceeds the stage count,
						// so null is returned and nothing is saved.
						if (rule.stages().size() < stageCounter) {
							// no next stage available, so return null
							return null;
						} else {							
							nextStage = stageDB.findByRuleIDandStageCounter(ctx, rule.getObjectID(), stageCounter);
							Vector<ComplexStageApprover> approvers = complexStageApproverDB.findApproversByStageID(ctx, nextStage.getObjectID(), false);
							
							nextStage.setApprovers(approvers);							
						}
					}
					
					Timestamp dueDate = getDueDate(ctx, projectID, nextStage, rule,TimestampUtility.getTodayTimestamp());
	
					docVersionAppInfo = new DocVersionApprovalInfo();
					docVersionAppInfo.initializeDocVersionApprovalInfo(
							projectID, 
							docVersion, 
							nextStage
							);
					docVersionAppInfo.setApprovalDueDate(dueDate);
					// Only an ID-format workflow task ID is stored on a newly created record.
					if (IdGenerator.isIDFormat(workflowTaskID)) {
						docVersionAppInfo.setWorkflowTaskID(workflowTaskID);
					}
				}
			}
			
			// Start first the placeholder expansion before copying the
			// approvers.
			if (!emptyGroupsCheckPerformed) {
				// Covers the restart and next-stage paths, which skipped the expansion done on the
				// first-start path.
				roleAssignmentMap =  stageDB.checkExistingPlaceholderGroups(ctx, docVersion, nextStage, projectID, null);
				stageDB.expandApprovalGroupsInStage(ctx, docVersion, nextStage, roleAssignmentMap);
			}
				// Add forwarded actions of each user to the exercise
			ForwardActionFeedbackWrapper feedbackWrapper = ApprovalUtility.copyForwardedApprovers(ctx, projectID, docVersion, nextStage);
	
			stageDB.checkViewPermissions(ctx, docVersion.getObjectID(),nextStage);
			
			// Approvers are reloaded from the stage after expansion and forwarding. A stage with
			// no approvers, or a direct user missing from the user load, throws before anything
			// below is saved.
			Vector<ComplexStageApprover> approvers = complexStageApproverDB.findApproversByStageID(ctx, nextStage.getObjectID());
			
			checkInvalidApprovers(ctx, approvers, nextStage.name());
			// Runs only after checkInvalidApprovers has passed.
			stageDB.updateToDoList(ctx, docVersion.getObjectID(), projectID, nextStage);		
			
			// Approvers that inherited a previous approval have their forwarded approvals dropped
			// from the returned feedback.
			if(nextStage.getInheritPreviousApprovals()) {
				List<ComplexStageApprover> copiedForwardedApprovers = ApprovalUtility.inheritUserApprovalStatuses(ctx, docVersion, nextStage, approvers);			
				copiedForwardedApprovers.stream().forEach(complexStage -> feedbackWrapper.removeForwardedApproval(complexStage.getForwardedApproval()));
			}
			// The stage record and the version are both put in cycle state STARTED with the same
			// status, and the stage record is saved first.
			docVersionAppInfo.setApprovalCycleState(DocVersionApprovalInfo.ApprovalCycleStates.STARTED);
			docVersionAppInfo.setApprovalState("00001_0000000002");
			// Either now or the start date inherited from the matching previous stage.
			docVersionAppInfo.setStartedDate(previousStartedDate);
			docVersionAppInfo.setStartedUserID(approvalStarter.getUserID());
			docVersionAppInfo.setStarterDelegateID(approvalStarter.getDelegateID());
	
			docVersionAppInfo.setProjectID(projectID);
            // The stage record is saved before the version row is updated.
            docVersionApprovalInfoDB.save(ctx, docVersionAppInfo);

			docVersion.setApprovalCycle(DocVersionApprovalInfo.ApprovalCycleStates.STARTED);
			docVersion.setApprovalStatus("00001_0000000002");
			DocVersionDB docVersionDB = new DocVersionDB();
			docVersionDB.update(ctx, docVersion);
			Document document = new Document();
			DocumentDB documentDB = new DocumentDB();
			documentDB.load(ctx, docVersion.getDocumentID(), document);

			
			// The event is keyed by a fixed event ID in the caller's map, so a second start in the
			// same map replaces the earlier event.
			ApprovalEvent event = new ApprovalEvent(docVersion.getObjectID(),nextStage.getObjectID());
			notificationEvents.put("00001_0000000010", event);
	
			ComplexApprovalMasterDB complexApprovalMasterDB = new ComplexApprovalMasterDB();
			complexApprovalMasterDB.createApprovalMasterObject(ctx, projectID, docVersion);
			return new Pair<DocVersionApprovalInfo,ForwardActionFeedbackWrapper>(docVersionAppInfo,feedbackWrapper);
		}
		return null;
		
		

		
	}
	/**
	 * Returns the record with the highest counter; the first wins on ties, and null is returned
	 * when no counter is above 0.
	 */
	public static DocVersionApprovalInfo getLastStage(Vector<DocVersionApprovalInfo> stages) {
		int maxCounter = 0;
			DocVersionApprovalInfo lastStage = null;
		for (DocVersionApprovalInfo stage : stages) {
			if (stage.getStageCounter() > maxCounter) {
				maxCounter = stage.getStageCounter();
				lastStage = stage;
			}
		}
		return lastStage;
	}
	
	
	/**
	 * Fails when the stage has no approvers, or when a direct user approver (USER) does not come
	 * back from the user load. The flags passed to that load decide which users are left out.
	 */
	private static void checkInvalidApprovers(AppContext ctx, Vector<ComplexStageApprover> approvers, String stageName) throws WebCenterRemoteException, Exception {
		if (approvers == null || approvers.size() == 0) {
			throw new InvalidApprovalRuleException("The current stage " + stageName + " does not have any approvers defined.");
		} else {
			// The set collapses approvers that name the same user, so the count compared with the
			// loaded users is the number of distinct direct users.
			Set<String> userIds = new HashSet<String>();
			for (ComplexStageApprover approver: approvers) {
				if (approver.approverType() == ComplexStageApprover.USER) {
					userIds.add(approver.approverUserID());
				}
			}
			if (userIds.size() > 0) { 
				UserDB userDB = new UserDB();
				Set<User> users = new HashSet<User>();
				userDB.loadUsersByIDs(ctx, userIds, users, true, false);
				if (userIds.size() != users.size()) {
					throw new WebCenterRemoteException(ApprovalErrorTags.APPROVAL_HAS_DIRECT_DEACTIVATED);
				}
			}
		}
	}

	/**
	 * For a version waiting for a workflow, returns true when the document's last started record
	 * did not load or belongs to another version of the document.
	 */
	public static boolean isNewVersionUploadedWhileWaitingForWorkflow(AppContext ctx, DocVersion docVersion)
			throws SQLException {
		if (docVersion != null && docVersion.getApprovalCycle() == DocVersionApprovalInfo.ApprovalCycleStates.WAITING_FOR_WORKFLOW) {
			DocVersionApprovalInfoDB docVersionApprovalInfoDB= new DocVersionApprovalInfoDB();
			DocVersionApprovalInfo docVersionAppInfo = docVersionApprovalInfoDB.loadLastStartedDocVersionApprovalInfo(ctx, docVersion.getDocumentID(), null);
			return !docVersionAppInfo.isLoaded() || !docVersionAppInfo.getDocVersionID().equals(docVersion.getObjectID());
		}
		return false;
	}

	/**
	 * Builds one view per doc version of the document from the approval-info view, whose rows
	 * repeat the version once per approval record. A record is attached only when it has an ID, is
	 * not deleted and, if projectId is given, belongs to that project; a later attached record
	 * replaces an earlier one on the same view.
	 */
	public Vector<DocVersionCheckoutView> getDocVersionsApprovalInfo(AppContext ctx, String projectId, String docId, Vector<Criteria> filterList) throws Exception, SQLException {

		Vector<DocVersionCheckoutView> docList = new Vector<DocVersionCheckoutView>();
		DocVersionApprovalInfoDB approvalInfoDB = new DocVersionApprovalInfoDB();
		DocVersionDB docVersionDB = new DocVersionDB();
		UserDB userDB = new UserDB();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("DocVersion_ApprovalInfoQ");
		formatter.addIdWhereField(docId, "V_Doc_Id", (short) 1);
		
		Filter filter;
		if (filterList != null && filterList.size() > 0 ) {
			filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}
		formatter.addBooleanWhereField(false, "V_Deleted");
		formatter.addOrderByField("V_Id");
		String statementString = formatter.getStatement();
		DocVersionCheckoutView docView;
		Hashtable<String,DocVersionCheckoutView> elements = new Hashtable<String,DocVersionCheckoutView>();
		// Index of the last view added to docList.
		int vectorIndex = -1;
		try (Statement s = ctx.getConnection().createStatement(); 
			 ResultSet rs = s.executeQuery(statementString)) {
			while (rs.next()) {
				docView = new DocVersionCheckoutView();
				Document doc = new Document();
				DocVersion docVersion = new DocVersion();
				User user = new User();
				boolean existRecord;
				if (docVersionDB.loadDataFromView(rs, docVersion)) {
					docVersion.successfulUpdate();
					doc.setObjectID(docVersion.getDocumentID());
					doc.successfulUpdate();
					docView.setDoc(doc);
					docView.setDocVersion(docVersion);
					
					if (userDB.loadDataFromView(rs, user)) {
						user.successfulUpdate();
						docView.setCheckedOwner(user);
					}
					if (IdGenerator.isIDFormat(JdbcUtility.getID(rs,"DEL_Id"))) {
						User delegate = userDB.loadSimpleUserInfo(rs, "DEL_");
						delegate.successfulUpdate();
						docView.setDelegateUser(delegate);
					}

					String docVersionID = docVersion.getObjectID();
					existRecord = elements.containsKey(docVersionID);
					DocVersionApprovalInfo approvalInfo = new DocVersionApprovalInfo();
					approvalInfoDB.loadViewData(rs, approvalInfo);
					if (approvalInfo.getObjectID().length() > 0 && (!approvalInfo.isDeleted()) && ((projectId == null) || (projectId != null && projectId.equalsIgnoreCase(approvalInfo.getProjectID())))) {
						approvalInfo.successfulUpdate();
						if (!existRecord) {
							docView.setDocVersionApproval(approvalInfo);
						} else {
							// Reaching the right view by the last index depends on ordering by
							// V_Id, which keeps all rows of one version together.
							docView = docList.elementAt(vectorIndex);
							docView.setDocVersionApproval(approvalInfo);
						}
					}

					// The first row of a version adds its view even when no approval record passed
					// the checks.
					if (!existRecord) {
						docList.addElement(docView);
						elements.put(docVersion.getObjectID(), docView);
						vectorIndex++;
					}
				}
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "DocVersionApprovalInfoMgr:getDocVersionApprovalInfo", ex);
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "DocVersionApprovalInfoMgr:getDocVersionApprovalInfo", ex);
			throw ex;
		}		
		return docList;
	}
	
	/**
	 * Uses the document-level rule (no version ID) if there is one, and otherwise the rule of the
	 * version with counter minus 1 only; for version 5 that is version 4. The rule found is bound
	 * to this version and saved; null when neither exists.
	 */
	public static ComplexApprovalRule copyApprovalRuleFromPreviousVersion(AppContext ctx, DocVersion docVersion) throws Exception, SQLException {
		ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
		ComplexApprovalRule cApprule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx, null, null, docVersion.getDocumentID(),null);
		if (cApprule == null) {
			DocVersionDB docVersionDB = new DocVersionDB();
			DocVersion prevDocVersion = docVersionDB.loadVersionByDocIDAndCounter(ctx, docVersion.getDocumentID(), docVersion.getVersionCounter()-1);
			if (prevDocVersion != null) {
				cApprule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx, null, null, docVersion.getDocumentID(), prevDocVersion.getObjectID());
			}
		}
		if (cApprule != null) {
			cApprule.setDocVersionID(docVersion.getObjectID());
			complexApprovalRuleDB.saveComplexAppRule(ctx,cApprule);
		}
		return cApprule;
	}
	

	/**
	 * For startingPoints check against source and for endpoints check against target
	 * of all connections.
	 */
	public List<String> getUsedDocVersions(AppContext ctx, List<String> docVersionIDs, boolean keepAllSubmittedApprovalVersions)
			throws SQLException {
		// y is the self-join alias for the record a row was copied from.
		String secondaryTableAlias = "y";
		String cte1Alias = "cte1";
		String srcIDAlias = "srcID";
		String targetIDAlias = "targetID";
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		// WITH cte1(srcID, targetID) AS ( ... )
		String query = "WITH " + cte1Alias + "(" + srcIDAlias + "," + targetIDAlias + ") AS(";

		// DocVersion_ApprovalInfo UNION ALL Submitted_Approval_Status where x.CopiedFrom = y.ID (get all connections between two DocVersionIDs)
		formatter.addResultField("docVersion_approval_info.DocVer_ID");	// this will be saved to srcID
		formatter.addResultField(secondaryTableAlias + ".DocVer_ID");	// this will be saved to targetID
		formatter.setView("docVersion_approval_info");
		// The inner self-join on CopiedFrom keeps only copied records. Each gives a pair of the
		// version holding the copy (srcID) and the version of the source record (targetID).
		formatter.addJoin("docVersion_approval_info", secondaryTableAlias, "docVersion_approval_info.CopiedFrom", secondaryTableAlias + ".ID", JoinField.JOIN_INNER);
		formatter.addIdSetWhereField(docVersionIDs, "docVersion_approval_info.DocVer_ID");
		formatter.addBooleanWhereField(false, "docVersion_approval_info.Deleted");
		formatter.addBooleanWhereField(false, secondaryTableAlias + ".Deleted");
		query += formatter.getStatement() + " UNION ALL ";
		
		formatter.clear();
		formatter.addResultField("Submitted_Approval_Status.DocVersion_Id");	// this will be saved to srcID
		formatter.addResultField(secondaryTableAlias + ".DocVersion_Id");	// this will be saved to targetID
		formatter.setView("Submitted_Approval_Status");
		formatter.addJoin("Submitted_Approval_Status", secondaryTableAlias, "Submitted_Approval_Status.CopiedFrom", secondaryTableAlias + ".ID", JoinField.JOIN_INNER);
		formatter.addIdSetWhereField(docVersionIDs, "Submitted_Approval_Status.DocVersion_Id");
		formatter.addBooleanWhereField(false, "Submitted_Approval_Status.Deleted");
		formatter.addBooleanWhereField(false, secondaryTableAlias + ".Deleted");

		String cte2Alias = "cte2";
		String docIDAlias = "Doc_ID";
		String minVersionCounterAlias = "minVersionCounter";
		String maxVersionCounterAlias = "maxVersionCounter";
		String dvStartAlias = "dvStart";		// is a starting point alias
		String dvTargetAlias = "dvTarget";
		query += formatter.getStatement();

		// Adds a pair linking each given version to every version of the same document that has a
		// non-deleted submitted status.
		if(keepAllSubmittedApprovalVersions) {
			formatter.clear();
			formatter.addResultField("Doc_Version.ID");
			formatter.addResultField("Submitted_Approval_Status.DocVersion_Id");
			formatter.setView("Submitted_Approval_Status");
			formatter.addJoin("Doc_Version", "Doc_Version", "Submitted_Approval_Status.Doc_Id", "Doc_Version.Doc_Id", JoinField.JOIN_INNER);
			formatter.addIdSetWhereField(docVersionIDs, "Doc_Version.ID");
			formatter.addBooleanWhereField(false, "Submitted_Approval_Status.Deleted");
			formatter.addBooleanWhereField(false, "Doc_Version.Deleted");
			query += " UNION ALL " + formatter.getStatement();
		}

		// , cte2(Doc_ID, minVersionCounter, maxVersionCounter) AS ()
		query += "), " + cte2Alias + "(" + docIDAlias + "," + minVersionCounterAlias + "," + maxVersionCounterAlias + ") AS (";

		// SELECT dvStart.Doc_Id, an aggregate of dvTarget.Version_counter, dvStart.Version_counter
		// FROM cte1, dvStart, dvTarget
		// WHERE dvStart.ID = cte1.srcID and dvTarget.ID = cte1.targetID
		// GROUP BY dvStart.Doc_ID, dvStart.Version_counter
		formatter.clear();
		formatter.addResultField(dvStartAlias + ".Doc_Id");
		formatter.addResultField(dvTargetAlias + ".Version_counter", (short) 12);
		formatter.addResultField(dvStartAlias + ".Version_counter");
		formatter.setView(cte1Alias);
		// Both ends of each pair are joined to Doc_Version so that document and version counters
		// replace the IDs.
		formatter.addJoin("Doc_Version", dvStartAlias, dvStartAlias + ".ID", cte1Alias + "." + srcIDAlias, JoinField.JOIN_INNER);
		formatter.addJoin("Doc_Version", dvTargetAlias, dvTargetAlias + ".ID", cte1Alias + "." + targetIDAlias, JoinField.JOIN_INNER);
		formatter.addBooleanWhereField(false, dvStartAlias + ".Deleted");
		formatter.addBooleanWhereField(false, dvTargetAlias + ".Deleted");
		formatter.addGroupByField(dvStartAlias + "." + docIDAlias);
		formatter.addGroupByField(dvStartAlias + ".Version_counter");		// documents in the same block should have one version counter
		query += formatter.getStatement() + ") ";	// end of the with clause

		// SELECT dv.ID FROM Doc_Version dv, cte2 WHERE dv.Doc_ID = cte2.Doc_ID
		// AND dv.Version_counter BETWEEN cte2.minVersionCounter AND cte2.maxVersionCounter
		formatter.clear();
		// The final select returns the Doc_Version ID of each row; the aliases above only name the
		// common table expressions and their columns.
		formatter.addResultField("Doc_Version.ID");
		formatter.setView(cte2Alias);
		formatter.addJoin("Doc_Version", "Doc_Version", "Doc_Version.Doc_Id", cte2Alias + "." + docIDAlias, JoinField.JOIN_INNER);
		formatter.addColumnWhereField("Doc_Version.Version_counter", cte2Alias + "." + minVersionCounterAlias, (short) 6, 1, (short) 0);
		formatter.addColumnWhereField("Doc_Version.Version_counter", cte2Alias + "." + maxVersionCounterAlias, (short) 5, 1, (short) 0);
		formatter.addBooleanWhereField(false, "Doc_Version.Deleted");
		query += formatter.getStatement();

		// Collects the ID column of every row in result order; SQL errors are logged and rethrown.
		try(Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {
			List<String> result = new ArrayList<String>();
			while (rs.next()) {
				result.add(JdbcUtility.getID(rs,"ID"));
			}
			return result;
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "DocVersionApprovalInfoMgr::checkIfDocVersionUsed", e);
			throw e;
		}
	}

}
