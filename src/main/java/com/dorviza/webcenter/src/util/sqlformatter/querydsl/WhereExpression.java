/*
 * Builds one QueryDSL predicate from a flat list of where fields, treating the begin and end
 * grouping flags as parentheses. It walks the list once. A stack of Helper entries saves the outer
 * builder, the connector for the group and a negation flag whenever a grouping opens. On each end
 * grouping, the inner builder is wrapped, negated if needed, and joined into the outer builder. An
 * empty or missing list gives an empty Optional. A misplaced NotWhereField or unbalanced groupings
 * throw.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLBeginGroupMissingException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLEndGroupMissingException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidNotUsageException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.AWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.GroupingWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.NotWhereField;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.Ops;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.BooleanOperation;
import com.querydsl.core.types.dsl.Expressions;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

class WhereExpression {
	private WhereExpression() {
		
	}
	
	/**
	 * Saved state of the enclosing level while a grouping is open: the outer builder, the
	 * connector that joins the finished group into it, and whether a NotWhereField came before the
	 * group.
	 */
	private static class Helper {
		private final NextFieldConnector connector;
		private final BooleanBuilder builder;
		private final boolean isNotGrouping;
		
		public Helper(final NextFieldConnector connector, final BooleanBuilder workingBuilder, final boolean isNotGrouping) {
			this.connector = connector;
			this.builder = workingBuilder;
			this.isNotGrouping = isNotGrouping;
		}
	}
	
	public static Optional<Predicate> build(final List<AWhereField<?, ?>> whereFields) {
		if(!CollectionUtils.checkForValue(whereFields)) {
			return Optional.empty();
		}
		
		final BooleanBuilder resultBuilder = new BooleanBuilder();
		BooleanBuilder workingBuilder = resultBuilder;
		// The first field is joined with and; on an empty BooleanBuilder this just sets the
		// predicate.
		NextFieldConnector nextFieldConnector = BooleanBuilder::and;
		final Deque<Helper> builders = new LinkedList<>();
		boolean isNotGrouping = false;
		for (int i = 0; i < whereFields.size(); ++i) {
			final AWhereField<?, ?> whereField = whereFields.get(i);
			// A NotWhereField adds no criteria itself; it only marks the next field, which must
			// open a grouping, for negation.
			if(whereField instanceof NotWhereField) {
				final int nextField = i + 1;
				if(nextField >= whereFields.size() 
						|| !whereFields.get(nextField).beginGrouping()) {
					throw new WCRSQLInvalidNotUsageException();
				} else {
					isNotGrouping = true;
				}
			} else {
				if(whereField.beginGrouping()) {
					// The NOT flag is saved with the outer level and then cleared, so it applies
					// to this group only and not to groups nested inside it.
					builders.push(new Helper(nextFieldConnector, workingBuilder, isNotGrouping));
					workingBuilder = new BooleanBuilder();
					isNotGrouping = false;
				} 
				
				if(!(whereField instanceof GroupingWhereField)) {
					nextFieldConnector.accept(workingBuilder, whereField.getCriteria());
				}
				// Each field decides how the following field is joined, so this connector is used
				// on the next iteration, and is also saved as the group's outer connector if the
				// next field opens a group.
				nextFieldConnector = whereField.nextFieldConnector();
				if(whereField.endGrouping()) {
					if(builders.isEmpty()) {
						throw new WCRSQLBeginGroupMissingException();
					}
					final BooleanBuilder previousBuilder = workingBuilder;
					final Helper helper = builders.pop();
					workingBuilder = helper.builder;
					// For example, with A (connector or), B (begins, connector and) and C (ends),
					// the result is A or (B and C).
					final BooleanOperation grouping = Expressions.predicate(Ops.WRAPPED, previousBuilder);
					helper.connector.accept(workingBuilder, helper.isNotGrouping ? grouping.not() : grouping);
				}
			}
		}
		if(!builders.isEmpty()) {
			throw new WCRSQLEndGroupMissingException();
		}
		return Optional.of(resultBuilder);
	}
}
