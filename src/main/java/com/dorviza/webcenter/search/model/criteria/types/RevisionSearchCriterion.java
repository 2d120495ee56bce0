/*
 * Filters by document revision using an option coded "0" to "3" and, for a specific revision, a
 * letter held as a SmartnameableString. The option travels as its code under "revision_option".
 * The letter is written and read under "revision_letter" only when the option is
 * SPECIFIC_REVISION, and the default LATEST_REVISION counts as no filter.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class RevisionSearchCriterion extends SearchCriterion {

	private static final long serialVersionUID = 1985761375139356815L;

	public enum RevisionOption{

		LATEST_REVISION("0"), ALL_REVISIONS("1"), BASE_REVISION("2"), SPECIFIC_REVISION("3"); 

		private String revisionOption;

		RevisionOption(String revisionOption){
			this.revisionOption = revisionOption;
		}

		public String getRevisionOption(){
			return revisionOption;
		}

		/**
		 * Linear search over the four codes. A null or unknown code returns null, which
		 * setRevisionOption then turns into LATEST_REVISION.
		 */
		public static RevisionOption getRevisionOptionByNumber(String number){
			for(RevisionOption option : values()){
				if(null != number && number.equals(option.getRevisionOption()))
					return option;
			}
			return null;
		}
	}

	private RevisionOption revisionOption = RevisionOption.LATEST_REVISION;
	private SmartnameableString revisionLetter;

	public RevisionSearchCriterion(String name) {
		super(name);
		this.revisionOption = RevisionOption.LATEST_REVISION;
		this.revisionLetter = new SmartnameableString();
	}

	public RevisionOption getRevisionOption() {
		return revisionOption;
	}

	public void setRevisionOption(RevisionOption revisionOption) {

		this.revisionOption = revisionOption;

		// Null maps to LATEST_REVISION, so revisionOption is never null and toValueData can always
		// read its code.
		if(null == this.revisionOption ){
			this.revisionOption = RevisionOption.LATEST_REVISION;
		}

	}

	public SmartnameableString getRevisionLetter() {
		return revisionLetter;
	}

	@Override
	public boolean isEmpty() {
		// Every other option counts as a filter, even SPECIFIC_REVISION with an empty letter.
		if(RevisionOption.LATEST_REVISION == revisionOption){
			return true;
		}

		return false;
	}

	@Override
	public boolean containsSmartName() {
		return revisionLetter.hasSmartname();
	}

	@Override
	public SmartnameableString getValue() {
		return getRevisionLetter();
	}

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {

		data.setValue("revision_option", revisionOption.getRevisionOption());

		// For the other options the letter is left out; a letter set earlier stays in the object
		// but is not written.
		if(revisionOption == RevisionOption.SPECIFIC_REVISION){
			revisionLetter.putIntoValueData(data,"revision_letter", features, origin);
		}

	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {

		// For example "3" gives SPECIFIC_REVISION and the letter is then read. "7" or a missing
		// key gives LATEST_REVISION, and the letter is not touched.
		setRevisionOption(RevisionOption.getRevisionOptionByNumber(data.getValue("revision_option")));

		if(revisionOption == RevisionOption.SPECIFIC_REVISION){
			revisionLetter.getFromValueData(data,"revision_letter", features, origin);
		}
	}

	@Override
	public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
		return visitor.visitRevisionSearchCriterion(this, data);
	}

	public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {
		@Override
		public SearchCriterion make(final String fieldid) {
			return new RevisionSearchCriterion(fieldid);
		}
	};
}
