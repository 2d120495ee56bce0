package com.dorviza.webcenter.shared.util.vm;

import java.util.ArrayList;
import java.util.List;

public abstract class StackToolsBeanCallLocation {
    private StackToolsBeanCallLocation() { }

    /**
     * Entries are class-name prefixes, so a package entry matches every class under it and a class
     * entry also matches its nested classes.
     */
    private static final List<String> ignorePaths = new ArrayList<>();
    static {
        ignorePaths.add("sun.reflect."); // reflective invocation
        ignorePaths.add("java.lang.reflect."); // reflective invocation
        ignorePaths.add("org.jboss."); // all jboss packages
        ignorePaths.add("org.wildfly."); // all wildfly packages
        ignorePaths.add("com.dorviza.webcenter.ejb.util.ExceptionProtector"); // exception protector 
        ignorePaths.add("com.dorviza.webcenter.ejb.util.auth.WCRAuthorisationValidator"); // auth validator
        ignorePaths.add("com.dorviza.wcr.jboss.clientcontext.ClientContextExtractor"); // context extractor in appserver context
        // The helper is excluded so that the throwable created here does not report its own frames
        // as the caller.
        ignorePaths.add(StackToolsBeanCallLocation.class.getName()); // this helper itself
    }

    /**
     * This method returns the first externally called method that is not the interceptor.
     */
    public static StackTraceElement getBeanCallLocation() {
        return getBeanCallLocation(null);
    }

    /**
     * This method returns the first externally called method that is not an ejb dispatcher, interceptor.
     * It uses a predefined set of "ignore paths" that it should search through until it finds the real caller
     */
    public static StackTraceElement getBeanCallLocation(String[] extraIgnoreClasses) {
        // The new throwable records the current stack; its frames from StackTools are not in the
        // ignore list, so they come first unless the caller passes them as extra prefixes.
        Throwable t = new Throwable();
        return StackTools.findFirstStackTraceElement(t, getBeanInvocationClassesFilter(extraIgnoreClasses));
    }

    public static StackTools.ElementFilter getBeanInvocationClassesFilter(final String[] originClasses) {
        return new StackTools.ElementFilter() {
            @Override
            public boolean qualifies(StackTraceElement element) {
                String className = element.getClassName();
                // Caller-supplied prefixes are checked first and may be null; a match excludes the
                // frame just as a built-in prefix does.
                if (originClasses != null) {
                    for (String path: originClasses) {
                        if (className.startsWith(path)) {
                            return false;
                        }
                    }
                }
                for (String path: ignorePaths) {
                    if (className.startsWith(path)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
