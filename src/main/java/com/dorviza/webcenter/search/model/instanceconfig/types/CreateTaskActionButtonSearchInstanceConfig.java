/*
 * Action-button config that creates a task of a given type, with a start mode, a popup width and
 * an attach-document flag. It adds "taskTypeId", "startMode", "popupWidth" and "attachDocument" to
 * the base button keys. On loading, the popup width is kept only in Dashboard mode and is reset to
 * an empty string otherwise. attachDocument is read and written but has no setter.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class CreateTaskActionButtonSearchInstanceConfig extends ActionButtonSearchInstanceConfig {
	private static final long serialVersionUID = 1L;

	/**
	 * The constant names are stored verbatim through toString and read back with valueOf, so
	 * renaming a constant breaks previously stored values.
	 */
	public enum CreateTaskStartMode {
		Automatic,
		Dashboard
	}
	
	private CreateTaskStartMode startMode = CreateTaskStartMode.Automatic;
	
	private String taskTypeId;
	/**
	 * Defaults to an empty string rather than null.
	 */
	private String popupWidth = "";
	/**
	 * There is no setter. Only fromValueData sets it, and only to true when the stored value is
	 * "1".
	 */
	private boolean attachDocument;

	public CreateTaskActionButtonSearchInstanceConfig(String fieldId) {
		super(fieldId);
	}

	public CreateTaskStartMode getStartMode() {
		return startMode;
	}

	public void setStartMode(CreateTaskStartMode startMode) {
		this.startMode = startMode;
	}

	public String getTaskTypeId() {
		return taskTypeId;
	}

	public void setTaskTypeId(String taskTypeId) {
		this.taskTypeId = taskTypeId;
	}

	public String getPopupWidth() {
		return popupWidth;
	}

	public boolean isAttachDocument() {
		return attachDocument;
	}

	public void setPopupWidth(String popupWidth) {
		this.popupWidth = popupWidth;
	}

	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		super.toValueData(data, features, origin);
		data.setValue("taskTypeId", taskTypeId);
		// startMode must be non-null here. setStartMode stores its argument without checking.
		data.setValue("startMode", startMode.toString());
		data.setValue("popupWidth", popupWidth);
		data.setValue("attachDocument", attachDocument ? "1" : "0");
	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		super.fromValueData(data, features, origin);
		taskTypeId = data.getValue("taskTypeId");
		// A missing key gives Automatic. Text matching no constant makes valueOf throw
		// IllegalArgumentException.
		String startModeStr = data.getValue("startMode", CreateTaskStartMode.Automatic.toString());
		startMode = CreateTaskStartMode.valueOf(startModeStr);
		// For example, stored "Automatic" with popupWidth "600" loads a width of "". Stored
		// "Dashboard" keeps whatever getValue returns for "popupWidth".
		popupWidth = startMode == CreateTaskStartMode.Dashboard ? data.getValue("popupWidth") : "";
		attachDocument = "1".equals(data.getValue("attachDocument"));
	}

	@Override
	public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
		return visitor.visitCreateTaskActionButtonSearchInstanceConfig(this, data);
	}

	
	/**
	 * SearchInstanceConfigDataTypeEnum.ACTIONBTN_CREATETASK uses this generator, and each make
	 * call returns a new instance.
	 */
	public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
		public SearchInstanceConfig make(String fieldid) {
			return new CreateTaskActionButtonSearchInstanceConfig(fieldid);
		}
	};


}
