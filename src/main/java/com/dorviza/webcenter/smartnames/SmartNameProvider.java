package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.util.AppContext;

import java.io.Serializable;

/**
 * Interface to resolve SmartName values. The resolveSmartName method is to be
 * implemented for each distinct SmartName family the client wishes to resolve. If a
 * given SmartName cannot be resolved by this provider, use <code>null</code> as a
 * return value. Otherwise the values are returned wrapped in a
 * <code>SmartNameResult</code> object.
 */
@FunctionalInterface
public interface SmartNameProvider extends Serializable {
    /**
     * This method is used to get the value of the SmartName specified as second
     * parameter. The resolver parameter can be used for nested SmartNames that need
     * to be resolved in arguments of the SmartName.
     *
     * @param ctx AppContext
     * @param smartname SmartName with arguments that should all be resolved.
     * @param resolver SmartNameResolver that can be used to resolve sub-smartnames
     * @return SmartNameResult with one or more values or the special IGNORE result,
     *         or <code>null</code> if this provider cannot resolve the SmartName.
     * @see SmartNameResolver
     * @see SmartNameResult
     */
    public SmartNameResult resolveSmartName(AppContext ctx, SmartName smartname, SmartNameResolver resolver);

    /**
     * This method is used to run a recursive modification algorithm over a single
     * SmartName and all its children. Providers that resolve a SmartName by also
     * resolving other SmartNames as arguments have to trigger a call to the resolver
     * with the modificationFunction as argument for all nested SmartNames. The
     * default implementation does nothing.
     *
     * @param ctx AppContext
     * @param smartname SmartName that should have a child visitor called on.
     * @param resolver SmartNameResolver that has to be passed on.
     * @param modificationFunction Function that needs to be applied recursively
     */
    public default void visitChildSmartNames(AppContext ctx, SmartName smartname, SmartNameResolver resolver, RecursiveModificationFunction modificationFunction) {
    }
}
