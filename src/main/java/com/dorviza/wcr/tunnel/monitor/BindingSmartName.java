/*
 * Smart name for a tunnel binding, built either from parts or by matching a string against the
 * tunnel smart-name pattern, and shown in square brackets.
 */
package com.dorviza.wcr.tunnel.monitor;

import com.dorviza.wcr.tunnel.tcp.api.TunnelManger;
import com.dorviza.webcenter.smartnames.SmartName;

import java.util.regex.Matcher;

public class BindingSmartName extends SmartName {

	private static final long serialVersionUID = 4637782573697657279L;

	public BindingSmartName(String smartNameString) {
		super(smartNameString);
		// Without a match, group() throws IllegalStateException.
		Matcher m = TunnelManger.TUNNEL_SMARTNAME_PATTERN.matcher(smartNameString);
		m.find();
		// Whatever the parent parsed, name becomes "tunnel" and the arguments become exactly the
		// tunnel and binding groups, in that order.
		this.name = "tunnel";
		this.arguments.clear();
		this.arguments.add(m.group("tunnel"));
		this.arguments.add(m.group("binding"));
	}

	public BindingSmartName(String name, String... arguments) {
		super(name, arguments);
	}

	@Override
	public String getFullName() {
		// Example: a parent full name "x" is returned as "[x]".
		return "[" + super.getFullName() + "]";
	}
}
