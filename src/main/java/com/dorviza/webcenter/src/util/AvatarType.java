/*
 * Gives each avatar kind a fixed lowercase folder name, which getFolderName returns unchanged.
 */
package com.dorviza.webcenter.src.util;

public enum AvatarType {

	USER("user"),
	GROUP("group"), 
	ROLE("role");
	
	private final String m_folder;
	
	private AvatarType(String folder) {
		this.m_folder = folder;
	}

	/**
	 * @return the folderName
	 */
	public String getFolderName() {
		return m_folder;
	}
	
}
