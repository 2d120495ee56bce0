/*
 * Compares the six role prefix and suffix strings of two PCMConfig objects, and serves as the
 * comparison for the local permission list in PCMConfigurationComparison. Each handler passes a
 * tag and a getter to the inherited two-argument addDifference, so the handler parameters are not
 * read. createDifferences adds the six tags to the collection built by the superclass.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.PCMLocalPermissionsComparator;
import com.dorviza.webcenter.deploy.PCMConfig;
import com.dorviza.webcenter.migration.compare.ConfigWithSubListsComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class PCMLocalPermissionsComparison extends ConfigWithSubListsComparison<PCMConfig>
        implements PCMLocalPermissionsComparator {

    /**
     * Tags for the role fields; PCMConfigurationComparison also passes this list when it builds
     * its local permission collection.
     */
    public static final Collection<String> fields;

    static {
        fields = ImmutableList.copyOf(new String[]{
                "PCM_LANG_EDITOR_ROLE_PREFIX",
                "PCM_LANG_EDITOR_ROLE_SUFFIX",
                "PCM_LANG_APPROVER_ROLE_PREFIX",
                "PCM_LANG_APPROVER_ROLE_SUFFIX",
                "PCM_ADD_LANG_ROLE_PREFIX",
                "PCM_ADD_LANG_ROLE_SUFFIX"
        });
    }

    public PCMLocalPermissionsComparison(PCMConfig source, PCMConfig target) {
        super(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        DifferenceCollection coll = super.createDifferences();

        coll.addFields(fields);

        return coll;
    }

    @Override
    public void handlePCMLangEditorRolePrefixDifference(PCMConfig source, PCMConfig target) {
        // The getter is applied by the inherited overload to the instance's configurations, not to
        // the parameters here; the other five handlers follow the same pattern, each with its own
        // tag and getter.
        addDifference("PCM_LANG_EDITOR_ROLE_PREFIX", PCMConfig::getPcmLangEditorRolePrefix);
    }

    @Override
    public void handlePCMLangEditorRoleSuffixDifference(PCMConfig source, PCMConfig target) {
        addDifference("PCM_LANG_EDITOR_ROLE_SUFFIX", PCMConfig::getPcmLangEditorRoleSuffix);
    }

    @Override
    public void handlePCMLangApproverRolePrefixDifference(PCMConfig source, PCMConfig target) {
        addDifference("PCM_LANG_APPROVER_ROLE_PREFIX", PCMConfig::getPcmLangApproverRolePrefix);
    }

    @Override
    public void handlePCMLangApproverRoleSuffixDifference(PCMConfig source, PCMConfig target) {
        addDifference("PCM_LANG_APPROVER_ROLE_SUFFIX", PCMConfig::getPcmLangApproverRoleSuffix);
    }

    @Override
    public void handlePCMAddLangRolePrefixDifference(PCMConfig source, PCMConfig target) {
        addDifference("PCM_ADD_LANG_ROLE_PREFIX", PCMConfig::getPcmAddLangRolePrefix);
    }

    @Override
    public void handlePCMAddLangRoleSuffixDifference(PCMConfig source, PCMConfig target) {
        addDifference("PCM_ADD_LANG_ROLE_SUFFIX", PCMConfig::getPcmAddLangRoleSuffix);
    }

}
