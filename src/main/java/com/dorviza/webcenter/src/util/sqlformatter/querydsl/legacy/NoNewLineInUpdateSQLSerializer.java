package com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy;

import com.querydsl.core.QueryFlag;
import com.querydsl.core.QueryMetadata;
import com.querydsl.core.types.Constant;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.sql.Configuration;
import com.querydsl.sql.RelationalPath;
import com.querydsl.sql.SQLSerializer;

import java.util.Map;

/**
 * Serializer for update clauses that keeps the statement on one line. QueryDSL writes a fixed
 * line break between the table and the SET part of an UPDATE, which the template customizing
 * cannot reach; here a space is written instead. Everything else is serialized as by QueryDSL.
 */
class NoNewLineInUpdateSQLSerializer extends SQLSerializer {

	NoNewLineInUpdateSQLSerializer(Configuration configuration, boolean dml) {
		super(configuration, dml);
	}

	@Override
	protected void serializeForUpdate(QueryMetadata metadata, RelationalPath<?> entity, Map<Path<?>, Expression<?>> updates) {
		this.entity = entity;

		serialize(QueryFlag.Position.START, metadata.getFlags());

		// A START_OVERRIDE flag replaces the UPDATE keyword.
		if (!serialize(QueryFlag.Position.START_OVERRIDE, metadata.getFlags())) {
			append(templates.getUpdate());
		}
		serialize(QueryFlag.Position.AFTER_SELECT, metadata.getFlags());

		boolean originalDmlWithSchema = dmlWithSchema;
		// The table is always written with its schema here. The old setting is put back so the
		// rest of the statement keeps the configured behaviour.
		dmlWithSchema = true;
		handle(entity);
		dmlWithSchema = originalDmlWithSchema;
		// a space where QueryDSL writes a line break
		append(" ");
		append(templates.getSet());
		boolean first = true;
		// The SET targets are written without their table prefix. This must be reset before the
		// WHERE part, whose paths keep it.
		skipParent = true;
		// Assignments come out in the map's iteration order.
		for (Map.Entry<Path<?>, Expression<?>> update : updates.entrySet()) {
			if (!first) {
				append(COMMA);
			}
			handle(update.getKey());
			append(" = ");
			// Records which column each bound constant belongs to; when literals are inlined
			// nothing is bound.
			if (!useLiterals && update.getValue() instanceof Constant<?>) {
				constantPaths.add(update.getKey());
			}
			handle(update.getValue());
			first = false;
		}
		skipParent = false;

		serialize(QueryFlag.Position.BEFORE_FILTERS, metadata.getFlags());

		// With no filter, no WHERE is written and every row is updated.
		if (metadata.getWhere() != null) {
			serializeForWhere(metadata);
		}
	}
}
