/*
 * Answers smartnames whose plain name is in the configured list with the special ignore result.
 * Matching uses getName only, so arguments play no part.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.util.AppContext;

import java.util.List;

public class IgnoreSmartNameProvider implements SmartNameProvider {
	private static final long serialVersionUID = 1951887192713967970L;
	private List<String> smartNameNamesToIgnore;

	public IgnoreSmartNameProvider(List<String> smartNameNamesToIgnore) {
		this.smartNameNamesToIgnore = smartNameNamesToIgnore;
	}

	@Override
	public SmartNameResult resolveSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver) {
		if (smartNameNamesToIgnore.contains(name.getName())) {
			return SmartNameResult.specialIgnoreSmartName();
		}
		return null; // Not ignored, left to other providers
	}
}
