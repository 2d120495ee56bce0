package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.util.AppContext;

/**
 * A provider that can be used as a chain in other smartname-providing chains,
 * that will make sure that if a smartname, within a smartname, needs
 * resolving, it is resolved with the given visitor.
 */
public class ChildrenSmartNameResolvingProvider implements SmartNameProvider {
	private static final long serialVersionUID = 910412269291312637L;

	public ChildrenSmartNameResolvingProvider() {
		// Empty default constructor
	}

	@Override
	public void visitChildSmartNames(AppContext ctx, SmartName name, SmartNameResolver resolver, RecursiveModificationFunction visitor) {
		// Only list smartnames have their children resolved here.
		if (ListSmartNameUtil.isListSmartName(name)) {
			ListSmartNameUtil.visitListSmartNameChildSmartNamesOneLevel(name, (type, snString) -> {
				snString = resolver.modifySmartNameEncodedStringRecursive(ctx, snString, visitor);
				return snString;
			});
		}
	}

	@Override
	public SmartNameResult resolveSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver) {
		return null;
	}
}
