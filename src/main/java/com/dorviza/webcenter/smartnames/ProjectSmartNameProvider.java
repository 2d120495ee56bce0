/*
 * Resolves project-level smart names for one project: name, id, parent ids, manager, manager
 * location, customer and customer location. A lookup of any name in the PROJECT_SMARTNAMES group
 * loads the project view and fills the inherited cache with every value it can derive. It then
 * answers the requested name from that cache. Customer location values need an extra location
 * query, so they are loaded only when one of them is the name being looked up.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.Location;
import com.dorviza.webcenter.src.root.LocationDB;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectRelationDB;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

public class ProjectSmartNameProvider extends AbstractProjectSmartNameProvider {

	private static final long serialVersionUID = 4278089837052924439L;

	/**
	 * Same as the three-argument constructor with a zero time zone offset.
	 */
	public ProjectSmartNameProvider(String userId, String projectId) {
		super(projectId, 0);
	}

	public ProjectSmartNameProvider(String userId, String projectId, int timeZoneOffsetMillies) {
		super(projectId, timeZoneOffsetMillies);
	}

	@Override
	public Collection<String> lookupSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver) {

		try {
			if (SmartNameDictionary.PROJECT_SMARTNAMES.isAssociatedWith(ctx, name)) {

				ProjectDB projectDB = new ProjectDB();
				ProjectView projectView = new ProjectView();
				// The loader fills the supplied view in place.
				projectDB.loadProjectView(ctx, projectId, projectView, true, true);

				if (projectView != null) {
					setCachedValueFor(SmartNameDictionary.PROJECT_NAME, projectView.getProject().getName());
					setCachedValueFor(SmartNameDictionary.PROJECT_ID, projectView.getProject().getObjectID());


					ProjectRelationDB projectRelationDB = new ProjectRelationDB();
					// Parent ids are cached as a list, so PARENT_PROJECT_ID can resolve to several
					// values.
					List<String> parentProjects = projectRelationDB.findProjectParentsIds(ctx, projectId, false);
					setCachedValueFor(SmartNameDictionary.PARENT_PROJECT_ID, parentProjects);

					// A user manager takes precedence and supplies both name and last name.
					// Otherwise a group manager supplies the name only, and
					// PROJECT_MANAGER_LAST_NAME is not set here.
					if (projectView.getProjectUserManager() != null) {
						setCachedValueFor(SmartNameDictionary.PROJECT_MANAGER_LAST_NAME, projectView.getProjectUserManager()
								.getLastName());
						setCachedValueFor(SmartNameDictionary.PROJECT_MANAGER_NAME, projectView.getProjectUserManager()
								.getName());
					} else if (projectView.getProjectGroupManager() != null) {
						setCachedValueFor(SmartNameDictionary.PROJECT_MANAGER_NAME, projectView.getProjectGroupManager()
								.getName());
					}

					// Manager location name and short code are cached only when the view carries a
					// user manager location.
					if (projectView.getProjectUserManagerLocation() != null) {
						setCachedValueFor(SmartNameDictionary.PROJECT_MANAGER_LOCATION,
								(projectView.getProjectUserManagerLocation().getLocation().getName()));
						setCachedValueFor(SmartNameDictionary.PROJECT_MANAGER_LOCATION_CODE,
								(projectView.getProjectUserManagerLocation().getLocation().getShortName()));
					}

					// Customer name and customer location both depend on the view having a
					// company; without one, neither is set.
					if (projectView.getCompany() != null) {
						setCachedValueFor(SmartNameDictionary.CUSTOMER_NAME, projectView.getCompany().getLegalName());

						projectView.getProject().getCustomerID();

						// Location name and code are loaded from the project's location only when one of them is requested
						if (name.equals(SmartNameDictionary.PROJECT_CUSTOMER_LOCATION) || name.equals(SmartNameDictionary.PROJECT_CUSTOMER_LOCATION_CODE)) {
							// Without a location id, as judged by checkForValue, the location
							// query is skipped and both customer location names stay unset.
							if (StringUtils.checkForValue(projectView.getProject().getLocationID())) {
								LocationDB locDB = new LocationDB();
								Location location = new Location();
								locDB.load(ctx, projectView.getProject().getLocationID(), location);
								setCachedValueFor(SmartNameDictionary.PROJECT_CUSTOMER_LOCATION, location.getName());
								setCachedValueFor(SmartNameDictionary.PROJECT_CUSTOMER_LOCATION_CODE, location.getShortName());
							}
						}
					}
				}
			}
			// Names outside the group skip loading and are answered from the existing cache.
			return getCachedValueFor(name);
		} catch (SQLException e) {
			log.log(Level.SEVERE, e.getMessage());
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e.getMessage());
		} catch (Exception e) {
			log.log(Level.SEVERE, e.getMessage());
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e.getMessage());
		}
	}


	@Override
	public void visitChildSmartNames(AppContext ctx, SmartName name, SmartNameResolver resolver,
	                                 RecursiveModificationFunction visitor) {
	}

}
