/*
 * Recognises List Lookup smart names and rewrites their arguments in place through a visitor.
 * isListSmartName accepts only the LIST_LOOKUP name with three or four arguments. The visit method
 * hands each part to the visitor, tagged with its Param, and stores the returned strings back. The
 * lookup part is always rewritten as a single JSON object string.
 */
package com.dorviza.webcenter.smartnames;

import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.List;

import org.json.JSONObject;

/**
 * Utility class for List Lookup Smart Names
 */
public final class ListSmartNameUtil {

	/**
	 * Tells the visitor which part of the List Lookup arguments a string came from.
	 */
	public enum Param {
		LISTNAME,
		RESULTCOLUMN,
		LOOKUPCOLUMN,
		LOOKUPVALUE
	}

	@FunctionalInterface
	public interface ListSmartNameVisitor {
		/**
		 * Visits one sub Smart Name string of a List Lookup Smart Name
		 *
		 * @return visited string
		 */
		String visitSubSmartNameString(Param param, String subSmartNameString);
	}

	private ListSmartNameUtil() {
		//do not instantiate
	}

	public static boolean isListSmartName(SmartName smartname) {
		return smartname.getName().equals(SmartNameDictionary.LIST_LOOKUP.getName()) &&
				(smartname.getArguments().size() == 3 || smartname.getArguments().size() == 4);
	}

	/**
	 * The smart name's argument list is changed in place, so it must support set and remove.
	 */
	public static void visitListSmartNameChildSmartNamesOneLevel(SmartName smartName, ListSmartNameVisitor visitor) {
		if (isListSmartName(smartName)) {
			List<String> arguments = smartName.getArguments();
			arguments.set(0, visitor.visitSubSmartNameString(Param.LISTNAME, arguments.get(0)));
			arguments.set(1, visitor.visitSubSmartNameString(Param.RESULTCOLUMN, arguments.get(1)));
			JSONObject lookupParams;
			if (arguments.size() == 3) {
				String rawLookupParams = arguments.get(2);
				try {
					// In the three-argument form, the third argument is a JSON object of lookup
					// column to value. Text that does not parse becomes a
					// WebCenterRemoteException.
					lookupParams = new JSONObject(rawLookupParams);
				} catch (Exception e) {
					throw new WebCenterRemoteException(
							SmartNameErrorTags.SMARTNAME_ARGUMENT_NOT_RESOLVED.parameterize((rawLookupParams), "Lookup Parameters")
					);
				}
			} else { //equals 4
				// The four-argument form carries one column and one value. Wrapping them in a
				// one-entry object lets both forms share the loop below.
				lookupParams = new JSONObject();
				lookupParams.put(arguments.get(2), arguments.get(3));
			}
			JSONObject lookupParamsNew = new JSONObject();
			for (String rawLookupColumn : lookupParams.keySet()) {
				String key = rawLookupColumn;
				String value = lookupParams.getString(rawLookupColumn);
				key = visitor.visitSubSmartNameString(Param.LOOKUPCOLUMN, key);
				value = visitor.visitSubSmartNameString(Param.LOOKUPVALUE, value);
				// If the visitor maps two columns to the same key, the entry put later in
				// iteration replaces the earlier one.
				lookupParamsNew.put(key, value);
			}
			arguments.set(2, lookupParamsNew.toString());
			// Trace: [L, R, Col, Val] becomes [L', R', {"Col'":"Val'"}], so after a visit the
			// arguments are always in the three-argument form.
			if (arguments.size() == 4) {
				arguments.remove(3);
			}
		}
	}
}
