/*
 * Searches document text content and a text status, each held as a SmartnameableString, plus a
 * flag for fuzzy sentence queries. Constants lists the four known status strings, and
 * validateStatus checks a status against them. The three parts travel under "textContent",
 * "textStatus" and "mode".
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class TextContentSearchCriterion extends SearchCriterion implements Cloneable {

	private static final long serialVersionUID = -2844261599440453333L;

	public abstract static class Constants {
		public static final String DRAFT = "draft";
		public static final String READY_FOR_APPROVAL = "readyforapproval";
		public static final String SIGNED_OFF = "signedoff";
		public static final String REJECT = "signoffrejected";

		public static final String[] values = {DRAFT, READY_FOR_APPROVAL, SIGNED_OFF, REJECT};
	}

	/**
	 * True when StringUtils.checkForValue rejects the status, or when it equals one of the four
	 * constants exactly, case included.
	 */
	public static boolean validateStatus(String status){
		return !StringUtils.checkForValue(status) ||
				Constants.DRAFT.equals(status) ||
				Constants.READY_FOR_APPROVAL.equals(status) ||
				Constants.SIGNED_OFF.equals(status) ||
				Constants.REJECT.equals(status);
	}


	private SmartnameableString textContent = new SmartnameableString();
	private SmartnameableString textStatus = new SmartnameableString();
	private boolean isFuzzySentenceQueryMode = false;
	
	public TextContentSearchCriterion(String name) {
		super(name);
	}

	public SmartnameableString getTextContent() {
		return textContent;
	}
	
	public SmartnameableString getTextStatus(){
		return this.textStatus;
	}

	public void setFuzzySentenceQueryMode(boolean fuzzySentenceQueryMode) {
		this.isFuzzySentenceQueryMode = fuzzySentenceQueryMode;
	}

	public boolean isFuzzySentenceQueryMode() {
		return this.isFuzzySentenceQueryMode;
	}


	@Override
	public boolean isEmpty() {
		// For any field id other than exactly "textcontent_lang_Any", the criterion never counts
		// as empty, even with no text and no status.
		return textContent.isEmptyString() && textStatus.isEmptyString() && getFieldId().equals("textcontent_lang_Any");
	}

	@Override
	public boolean containsSmartName() {
		// A smart name in either string counts.
		return textContent.hasSmartname() || textStatus.hasSmartname();
	}

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {

		textContent.putIntoValueData(data,"textContent", features, origin);
		textStatus.putIntoValueData(data,"textStatus", features, origin);

		// The flag is stored as "autosuggest" when set and as an empty string otherwise.
		// fromValueData turns only exactly "autosuggest" back into true, so a missing "mode" reads
		// as false.
		data.setValue("mode", isFuzzySentenceQueryMode() ? "autosuggest" : "");

	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {

		textContent.getFromValueData(data,"textContent", features, origin);
		textStatus.getFromValueData(data,"textStatus", features, origin);
		isFuzzySentenceQueryMode = "autosuggest".equals(data.getValue("mode"));

	}

	@Override
	public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {

		return visitor.visitTextContentSearchCriterion(this, data);

	}

	public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {
		@Override
		public SearchCriterion make(final String fieldid) {
			return new TextContentSearchCriterion(fieldid);
		}
	};

	@Override
	public TextContentSearchCriterion clone() {
		TextContentSearchCriterion textContentSearchCriterion = null;
		// Returns whatever SearchCriterion.clone gives, which is null when cloning is refused.
		textContentSearchCriterion = (TextContentSearchCriterion)super.clone();

		return textContentSearchCriterion;
	}
}
