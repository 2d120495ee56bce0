/*
 * Maps a version string to the entity types, and the named items within types, that the version
 * treats as unsupported. Whole types are checked with isEntityTypeSupported and named items with
 * isSubItemSupported. fromVersion returns an empty Optional for any version without a constant,
 * and callers must handle that case themselves.
 */
package com.dorviza.webcenter.migration.compare.data;

import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.EntityType;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

public enum UnsupportedEntityMatrixByVersion {
	V23_11(Set.of(EntityType.QA_TOOL, EntityType.GLOBAL_PREFERENCES),
			Map.of()),
	V24_03(Set.of(EntityType.QA_TOOL, EntityType.GLOBAL_PREFERENCES),
			Map.of()),
	/**
	 * In this version the whole global preferences type is supported, but these named preferences
	 * are not.
	 */
	V24_07(Set.of(),
			Map.of(EntityType.GLOBAL_PREFERENCES, Set.of(
					GlobalPreferenceType.PCM_CONFIGURATION.getName(),
					GlobalPreferenceType.STRUCTURED_CONTENT_CONFIGURATION.getName(),
					GlobalPreferenceType.NOTIFICATIONS.getName(),
					GlobalPreferenceType.PASSWORD_SETTINGS.getName(),
					GlobalPreferenceType.SECURITY_SETTINGS.getName()
					))
	);

	private final Set<EntityType> unsupportedEntityTypes;
	private final Map<EntityType, Set<String>> unsupportedSubItems;
	
	UnsupportedEntityMatrixByVersion(Set<EntityType> unsupportedEntityTypes, Map<EntityType, Set<String>> unsupportedSubItems) {
		this.unsupportedEntityTypes = unsupportedEntityTypes;
		this.unsupportedSubItems = unsupportedSubItems;
	}
	
	/**
	 * Matches exact strings only, so "24.7" or "24.07.1" give empty, and a null version throws
	 * NullPointerException in the switch.
	 */
	public static Optional<UnsupportedEntityMatrixByVersion> fromVersion(String version) {
		return switch (version) {
		case "23.11" -> Optional.of(V23_11);
		case "24.03" -> Optional.of(V24_03);
		case "24.07" -> Optional.of(V24_07);
		default -> Optional.empty();
		};
	}
	
	public Set<EntityType> getUnsupportedEntityTypes() {
		return unsupportedEntityTypes;
	}
	
	public Map<EntityType, Set<String>> getUnsupportedSubItems() {
		return unsupportedSubItems;
	}
	
	public boolean isEntityTypeSupported(EntityType type) {
		return !unsupportedEntityTypes.contains(type);
	}
	
	/**
	 * A type with no map entry has no unsupported items, so every key passes. Matching is exact
	 * and case-sensitive.
	 */
	public boolean isSubItemSupported(EntityType type, String keyOrLabel) {
		Set<String> unsupported = unsupportedSubItems.getOrDefault(type, Set.of());
		return !unsupported.contains(keyOrLabel);
	}
}
