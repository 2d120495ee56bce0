package com.dorviza.webcenter.tstools;

import java.io.Serializable;
import java.util.Date;

/**
 * Result of a single tools test
 *
 */
public class Result implements Serializable {

	private static final long serialVersionUID = -7539453318473735141L;

	/**
	 * The value of this result
	 */
	public final ResultValue value;

	/**
	 * A short discription of the result
	 */
	public final String discription;

	/**
	 * A more detailed discription of the result
	 */
	public final String details;

	/**
	 * The time at which this result was created.
	 */
	public final Date time = new Date();

	/**
	 * Construct a Result with a given value and short message.
	 *
	 * @param value
	 * @param discription
	 */
	public Result(ResultValue value, String discription) {
		// A null detail text becomes "" in the three-argument constructor.
		this(value, discription, null);
	}

	/**
	 * Construct a result with the given value, a short message and a detailed description.
	 *
	 * @param value
	 * @param discription
	 * @param details
	 * @throws IllegalArgumentException if value is null
	 */
	public Result(ResultValue value, String discription, String details) {
		if (value == null)
			throw new IllegalArgumentException("value cannot be null");
		this.value = value;
		// Null texts become "", so readers never need a null check on discription or details.
		this.discription = discription == null ? "" : discription;
		this.details = details == null ? "" : details;
	}

}
