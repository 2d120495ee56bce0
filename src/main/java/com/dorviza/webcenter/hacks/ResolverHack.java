/*
 * Resolves strings through a Resolver obtained once at class initialization from a static
 * no-argument method on a class loaded by name. A failed lookup is only logged and leaves the
 * proxy null, so resolve then returns null instead of throwing. resolvesToTunnel does not use the
 * proxy and only tests a pattern.
 */
package com.dorviza.webcenter.hacks;

import com.dorviza.wcr.tunnel.tcp.api.TunnelManger;
import com.dorviza.webcenter.log.LogMgr;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class ResolverHack {

	public static final Logger log = LogMgr.getLogger(ResolverHack.class);

	public interface Resolver {
		public String resolve(String in);
	}

	private static final Resolver proxy;

	static {
		log.warning("making use of deprecated class");
		Resolver resolverHelper = null;
		try {
			Method m = ResolverHack.class.getClassLoader().loadClass("com.dorviza.wcr.tunnel.tcp.wcrhttp.HttpTunnelBeanGateway").getMethod("fetch");
			resolverHelper = (Resolver) m.invoke(null);
		} catch (Exception e) {
			String m = "Failed to aquire access to HttpTunnelBeanGateway";
			log.log(Level.SEVERE, m, e);
		}
		// A local is used so that the final field is assigned exactly once, whether the lookup
		// succeeded or failed.
		proxy = resolverHelper;
	}

	public static String resolve(String in) {
		if (proxy == null) {
			log.warning("could not resolve, proxy is null");
			return null;
		}

		return proxy.resolve(in);
	}

	public static boolean resolvesToTunnel(String in) {
		Matcher m = TunnelManger.TUNNEL_SMARTNAME_PATTERN.matcher(in);
		// find succeeds if the pattern matches anywhere in the input, not only the whole string.
		return m.find();
	}

}
