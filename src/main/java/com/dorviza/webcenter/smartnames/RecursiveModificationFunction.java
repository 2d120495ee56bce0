package com.dorviza.webcenter.smartnames;

/**
 * Allows modifications on the SmartName tree while encountering recursive SmartNames as well.
 */
public interface RecursiveModificationFunction extends SmartNameEncoding.ModificationFunction {

	/**
	 * Is called before the recursion of the children is started.
	 */
	default void beforeSmartNameChildren(SmartName sn, String argument) {}

	/**
	 * Is called after the recursion of the children is finished.
	 */
	default void afterSmartNameChildren(SmartName sn, String argument) {}

}
