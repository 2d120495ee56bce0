/*
 * Lists three group visibility levels, each with a stored int value, a display label and a
 * language tag; getByValue maps a stored int back to its level.
 */
package com.dorviza.webcenter.enums;

import java.util.Optional;

public enum GroupVisibilities {
	
	EVERYBODY(0, "All Project Managers/Creators", "GROUP_MANAGER_EVERYONE"),
	ADMIN_ONLY(1, "Administrators Only", "GROUP_MANAGER_ADMINONLY"),
	MANAGERS_LIST(2, "Selected Project Managers/Creators", "GROUP_MANAGER_MANAGERSLIST")
	
	;
	
	private final int value;
	private final String label;
	private final String languageTag;
	
	private GroupVisibilities(int value, String label, String languageTag) {
		this.value = value;
		this.label = label;
		this.languageTag = languageTag;
	}
	
	public int getValue() {
		return this.value;
	}

	public String getLabel() {
		return this.label;
	}

	public String getLanguageTag() {
		return this.languageTag;
	}

	/**
	 * Switches on literal values rather than searching values(), so a new constant needs its own
	 * case here. Any int other than 0, 1 or 2 gives an empty Optional.
	 */
	public static Optional<GroupVisibilities> getByValue(final int id) {
		switch (id) {
			case 0:
				return Optional.of(GroupVisibilities.EVERYBODY);
			case 1:
				return Optional.of(GroupVisibilities.ADMIN_ONLY);
			case 2:
				return Optional.of(GroupVisibilities.MANAGERS_LIST);

			default:
				return Optional.empty();

		}
	}

}
