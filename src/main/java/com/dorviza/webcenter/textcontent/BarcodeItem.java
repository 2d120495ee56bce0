package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

/**
 * A barcode placed in an InDesign document: the placeholder tag it fills, its name and order, and
 * the status the InDesign server reported for it (e.g. the reason a barcode could not be made).
 */
public class BarcodeItem extends DynElemRefAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tag;
	/**
	 * 0 until set.
	 */
	private int orderId;
	private String name;
	/**
	 * Null until the InDesign server has reported on this barcode.
	 */
	private String status;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
