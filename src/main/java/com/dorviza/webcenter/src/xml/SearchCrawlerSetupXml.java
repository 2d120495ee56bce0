/*
 * Produces an XML fragment describing the search crawler, with its configuration from
 * IndexCrawlConfig in one element and its runtime status from CrawlState in a second, sibling
 * element. getInXml writes the two wrapper elements with CRLF line breaks around them. It hands
 * one StringBuilder in turn to writeCurrentSettings and writeCurrentState, which append their
 * field elements in a fixed order. The result has two top-level elements and a leading line break,
 * so callers must place it inside an enclosing element to get well-formed XML.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.dto.CrawlState;
import com.dorviza.webcenter.src.search.IndexCrawlConfig;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Date;

public class SearchCrawlerSetupXml extends BaseObjectXml {

	private static final String XMLSETUPTAG = "search_crawler_setup_env";
	private static final String XMLSTATETAG = "search_crawler_state_env";
	private static final String XMLSEARCHENABLEDTAG = "search_enabled";
	private static final String XMLSEARCHREBUILDINDEXTAG = "search_rebuild_index";
	private static final String XMLINDEXREVISIONSTAG = "search_index_revisions";
	private static final String XMLINDEXWORKFLOWSTAG = "search_index_workflows";
	private static final String XMLINDEXDEEPDOCREFSTAG = "search_index_deepdocrefs";
	private static final String XMLINDEXNONLATESTREFERENCEDTAG = "search_index_nonlatestreferenced";
	private static final String XMLINDEXDOCUMENTCONTENTTAG = "search_index_documentcontent";


	/**
	 * These tags cover the fast-crawling settings. The tag names say "prioritise" while the
	 * IndexCrawlConfig getters say "FastCrawling", so pair them by their position in
	 * writeCurrentSettings, not by name.
	 */
	private static final String XML_PRIORITISE_INDEXING_ENABLED = "prioritise_search_index_enabled";
	private static final String XML_PRIORITISE_MODE_BATCH_SIZE = "prioritise_mode_batch_size";
	private static final String XML_PRIORITISE_MODE_AMOUNT_THREADS_DOCVERSIONS = "search_index_prioritise_mode_amount_threads_doc_versions";
	private static final String XML_PRIORITISE_MODE_AMOUNT_THREADS_TASKS = "search_index_prioritise_mode_amount_threads_tasks";
	private static final String XML_PRIORITISE_MODE_AMOUNT_THREADS_STAGEAPPROVERS = "search_index_prioritise_mode_amount_threads_stageapprovers";
	private static final String XML_PRIORITISE_MODE_AMOUNT_THREADS_PROJECTS = "search_index_prioritise_mode_amount_threads_projects";
	private static final String XML_PRIORITISE_MODE_AMOUNT_THREADS_DISCUSSIONTHREADS = "search_index_prioritise_mode_amount_threads_discussionthreads";
	private static final String XML_PRIORITISE_MODE_AMOUNT_THREADS_FORCEDAPPROVALS= "search_index_prioritise_mode_amount_threads_forcedapprovals";
	private static final String XML_PRIORITISE_MODE_AMOUNT_THREADS_PAGECONTENT= "search_index_prioritise_mode_amount_threads_pagecontent";

	/**
	 * Tags for the four exclusion lists of document references, each written from the matching
	 * IndexCrawlConfig string.
	 */
	private static final String XML_DOCREFEXCLUDE_REFERENCE = "search_index_exclude_docrefs_reference";
	private static final String XML_DOCREFEXCLUDE_REFERENCE_ANYLEVEL = "search_index_exclude_docrefs_reference_anylevel";
	private static final String XML_DOCREFEXCLUDE_REFERENCEDBY = "search_index_exclude_docrefs_referencedby";
	private static final String XML_DOCREFEXCLUDE_REFERENCEDBY_ANYLEVEL = "search_index_exclude_docrefs_referencedby_anylevel";

	/**
	 * Tags for the runtime state written by writeCurrentState, inside the state element.
	 */
	private static final String XMLSEARCHACTIVETAG = "search_active";
	private static final String XMLSEARCHLASTACTIVITYTAG = "search_last_activity";
	private static final String XMLSEARCHWAITINGTASKS = "search_waiting_tasks";
	private static final String XMLINDEXBACKUPONGOING = "index_backup_ongoing";


	public String getInXml(IndexCrawlConfig currentSettings, CrawlState crawlState) 
	throws XmlException, InvalidParameterException {
		
		StringBuilder xmlBuffer = new StringBuilder();
		// The fragment starts with a line break, and each wrapper tag is followed by one, so every
		// element starts on its own line.
		xmlBuffer.append("\r\n");
		
		//crawler setup
		xmlBuffer.append(Xml.getBeginTag(XMLSETUPTAG));
		xmlBuffer.append("\r\n");
		
		// Settings and state share the same builder, and the call order fixes the element order:
		// setup first, then state. Swapping the calls would swap the elements in the output.
		writeCurrentSettings(xmlBuffer, currentSettings);
		
		xmlBuffer.append("\r\n");	
		xmlBuffer.append(Xml.getEndTag(XMLSETUPTAG));
		xmlBuffer.append("\r\n");
		
		//crawler state
		xmlBuffer.append(Xml.getBeginTag(XMLSTATETAG));
		xmlBuffer.append("\r\n");
		
		writeCurrentState(xmlBuffer, crawlState);
		
		xmlBuffer.append("\r\n");	
		xmlBuffer.append(Xml.getEndTag(XMLSTATETAG));
		xmlBuffer.append("\r\n");
		
		return xmlBuffer.toString();
	}

	private void writeCurrentSettings(StringBuilder xmlBuffer, IndexCrawlConfig currentSettings)
	throws XmlException, InvalidParameterException {
		
		// Flags and counts are turned into text by concatenating with an empty string, so true
		// becomes "true" and a batch size of 50 becomes "50". This means every value here reaches
		// Xml.getFieldXml as a String. If a getter returns a boxed value that is null, the text
		// becomes "null" instead of an exception being thrown.
		String searchEnabled = "" + currentSettings.isEnabled();
		String searchRebuildIndex = "" + currentSettings.isRebuildIndex();
		String indexRevisions = "" + currentSettings.isIndexRevisions();
		String indexWorkflows = "" + currentSettings.isIndexWorkflowTasks();
		String indexDeepDocRefs = "" + currentSettings.isIndexDeepDocumentReferences();
		String indexNonLatestReferenced = "" + currentSettings.isIndexNonLatestReferenced();
		String indexDocumentContent = "" + currentSettings.isIndexDocumentContent();

		// The local names differ from the tags they feed: indexParallelMode is written under
		// prioritise_search_index_enabled, and fastModeBatchSize under prioritise_mode_batch_size.
		String indexParallelMode = "" + currentSettings.isFastCrawlingEnabled();
		String fastModeBatchSize = "" + currentSettings.getFastCrawlingBatchSize();

		String amountThreadsForDocVersions = "" + currentSettings.getFastCrawlingDocVersionThreads();
		String amountThreadsForTasks = "" + currentSettings.getFastCrawlingTaskThreads();
		String amountThreadsForStageApprovers = "" + currentSettings.getFastCrawlingStageApproverThreads();
		String amountThreadsForProjects = "" + currentSettings.getFastCrawlingProjectThreads();
		String amountThreadsForDiscussionThreads = "" + currentSettings.getFastCrawlingDiscussionThreads();
		String amountThreadsForForcedApprovals = "" + currentSettings.getFastCrawlingForcedApprovalThreads();
		String amountThreadsForPageContent = "" + currentSettings.getFastCrawlingPageContentThreads();

		// The exclusion lists are already strings and are passed through without conversion, so
		// any null from these getters reaches Xml.getFieldXml unchanged.
		String excludeDocRefReference = currentSettings.getExcludeDocRefsListReference();
		String excludeDocRefReferenceAnyLevel = currentSettings.getExcludeDocRefsListReferenceAnyLevel();
		String excludeDocRefReferencedBy = currentSettings.getExcludeDocRefsListReferencedBy();
		String excludeDocRefReferencedByAnyLevel = currentSettings.getExcludeDocRefsListReferencedByAnyLevel();


		// All values are read before any are appended. If a getter throws, nothing from this
		// method reaches the builder, although getInXml has already appended the opening setup
		// tag.
		xmlBuffer.append(Xml.getFieldXml(XMLSEARCHENABLEDTAG, searchEnabled));
		xmlBuffer.append(Xml.getFieldXml(XMLSEARCHREBUILDINDEXTAG, searchRebuildIndex));
		xmlBuffer.append(Xml.getFieldXml(XMLINDEXREVISIONSTAG, indexRevisions));
		xmlBuffer.append(Xml.getFieldXml(XMLINDEXWORKFLOWSTAG, indexWorkflows));
		xmlBuffer.append(Xml.getFieldXml(XMLINDEXDEEPDOCREFSTAG, indexDeepDocRefs));
		xmlBuffer.append(Xml.getFieldXml(XMLINDEXNONLATESTREFERENCEDTAG, indexNonLatestReferenced));
		xmlBuffer.append(Xml.getFieldXml(XMLINDEXDOCUMENTCONTENTTAG, indexDocumentContent));

		xmlBuffer.append(Xml.getFieldXml(XML_PRIORITISE_INDEXING_ENABLED, indexParallelMode));
		xmlBuffer.append(Xml.getFieldXml(XML_PRIORITISE_MODE_BATCH_SIZE, fastModeBatchSize));

		xmlBuffer.append(Xml.getFieldXml(XML_PRIORITISE_MODE_AMOUNT_THREADS_DOCVERSIONS, amountThreadsForDocVersions));
		xmlBuffer.append(Xml.getFieldXml(XML_PRIORITISE_MODE_AMOUNT_THREADS_TASKS, amountThreadsForTasks));
		xmlBuffer.append(Xml.getFieldXml(XML_PRIORITISE_MODE_AMOUNT_THREADS_STAGEAPPROVERS, amountThreadsForStageApprovers));
		xmlBuffer.append(Xml.getFieldXml(XML_PRIORITISE_MODE_AMOUNT_THREADS_PROJECTS, amountThreadsForProjects));
		xmlBuffer.append(Xml.getFieldXml(XML_PRIORITISE_MODE_AMOUNT_THREADS_DISCUSSIONTHREADS, amountThreadsForDiscussionThreads));
		xmlBuffer.append(Xml.getFieldXml(XML_PRIORITISE_MODE_AMOUNT_THREADS_FORCEDAPPROVALS, amountThreadsForForcedApprovals));
		xmlBuffer.append(Xml.getFieldXml(XML_PRIORITISE_MODE_AMOUNT_THREADS_PAGECONTENT, amountThreadsForPageContent));

		xmlBuffer.append(Xml.getFieldXml(XML_DOCREFEXCLUDE_REFERENCE, excludeDocRefReference));
		xmlBuffer.append(Xml.getFieldXml(XML_DOCREFEXCLUDE_REFERENCE_ANYLEVEL, excludeDocRefReferenceAnyLevel));
		xmlBuffer.append(Xml.getFieldXml(XML_DOCREFEXCLUDE_REFERENCEDBY, excludeDocRefReferencedBy));
		xmlBuffer.append(Xml.getFieldXml(XML_DOCREFEXCLUDE_REFERENCEDBY_ANYLEVEL, excludeDocRefReferencedByAnyLevel));
	}


	private void writeCurrentState(StringBuilder xmlBuffer, CrawlState crawlState)
	throws XmlException, InvalidParameterException {
		
		// getBusy() and getTotalWaitingTasksAmount() are converted with toString() directly, so a
		// null from either throws a NullPointerException, and getInXml then returns nothing.
		xmlBuffer.append(Xml.getFieldXml(XMLSEARCHACTIVETAG, crawlState.getBusy().toString()));
		// The last-activity field appears only when a timestamp is present. java.util.Date treats
		// the value as milliseconds since the epoch, and Date.toString renders it as "EEE MMM dd
		// HH:mm:ss zzz yyyy" in the JVM's default time zone, so the text depends on the server's
		// zone setting.
		if (crawlState.getLastActivityTimeStamp() != null) {
			xmlBuffer.append(Xml.getFieldXml(XMLSEARCHLASTACTIVITYTAG, new Date(crawlState.getLastActivityTimeStamp()).toString()));
		}
		xmlBuffer.append(Xml.getFieldXml(XMLSEARCHWAITINGTASKS, crawlState.getTotalWaitingTasksAmount().toString()));
		// The backup flag is passed as returned rather than turned into a String first, unlike the
		// other state fields, so a different getFieldXml overload formats it.
		xmlBuffer.append(Xml.getFieldXml(XMLINDEXBACKUPONGOING, crawlState.isBackupOngoing()));
	}
}
