/*
 * HistoryVersionComment subtype for imports; createImportedByNamedConfig puts the name into its
 * text, so "Sales" gives "Import of Named Configuration Sales".
 */
package com.dorviza.webcenter.audittrail;

public class MigrationChangeComment extends HistoryVersionComment {

	private static final long serialVersionUID = 1L;

	public MigrationChangeComment(String comment) {
		super(comment);
	}

	public static MigrationChangeComment createImportedBySDK() {
		return new MigrationChangeComment("Imported through the SDK");
	}

	public static MigrationChangeComment createImportedByNamedConfig(String namedConfig) {
		return new MigrationChangeComment(String.format("Import of Named Configuration %s", namedConfig));
	}

}
