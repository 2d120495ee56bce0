package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.ArrayList;

/**
 * The layout element: the editor positions of the workflow elements, in document order.
 */
public class Layout extends ArrayList<WFElement> {

	/**
	 * Needed because ArrayList is Serializable; equals is the List one, comparing elements in
	 * order.
	 */
	private static final long serialVersionUID = 1L;
}
