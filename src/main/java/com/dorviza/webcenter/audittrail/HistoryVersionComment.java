/*
 * Holds an optional free-text comment for a history version, with factories for fixed texts used
 * when changes come through the SDK or a migration. getComment returns the text only when
 * StringUtils.checkForValue accepts it, so the no-argument constructor's null comes back as an
 * empty Optional.
 */
package com.dorviza.webcenter.audittrail;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Optional;

public class HistoryVersionComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String versionComment;

	public HistoryVersionComment() {
		versionComment = null;
	}

	public HistoryVersionComment(String versionComment) {
		this.versionComment = versionComment;
	}

	public Optional<String> getComment() {
		if (StringUtils.checkForValue(versionComment)) {
			return Optional.of(versionComment);
		}
		return Optional.empty();
	}

	public static HistoryVersionComment createChangedBySDK() {
		return new HistoryVersionComment("Changed through the SDK");
	}

	public static HistoryVersionComment createDeletedBySDK() {
		return new HistoryVersionComment("Deleted through the SDK");
	}

	public static HistoryVersionComment createChangedByMigration() {
		return new HistoryVersionComment("Changed through migration");
	}

	public static HistoryVersionComment notYetCoveredByAuditTrail() {
		return new HistoryVersionComment("Not Yet Covered");
	}

}
