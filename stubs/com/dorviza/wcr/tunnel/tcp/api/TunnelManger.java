// Stand-in for the TCP tunnel API (package wcr.tunnel.tcp.api, not in this repository and not on
// any registry; the tunnel itself is not rebuilt): the form of a tunnel binding smart name.
package com.dorviza.wcr.tunnel.tcp.api;

import java.util.regex.Pattern;

public final class TunnelManger
{
	/**
	 * A tunnel binding smart name as BindingSmartName writes it, [tunnel:TUNNEL:BINDING], with the
	 * groups "tunnel" and "binding".
	 */
	public static final Pattern TUNNEL_SMARTNAME_PATTERN = Pattern.compile("\\[tunnel:(?<tunnel>[^:\\]]+):(?<binding>[^:\\]]+)\\]");

	private TunnelManger()
	{
	}
}
