/*
 * Compares two PCMConfig objects field by field and collects two nested lists, one of global
 * content permissions and one of local role naming permissions. Scalar handlers turn coded option
 * values into readable text through PCMConfigurationHumanReadableUtil, or into booleans, before
 * calling the inherited addDifference, and the license difference alone is raised to
 * DifferenceLevel.BLOCKING. Global permissions are matched by name and compared one by one with
 * ContentPermissionComparison. The local permissions of the whole configuration are compared as a
 * single entry with PCMLocalPermissionsComparison. Each nested result goes into its own
 * DifferenceCollection, created when the object is built.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.PCMConfigurationBaseComparator;
import com.dorviza.webcenter.deploy.PCMConfig;
import com.dorviza.webcenter.history.util.PCMConfigurationHumanReadableUtil;
import com.dorviza.webcenter.migration.compare.ConfigWithSubListsComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceLevel;
import com.dorviza.webcenter.src.root.ContentPermission;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public class PCMConfigurationComparison extends ConfigWithSubListsComparison<PCMConfig>
        implements PCMConfigurationBaseComparator {

    /**
     * Top-level tags added in createDifferences; the two permission tags also name the nested
     * collections below.
     */
    public static final Collection<String> fields;

    static {
        fields = ImmutableList.copyOf(new String[]{
                "PCM_CLEAR_OR_KEEP_COMMENTS",
                "PCM_RAISE_REVISION",
                "PCM_AUTO_ADDITION_OF_LANGUAGES",
                "PCM_ENABLE_SPELL_CHECK",
                "HAS_PCM_LICENSE",
                "HAS_PCM_TRANSLATION_KEY",
                "PCM_PERMISSIONS",
                "PCM_LOCAL_PERMISSIONS",
                "PCM_GLOBAL_PERMISSIONS",
                "PCM_DELIMITERS"
        });
    }

    /**
     * Nested collections for the permission lists, each built from its child comparison's tag
     * list. As instance initializers they run after super(source, target) returns, so they are not
     * yet set while the superclass constructor runs.
     */
    private final DifferenceCollection globalPermissionDifferences = createListCollection("PCM_GLOBAL_PERMISSIONS", ContentPermissionComparison.fields);
    private final DifferenceCollection localPermissionDifferences = createListCollection("PCM_LOCAL_PERMISSIONS", PCMLocalPermissionsComparison.fields);

    public PCMConfigurationComparison(PCMConfig source, PCMConfig target) {
        super(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        DifferenceCollection coll = super.createDifferences();

        coll.addFields(fields);

        return coll;
    }

    /**
     * Reduces each side to whether its value equals whenTrue, reading the instance's source and
     * target fields rather than any handler arguments. Objects.equals lets a null value count as
     * false, e.g. "1" vs null records true vs false.
     */
    private void addProfileDefaultDifference(
            String languageTag,
            Function<PCMConfig, String> valueFunction,
            String whenTrue
    ) {
        addDifference(
                languageTag,
                Objects.equals(valueFunction.apply(source), whenTrue),
                Objects.equals(valueFunction.apply(target), whenTrue)
        );
    }

    @Override
    public void handlePCMClearOrKeepCommentsDifference(PCMConfig source, PCMConfig target) {
        addDifference(
                "PCM_CLEAR_OR_KEEP_COMMENTS",
                PCMConfigurationHumanReadableUtil.getPCMWhenCopyingContentDocumentOption(source.getPcmClearOrKeepComments()),
                PCMConfigurationHumanReadableUtil.getPCMWhenCopyingContentDocumentOption(target.getPcmClearOrKeepComments())
        );
    }

    @Override
    public void handlePCMRaiseRevisionDifference(PCMConfig source, PCMConfig target) {
        addDifference(
                "PCM_RAISE_REVISION",
                PCMConfigurationHumanReadableUtil.getPCMRevisionRaiseOption(source.getPcmRaiseRevision()),
                PCMConfigurationHumanReadableUtil.getPCMRevisionRaiseOption(target.getPcmRaiseRevision())
        );
    }

    /**
     * Empty; whether a translation key exists is reported through
     * handleHasTranslationKeyDifference instead.
     */
    @Override
    public void handlePCMTranslationKeyDifference(PCMConfig source, PCMConfig target) {

    }

    @Override
    public void handlePCMAutoAddLangDifference(PCMConfig source, PCMConfig target) {
        addDifference(
                "PCM_AUTO_ADDITION_OF_LANGUAGES",
                PCMConfigurationHumanReadableUtil.getPCMAutoAdditionLangOption(source.getPcmAutoAddLang()),
                PCMConfigurationHumanReadableUtil.getPCMAutoAdditionLangOption(target.getPcmAutoAddLang())
        );
    }


    @Override
    public void handlePCMPermissionDifference(PCMConfig source, PCMConfig target) {
        addDifference(
                "PCM_PERMISSIONS",
                PCMConfigurationHumanReadableUtil.getPCMPermissionOption(source.getPcmPermission()),
                PCMConfigurationHumanReadableUtil.getPCMPermissionOption(target.getPcmPermission())
        );
    }

    @Override
    public void handleEnableSpellCheck(PCMConfig source, PCMConfig target) {
        // The parameters are not read; the helper uses the instance's own source and target and
        // treats "1" as enabled.
        addProfileDefaultDifference("PCM_ENABLE_SPELL_CHECK", PCMConfig::getEnableSpellCheck, "1");
    }

    @Override
    public void handlePCMLicenseDifference(boolean hasPCMLicense1, boolean hasPCMLicense2) {
        // The only entry in this class raised to DifferenceLevel.BLOCKING; withLevel is applied to
        // the value addDifference returns.
        addDifference("HAS_PCM_LICENSE",
                hasPCMLicense1,
                hasPCMLicense2
        ).withLevel(DifferenceLevel.BLOCKING);
    }

    @Override
    public void handleHasTranslationKeyDifference(boolean hasTranslationKeySource, boolean hasTranslationKeyTarget) {
        addDifference("HAS_PCM_TRANSLATION_KEY",
                hasTranslationKeySource,
                hasTranslationKeyTarget
        );
    }


    @Override
    public void handlePCMDelimitersDifference(PCMConfig source, PCMConfig target) {
        // Delimiters are compared exactly as returned, with no human-readable conversion.
        addDifference("PCM_DELIMITERS", source.getPcmDelimiters(), target.getPcmDelimiters());
    }

    @Override
    public void compareGlobalPermission(Optional<ContentPermission> obj1, Optional<ContentPermission> obj2) {
        // Each pair of global permissions, matched by ContentPermission::getName, is compared by a
        // new ContentPermissionComparison and recorded in globalPermissionDifferences; the
        // Optional arguments allow a permission to be absent on one side.
        addDifference(globalPermissionDifferences, obj1, obj2,   ContentPermissionComparison::new, ContentPermission::getName);
    }
    @Override
    public void compareLocalPermissions(PCMConfig obj1, PCMConfig obj2) {
        // Both whole configurations form one list item under the constant key
        // "PCM_LOCAL_PERMISSIONS", so all role fields are compared in a single
        // PCMLocalPermissionsComparison. Optional.of throws NullPointerException on null, so both
        // configurations must be non-null.
        addListDifference(localPermissionDifferences, Optional.of(obj1), Optional.of(obj2), PCMLocalPermissionsComparison::new, pcm -> "PCM_LOCAL_PERMISSIONS");
    }
}
