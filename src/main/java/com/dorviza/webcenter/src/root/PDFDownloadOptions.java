/*
 * Serializable holder of the settings for a PDF download: resolved approval stamp settings and a
 * proof report setting blob. Both are set once in the constructor without checks, so nulls are
 * kept as given, and no setters exist.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.graph.data.ResolvedProfileDefault;

import java.io.Serializable;

public class PDFDownloadOptions implements Serializable {

	private static final long serialVersionUID = 6699199726733538432L;

	private final ResolvedProfileDefault approvalStampSettings;

	private final ProfileDefaultBlob proofReportSetting;

	public PDFDownloadOptions(final ResolvedProfileDefault approvalStampSettings, final ProfileDefaultBlob proofReportSetting) {
		this.approvalStampSettings = approvalStampSettings;
		this.proofReportSetting = proofReportSetting;
	}

	public ResolvedProfileDefault getApprovalStampSettings() {
		return approvalStampSettings;
	}

	public ProfileDefaultBlob getProofReportSetting() {
		return proofReportSetting;
	}
}
