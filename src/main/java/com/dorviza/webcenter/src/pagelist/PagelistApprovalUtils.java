package com.dorviza.webcenter.src.pagelist;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.root.PageListUserApproval;
import com.dorviza.webcenter.src.root.PageListUserApprovalDB;
import com.dorviza.webcenter.src.root.view.PageListPageDocVersionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.XMLUtils;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

public class PagelistApprovalUtils {

	private static String CLASSNAME = "PagelistApprovalUtils";

	/**
	 * Calculate the overall status of the pages Every version has an approval
	 * status. This method will determine this status from all the pages
	 */
	public static String getDocumentApprovalStatus(Vector<PageListPageDocVersionView> pageList) {

		// Default result, also returned for a null list: "00001_0000000002", which the code below
		// treats as pending.
		String approvalStatus = "00001_0000000002";

		boolean hasForcedRejected = false;
		boolean hasRejected = false;
		boolean hasApproved = false;
		boolean hasApprovedComments = false;
		boolean hasForcedApprovedComments = false;
		boolean hasForcedApproved = false;
		boolean allPagesEmpty = true;

		if (pageList == null)
			return approvalStatus;

		// Null entries are empty slots and do not affect the result. A list holding only nulls
		// keeps allPagesEmpty true and so counts as pending.
		for (int i = 0; i < pageList.size(); i++) {

			PageListPageDocVersionView page = pageList.elementAt(i);

			if (page != null) {

				allPagesEmpty = false;

				// A null or unrecognised status sets no flag, so such a page does not block the
				// result below.
				String pageAppStatus = page.getPageListPageProperties().getApprovalStatus();

				// If one of the pages has not been approved
				// then the whole version is "not approved".
				if ((pageAppStatus != null) && pageAppStatus.equalsIgnoreCase("00001_0000000002")) {
					// return the pending status!
					return "00001_0000000002";
				}
				else if ((pageAppStatus != null) && pageAppStatus.equalsIgnoreCase("00001_0000000004")) {

					// there is a forced rejection. could overrule forced
					// approvals.

					hasForcedRejected = true;
				}
				else if ((pageAppStatus != null) && pageAppStatus.equalsIgnoreCase("00001_0000000001")) {

					hasRejected = true;
				}
				// Check for all approved status
				else if ((pageAppStatus != null) && pageAppStatus.equalsIgnoreCase("00001_0000000003")) {

					hasApproved = true;

				}
				else if ((pageAppStatus != null) && pageAppStatus.equalsIgnoreCase("00001_0000000006")) {

					hasApprovedComments = true;

				}
				else if ((pageAppStatus != null) && pageAppStatus.equalsIgnoreCase("00001_0000000005")) {

					hasForcedApproved = true;

				}
				else if ((pageAppStatus != null)
						&& pageAppStatus.equalsIgnoreCase("00001_0000000007")) {

					hasForcedApprovedComments = true;

				}

			}
		}

		// The checks below run in priority order: forced rejection first, then rejection, then
		// conditional approval (combined with any forced approval), then forced approval with
		// comments, then forced approval, then plain approval. Reordering them changes which
		// status wins when pages disagree.
		if (allPagesEmpty) {

			approvalStatus = "00001_0000000002";
			return approvalStatus;
		}

		if (hasForcedRejected) {

			approvalStatus = "00001_0000000004";
			return approvalStatus;
		}

		if (hasRejected) {

			approvalStatus = "00001_0000000001";
			return approvalStatus;
		}

		if (hasApprovedComments) {

			// A mix of "00001_0000000006" pages with any forced approval gives the combined code
			// "00001_0000000007", not the plain conditional code.
			if (hasForcedApproved || hasForcedApprovedComments) { // combine the 2 forced status
				approvalStatus = "00001_0000000007";
				return approvalStatus;
			}
			else {
				approvalStatus = "00001_0000000006";
				return approvalStatus;
			}
		}

		if (hasForcedApprovedComments) {

			approvalStatus = "00001_0000000007";
			return approvalStatus;
		}

		if (hasForcedApproved) {

			approvalStatus = "00001_0000000005";
			return approvalStatus;
		}

		// Reached only when every non-null page has "00001_0000000003" or a status none of the
		// branches recognise.
		approvalStatus = "00001_0000000003";

		return approvalStatus;
	}

	/**
	 * Returns true as soon as one page that is still "00001_0000000002" has no approval record for
	 * this approver, or has records that are all still "00001_0000000002". Only pages in that
	 * status are checked, and the loop stops at the first hit.
	 */
	public static boolean userHasPendingPages(AppContext ctx, ComplexStageApprover approver, Vector pageList) {

		boolean userHasPendingPage = false;
		String finaluserStatus = "00001_0000000002";
		PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();

		if (pageList != null) {

			for (int i = 0; i < pageList.size(); i++) {

				PageListPageDocVersionView pageListPageDocVersionView = (PageListPageDocVersionView) pageList.elementAt(i);
				if (pageListPageDocVersionView != null) {

					String pageApprovalStatus = pageListPageDocVersionView.getPageListPageProperties().getApprovalStatus();

					// A null status is not treated as pending, as in
					// getDocumentApprovalStatus.
					if ("00001_0000000002".equalsIgnoreCase(pageApprovalStatus)) {
						Vector usersApproval = new Vector();

						// Approver types 1 and 3 are looked up through their group and
						// originalApproverID. Every other type is looked up by user ID together
						// with the original approver and group IDs.
						if ((approver.approverType() == 1)
								|| (approver.approverType() == 3)) {
							// group approver types

							String groupID = approver.approverGroupID();
							usersApproval = pageListUserApprovalDB.loadGroupApprovalListByDocVersionIDPageNrStageID(ctx,
									groupID, approver.originalApproverID(),
									pageListPageDocVersionView.getPageListPageProperties().getDocVersionID(),
									pageListPageDocVersionView.getPageListPageProperties().getVersionPageIndex(), null);
						}
						else { // user approver (or any other approver type)

							String userID = approver.approverUserID();
							boolean includeGroups = false;
							usersApproval = pageListUserApprovalDB.loadListByDocVersionIDPageNrStageID(ctx, userID,
									approver.originalApproverID(), approver.originalApproverGroupID(),
									pageListPageDocVersionView.getPageListPageProperties().getDocVersionID(),
									pageListPageDocVersionView.getPageListPageProperties().getVersionPageIndex(), null,
									includeGroups);

						}

						// Check if someone in the group or that user has already approved this page
						if ((usersApproval == null) || (usersApproval.size() == 0)) {
							// no one already approved this page
							userHasPendingPage = true;
							// Setting i to the list size ends the outer loop after this pass. The
							// result is already known.
							i = pageList.size(); // end loop
						}
						else {

							boolean allPending = true;

							for (int j = 0; j < usersApproval.size(); j++) {

								PageListUserApproval pageListUserApproval = (PageListUserApproval) usersApproval.elementAt(j);

								// One record that is not "00001_0000000002" is enough: this page
								// counts as voted on, and the scan of its records stops.
								if (!pageListUserApproval.getApprovalStatus().equalsIgnoreCase(
										"00001_0000000002")) {
									// some individual voted on that page.
									// Don't do anything
									allPending = false;
									j = usersApproval.size(); // end loop
								}
							}

							if (allPending) {

								// all users (or 2 out of 3 for instance) were
								// pending, but not yet this one.
								userHasPendingPage = true;
								i = pageList.size(); // end loop
							}

						}

					}
				}
			}
		}

		return userHasPendingPage;
	}

	/**
	 * Get the status the current user has approved this page list
	 * 
	 * @param pageList
	 * @return : one of the page approval status codes
	 */
	public static String getUsersApprovalStatus(AppContext ctx, ComplexStageApprover approver, Vector pageList) {

		PageListUserApprovalDB pageListUserApprovalDB = new PageListUserApprovalDB();

		boolean hasRejectedPage = false;
		boolean hasApprovedPage = false;
		boolean hasConditionalApprovedPage = false;

		if (pageList != null) {

			for (int i = 0; i < pageList.size(); i++) {

				PageListPageDocVersionView pageListPageDocVersionView = (PageListPageDocVersionView) pageList.elementAt(i);
				if (pageListPageDocVersionView != null) {

					Vector usersApproval = new Vector();

					if ((approver.approverType() == 1)
							|| (approver.approverType() == 3)) {
						// group approver types

						String groupID = approver.approverGroupID();
						usersApproval = pageListUserApprovalDB.loadGroupApprovalListByDocVersionIDPageNrStageID(ctx, groupID,
								approver.originalApproverID(),
								pageListPageDocVersionView.getPageListPageProperties().getDocVersionID(),
								pageListPageDocVersionView.getPageListPageProperties().getVersionPageIndex(), null);
					}
					else { // user approver (or any other approver type)

						String userID = approver.approverUserID();
						boolean includeGroups = false;
						usersApproval = pageListUserApprovalDB.loadListByDocVersionIDPageNrStageID(ctx, userID,
								approver.originalApproverID(), approver.originalApproverGroupID(),
								pageListPageDocVersionView.getPageListPageProperties().getDocVersionID(),
								pageListPageDocVersionView.getPageListPageProperties().getVersionPageIndex(), null,
								includeGroups);

					}

					if ((usersApproval == null) || (usersApproval.size() == 0)) {
						// someone of the users in that group
						// did not vote on this page. That means that the user
						// has not finished his approval
						return "00001_0000000002";
					}
					else {

						boolean page_forcedApproved = false;
						boolean page_forcedrejected = false;
						boolean page_approved = false;
						boolean page_rejected = false;
						boolean page_conditionalapproved = false;
						boolean page_conditionalforcedapproved = false;

						boolean allPending = true;

						for (int j = 0; j < usersApproval.size(); j++) {

							PageListUserApproval pageListUserApproval = (PageListUserApproval) usersApproval.elementAt(j);

							// Unlike userHasPendingPages, this loop keeps going after the first
							// vote. Every record has to be scanned to set all the per-page flags.
							if (!pageListUserApproval.getApprovalStatus().equalsIgnoreCase(
									"00001_0000000002")) {
								// some individual voted on that page
								allPending = false;
							}

							if (pageListUserApproval.getApprovalStatus().equalsIgnoreCase(
									"00001_0000000001")) {
								// some individual voted on that page
								page_rejected = true;
							}
							else if (pageListUserApproval.getApprovalStatus().equalsIgnoreCase(
									"00001_0000000004")) {
								// some individual voted on that page
								page_forcedrejected = true;
							}
							else if (pageListUserApproval.getApprovalStatus().equalsIgnoreCase(
									"00001_0000000003")) {
								// some individual voted on that page
								page_approved = true;
							}
							else if (pageListUserApproval.getApprovalStatus().equalsIgnoreCase(
									"00001_0000000005")) {
								// some individual voted on that page
								page_forcedApproved = true;
							}
							else if (pageListUserApproval.getApprovalStatus().equalsIgnoreCase(
									"00001_0000000006")) {
								// some individual voted on that page
								page_conditionalapproved = true;
							}
							else if (pageListUserApproval.getApprovalStatus().equalsIgnoreCase(
									"00001_0000000007")) {
								// some individual voted on that page
								page_conditionalforcedapproved = true;
							}
						}

						if (allPending) {
							// one of the users did not vote on this
							// page. That means that the user has not
							// finished his approval
							return "00001_0000000002";
						}

						// A forced approval on the same page stops a plain or forced rejection
						// from counting. A forced rejection, in turn, stops both approval flags
						// below. The three checks are independent, so one page can set more than
						// one of the list-level flags.
						if ((page_rejected || page_forcedrejected) && !page_forcedApproved) {
							// someone rejected the page.. end :
							// the user has rejected that page
							hasRejectedPage = true;
						}

						if ((page_approved || page_forcedApproved) && !page_forcedrejected) {
							// someone approved the page.. then another one might
							// have finished his approval, but we approved it
							// now.
							hasApprovedPage = true;
						}

						if ((page_conditionalapproved || page_conditionalforcedapproved) && !page_forcedrejected) {
							// someone approved the page.. then another one might
							// have finished his approval, but we approved it
							// now.
							hasConditionalApprovedPage = true;
						}

					}
				}
			}
		}

		// The forced codes never come out of this method. Only "00001_0000000001",
		// "00001_0000000006", "00001_0000000003" or "00001_0000000002" are returned.
		if (hasRejectedPage) {

			return "00001_0000000001";
		}

		if (hasConditionalApprovedPage) {

			return "00001_0000000006";
		}

		if (hasApprovedPage) {

			return "00001_0000000003";
		}

		return "00001_0000000002";
	}

	/**
	 * Read the pages that need to be approved and convert it to a string representing the pages. i.e. 1, 2, 3, 4-7 for
	 * page 1, 2, 3, 4, 5, 6, 7
	 * 
	 * @param pagesSubmitted
	 * @return
	 */
	public static String getPageRange(Hashtable<Integer, Integer> pagesSubmitted, int totalPages) {
		if (pagesSubmitted.size() == 0)
			return "";

		if (pagesSubmitted.size() == 1)
			return new Integer(pagesSubmitted.keys().nextElement().intValue() + 1).toString();

		// first index of an element in the hashtable
		int firstIndex = indexOfExistingPage(pagesSubmitted, 0, totalPages, true);
		int secondIndex;
		String pageRange = "";
		while (firstIndex != -1) {
			// Index of the element after the first one that is not in the hash.
			// This is the end of the range. The index won't be in the hash.
			secondIndex = indexOfExistingPage(pagesSubmitted, firstIndex, totalPages + 1, false);

			if (pageRange.length() > 0)
				pageRange += ", ";
			if (secondIndex == firstIndex + 1)
				pageRange += (firstIndex + 1);
			else
				pageRange += ((firstIndex + 1) + " - " + secondIndex);

			// The second value becomes the first on in the new range.
			// Search for the first existing page after that
			firstIndex = indexOfExistingPage(pagesSubmitted, secondIndex, totalPages, true);
		}
		return pageRange.trim();
	}

	/**
	 * Start searching on startindex going up to endindex and return the first index that exists in the Hashtable
	 * (when isInSubmittedHash=true) or that does not exist in the hash (when isInSubmittedHash=false).
	 * 
	 * @param pagesSubmitted
	 * @param startindex
	 * @param endIndex
	 * @param isInSubmittedHash
	 * @return
	 */
	private static int indexOfExistingPage(Hashtable<Integer, Integer> pagesSubmitted, int startIndex, int endIndex,
			boolean isInSubmittedHash) {
		// Returns -1 when the range is empty. In getPageRange, that ends the while loop.
		if (startIndex < endIndex) {
			for (int i = startIndex; i < endIndex; i++) {
				if (pagesSubmitted.contains(i) && isInSubmittedHash)
					return i;

				if (!pagesSubmitted.contains(i) && !isInSubmittedHash)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Build an XML overview of the page ranges and counts per approval status, annotations, blank pages and empty
	 * slots.
	 * 
	 * @param pageList
	 * @return
	 */
	public static String getPageRangePerApprovalStatus(Vector<PageListPageDocVersionView> pageList) {

		// grab some data

		int nrRejected = getNumberPagesWithApprovalStatus(pageList, "00001_0000000001",
				"00001_0000000004");
		int nrApproved = getNumberPagesWithApprovalStatus(pageList, "00001_0000000003",
				"00001_0000000005");
		int nrApprovedCondition = getNumberPagesWithApprovalStatus(pageList,
				"00001_0000000006",
				"00001_0000000007");

		// Both status arguments are the same code, so only a single status is counted here.
		int nrPending = getNumberPagesWithApprovalStatus(pageList, "00001_0000000002",
				"00001_0000000002");

		Properties props = getNumberSpecialPages(pageList);

		// getNumberSpecialPages always sets these three keys, so parsing them cannot hit a null.
		int nrAnnotations = new Integer(props.getProperty("nrAnnotations")).intValue();
		int nrBlanks = new Integer(props.getProperty("nrBlanks")).intValue();
		int nrEmpty = new Integer(props.getProperty("nrEmpty")).intValue();

		// calculate ranges

		String rejectedPageRange = "";
		String rejectedPageRangeFolio = "";
		// Ranges are computed only when the count is positive. An empty status leaves both strings
		// as "", and translateRangeToPageNames never sees an empty range.
		if (nrRejected > 0) {
			rejectedPageRange = getPageRangePerApprovalStatus(pageList, "00001_0000000001",
					"00001_0000000004");
			rejectedPageRangeFolio = translateRangeToPageNames(pageList, rejectedPageRange);
		}
		String approvedPageRange = "";
		String approvedPageRangeFolio = "";
		if (nrApproved > 0) {
			approvedPageRange = getPageRangePerApprovalStatus(pageList, "00001_0000000003",
					"00001_0000000005");
			approvedPageRangeFolio = translateRangeToPageNames(pageList, approvedPageRange);
		}
		String approvedConditionalPageRange = "";
		String approvedConditionalPageRangeFolio = "";
		if (nrApprovedCondition > 0) {
			approvedConditionalPageRange = getPageRangePerApprovalStatus(pageList,
					"00001_0000000006",
					"00001_0000000007");
			approvedConditionalPageRangeFolio = translateRangeToPageNames(pageList, approvedConditionalPageRange);
		}
		String pendingPageRange = "";
		String pendingPageRangeFolio = "";
		if (nrPending > 0) {
			pendingPageRange = getPageRangePerApprovalStatus(pageList, "00001_0000000002",
					"00001_0000000002");
			pendingPageRangeFolio = translateRangeToPageNames(pageList, pendingPageRange);
		}

		String annotationPageRange = "";
		String annotationPageRangeFolio = "";
		if (nrAnnotations > 0) {
			annotationPageRange = getPageRangeOfAnnotations(pageList);
			annotationPageRangeFolio = translateRangeToPageNames(pageList, annotationPageRange);
		}
		String blankPageRange = "";
		String blankPageRangeFolio = "";
		if (nrBlanks > 0) {
			blankPageRange = getPageRangeOfBlankPages(pageList);
			blankPageRangeFolio = translateRangeToPageNames(pageList, blankPageRange);
		}

		String emptySlotsPageRange = "";
		String emptySlotsPageRangeFolio = "";
		if (nrEmpty > 0) {
			emptySlotsPageRange = getPageRangeOfEmptySlots(pageList);
			// Empty slots have no page object and so no page name. The numeric range is reused as
			// the folio text.
			emptySlotsPageRangeFolio = emptySlotsPageRange;
		}

		String pageRanges = "";

		pageRanges += "<pagelist_approval_overview>";
		pageRanges += "<approved>" + approvedPageRange + "</approved>";
		pageRanges += "<approved_folio>" + XMLUtils.encodeXml(approvedPageRangeFolio) + "</approved_folio>";
		pageRanges += "<rejected>" + rejectedPageRange + "</rejected>";
		pageRanges += "<rejected_folio>" + XMLUtils.encodeXml(rejectedPageRangeFolio) + "</rejected_folio>";
		pageRanges += "<approved_conditions>" + approvedConditionalPageRange + "</approved_conditions>";
		pageRanges += "<approved_conditions_folio>" + XMLUtils.encodeXml(approvedConditionalPageRangeFolio)
				+ "</approved_conditions_folio>";
		pageRanges += "<pending>" + pendingPageRange + "</pending>";
		pageRanges += "<pending_folio>" + XMLUtils.encodeXml(pendingPageRangeFolio) + "</pending_folio>";
		pageRanges += "<annotations>" + annotationPageRange + "</annotations>";
		pageRanges += "<annotations_folio>" + XMLUtils.encodeXml(annotationPageRangeFolio) + "</annotations_folio>";
		pageRanges += "<blank>" + blankPageRange + "</blank>";
		pageRanges += "<blank_folio>" + XMLUtils.encodeXml(blankPageRangeFolio) + "</blank_folio>";
		pageRanges += "<empty>" + emptySlotsPageRange + "</empty>";
		pageRanges += "<empty_folio>" + XMLUtils.encodeXml(emptySlotsPageRangeFolio) + "</empty_folio>";
		pageRanges += "<nr_pages>" + pageList.size() + "</nr_pages>";
		pageRanges += "<nr_rejected>" + nrRejected + "</nr_rejected>";
		pageRanges += "<nr_approved>" + nrApproved + "</nr_approved>";
		pageRanges += "<nr_approved_conditions>" + nrApprovedCondition + "</nr_approved_conditions>";
		pageRanges += "<nr_pending>" + nrPending + "</nr_pending>";
		pageRanges += "<nr_annotations>" + nrAnnotations + "</nr_annotations>";
		pageRanges += "<nr_blanks>" + nrBlanks + "</nr_blanks>";
		pageRanges += "<nr_empty>" + nrEmpty + "</nr_empty>";
		pageRanges += "</pagelist_approval_overview>";

		return pageRanges;

	}

	/**
	 * Return a properties object with how many pages have annotations how many are blanks and how many are empty
	 * 
	 * @param pageList
	 * @return
	 */
	private static Properties getNumberSpecialPages(Vector<PageListPageDocVersionView> pageList) {

		int nrAnnotations = 0;
		int nrBlanks = 0;
		int nrEmpty = 0;

		Properties props = new Properties();

		if (pageList != null) {

			for (int i = 0; i < pageList.size(); i++) {

				PageListPageDocVersionView page = pageList.elementAt(i);

				// A null entry counts only as empty. It is never also counted as annotated or
				// blank.
				if (page == null) {
					nrEmpty++;
				}
				else {
					if (page.getPageListPageProperties().getHasAnnotation() == 1) {
						nrAnnotations++;
					}

					if (page.getPageListPageProperties().getBlank()) {
						nrBlanks++;
					}

				}
			}
		}

		props.setProperty("nrAnnotations", (new Integer(nrAnnotations)).toString());
		props.setProperty("nrBlanks", (new Integer(nrBlanks)).toString());
		props.setProperty("nrEmpty", (new Integer(nrEmpty)).toString());

		return props;

	}

	/**
	 * 
	 * @param pageList
	 * @param subStatus1
	 *            : one of the approval statuses
	 * @param substatus2
	 *            : an alterative status for the one determined in subStatus1
	 * @return
	 */
	private static int getNumberPagesWithApprovalStatus(Vector<PageListPageDocVersionView> pageList, String subStatus1,
			String substatus2) {

		int nrPages = 0;

		if (pageList != null) {

			for (int i = 0; i < pageList.size(); i++) {

				PageListPageDocVersionView page = pageList.elementAt(i);

				if (page != null) {

					String appStatus = page.getPageListPageProperties().getApprovalStatus();
					if ((appStatus != null)
							&& (appStatus.equalsIgnoreCase(subStatus1) || appStatus.equalsIgnoreCase(substatus2)))
						nrPages++;

				}
			}
		}

		return nrPages;
	}

	/**
	 * Builds a comma-separated 1-based list of annotated runs. For example, annotations at indexes
	 * 0, 1 and 4 of six pages give "1 - 2, 5". A null slot ends a run.
	 */
	private static String getPageRangeOfAnnotations(Vector<PageListPageDocVersionView> pageList) {

		String pageRange = "";

		if (pageList != null) {

			int firstIndex = indexOfAnnotation(pageList, 0, true);
			int secondIndex;
			while (firstIndex != -1) {

				// Index of the first page after firstIndex without an
				// annotation.
				// if -1, then all pages after are included
				secondIndex = indexOfAnnotation(pageList, firstIndex, false);
				// A run reaching the end of the list closes at the list size, which is the last
				// 1-based page number.
				if (secondIndex == -1)
					secondIndex = pageList.size();

				if (secondIndex == firstIndex + 1)
					pageRange += ((firstIndex + 1) + ", ");
				else
					pageRange += ((firstIndex + 1) + " - " + secondIndex + ", ");

				// The second value becomes the first on in the new range.
				// Search for the first existing page after that
				firstIndex = indexOfAnnotation(pageList, secondIndex, true);
			}

		}
		pageRange = pageRange.trim();
		// Each run is appended with a trailing ", ". After trim only the final comma is left, and
		// this cuts it off.
		if (pageRange.endsWith(","))
			pageRange = pageRange.substring(0, pageRange.length() - 1);

		return pageRange.trim();
	}

	/**
	 * Same run-building scheme as getPageRangeOfAnnotations, applied to pages whose getBlank() is
	 * true. Null slots break a run.
	 */
	private static String getPageRangeOfBlankPages(Vector<PageListPageDocVersionView> pageList) {

		String pageRange = "";

		if (pageList != null) {

			int firstIndex = indexOfBlankPage(pageList, 0, true);
			int secondIndex;
			while (firstIndex != -1) {

				// Index of the first page after firstIndex that is not
				// blank.
				// if -1, then all pages after are included
				secondIndex = indexOfBlankPage(pageList, firstIndex, false);
				if (secondIndex == -1)
					secondIndex = pageList.size();

				if (secondIndex == firstIndex + 1)
					pageRange += ((firstIndex + 1) + ", ");
				else
					pageRange += ((firstIndex + 1) + " - " + secondIndex + ", ");

				// The second value becomes the first on in the new range.
				// Search for the first existing page after that
				firstIndex = indexOfBlankPage(pageList, secondIndex, true);
			}

		}
		pageRange = pageRange.trim();
		if (pageRange.endsWith(","))
			pageRange = pageRange.substring(0, pageRange.length() - 1);

		return pageRange.trim();
	}

	/**
	 * Translate this list of page ranges to a list with page names. This list should appear as such to te end-user.
	 * The page range string will contain numbers that represent pages, but in the list that the end-user sees, this
	 * page could be called "2A"
	 * 
	 * @param pageList
	 * @param pageRange
	 * @return
	 */
	private static String translateRangeToPageNames(Vector<PageListPageDocVersionView> pageList, String pageRange) {

		if (pageRange == null)
			return "";

		String returnString = "";

		// A single entry such as "5" or "3 - 7" is translated whole. Otherwise each
		// comma-separated part is translated on its own and joined again with ", ".
		if (!pageRange.contains(",")) {
			return translateSubString(pageList, pageRange);
		}

		// If there is a comma, split it on the , character
		String[] substrings1 = pageRange.trim().split(",");

		for (int i = 0; i < substrings1.length; i++) {

			if (i > 0)
				returnString += ", ";

			returnString += translateSubString(pageList, substrings1[i]);
		}

		return returnString;
	}

	/**
	 * Turns "n" or "n - m" (1-based) into page names. A number outside 1..pageList.size() is
	 * logged, and the input text is returned unchanged. A non-numeric part is also returned as-is
	 * after logging. A null element inside the range would fail on getPageListPageProperties,
	 * since only bounds are checked.
	 */
	private static String translateSubString(Vector<PageListPageDocVersionView> pageList, String pageRange) {

		try {
			if (pageRange.contains("-")) {
				// If there is a dash, split it on the - character
				String[] parts = pageRange.split("-");
				// parts[0] keeps its trailing space from " - ", so trim is needed before parsing.
				int pageNr = Integer.parseInt(parts[0].trim());
				int pageNr2 = Integer.parseInt(parts[1].trim());

				if ((pageNr >= 1) && (pageNr <= pageList.size()) && (pageNr2 >= 1) && (pageNr2 <= pageList.size())) {

					return pageList.elementAt(pageNr - 1).getPageListPageProperties().getPageName() + " - "
							+ pageList.elementAt(pageNr2 - 1).getPageListPageProperties().getPageName();
				}
				else {
					LogMgr.getLogger().logp(Level.SEVERE, CLASSNAME, "translateSubString : invalid range!", "");
					return pageRange;
				}
			}
			else {
				// no dash. Only 1 page
				int pageNr = Integer.parseInt(pageRange.trim());

				if ((pageNr >= 1) && (pageNr <= pageList.size())) {
					return pageList.elementAt(pageNr - 1).getPageListPageProperties().getPageName();
				}
				else {
					LogMgr.getLogger().logp(Level.SEVERE, CLASSNAME, "translateSubString : invalid range!", "");
					return pageRange;
				}
			}
		}
		catch (NumberFormatException e) {

			LogMgr.getLogger().logp(Level.SEVERE, CLASSNAME, "translateSubString " + pageRange, e.getMessage());
		}

		return pageRange;
	}

	private static String getPageRangeOfEmptySlots(Vector<PageListPageDocVersionView> pageList) {

		String pageRange = "";

		if (pageList != null) {

			int firstIndex = indexOfEmptySlot(pageList, 0, true);
			int secondIndex;
			while (firstIndex != -1) {

				// Index of the first filled slot after firstIndex.
				// if -1, then all pages after are included
				secondIndex = indexOfEmptySlot(pageList, firstIndex, false);
				if (secondIndex == -1)
					secondIndex = pageList.size();

				if (secondIndex == firstIndex + 1)
					pageRange += ((firstIndex + 1) + ", ");
				else
					pageRange += ((firstIndex + 1) + " - " + secondIndex + ", ");

				// The second value becomes the first on in the new range.
				// Search for the first existing page after that
				if (secondIndex < 0)
					firstIndex = -1;
				else
					firstIndex = indexOfEmptySlot(pageList, secondIndex, true);
			}

		}
		pageRange = pageRange.trim();
		if (pageRange.endsWith(","))
			pageRange = pageRange.substring(0, pageRange.length() - 1);

		return pageRange.trim();
	}

	/**
	 * Returns 1-based runs of pages whose status matches either code, for example "1 - 3, 6".
	 * Unlike the other range builders, it does not trim again after removing the trailing comma.
	 */
	private static String getPageRangePerApprovalStatus(Vector<PageListPageDocVersionView> pageList, String subStatus1,
			String substatus2) {

		String pageRange = "";

		if (pageList != null) {

			int firstIndex = indexOfStatus(pageList, 0, subStatus1, substatus2);
			int secondIndex;
			while (firstIndex != -1) {

				// Index of the first page after firstIndex that has
				// another status.
				// if -1, then all pages after are included
				secondIndex = indexNOTStatus(pageList, firstIndex, subStatus1, substatus2);
				// indexNOTStatus already returns pageList.size() instead of -1, so this
				// replacement applies only to code paths that may still return -1.
				if (secondIndex == -1)
					secondIndex = pageList.size();

				if (secondIndex == firstIndex + 1)
					pageRange += ((firstIndex + 1) + ", ");
				else
					pageRange += ((firstIndex + 1) + " - " + secondIndex + ", ");

				// The second value becomes the first on in the new range.
				// Search for the first existing page after that
				firstIndex = indexOfStatus(pageList, secondIndex, subStatus1, substatus2);
			}

		}
		pageRange = pageRange.trim();
		if (pageRange.endsWith(","))
			pageRange = pageRange.substring(0, pageRange.length() - 1);

		return pageRange;
	}

	/**
	 * Start searching on startindex going up to the end of the list and return the first index where the page has an
	 * annotation (when checkForAnnotation=true) or where the page does NOT have an annotation or is empty! (when
	 * checkForAnnotation=false)
	 * 
	 * @param pageList
	 * @param startIndex
	 * @param checkForAnnotation
	 *            : boolean
	 * @return
	 */
	private static int indexOfAnnotation(Vector<PageListPageDocVersionView> pageList, int startIndex,
			boolean checkForAnnotation) {

		for (int i = startIndex; i < pageList.size(); i++) {

			PageListPageDocVersionView page = pageList.elementAt(i);

			// When searching for "no annotation", a null slot counts as a stop. A run of annotated
			// pages therefore never spans an empty slot.
			if (page == null && (!checkForAnnotation))
				return i;

			if (page != null) {

				boolean hasAnnotation = (page.getPageListPageProperties().getHasAnnotation() == 1);

				if (checkForAnnotation == hasAnnotation)
					return i;
			}
		}

		return -1;
	}

	/**
	 * Start searching on startindex going up to the end of the list and return the first index where the page is
	 * blank (when checkForBlank=true) or where the page is not blank or is empty (when checkForBlank=false).
	 * 
	 * @param pageList
	 * @param startIndex
	 * @param checkForBlank
	 * @return
	 */
	private static int indexOfBlankPage(Vector<PageListPageDocVersionView> pageList, int startIndex, boolean checkForBlank) {

		for (int i = startIndex; i < pageList.size(); i++) {

			PageListPageDocVersionView page = pageList.elementAt(i);

			if (page != null) {

				boolean isBlank = page.getPageListPageProperties().getBlank();

				if (checkForBlank == isBlank)
					return i;

			}
			else {

				// A null slot counts as not blank, so it ends a run of blank pages.
				if (!checkForBlank) {
					return i;
				}

			}
		}

		return -1;
	}

	/**
	 * Return the first index from startIndex on that is an empty slot (when emptySlot=true) or a filled slot (when
	 * emptySlot=false), or -1 if there is none.
	 * 
	 * @param pageList
	 * @param startIndex
	 * @param emptySlot
	 * @return
	 */
	private static int indexOfEmptySlot(Vector<PageListPageDocVersionView> pageList, int startIndex, boolean emptySlot) {

		for (int i = startIndex; i < pageList.size(); i++) {
			PageListPageDocVersionView page = pageList.elementAt(i);

			if ((page != null) && (!emptySlot))
				return i;

			if ((page == null) && emptySlot)
				return i;
		}

		return -1;
	}

	/**
	 * Start searching on startindex going up to the end of the list and return the first index where the page status
	 * equals subStatus 1 or substatus2
	 * 
	 * @param pageList
	 * @param startindex
	 * @param status1
	 *            : one of the approval statuses
	 * @param status2
	 *            : one of the approval statuses that is an alternative for the first one
	 * @return
	 */
	private static int indexOfStatus(Vector<PageListPageDocVersionView> pageList, int startIndex, String status1,
			String status2) {
		for (int i = startIndex; i < pageList.size(); i++) {
			PageListPageDocVersionView page = pageList.elementAt(i);

			if (page != null) {
				String appStatus = page.getPageListPageProperties().getApprovalStatus();
				// Pages with a null status never match, and null slots are skipped.
				if ((appStatus != null) && (appStatus.equalsIgnoreCase(status2) || appStatus.equalsIgnoreCase(status1)))
					return i;

			}
		}
		return -1;
	}

	/**
	 * Start searching on startindex going up to the end of the list and return the first index where the page is empty
	 * or its status equals NOT subStatus 1 nor to substatus2; the list size if there is none
	 * 
	 * @param pageList
	 * @param startIndex
	 * @param status1
	 *            : one of the approval statuses
	 * @param status2
	 *            : one of the approval statuses that is an alternative for the first one
	 * @return
	 */
	private static int indexNOTStatus(Vector<PageListPageDocVersionView> pageList, int startIndex, String status1,
			String status2) {
		for (int i = startIndex; i < pageList.size(); i++) {
			PageListPageDocVersionView page = pageList.elementAt(i);

			if (page == null)
				return i;

			String appStatus = page.getPageListPageProperties().getApprovalStatus();
			// A page whose status is null does not stop the run. It is treated like a matching
			// page, so it can sit inside a reported range.
			if ((appStatus != null) && (!appStatus.equalsIgnoreCase(status2)) && (!appStatus.equalsIgnoreCase(status1)))
				return i;

		}
		return pageList.size();
	}

	/**
	 * Manual check of getPageRange. Keys and values are equal here, so the contains-based search
	 * lines up with the keys. The expected output is "2, 5 - 6, 10 - 13".
	 */
	public static void main(String args[]) {

		Hashtable<Integer, Integer> hash = new Hashtable<Integer, Integer>();
		hash.put(new Integer(4), new Integer(4));
		hash.put(new Integer(5), new Integer(5));
		hash.put(new Integer(1), new Integer(1));
		hash.put(new Integer(9), new Integer(9));
		hash.put(new Integer(10), new Integer(10));
		hash.put(new Integer(11), new Integer(11));
		hash.put(new Integer(12), new Integer(12));

		String range = getPageRange(hash, 31);
		System.out.print(range);
	}
}
