/*
 * Base for proxies that compute a bean's remote JNDI name once and look the bean up on demand.
 */
package com.dorviza.webcenter.shared.ejb;

public abstract class JNDIProxy<T>
{
	private static final JNDILookUpOptions byPassProxy = new JNDILookUpOptions().bypassProxyCheck(true);

	private final Class<T> proxyClazz;
	private final String jndiName;
	
	protected JNDIProxy(Class<T> classToProxy)
	{
		this.proxyClazz = classToProxy;
		
		// Computed once here, so a bad interface fails at construction with
		// IllegalArgumentException, not at lookup.
		jndiName =RemoteBeanFinder.getName(classToProxy);
	}

	protected final T lookupBean()
	{
		// Bypasses the proxy registry, so find never returns the registered proxy itself; one try,
		// null on failure.
		return JndiObjectFinder.find(proxyClazz,1,0,false,jndiName,byPassProxy);
	}

}
