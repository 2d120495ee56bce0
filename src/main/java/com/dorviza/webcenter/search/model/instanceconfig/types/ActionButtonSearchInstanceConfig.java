/*
 * Base for action-button configs, holding an icon, a color, a label/icon style and a button style.
 * toValueData writes them under the keys "icon", "color", "style" and "btnstyle". fromValueData
 * reads them back, defaulting to icon_style and SMALL when a key is absent. Subclasses call these
 * methods through super and then add their own keys.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public abstract class ActionButtonSearchInstanceConfig extends SearchInstanceConfig {
	
	/**
	 * The constant names are stored verbatim through toString and read back with valueOf. Renaming
	 * a constant makes previously stored text unreadable.
	 */
	public enum ActionLabelIconStyle {icon_style, iconlabel_style, label_style}
	
	public enum ActionBtnStyle { SMALL, SMALL_SPACING, LARGE, SMALL_FILL, SMALL_FILL_SPACING, LARGE_FILL, SIMPLIFIED}

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		data.setValue("icon", icon);
		data.setValue("color", color);
		// Both style fields must be non-null, since toString is called on each of them.
		data.setValue("style", style.toString());
		data.setValue("btnstyle", btnstyle.toString());
	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		icon = data.getValue("icon");
		color = data.getValue("color");
		String styleStr = data.getValue("style", ActionLabelIconStyle.icon_style.toString());
		// A missing key yields the default. Stored text that matches no constant exactly makes
		// valueOf throw IllegalArgumentException.
		style = ActionLabelIconStyle.valueOf(styleStr);
		String btnStyleStr = data.getValue("btnstyle", ActionBtnStyle.SMALL.toString());
		btnstyle = ActionBtnStyle.valueOf(btnStyleStr);
	}
	

	private String icon;
	private String color;
	private ActionLabelIconStyle style = ActionLabelIconStyle.icon_style; 
	private ActionBtnStyle btnstyle = ActionBtnStyle.SMALL;

	public ActionButtonSearchInstanceConfig(String fieldId) {
		super(fieldId);
	}

	public String getIcon() {
		return icon;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getColor() {
		return color;
	}
	
	public void setColor(String color) {
		this.color = color;
	}

	public ActionLabelIconStyle getStyle() {
		return style;
	}

	/**
	 * A null argument resets the style to icon_style, so toValueData can always call toString on
	 * it.
	 */
	public void setStyle(ActionLabelIconStyle style) {
		if(style == null) {
			this.style = ActionLabelIconStyle.icon_style;
			return;
		}
		this.style = style;
	}

	public ActionBtnStyle getBtnstyle() {
		return btnstyle;
	}

	/**
	 * Unlike setStyle, this stores its argument as given, with no null fallback.
	 */
	public void setBtnstyle(ActionBtnStyle btnstyle) {
		this.btnstyle = btnstyle;
	}
}
