/*
 * Compares the approval stamp settings of two ProfileDefault objects and records each setting
 * under a fixed language key. The four on/off settings are stored as strings, and the private
 * helper reduces them to booleans before recording. The project and document attribute settings
 * are recorded as read. createDifferences registers the six keys in fields so the resulting
 * collection lists every approval setting. Each handler is a callback of
 * ApprovalStampSettingsComparator and makes exactly one addDifference call.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.ApprovalStampSettingsComparator;
import com.dorviza.webcenter.migration.compare.ConfigComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Function;

public class ApprovalStampSettingsComparison extends ConfigComparison<ProfileDefault> implements ApprovalStampSettingsComparator {
    /**
     * String that marks a flag as switched on; any other value, including null, counts as off.
     */
    public static final String TRUE = "1";

    public static final Collection<String> fields = ImmutableList.copyOf(new String[] {
            "APPROVALINFO_ADD",
            "APPROVALINFO_LOCATIONCOL",
            "APPROVALINFO_PREPEND",
            "APPROVALINFO_PAGEORIENTATION",
            "APPROVALINFO_PROJECTATTRIBUTES",
            "APPROVALINFO_DOCUMENTATTRIBUTES"});

    public ApprovalStampSettingsComparison(final ProfileDefault source, final ProfileDefault target) {
        super(source, target);
    }

    /**
     * Reads the value from the inherited source and target, not from the handler arguments. Each
     * side becomes true only when it equals "1". For example, source "1" and target "0" are
     * recorded as true versus false, and null versus "0" as false versus false.
     */
    private void addProfileDefaultDifference(final String languageTag,
                                             final Function<ProfileDefault, String> valueFunction) {
        addDifference(languageTag, Objects.equals(valueFunction.apply(source), TRUE), Objects.equals(valueFunction.apply(target), TRUE));
    }

    @Override
    protected DifferenceCollection createDifferences() {
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(fields);
        return coll;
    }

    @Override
    public void handleAddApprovalInfoDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
        addProfileDefaultDifference("APPROVALINFO_ADD", ProfileDefault::getAddApprovalInformation);
    }

    @Override
    public void handleApprovalInfoOrientationDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
        addProfileDefaultDifference("APPROVALINFO_PAGEORIENTATION", ProfileDefault::getApprovalInformationOrientation);
    }

    @Override
    public void handlePrependApprovalInfoDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
        addProfileDefaultDifference("APPROVALINFO_PREPEND", ProfileDefault::getPrependApprovalInformation);
    }

    @Override
    public void handleApprovalInfoLocationDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
        addProfileDefaultDifference("APPROVALINFO_LOCATIONCOL", ProfileDefault::getApprovalInformationLocation);
    }

    /**
     * Attribute values are recorded unconverted. Unlike the flag handlers, they are read from the
     * passed-in obj1 and obj2.
     */
    @Override
    public void handleApprovalInfoProjectAttributesDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
        addDifference("APPROVALINFO_PROJECTATTRIBUTES", obj1.getApprovalInfoProjectAttributes(), obj2.getApprovalInfoProjectAttributes());
    }

    @Override
    public void handleApprovalInfoDocumentAttributesDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
        addDifference("APPROVALINFO_DOCUMENTATTRIBUTES", obj1.getApprovalInfoDocumentAttributes(), obj2.getApprovalInfoDocumentAttributes());
    }
}
