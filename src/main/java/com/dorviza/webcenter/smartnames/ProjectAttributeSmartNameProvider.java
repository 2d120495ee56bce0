/*
 * Resolves ProjAttr smart names for one project from its stored attributes. A lookup whose name is
 * in the project-attribute group and starts with ProjAttr loads the project's attribute views.
 * Each qualifying value is converted with AttributeSmartNamesUtil and cached under a ProjAttr
 * smart name keyed by the attribute name. The requested name is then answered from the inherited
 * cache.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.ProjectAttributeMgrDB;
import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

public class ProjectAttributeSmartNameProvider extends AbstractProjectSmartNameProvider {

	private static final long serialVersionUID = -2498993421865303305L;

	private final AttributeSmartNamesUtil attributesUtil;

	public ProjectAttributeSmartNameProvider(String userId, String projectId) {
		this(userId, projectId, 0);
	}

	/**
	 * The same time zone offset goes to the base class and to the value converter.
	 */
	public ProjectAttributeSmartNameProvider(String userId, String projectId, int timeZoneOffsetMillies) {
		super(projectId, timeZoneOffsetMillies);
		attributesUtil = new AttributeSmartNamesUtil(timeZoneOffsetMillies);
	}

	@Override
	public Collection<String> lookupSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver) {

		try {
			if (SmartNameDictionary.PROJECT_ATTRIBUTE_SMARTNAMES.isAssociatedWith(ctx, name) && name.getName().startsWith("ProjAttr")) {

				ProjectAttributeMgrDB projectAttributeMgrDB = new ProjectAttributeMgrDB();
				// The loader fills this map keyed by project id, so this project's views are read
				// back under projectId.
				Map<String, Vector<AttributeValueView>> attributeMap = new HashMap<>();
				Vector<String> projectIds = new Vector<>();
				projectIds.add(projectId);
				projectAttributeMgrDB.loadAttributesViewForProjects(ctx, projectIds, attributeMap, null);

				// When the project has no attribute views, the method returns null rather than a
				// cached value.
				if (attributeMap.get(projectId) == null) {
					return null;
				}

				// Every qualifying attribute is cached, not only the requested one, before the
				// requested name is read back.
				for (AttributeValueView attributeValueView : attributeMap.get(projectId)) {
					// Only values whose type code is 0 are converted; other values are left out of
					// the cache.
					if (attributeValueView.getValue().getAttrValueType() == 0) {
						SmartName attrSmartName = new SmartName("ProjAttr", attributeValueView.getAttribute().getName());
						String attrUnitType = attributeValueView.getAttribute().getUnitTypeID();
						BaseAttrValue attrValue = attributeValueView.getValue();
						Collection<String> smartNameValue = attributesUtil.attributeValueToSmartNameValue(attrUnitType, attrValue);
						setCachedValueFor(attrSmartName, smartNameValue);
					}
				}
			}
			// Names outside the ProjAttr group skip loading and are answered only from what is
			// already cached.
			return getCachedValueFor(name);
		} catch (SQLException e) {
			// Both catch blocks log the message and rethrow it as a WebCenterRemoteException, with
			// separate tags for SQL failures and everything else.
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
