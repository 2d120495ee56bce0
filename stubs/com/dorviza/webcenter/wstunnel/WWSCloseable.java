// Stand-in for the web-socket tunnel module (package wstunnel, not in this repository and not on
// any registry): a web-socket session that AccessControlObject closes when its user logs off.
package com.dorviza.webcenter.wstunnel;

public interface WWSCloseable
{
	void close();
}
