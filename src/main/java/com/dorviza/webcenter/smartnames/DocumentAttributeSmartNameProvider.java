/*
 * Resolves DocAttr smartnames for one document version. It loads every attribute value of that
 * version, loads their attribute definitions in one batch, converts each value by unit type and
 * caches it under a DocAttr smartname named after the attribute. The requested name is then read
 * back from that cache, so one lookup fills entries for all of the version's attributes. SQL
 * failures are logged and rethrown as WebCenterRemoteException.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.DocVerAttrMgrDB;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Provides access to SmartName's which relate to the a given Document and its
 * attributes. Valid smartnames are named 'DocAttr' with the attribute name as
 * argument.
 */
public class DocumentAttributeSmartNameProvider extends AbstractDocumentSmartNameProvider {
	private static final long serialVersionUID = 994610894815129796L;
	private final AttributeSmartNamesUtil attributesUtil;

	public DocumentAttributeSmartNameProvider(String userId, String documentVerId) {
		this(userId, documentVerId, 0);
	}

	public DocumentAttributeSmartNameProvider(String userId, String documentVerId, int timeZoneOffsetMillies) {
		super(documentVerId, timeZoneOffsetMillies);
		// The converter keeps its own copy of the offset, so a later setTimeZoneOffset call does
		// not change how date attributes are formatted.
		this.attributesUtil = new AttributeSmartNamesUtil(timeZoneOffsetMillies);
	}

	@Override
	public Collection<String> lookupSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver) {
		try {
			// Both the dictionary association and the exact name "DocAttr" are needed; otherwise
			// nothing is loaded and only the existing cache is read.
			if (SmartNameDictionary.DOCUMENT_ATTRIBUTE_SMARTNAMES.isAssociatedWith(ctx, name) && name.getName().equals("DocAttr")) {
				DocVerAttrMgrDB docVerAttrMgrDB = new DocVerAttrMgrDB();

				Vector<DocVerAttrValue> list = new Vector<DocVerAttrValue>();
				docVerAttrMgrDB.loadAllDocAttrValues(ctx, null, documentVerId, list);

				// The IDs are gathered first so that all attribute definitions come from a single
				// loadByIds call instead of one query per value.
				Vector<String> docVerAttrIds = new Vector<String>();
				for (DocVerAttrValue attrValue : list) {
					docVerAttrIds.add(attrValue.getAttributeID());
				}

				AttributeDB attributeDB = new AttributeDB();
				Map<String, Attribute> attributes = new HashMap<String, Attribute>();
				attributeDB.loadByIds(ctx, docVerAttrIds, attributes);

				for (DocVerAttrValue attrValue : list) {
					Attribute attribute = attributes.get(attrValue.getAttributeID());
					// Values whose attribute definition was not loaded are skipped.
					if (attribute != null) {
						SmartName newSmartName = new SmartName("DocAttr", attribute.getName());
						String attrUnitType = attribute.getUnitTypeID();

						Collection<String> smartNameValue = attributesUtil.attributeValueToSmartNameValue(attrUnitType, attrValue);
						super.setCachedValueFor(newSmartName, smartNameValue);
					}
				}
			}

			// Returns null when no cached entry matches the requested name, for example for an
			// attribute this version has no value for.
			return super.getCachedValueFor(name);
		} catch (SQLException e) {
			log.log(Level.SEVERE, e.getMessage());
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e.getMessage());
		}
	}

	@Override
	public void visitChildSmartNames(AppContext ctx, SmartName name, SmartNameResolver resolver, RecursiveModificationFunction visitor) {
		// Document attribute smartnames have no child smartnames to visit
	}
}
