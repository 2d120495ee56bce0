/*
 * Records field-level differences between two attributes for the configuration comparison. Each
 * handle method is an override from the comparator interface, and each one that adds a row uses
 * the inherited addDifference with one key from fields and the two values to display. Several
 * handlers turn raw values into readable labels before adding them. The unit type row is raised to
 * blocking level. AttributeListComparison creates one instance per paired attribute, and
 * CategoryComparison does the same for its attributes sub-list.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.AttributeComparator;
import com.dorviza.webcenter.history.util.AttributeHumanReadableUtil;
import com.dorviza.webcenter.migration.compare.data.DifferenceLevel;
import com.dorviza.webcenter.src.root.Attribute;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class AttributeComparison extends ConfigComparison<Attribute> implements AttributeComparator
{
    /**
     * Column keys for every row an attribute comparison can add. Every key used by the handlers
     * below is listed here. AttributeListComparison and CategoryComparison register this list as
     * the columns of their collections.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{"NAME",
                                                                                      "UNIT_TYPE",
                                                                                      "RIGHT_TO_LEFT",
                                                                                      "LANGUAGE_TAG",
                                                                                      "DESCRIPTION",
                                                                                      "VALUE_TYPE",
                                                                                      "RESTRICTED_SET",
                                                                                      "EXPRESSION",
                                                                                      "DOC_REF_MODE",
                                                                                      "REFERENCE_CATEGORY",
                                                                                      "TASK_ATTRIBUTE",
                                                                                      "IS_SPECIFICATION_ONLY"});

    public AttributeComparison(Attribute obj1, Attribute obj2)
    {
        super(obj1, obj2);
    }

    @Override
    public void handleNameDifference(Attribute source, Attribute target)
    {
        addDifference("NAME", source.getName(), target.getName());
    }

    @Override
    public void handleTypeDifference(Attribute obj1, Attribute obj2)
    {

    }

    @Override
    public void handleUnitTypeDifference(Attribute obj1, Attribute obj2)
    {
        // A unit type mismatch is marked BLOCKING, and it is the only row in this class that
        // changes level. The unit type IDs are shown as they are, without a label lookup.
        addDifference("UNIT_TYPE", source.getUnitTypeID(), target.getUnitTypeID()).withLevel(DifferenceLevel.BLOCKING);
    }

    @Override
    public void handleRightToLeftDifference(Attribute obj1, Attribute obj2)
    {
        addDifference("RIGHT_TO_LEFT", source.isRightToLeft(), target.isRightToLeft());
    }

    @Override
    public void handleLanguageTagDifference(Attribute source, Attribute target)
    {
        // Both language tags go through getAttributeLabel, so the row shows readable labels rather
        // than raw tags.
        addDifference("LANGUAGE_TAG", AttributeHumanReadableUtil.getAttributeLabel(source.getLanguageTag()), AttributeHumanReadableUtil.getAttributeLabel(target.getLanguageTag()));
    }

    @Override
    public void handleDescriptionDifference(Attribute source, Attribute target)
    {
        addDifference("DESCRIPTION", source.getDescription(), target.getDescription());
    }

    @Override
    public void handleValueTypeDifference(Attribute source, Attribute target)
    {
        // getValueType takes the whole attribute rather than one property, so the displayed type
        // is derived from the attribute as a whole.
        addDifference("VALUE_TYPE", AttributeHumanReadableUtil.getValueType(source), AttributeHumanReadableUtil.getValueType(target));
    }

    @Override
    public void handleRestrictedSetDifference(Attribute source, Attribute target)
    {
        // The restricted set is compared and shown by ID, not by name.
        addDifference("RESTRICTED_SET", source.getRestrictedSetID(), target.getRestrictedSetID());
    }

    @Override
    public void handleDefaultExpressionDifference(Attribute source, Attribute target)
    {
        // The default expression is stored under the EXPRESSION key rather than a key named after
        // the getter.
        addDifference("EXPRESSION", source.getDefaultExpression(), target.getDefaultExpression());
    }

    @Override
    public void handleDocumentReferenceModeDiference(Attribute source, Attribute target)
    {
        // Document reference modes are mapped to readable text before they are added.
        addDifference("DOC_REF_MODE", AttributeHumanReadableUtil.getDocumentReferenceMode(source.getDocReferenceMode()),
                      AttributeHumanReadableUtil.getDocumentReferenceMode(target.getDocReferenceMode()));
    }

    @Override
    public void handleReferenceCategoryDifference(Attribute source, Attribute target)
    {
        // The reference category is reported by its ID.
        addDifference("REFERENCE_CATEGORY", source.getReferenceCategoryID(), target.getReferenceCategoryID());
    }

    @Override
    public void handleTaskAttributeDifference(Attribute source, Attribute target)
    {
        addDifference("TASK_ATTRIBUTE", source.isTaskAttribute(), target.isTaskAttribute());
    }

    @Override
    public void handleProjectDocumentAttributeDifference(Attribute obj1, Attribute obj2)
    {
        // IS_SPECIFICATION_ONLY is computed, not read. It is true unless the attribute is both a
        // project and a document attribute. For example, project true and doc false gives !true ||
        // !false = true, while both true gives false.
        addDifference("IS_SPECIFICATION_ONLY",
                      !obj1.isProjectAttribute() || !obj1.isDocAttribute(),
                      !obj2.isProjectAttribute() || !obj2.isDocAttribute());
    }
}
