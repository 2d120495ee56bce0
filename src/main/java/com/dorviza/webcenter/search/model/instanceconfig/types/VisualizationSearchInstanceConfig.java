/*
 * Holds a visualization script for a search field: its id, source, name and minimum width, each a
 * plain string. toValueData and fromValueData copy these four to and from ValueData under keys
 * equal to the field names. scriptType is fixed at "visualization" and is neither written nor
 * read. The generator builds instances, and visit dispatches to the visitor's visualization case.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class VisualizationSearchInstanceConfig extends SearchInstanceConfig {

	private static final long serialVersionUID = 25017608936346L;

    /**
     * scriptType has no setter and is left out of the value-data copy, so it always stays
     * "visualization".
     */
    private String scriptId,
    			   script,
    			   scriptType="visualization",
    			   name,
    			   minWidth;
    
    public VisualizationSearchInstanceConfig(String fieldId) {
      super(fieldId);
    }

	public String getScriptId() {
		return scriptId;
	}

	public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getScriptType() {
		return scriptType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(String minWidth) {
		this.minWidth = minWidth;
	}

	@Override
    public void toValueData(ValueData data,SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
      data.setValue("script", script);
      data.setValue("scriptId", scriptId);
      data.setValue("name", name);
      data.setValue("minWidth", minWidth);
    }

    @Override
    public void fromValueData(ValueData data,SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
      scriptId = data.getValue("scriptId");
      script = data.getValue("script");
      name = data.getValue("name");
      minWidth = data.getValue("minWidth");
    }

    /**
     * Factory that builds a fresh instance for a given field id.
     */
    public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
      @Override public SearchInstanceConfig make(String fieldid) { return new VisualizationSearchInstanceConfig(fieldid);}
	};

	@Override
	public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
		return visitor.visitVisualizationSearchInstanceConfig(this, data);
	}
}
