/*
 * Defines custom QueryDSL operators for legacy SQL generation, each an anonymous Operator that
 * gives a name and a result type. FILTER also rewrites its argument from user wildcards into an
 * escaped LIKE pattern.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.StringHelper;
import com.querydsl.core.types.Operator;

import java.sql.Timestamp;

/**
 * Support for old WCR sql generation.
 */
@Deprecated
public class LegacyOps {

	public static final Operator BITANDEQUAL = new Operator() {
		@Override public String name() {
			return "BITANDEQUAL";
		}

		@Override public Class<?> getType() {
			return Number.class;
		}
	};

	/**
	 * NOT_BEGINS_WITH, NOT_IN and NOT_CONTAINS get their SQL from the LikeOverride patterns.
	 */
	public static final Operator NOT_BEGINS_WITH = new Operator() {
		@Override public String name() {
			return "NOT_BEGINS_WITH";
		}

		@Override public Class<?> getType() {
			return Boolean.class;
		}
	};

	public static final Operator NOT_IN = new Operator() {
		@Override public String name() {
			return "NOT_IN";
		}

		@Override public Class<?> getType() {
			return Boolean.class;
		}
	};

	public static final Operator NOT_CONTAINS = new Operator() {
		@Override public String name() {
			return "NOT_CONTAINS";
		}

		@Override public Class<?> getType() {
			return Boolean.class;
		}
	};

	/**
	 * Operator that also offers prepareValue to transform the value supplied with it.
	 */
	public interface OperatorWithValuePreparation<T> extends Operator {
		T prepareValue(T value);
	}

	public static final OperatorWithValuePreparation<String> FILTER = new OperatorWithValuePreparation<String>() {
		@Override public String name() {
			return "FILTER";
		}

		@Override public Class<?> getType() {
			return Boolean.class;
		}

		// Backslashes are doubled first, so the backslashes added for % and _ are not doubled
		// again. Literal % and _ are escaped before * and ? become % and _, so the converted ones
		// stay active. Example: a_b*c? becomes a\_b*c?, then a\_b%c?, then a\_b%c_ before
		// coverOpenBracket.
		@Override public String prepareValue(String value) {
			String result;
			result = StringHelper.replace(value, "\\", "\\\\");
			result = StringHelper.replace(result, "%", "\\%");
			result = StringHelper.replace(result, "_", "\\_");

			String likeAll = "%";
			String wildcardAll = "*";
			result = StringHelper.replace(result, wildcardAll, likeAll);

			String likeOne = "_";
			String wildcardOne = "?";
			result = StringHelper.replace(result, wildcardOne, likeOne);

			result = StringUtils.coverOpenBracket(result);
			return result;
		}
	};

	/**
	 * TO_TIMESTAMP and TO_TIMESTAMP_FOR_UPDATEINSERT both yield Timestamp and differ only in name,
	 * so templates can map each of them to different SQL.
	 */
	public static final Operator TO_TIMESTAMP = new Operator() {
		@Override public String name() {
			return "TO_TIMESTAMP";
		}

		@Override public Class<?> getType() {
			return Timestamp.class;
		}
	};

	public static final Operator TO_TIMESTAMP_FOR_UPDATEINSERT = new Operator() {
		@Override public String name() {
			return "TO_TIMESTAMP_FOR_UPDATEINSERT";
		}

		@Override public Class<?> getType() {
			return Timestamp.class;
		}
	};

	public static final Operator DELETED_NAME = new Operator() {
		@Override public String name() {
			return "DELETED_NAME";
		}

		@Override public Class<?> getType() {
			return Boolean.class;
		}
	};

	public static final Operator CLOB_EQUALS = new Operator() {
		@Override public String name() {
			return "CLOB_EQUALS";
		}

		@Override public Class<?> getType() {
			return Boolean.class;
		}
	};

	/**
	 * Returns String, the only operator here typed that way.
	 */
	public static final Operator LEGACY_TO_CHAR = new Operator() {
		@Override public String name() {
			return "LEGACY_TO_CHAR";
		}

		@Override public Class<?> getType() {
			return String.class;
		}
	};

}
