/*
 * Represents a condition on referenced documents whose Mode picks which fields count. MATCHES
 * modes use the smart-name-capable matchesValue, and SELECT modes use the document and location
 * identifiers. isEmpty, toValueData and fromValueData all branch on the same two mode groups, so
 * the other group's fields are neither checked, written nor restored. The mode is stored
 * lowercased under "mode" and read back by uppercasing.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

/**
 * A {@link DocRefSearchCriterion} can match a search value to referred documents or filter according to specific referred documents
 * <br><br>
 * Fields used:
 * <ul>
 * <li> In the matches modes, only the 'value' field is relevant </li>
 * <li> In the select modes, the docId/docVerId fields decide whether the criterion is empty</li>
 * </ul>
 */
public class DocRefSearchCriterion extends SearchCriterion {
	private static final long serialVersionUID = -6530046217145534074L;
	private SmartnameableString matchesValue = new SmartnameableString();;
	private String docId;
	private String docName;
	private String docVerId;
	private String docVerRevName;
	private String folderId;
	private String projectId;
	private String targetDocVerId;
	/**
	 * MATCHES by default, so a new criterion is empty until matchesValue gets text.
	 */
	private DocRefSearchCriterion.Mode docRefMode = DocRefSearchCriterion.Mode.MATCHES;

	public enum Mode {
		SELECT, MATCHES, SELECT_MULTI, MATCHES_MULTI, EMPTY;

		/**
		 * True if this mode equals any argument; with no arguments it returns false.
		 */
		public boolean in(Mode... modes) {
			for (Mode m : modes) {
				if (this == m) {
					return true;
				}
			}
			return false;
		}
	}

	public DocRefSearchCriterion(String fieldId) {
		super(fieldId);
	}

	@Override
	public boolean isEmpty() {
		// EMPTY mode falls through to the final return and counts as non-empty. In SELECT modes,
		// either docId or docVerId having a value is enough to make the criterion non-empty.
		if (docRefMode.in(Mode.MATCHES, Mode.MATCHES_MULTI)) {
			return matchesValue.isEmptyString();
		} else if (docRefMode.in(Mode.SELECT, Mode.SELECT_MULTI)) {
			return !StringUtils.checkForValue(getDocId()) && !StringUtils.checkForValue(getDocVerId());
		}
		return false;
	}

	@Override
	public boolean containsSmartName() {
		return matchesValue.hasSmartname();
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDocVerId() {
		return docVerId;
	}

	public void setDocVerId(String docVerId) {
		this.docVerId = docVerId;
	}

	public String getDocVerRevName() {
		return docVerRevName;
	}

	public void setDocVerRevName(String docVerRevName) {
		this.docVerRevName = docVerRevName;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getTargetDocVerId() {
		return targetDocVerId;
	}

	public void setTargetDocVerId(String targetDocVerId) {
		this.targetDocVerId = targetDocVerId;
	}

	public Mode getDocRefMode() {
		return this.docRefMode;
	}

	/**
	 * Callers must pass a non-null mode, since isEmpty, toValueData and fromValueData call methods
	 * on it.
	 */
	public void setDocRefMode(Mode docRefMode) {
		this.docRefMode = docRefMode;
	}

	/**
	 * @return the matchesValue
	 */
	public SmartnameableString getMatchesValue() {
		return matchesValue;
	}

	/**
	 * Returns the matches value in every mode, including SELECT modes where it is not used.
	 */
	@Override
	public SmartnameableString getValue() {
		return getMatchesValue();
	}

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		// In EMPTY mode only "mode" is written, because neither group below applies.
		data.setValue("mode", docRefMode.toString().toLowerCase());
		if (docRefMode.in(Mode.SELECT, Mode.SELECT_MULTI)) {
			data.setValue("doc_id", docId);
			data.setValue("doc_name", docName);
			data.setValue("doc_ver_id", docVerId);
			data.setValue("doc_ver_rev_name", docVerRevName);
			data.setValue("folder_id", folderId);
			data.setValue("project_id", projectId);
			data.setValue("target_doc_ver_id", targetDocVerId);
		}
		if (docRefMode.in(Mode.MATCHES, Mode.MATCHES_MULTI)) {
			matchesValue.putIntoValueData(data, "value", features, origin);
		}
	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		// The "mode" key must be present and name a constant, because the value is dereferenced
		// and passed to valueOf. Fields of the group not chosen keep their earlier values.
		docRefMode = Mode.valueOf(data.getValue("mode").toUpperCase());
		if (docRefMode.in(Mode.SELECT, Mode.SELECT_MULTI)) {
			docId = data.getValue("doc_id");
			docName = data.getValue("doc_name");
			docVerId = data.getValue("doc_ver_id");
			docVerRevName = data.getValue("doc_ver_rev_name");
			folderId = data.getValue("folder_id");
			projectId = data.getValue("project_id");
			targetDocVerId = data.getValue("target_doc_ver_id");
		}
		if (docRefMode.in(Mode.MATCHES, Mode.MATCHES_MULTI)) {
			matchesValue.getFromValueData(data, "value", features, origin);
		}
	}

	@Override
	public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
		return visitor.visitDocRefSearchCriterion(this, data);
	}

	/**
	 * Factory that builds an empty criterion in MATCHES mode for a field id.
	 */
	public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {

		@Override
		public SearchCriterion make(String fieldid) {
			return new DocRefSearchCriterion(fieldid);
		}
	};
}
