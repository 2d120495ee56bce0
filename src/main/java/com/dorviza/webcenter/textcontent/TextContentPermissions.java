/*
 * Defines the fixed permission names as string constants; ADD_LANGUAGE and CONTENT_MANAGER contain
 * a space.
 */
package com.dorviza.webcenter.textcontent;

/**
 * 
 * Pre-defined text content permissions
 * 
 */
public class TextContentPermissions {

	public static final String CONTENT_MANAGER = "CONTENT MANAGER";

	public static final String EDITOR = "EDITOR";

	public static final String APPROVER = "APPROVER";

	public static final String ADD_LANGUAGE = "ADD LANGUAGE";

}
