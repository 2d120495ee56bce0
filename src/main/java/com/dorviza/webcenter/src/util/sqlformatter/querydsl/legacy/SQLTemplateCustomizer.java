/*
 * Applies a shared set of legacy SQL changes to a QueryDSL templates object while that object is
 * being constructed, with each database subclass supplying its own fragments through the abstract
 * methods. The customizer is not a templates subclass, so it reaches the protected mutators only
 * through three callbacks passed to its constructor. Both database templates call customize from
 * their constructor. It sets operator precedence, flattens line breaks, registers the legacy and
 * LIKE operators, and then installs the literal types.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy;

import com.dorviza.webcenter.src.util.StringHelper;
import com.querydsl.core.types.Operator;
import com.querydsl.core.types.Ops;
import com.querydsl.sql.SQLTemplates;
import com.querydsl.sql.types.BytesType;
import com.querydsl.sql.types.DoubleType;
import com.querydsl.sql.types.TimestampType;
import com.querydsl.sql.types.Type;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * Customizes the default Queryfactory SQLTemplate. This is done via a class
 * because the {@link SQLTemplates} class can't be accessed to be modified
 * except for during it's construction.
 *
 */
abstract class SQLTemplateCustomizer {
    /**
     * Callback for the templates' setPrecedence, which gives several operators one precedence
     * level.
     */
    @FunctionalInterface
    interface SetPrecedence {
        void doIt(int precedenceNumber, Operator... op);
    }

    @FunctionalInterface
    interface OperatorAdd {
        void doIt(Operator op, String template);
    }

    @FunctionalInterface
    interface CustomTypeAdd {
        void doIt(Type<?> type);
    }

    /**
     * The callbacks are kept for the customizer's lifetime and used only inside customize.
     */
    private final SetPrecedence precedenceSetter;
    private final OperatorAdd addOperator;
    private final CustomTypeAdd customTypeAdder;

    SQLTemplateCustomizer(SetPrecedence precedenceSetter, OperatorAdd addOperator,
            CustomTypeAdd customTypeAdder) {
        this.precedenceSetter = precedenceSetter;
        this.addOperator = addOperator;
        this.customTypeAdder = customTypeAdder;
    }

    /**
     * Customize the SQLTemplates in a general way. There are specific methods that
     * should be overriden to change the way templates are translated for the
     * specific databases.
     *
     * @param templates
     *            the templates
     */
    public void customize(SQLTemplates templates) {
        // Puts AND, NOT, OR, XNOR and XOR on one shared precedence level.
        this.precedenceSetter.doIt(115, Ops.AND, Ops.NOT, Ops.OR, Ops.XNOR, Ops.XOR);
        // Uses reflection to replace line breaks with spaces in every String field of the
        // templates class and its superclasses.
        ReflectionUtil.replaceNewLinesWithSpaceInPrivateFields(() -> templates);
        this.addExtraOperators();
        this.overwriteOperators();
        this.overwriteTypes();
    }

    private void addExtraOperators() {
        // Each legacy operator gets the template text its subclass supplies, e.g. BITAND({0}, {1})
        // for Oracle.
        this.addOperator.doIt(LegacyOps.BITANDEQUAL, this.bitAndEqualTemplate());
        this.addOperator.doIt(LegacyOps.DELETED_NAME, this.deletedNameTemplate());
        this.addOperator.doIt(LegacyOps.CLOB_EQUALS, this.clobEqualsTemplate());
        this.addOperator.doIt(LegacyOps.TO_TIMESTAMP, this.toTimestampTemplate());
        this.addOperator.doIt(LegacyOps.LEGACY_TO_CHAR, this.legacyToCharTemplate());
        this.addOperator.doIt(LegacyOps.TO_TIMESTAMP_FOR_UPDATEINSERT, this.toTimestampForInsertUpdateTemplate());
    }

    private void overwriteOperators() {
        this.addOperator.doIt(Ops.ALIAS, this.aliasTemplate());
        this.addOperator.doIt(Ops.SUBSTR_2ARGS, this.substringTemplate());

        // Each LikeOverride constant replaces the template of its operator with its own pattern.
        Arrays.stream(LikeOverride.values())
                .forEach(likeOverride -> this.addOperator.doIt(likeOverride.ops, likeOverride.pattern));
    }

    private void overwriteTypes() {
        this.customTypeAdder.doIt(new TimestampType() {
            @Override
            public String getLiteral(final Timestamp ts) {
                // Formats each literal with a fresh SimpleDateFormat from the subclass.
                return SQLTemplateCustomizer.this.timestampToLiteralFormat().format(ts);
            }
        });

        this.customTypeAdder.doIt(new DoubleType() {
            @Override
            public String getLiteral(Double value) {
                return StringHelper.convertDoubleToString(value);
            }
        });

        // Placeholder values render as ?, so the statement parameter can be set later.
        this.customTypeAdder.doIt(new PreparedPlaceholderType());

        this.customTypeAdder.doIt(new BytesType() {
            @Override
            public String getLiteral(byte[] bytes) {
                // The bytes are decoded as UTF-8 text before the subclass wraps them in its
                // database's cast.
                return SQLTemplateCustomizer.this.bytesTypeLiteral(
                        new String(bytes, StandardCharsets.UTF_8));
            }
        });

        this.customTypeAdder.doIt(new CurrentTimestampType(this.currentTimestampTypeLiteral()));
    }

    protected abstract String bitAndEqualTemplate();

    protected abstract String deletedNameTemplate();

    protected abstract String clobEqualsTemplate();

    protected abstract String toTimestampTemplate();

    protected abstract String legacyToCharTemplate();

    protected abstract String toTimestampForInsertUpdateTemplate();

    protected abstract String aliasTemplate();

    protected abstract String substringTemplate();

    /**
     * Get a SimpleDateFormat variant. SimpleDateFormat is not thread-safe, so
     * implementations return a new instance on each call.
     *
     * @return a new SimpleDateFormat.
     */
    protected abstract SimpleDateFormat timestampToLiteralFormat();

    protected abstract String bytesTypeLiteral(String asString);

    protected abstract String currentTimestampTypeLiteral();
}
