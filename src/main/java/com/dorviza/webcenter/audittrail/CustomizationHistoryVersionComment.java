/*
 * Attaches a list of relative unpacked path strings and an instance name to a
 * HistoryVersionComment. The one-argument constructor fills in a new empty ArrayList and an empty
 * instance name. The three-argument constructor stores the list reference it is given, and the
 * getter returns that same list, so callers share it and can change it.
 */
package com.dorviza.webcenter.audittrail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomizationHistoryVersionComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private final HistoryVersionComment versionComment;
	private final List<String> relativeUnpackedPathStrings;
	private final String instanceName;

	public CustomizationHistoryVersionComment(HistoryVersionComment versionComment) {
		this(versionComment, new ArrayList<>(), "");
	}

	public CustomizationHistoryVersionComment(HistoryVersionComment versionComment, List<String> relativeUnpackedPathStrings, String instanceName) {
		this.versionComment = versionComment;
		this.relativeUnpackedPathStrings = relativeUnpackedPathStrings;
		this.instanceName = instanceName;
	}

	public HistoryVersionComment getVersionComment() {
		return versionComment;
	}

	public List<String> getRelativeUnpackedPathStrings() {
		return relativeUnpackedPathStrings;
	}

	public String getInstanceName() {
		return instanceName;
	}

}
