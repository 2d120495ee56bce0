/*
 * Resolves project smart names for proof reports, using the cache inherited through
 * ProjectSmartNameProvider. A lookup of a name in the proof-report project group loads the project
 * view. It caches name, id, formatted due date, description, manager names and customer name, then
 * answers the requested name from the cache. The parent's lookup is never called, so parent ids
 * and locations are not resolved here.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.logging.Level;

public class ProofReportProjectSmartNameProvider extends ProjectSmartNameProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Same layout as the proof-report date-time format: date, time with AM/PM, zone name and GMT
	 * offset.
	 */
	private static final String DATE_FORMAT = "MMM d, yyyy '-' h:mm a z '(GMT' XXX')'";

	/**
	 * Delegates with a zero time zone offset.
	 */
	public ProofReportProjectSmartNameProvider(String userId, String projectId) {
		super(userId, projectId, 0);
	}

	public ProofReportProjectSmartNameProvider(String userId, String projectId, int timeZoneOffsetMillies) {
		super(userId, projectId, timeZoneOffsetMillies);
	}

	@Override
	public Collection<String> lookupSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver) {
		try {
			if (ProofReportSmartNamesDictionary.PROJECT_SMARTNAMES.isAssociatedWith(ctx, name)) {
				ProjectDB projectDB = new ProjectDB();
				ProjectView projectView = new ProjectView();
				projectDB.loadProjectView(ctx, projectId, projectView, true, true);
				if (projectView != null) {
					super.setCachedValueFor(ProofReportSmartNamesDictionary.PROJECT_NAME, projectView.getProject().getName());
					super.setCachedValueFor(ProofReportSmartNamesDictionary.PROJECT_ID, projectView.getProject().getObjectID());
					// The due date is formatted in the JVM default zone; a null due date leaves
					// PROJECT_DUE_DATE unset.
					Timestamp timestamp = projectView.getProject().getDueDate();
					if (timestamp != null) {
						ZonedDateTime zonedDateTime = timestamp.toInstant().atZone(ZoneId.systemDefault());
						super.setCachedValueFor(ProofReportSmartNamesDictionary.PROJECT_DUE_DATE, zonedDateTime.format(DateTimeFormatter.ofPattern(DATE_FORMAT)));
					}
					// A null description is not cached, so the cache entry is left as it was.
					if (projectView.getProject().getDescription() != null) {
						super.setCachedValueFor(ProofReportSmartNamesDictionary.PROJECT_DESCRIPTION, projectView.getProject().getDescription());
					}
					// A user manager supplies both names; failing that, a group manager supplies
					// the name only.
					if (projectView.getProjectUserManager() != null) {
						super.setCachedValueFor(ProofReportSmartNamesDictionary.PROJECT_MANAGER_LAST_NAME, projectView.getProjectUserManager().getLastName());
						super.setCachedValueFor(ProofReportSmartNamesDictionary.PROJECT_MANAGER_NAME, projectView.getProjectUserManager().getName());
					} else if (projectView.getProjectGroupManager() != null) {
						super.setCachedValueFor(ProofReportSmartNamesDictionary.PROJECT_MANAGER_NAME, projectView.getProjectGroupManager().getName());
					}
					// Only the customer name depends on the company here; no customer location is
					// loaded.
					if (projectView.getCompany() != null) {
						super.setCachedValueFor(ProofReportSmartNamesDictionary.CUSTOMER_NAME, projectView.getCompany().getLegalName());
					}
				}
			}
			// Names outside the group skip loading and are answered from the existing cache.
			return super.getCachedValueFor(name);
		} catch (SQLException e) {
			// Both catch blocks log the message and wrap it, with separate tags for SQL failures
			// and everything else.
			log.log(Level.SEVERE, e.getMessage());
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e.getMessage());
		} catch (Exception e) {
			log.log(Level.SEVERE, e.getMessage());
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e.getMessage());
		}
	}

}
