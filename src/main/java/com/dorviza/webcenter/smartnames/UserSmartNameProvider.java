/*
 * Resolves smart names that describe the user whose ID is given at construction, and stores them
 * in the cache inherited from AbstractCachedSmartNameProvider. A lookup for a name in the user
 * group loads the user view from the database and fills the cache with the user, first and last
 * name, company, location and location short name. It then answers from that cache. Other names
 * are answered from the cache alone.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.view.UserView;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.logging.Level;

public class UserSmartNameProvider extends AbstractCachedSmartNameProvider {

	private static final long serialVersionUID = 610570862800420421L;
	private final String userId;

	public UserSmartNameProvider(String userId) {
		// Uses a time zone offset of zero.
		this(userId, 0);
	}
	
	public UserSmartNameProvider(String userId, int timeZoneOffsetMillies) {
		super(timeZoneOffsetMillies);
		this.userId = userId;
	}
	
	
	@Override
	public Collection<String> lookupSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver) {
		try {
			if (SmartNameDictionary.USER_SMARTNAMES.isAssociatedWith(ctx, name)) {
				UserDB userDB = new UserDB();
				UserView userView = userDB.loadUserView(ctx, userId);
				// If the user view did not load, nothing is cached here, and the return below
				// gives whatever the cache already holds.
				if (userView.isLoaded()) {
					super.setCachedValueFor(SmartNameDictionary.REQUESTOR_USER_NAME, userView.getUser().getName());
					super.setCachedValueFor(SmartNameDictionary.REQUESTOR_FIRST_NAME, userView.getUser().getFirstName());
					super.setCachedValueFor(SmartNameDictionary.REQUESTOR_LAST_NAME, userView.getUser().getLastName());

					// Company and location fall back to empty strings when the location view or
					// its part is null, so all six entries are written on every successful load.
					if( userView.getLocationView() != null && userView.getLocationView().getCompany() != null )
						super.setCachedValueFor(SmartNameDictionary.REQUESTOR_COMPANY, userView.getLocationView().getCompany().getName());
					else
						super.setCachedValueFor(SmartNameDictionary.REQUESTOR_COMPANY, "");

					if( userView.getLocationView() != null && userView.getLocationView().getLocation() != null ) {
						super.setCachedValueFor(SmartNameDictionary.REQUESTOR_LOCATION, userView.getLocationView().getLocation().getName());
						super.setCachedValueFor(SmartNameDictionary.REQUESTOR_COMPANY_LOCATION_CODE, userView.getLocationView().getLocation().getShortName());
					}
					else {
						super.setCachedValueFor(SmartNameDictionary.REQUESTOR_LOCATION, "");
						super.setCachedValueFor(SmartNameDictionary.REQUESTOR_COMPANY_LOCATION_CODE, "");
					}
				}
			}
			return super.getCachedValueFor(name);
		} catch (SQLException e) {
			log.log( Level.SEVERE, e.getMessage() );
			// A database failure is logged and rethrown as WebCenterRemoteException, tagged as an
			// unknown SQL error.
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e.getMessage());
		}
	}

	@Override
	public void visitChildSmartNames(AppContext ctx, SmartName name, SmartNameResolver resolver, RecursiveModificationFunction visitor) {
		// NO - OP
	}

}
