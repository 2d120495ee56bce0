/*
 * Lists the deployable modules; PCM is its single constant.
 */
package com.dorviza.webcenter.deploy;

public enum Modules
{
	PCM;
}
