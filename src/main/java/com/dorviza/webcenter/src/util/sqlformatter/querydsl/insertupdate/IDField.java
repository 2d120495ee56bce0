/*
 * String column holding an ID. Input that fails StringUtils.checkForValue becomes null at
 * construction, and null IDs are left out of inserts. Other values are trimmed and checked with
 * IdGenerator.isIDFormat when addTo writes them into the query.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidIDFormatException;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.Expressions;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IDField extends AUpdateInsertField<String> {
	private static final Logger log = LogMgr.getLogger(IDField.class);

	public IDField(String columnName, String value) {
		// Values rejected by StringUtils.checkForValue are stored as null, so addTo then sets the
		// column to null.
		super(columnName, StringUtils.checkForValue(value) ? value : null);
	}

	@Override
	protected boolean shouldAddToInsert(String value) {
		return value != null;
	}

	@Override
	protected Path<String> path() {
		return Expressions.stringPath(columnName);
	}

	@Override
	protected Expression<String> getValueExpression(String value) {
		// Trimming comes before the format check, so surrounding spaces neither fail the check nor
		// get written.
		String trimmed = value.trim();
		if(!IdGenerator.isIDFormat(trimmed)){
			log.log(Level.SEVERE, () -> String.format("Invalid ID Format for column %s: %s", columnName, trimmed));
			// Thrown out of addTo, so building the statement stops instead of writing an ID in the
			// wrong format.
			throw new WCRSQLInvalidIDFormatException(columnName);
		}else
			return Expressions.constant(trimmed);
	}

}
