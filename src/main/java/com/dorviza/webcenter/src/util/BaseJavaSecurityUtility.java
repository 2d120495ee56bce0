package com.dorviza.webcenter.src.util;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Base of the key pair utilities: holds the key pair a subclass generates or rebuilds.
 */
public abstract class BaseJavaSecurityUtility {

	/**
	 * Both stay null until a subclass generates or rebuilds the key pair.
	 */
	protected PrivateKey privateKey = null;
	protected PublicKey publicKey = null;
}
