/*
 * Compares two PCM configurations field by field, but only when both sides are licensed for PCM; a
 * licence mismatch is reported once and nothing else in this method is compared. Licence presence
 * comes from the resolved configuration when there is one and otherwise from the global PCMLicense
 * check. After the seven field checks and the translation-key presence check, global permissions
 * are paired by name and local permissions go to compareLocalPermissions, both no-ops here unless
 * overridden.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.cache.PCMLicense;
import com.dorviza.webcenter.deploy.PCMConfig;
import com.dorviza.webcenter.graph.data.ResolvedPCMConfiguration;
import com.dorviza.webcenter.src.root.ContentPermission;

import java.util.Objects;
import java.util.Optional;

public interface PCMConfigurationBaseComparator extends ConfigurationComparator<PCMConfig> {
  
  
  default void compare(PCMConfig obj1, PCMConfig obj2) {
    
    // For example, licensed against unlicensed calls handlePCMLicenseDifference(true, false) and
    // returns; unlicensed on both sides returns without any call.
    if (!validPCMLicensesFound(obj1, obj2)) {
      return;
    }
    
    if (!Objects.equals(obj1.getPcmClearOrKeepComments(), obj2.getPcmClearOrKeepComments())) {
      handlePCMClearOrKeepCommentsDifference(obj1, obj2);
    }
    
    if (!Objects.equals(obj1.getPcmRaiseRevision(), obj2.getPcmRaiseRevision())) {
      handlePCMRaiseRevisionDifference(obj1, obj2);
    }
    
    if (!Objects.equals(obj1.getPcmTranslationKey(), obj2.getPcmTranslationKey())) {
      handlePCMTranslationKeyDifference(obj1, obj2);
    }
    
    if (!Objects.equals(obj1.getPcmDelimiters(), obj2.getPcmDelimiters())) {
      handlePCMDelimitersDifference(obj1, obj2);
    }
    
    if (!Objects.equals(obj1.getPcmAutoAddLang(), obj2.getPcmAutoAddLang())) {
      handlePCMAutoAddLangDifference(obj1, obj2);
    }

    if (!Objects.equals(obj1.getPcmPermission(), obj2.getPcmPermission())) {
      handlePCMPermissionDifference(obj1, obj2);
    }
    
    if (!Objects.equals(obj1.getEnableSpellCheck(), obj2.getEnableSpellCheck())) {
      handleEnableSpellCheck(obj1, obj2);
    }
    
    // Translation-key presence is only compared when both sides are ResolvedPCMConfiguration, and
    // the handler gets the two booleans rather than the objects.
    if (obj1 instanceof ResolvedPCMConfiguration && obj2 instanceof ResolvedPCMConfiguration) {
      boolean hasTranslationKey1 = ((ResolvedPCMConfiguration) obj1).hasTranslationKey();
      boolean hasTranslationKey2 = ((ResolvedPCMConfiguration) obj2).hasTranslationKey();
      if (hasTranslationKey1 != hasTranslationKey2) {
        handleHasTranslationKeyDifference(hasTranslationKey1, hasTranslationKey2);
      }
    }
    
    
    // Pairs global permissions by ContentPermission name and sends each pair to
    // compareGlobalPermission.
    CollectionUtils.compareCollections(obj1.getGlobalPermission(), obj2.getGlobalPermission(), 
        ContentPermission::getName, this::compareGlobalPermission);

    compareLocalPermissions(obj1, obj2);
  }
  
  void handlePCMClearOrKeepCommentsDifference(PCMConfig pcm1, PCMConfig pcm2);

  void handlePCMRaiseRevisionDifference(PCMConfig pcm1, PCMConfig pcm2);

  void handlePCMTranslationKeyDifference(PCMConfig obj1, PCMConfig obj2);
  
  void handlePCMAutoAddLangDifference(PCMConfig pcm1, PCMConfig pcm2);

  void handlePCMPermissionDifference(PCMConfig pcm1, PCMConfig pcm2);

  void handleEnableSpellCheck(PCMConfig obj1, PCMConfig obj2);
  
  void handlePCMDelimitersDifference(PCMConfig obj1, PCMConfig obj2);
  
  /**
   * Empty by default, so an implementation must override it to see global permission pairs.
   */
  default void compareGlobalPermission(Optional<ContentPermission> perm1, Optional<ContentPermission> perm2) {
    
  }
  default void handlePCMLicenseDifference(boolean hasPCMLicense1, boolean hasPCMLicense2){
    
  }

  default void handleHasTranslationKeyDifference(boolean hasTranslationKeySource, boolean hasTranslationKeyTarget) {
  }
  
  default void compareLocalPermissions(PCMConfig pcmConfig1, PCMConfig pcmConfig2) {
    
  }
  
 /**
  * Returns true only when both sides are licensed; hasPCMLicense may be evaluated up to four
  * times, so the licence source is read repeatedly.
  */
 default boolean validPCMLicensesFound(PCMConfig pcm1, PCMConfig pcm2) {
    if (hasPCMLicense(pcm1) != hasPCMLicense(pcm2)) {
      handlePCMLicenseDifference(hasPCMLicense(pcm1), hasPCMLicense(pcm2));
      return false;
    } else if (!hasPCMLicense(pcm1)) {
      return false;
    }
    return true;
  }
  
  /**
   * A plain PCMConfig has no licence flag of its own and falls back to PCMLicense.hasLicense().
   */
  default boolean hasPCMLicense(PCMConfig pcm) {
    if (pcm instanceof ResolvedPCMConfiguration) {
      return ((ResolvedPCMConfiguration)pcm).hasPCMLicense();
    }
    return PCMLicense.hasLicense();
  }
}
