/*
 * Pairs an application identifier with data carrier content as one piece of a barcode. Lists of
 * these form the linear and 2D composite parts in the barcode detail classes, and neither value is
 * validated.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

public class BarcodeComponent implements Serializable{

	private static final long serialVersionUID = 6446845998484847967L;

	private String applicationIdentifier;
	
	private String dataCarrierContent;

	public String getApplicationIdentifier() {
		return applicationIdentifier;
	}

	public void setApplicationIdentifier(String applicationIdentifier) {
		this.applicationIdentifier = applicationIdentifier;
	}

	public String getDataCarrierContent() {
		return dataCarrierContent;
	}

	public void setDataCarrierContent(String dataCarrierContent) {
		this.dataCarrierContent = dataCarrierContent;
	}
}
