/*
 * Builds an ASQLQueryFactory on QueryDSL's H2 templates. The constructor passes those templates
 * through SQLTemplateCustomizer before handing them to the base class, which then serializes every
 * query and clause with them.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.QueryDSLSqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.from.Hint;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.ACollectionWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringCollectionWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringWhereField;
import com.google.common.annotations.VisibleForTesting;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.SQLTemplates;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;

@VisibleForTesting
public class H2Query extends ASQLQueryFactory<SQLTemplates> {

	private static class H2Templates extends com.querydsl.sql.H2Templates {

		public H2Templates() {
			// The anonymous customizer receives this template's setPrecedence, add and
			// addCustomType as callbacks. Its overrides supply the dialect-specific template
			// strings and the timestamp format, and customize(this) applies them to the template
			// being constructed.
			new SQLTemplateCustomizer(this::setPrecedence, this::add, this::addCustomType) {
				@Override
				protected String aliasTemplate() {
					return "";
				}

				@Override
				protected String bitAndEqualTemplate() {
					return "";
				}

				@Override
				protected String bytesTypeLiteral(String binaryLiteral) {
					return "";
				}

				@Override
				protected String clobEqualsTemplate() {
					return "";
				}

				@Override
				protected String currentTimestampTypeLiteral() {
					return "";
				}

				@Override
				protected String deletedNameTemplate() {
					return "";
				}

				@Override
				protected String legacyToCharTemplate() {
					return "";
				}

				@Override
				protected String substringTemplate() {
					return "";
				}

				@Override
				protected SimpleDateFormat timestampToLiteralFormat() {
					return new SimpleDateFormat();
				}

				@Override
				protected String toTimestampForInsertUpdateTemplate() {
					return "";
				}

				@Override
				protected String toTimestampTemplate() {
					return "";
				}
			}
					.customize(this);
		}
	}

	/**
	 * Each H2Query creates its own H2Templates, so the customization runs once per factory
	 * instance.
	 */
	public H2Query() {
		super(new H2Templates());
	}

	@Override
	public StringWhereField getStringWhereField(String value, String fieldName, short operator, short funcIdentifier, int nextFieldConnector, short grouping) {
		return null;
	}

	@Override
	public StringCollectionWhereField getStringCollectionWhereField(Collection<String> value, String fieldName, ACollectionWhereField.CollectionOperator operator, short funcIdentifier, int nextFieldConnector, short grouping) {
		return null;
	}

	@Override
	public boolean isDeadlockErrorCode(int errorCode) {
		return false;
	}

	@Override
	public SQLQuery<SQLTemplates> createQueryForGetOrderByClause() {
		return null;
	}

	@Override
	public SQLQuery<SQLTemplates> createQueryForGetWhereClause() {
		return null;
	}

	@Override
	public String constructPagingQuery(QueryDSLSqlSelectFormatter formatter, String orderByClause, int startindex, int endindex, boolean includeWith) {
		return null;
	}

	@Override
	public void addFromHints(SQLQuery<?> query, List<Hint> hints) {

	}
}
