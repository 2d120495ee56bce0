/*
 * Search field configuration with no settings of its own beyond BasicSearchInstanceConfig. It
 * dispatches visitors to their unknown-config case and has a generator that builds instances by
 * field id.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;

public class UnknownSearchInstanceConfig extends BasicSearchInstanceConfig {

	private static final long serialVersionUID = -8753188141347972259L;

	public UnknownSearchInstanceConfig(String fieldId)  {
		super(fieldId);
	}

	@Override
	public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
		// Double dispatch: the visitor's result and data pass through unchanged.
		return visitor.visitUnknownSearchInstanceConfig(this, data);
	}

	public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>(){
		@Override
		public SearchInstanceConfig make(String fieldid) {
			return new UnknownSearchInstanceConfig(fieldid);
		}
	};
}
