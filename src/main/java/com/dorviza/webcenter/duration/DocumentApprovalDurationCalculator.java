/*
 * Computes approval durations for document versions: an overall duration from the first stage
 * start after the previously approved version until completion, and an overdue duration measured
 * from the approval rule's due date. Both public entry points gather the same inputs (approval
 * stages by document, the document's version list, and the rule with its stages). They pass these
 * to the private getDuration, which picks the approval cycle and builds the Duration objects. The
 * single-version path loads data per version, while the batch path loads per chunk of IDs and
 * returns a map keyed by version ID.
 */
package com.dorviza.webcenter.duration;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.ComplexApprovalRuleDB;
import com.dorviza.webcenter.src.root.ComplexApprovalStage;
import com.dorviza.webcenter.src.root.ComplexApprovalStageDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfoDB;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TimestampUtility;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class DocumentApprovalDurationCalculator extends DurationCalculator<DocVersion> {
	private static final Logger log = LogMgr.getLogger(DocumentApprovalDurationCalculator.class);
	
	/**
	 * Shared loader for version lists, used by both entry points.
	 */
	DocumentDB documentDB = new DocumentDB();
	
	/**
	 * Finds the last completed approval cycle before this version: among the approved versions
	 * other than docVersion, the one with the highest version counter. For example, with counters
	 * 1 and 2 approved and the current version at 3, version 2 is returned; with no other approved
	 * version the result is empty.
	 */
	private Optional<DocVersion> getVersionCounterRecentApprovalCycle(Vector<DocVersion> versionList, final DocVersion docVersion, Vector<DocVersionApprovalInfo> stages) {
		return versionList.stream()
				.filter(t -> t.isApproved() && !t.getObjectID().equals(docVersion.getObjectID()))
				.max((f1, f2) -> Long.compare(f1.getVersionCounter(), f2.getVersionCounter()));
	}
	
	/**
	 * Earliest start of the current cycle, taken from stages that have a started date and a
	 * version counter strictly above counter, so stages of the previously approved version are
	 * excluded. A null stage vector gives empty.
	 */
	private Optional<DocVersionApprovalInfo> getStartedApprovalDate(Vector<DocVersionApprovalInfo> stages, int counter) {
		if (stages == null) {
			return Optional.empty();
		}
		return stages.stream().filter(t -> t.getStartedDate() != null && t.getVersionCounter() > counter)
				.min((f1, f2) -> Long.compare(f1.getStartedDate().getTime(), f2.getStartedDate().getTime()));
	}

	/**
	 * Latest modification timestamp among stages past counter, used as the completion date of the
	 * cycle; null stages or null timestamps give empty.
	 */
	private Optional<DocVersionApprovalInfo> getCompletedApprovalDate(Vector<DocVersionApprovalInfo> stages, int counter) {
		if (stages == null) {
			return Optional.empty();
		}
		return stages.stream().filter(t -> t.getModTimeStamp() != null && t.getVersionCounter() > counter)
				.max((f1, f2) -> Long.compare(f1.getModTimeStamp().getTime(), f2.getModTimeStamp().getTime()));
	}

	private Optional<ArrayList<Duration>> getDuration(DocVersion docVersion, Vector<DocVersionApprovalInfo> stages,
			Vector<DocVersion> versionList, Timestamp dueDate) {
		List<Duration> durations = new ArrayList<Duration>();
		// Versions neither awaiting approval nor finalized get no result at all, as opposed to an
		// empty list.
		if (!docVersion.isApprovalNeeded() && !docVersion.isApprovalFinalized()) {
			return Optional.empty();
		}

		Optional<DocVersion> lastApprovedDocVersion = getVersionCounterRecentApprovalCycle(versionList, docVersion, stages);
		// Counter 0 means there is no earlier approved version, so every stage with a positive
		// counter belongs to the cycle.
		int counter = lastApprovedDocVersion.isPresent() ? (int) lastApprovedDocVersion.get().getVersionCounter() : 0;
		
		Optional<DocVersionApprovalInfo> startDate = getStartedApprovalDate(stages, counter );
		Optional<DocVersionApprovalInfo> endDate = getCompletedApprovalDate(stages, counter);
		Timestamp completedApprovalDate = null;
		if (startDate.isPresent()) {
			Duration duration = new Duration(docVersion.getObjectID(), Duration.OVERALL_DURATION);
			Timestamp startApprovalDate = startDate.get().getStartedDate();
			// A completion date is only taken for approved versions; otherwise it stays null and
			// the Duration measures up to the current time when read.
			if (docVersion.isApproved()) {
				completedApprovalDate = endDate.isPresent() ? endDate.get().getModTimeStamp() : null;
			}
			duration.setDates(startApprovalDate, completedApprovalDate);
			durations.add(duration);
		}
		
		// The overdue duration runs from the due date to the same completion date as the overall
		// one; its event ID makes Duration apply a factor of -1. Without a due date no overdue
		// entry is added, so the list holds zero, one or two durations.
		if (dueDate!= null) {			
			Duration overdueDuration = new Duration(docVersion.getObjectID(), Duration.OVERALL_DURATION_OVERDUE);
			overdueDuration.setDates(dueDate, completedApprovalDate);
			durations.add(overdueDuration);
		}

		return Optional.of(new ArrayList<>(durations));
	}

	@Override
	public Optional<ArrayList<Duration>> getDuration(AppContext ctx, DocVersion docVersion) {
		// Approval-needed versions may take their due date from the rule's stages, while finalized
		// versions only use the rule's fixed due date. Rule lookup errors are logged and leave the
		// due date null, so durations are still returned without the overdue entry; an
		// SQLException from loading stages or versions returns empty.
		if (docVersion.isApprovalNeeded()) {
			try {
				DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
				Vector<String> documentIDs = new Vector<String>();
				documentIDs.add(docVersion.getDocumentID());
				Map<String, Vector<DocVersionApprovalInfo>> data = docVersionApprovalInfoDB
				.loadApprovalStagesByDocumentID(ctx, documentIDs);
				// Null when the document has no stage records; the private getDuration then finds
				// no cycle start.
				Vector<DocVersionApprovalInfo> stages = data.get(docVersion.getDocumentID());
				Timestamp dueDate = null;
				try {
					ComplexApprovalRuleDB ruleDB = new ComplexApprovalRuleDB();
					Vector<String> docVersionIDs = new Vector<String>();
					docVersionIDs.add(docVersion.getObjectID());
					HashMap<String, ComplexApprovalRule> rules = ruleDB.findByDocVersionIDs(ctx, docVersionIDs);
					ComplexApprovalRule rule = rules.get(docVersion.getObjectID());
					if (rule != null) {
						dueDate = rule.fixedDueDate();
						// Falls back to the due date derived from the rule's stages when the fixed
						// due date is not valid or the rule's due date option is 2; if no stages
						// are loaded for the rule, the fixed value is kept.
						if (!isValidDate(dueDate) || rule.dueDateOption()==2) {
							Set<String> ruleIDs = new HashSet<String>() ;
							ruleIDs.add(rule.getObjectID());
							Map<String, Vector<ComplexApprovalStage>> ruleStages = new ComplexApprovalStageDB().loadStagesOfApprovalRules(ctx, ruleIDs);
							if (ruleStages.containsKey(rule.getObjectID())) {
								dueDate = ComplexApprovalStage.getDueDate(ruleStages.get(rule.getObjectID()));
							}
						}
					}
				}catch (Exception e) {
					log.log(Level.SEVERE, "Failed to get the duration of list of versions ", e);
				}
				
				Vector<DocVersion> versionList = new Vector<DocVersion>();
				// Fills versionList in place with the document's versions, which supply the
				// counter of the previously approved version.
				documentDB.loadVersionsList(ctx, docVersion.getDocumentID(), versionList);

				return getDuration(docVersion, stages, versionList, dueDate);
			} catch (SQLException e) {
				log.log(Level.SEVERE, "Failed to get the duration of document version " + docVersion.getObjectID(), e);	
				return Optional.empty();
			}	
		} else if (docVersion.isApprovalFinalized()) {
			try {
				DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
				Vector<String> documentIDs = new Vector<String>();
				documentIDs.add(docVersion.getDocumentID());
				
				Timestamp dueDate = null;
				try {
					ComplexApprovalRuleDB ruleDB = new ComplexApprovalRuleDB();
					Vector<String> docVersionIDs = new Vector<String>();
					docVersionIDs.add(docVersion.getObjectID());
					HashMap<String, ComplexApprovalRule> rules = ruleDB.findByDocVersionIDs(ctx, docVersionIDs);
					ComplexApprovalRule rule = rules.get(docVersion.getObjectID());
					if (rule != null) {
						// Here the fixed due date is used as is, without the validity check or the
						// stage fallback.
						dueDate = rule.fixedDueDate();
					}
				}catch (Exception e) {
					log.log(Level.SEVERE, "Failed to get the duration of list of versions ", e);
				}
				
				Map<String, Vector<DocVersionApprovalInfo>> data = docVersionApprovalInfoDB
				.loadApprovalStagesByDocumentID(ctx, documentIDs);
				Vector<DocVersionApprovalInfo> stages = data.get(docVersion.getDocumentID());
				Vector<DocVersion> versionList = new Vector<DocVersion>();
				documentDB.loadVersionsList(ctx, docVersion.getDocumentID(), versionList);
				return getDuration(docVersion,  stages, versionList, dueDate);
			} catch (SQLException e) {
				log.log(Level.SEVERE, "Failed to get the duration of document version " + docVersion.getObjectID(), e);	
				return Optional.empty();
			}	
		}
		return Optional.empty();
	}

	@Override
	public HashMap<String, ArrayList<Duration>> getDuration(AppContext ctx, Vector<String> objectIDs, Map<String, DocVersion> objectMap) {
		HashMap<String, ArrayList<Duration>> data = new HashMap<String, ArrayList<Duration>>();
		try {
			DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
			
			// Each chunk of IDs gets its own bulk loads of stages, versions, rules and rule
			// stages.
			Vector<Vector<String>> chunckedIds = splitVector(objectIDs);
			for (Vector<String> batchIDs : chunckedIds) {
				Vector<String> versionIDs = new Vector<String>();
				Collection<String> documentIDs = new Vector<String>();
				Map<String, DocVersion> versionMap = new HashMap<String, DocVersion>();
				// Each ID must be a key in objectMap; a missing one throws, and the outer catch
				// then ends the whole call. Only approval-needed versions are kept, so finalized
				// versions get no entry in the batch result.
				batchIDs.forEach(id -> {
					DocVersion version = objectMap.get(id);
					if (version.isApprovalNeeded()) {
						versionMap.put(id, version);
						documentIDs.add(version.getDocumentID());
						versionIDs.add(id);
					}
				});
				Map<String, Vector<DocVersionApprovalInfo>> stagesPerDocumentID = docVersionApprovalInfoDB
						.loadApprovalStagesByDocumentID(ctx, documentIDs);
				
				Map<String, Vector<DocVersion>> versionsPerDocumentID = 
						documentDB.loadVersions(ctx, documentIDs); 
				
				ComplexApprovalRuleDB ruleDB = new ComplexApprovalRuleDB();
				// Rules come back keyed by version ID, and their rule IDs drive one bulk load of
				// rule stages for the chunk.
				HashMap<String, ComplexApprovalRule> rules = ruleDB.findByDocVersionIDs(ctx, versionIDs);
				Set<String> ruleIDs =  rules.values().stream()
						.map(t -> t.getObjectID())
						.collect(Collectors.toSet());
				
				Map<String, Vector<ComplexApprovalStage>> ruleStages = new ComplexApprovalStageDB().loadStagesOfApprovalRules(ctx, ruleIDs);
				
				versionIDs.forEach(id -> {
					if (versionMap.containsKey(id)) {
						DocVersion docVersion = versionMap.get(id);
						String docID = docVersion.getDocumentID();
						
						Timestamp duedate = null;
						
						if (rules.containsKey(docVersion.getObjectID())) {
							ComplexApprovalRule rule = rules.get(docVersion.getObjectID());
							if (rule != null) {
								duedate = rule.fixedDueDate();
							}
							// Same due-date choice as the single-version path: stage-derived when
							// the fixed date is invalid or the option is 2.
							if (!isValidDate(duedate) || rule.dueDateOption()==2) {
								if (ruleStages.containsKey(rule.getObjectID())) {
									duedate = ComplexApprovalStage.getDueDate(ruleStages.get(rule.getObjectID()));
								}
							}
						}
						// Versions whose document has no loaded version list get no entry. When
						// versions exist but no stage records do, an empty stage vector is passed,
						// which yields no overall duration but still an overdue one if a due date
						// exists.
						if (versionsPerDocumentID.containsKey(docID)) {
							if (stagesPerDocumentID.containsKey(docID)) {
								Vector<DocVersionApprovalInfo> stages = stagesPerDocumentID.get(docID);
								Vector<DocVersion> versions = versionsPerDocumentID.get(docID);
								Optional<ArrayList<Duration>> documentDuration = getDuration(docVersion, stages,
										versions, duedate);
								if (documentDuration.isPresent()) {
									data.put(id, documentDuration.get());
								}
							}else {
								Optional<ArrayList<Duration>> documentDuration = getDuration(docVersion, 
										new Vector<DocVersionApprovalInfo>(),
										versionsPerDocumentID.get(docID),
										duedate);
								if (documentDuration.isPresent()) {
									data.put(id, documentDuration.get());
								}
							}
						}
					}
				});
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "Failed to get the duration of list of versions ", e);	
		}
		return data;
	}

	/**
	 * Delegates to TimestampUtility so both paths apply the same validity test to due dates.
	 */
	private boolean isValidDate(final Timestamp date) {
		return TimestampUtility.isValidDate(date);
	}
	
}
