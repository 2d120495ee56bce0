/*
 * Carries the structured content settings as string-valued properties. The constructor copies
 * twelve values out of a ProfileDefault into named wrappers, initValueWrappers hands the
 * TypeAwareProperties base the same twelve wrappers as a list, and the getters read each value
 * back. Each wrapper pairs a property key with an empty-string default.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.typeaware.TypeAwareProperties;
import com.dorviza.webcenter.typeaware.valuewrapper.AValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.StringValueWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Config subset needed for structured content.
 */
public class StructuredContentConfig extends TypeAwareProperties {
  private static final long serialVersionUID = 1L;

  /**
   * Each wrapper's first argument is its property key. Field names need not match getter names:
   * for example, searchDocument backs getStructContentSavedSearchIDReuse.
   */
  protected final StringValueWrapper searchDocument = new StringValueWrapper("WC_STRUCTCONT_SEARCH_DOC", "");
  protected final StringValueWrapper searchDocumentNew = new StringValueWrapper("WC_STRUCTCONT_SEARCH_DOC_NEW", "");
  protected final StringValueWrapper searchArtworkTemplate = new StringValueWrapper("WC_STRUCTCONT_SEARCH_ARTWORK_TEMPLATE", "");
  protected final StringValueWrapper searchMappedArtworkTemplate = new StringValueWrapper("WC_STRUCTCONT_SEARCH_MAPPED_ARTWORK_TEMPLATE", "");
  protected final StringValueWrapper searchGraphics = new StringValueWrapper("WC_STRUCTCONT_SEARCH_GRAPHICS", "");
  protected final StringValueWrapper searchPCM = new StringValueWrapper("WC_STRUCTCONT_SEARCH_PCM", "");
  protected final StringValueWrapper searchSegments = new StringValueWrapper("WC_STRUCTCONT_SEARCH_SEGMENTS", "");
  protected final StringValueWrapper searchConref = new StringValueWrapper("WC_STRUCTCONT_SEARCH_CONREF", "");
  protected final StringValueWrapper dashboardRoot = new StringValueWrapper("WC_STRUCTCONT_DASHBOARD_ROOT", "");
  protected final StringValueWrapper dashboardFocus = new StringValueWrapper("WC_STRUCTCONT_DASHBOARD_FOCUS", "");
  protected final StringValueWrapper allowResolveComments = new StringValueWrapper("WC_STRUCTCONT_ALLOW_RESOLVE_COMMENTS",	"");
  /**
   * Stored under the PARENT_MAP_PERMISSION_ESCALATION key, but filled from
   * getStructuredContentOwnersPermissionElevation and read through
   * getStructContentOwnersPermissionElevation.
   */
  protected final StringValueWrapper ownersPermissionElevation = new StringValueWrapper("WC_STRUCTCONT_PARENT_MAP_PERMISSION_ESCALATION", "");
  
  /**
   * Field initializers run before this body, so every wrapper exists when set is called. Values
   * are taken from pd once, here, so later changes to pd do not reach this object.
   */
  public StructuredContentConfig(ProfileDefault pd) {
    searchDocument.set(pd.getStructContentSavedSearchIDReuse());
    searchDocumentNew.set(pd.getStructContentSavedSearchIDNew());
    searchArtworkTemplate.set(pd.getStructContentSavedSearchIDArtworkTemplate());
    searchMappedArtworkTemplate.set(pd.getStructContentSavedSearchIDMappedArtworkTemplate());
    searchGraphics.set(pd.getStructContentSavedSearchIDGraphic());
    searchPCM.set(pd.getStructContentSavedSearchIDPCM());
    searchSegments.set(pd.getStructContentSavedSearchIDSegments());
    searchConref.set(pd.getStructContentSavedSearchIDConref());
    dashboardRoot.set(pd.getStructuredContentDashboardRoot());
    dashboardFocus.set(pd.getStructuredContentDashboardFocus());
    allowResolveComments.set(pd.getStructuredContentAllowResolveComments());
    ownersPermissionElevation.set(pd.getStructuredContentOwnersPermissionElevation());
  }

  @Override
  protected List<AValueWrapper<?>> initValueWrappers() {
    // A wrapper added as a field must also be listed here, since this list is what the base class
    // receives.
    return Arrays.asList(searchDocument, searchDocumentNew, searchArtworkTemplate, searchMappedArtworkTemplate, searchGraphics, searchPCM, searchSegments, searchConref, dashboardRoot, dashboardFocus,
      allowResolveComments, ownersPermissionElevation);
  }

  /**
   * Getters return the stored strings as they are. Neither the search IDs nor flag-like settings
   * such as resolve-comments are parsed, so callers must interpret them.
   */
  public String getStructContentSavedSearchIDReuse() {
    return searchDocument.get();
  }

  public String getStructContentSavedSearchIDNew() {
    return searchDocumentNew.get();
  }

  public String getStructContentSavedSearchIDArtworkTemplate() {
    return searchArtworkTemplate.get();
  }

  public String getStructContentSavedSearchIDMappedArtworkTemplate() {
    return searchMappedArtworkTemplate.get();
  }

  public String getStructContentSavedSearchIDGraphic() {
    return searchGraphics.get();
  }

  public String getStructContentSavedSearchIDPCM() {
    return searchPCM.get();
  }

  public String getStructContentSavedSearchIDSegments() {
    return searchSegments.get();
  }

  public String getStructContentSavedSearchIDConref() {
    return searchConref.get();
  }

  public String getDashboardRoot() {
    return dashboardRoot.get();
  }

  public String getDashboardFocus() {
    return dashboardFocus.get();
  }
  
  public String getStructContentAllowResolveComments() {
    return allowResolveComments.get();
  }
  
  public String getStructContentOwnersPermissionElevation() {
	return ownersPermissionElevation.get();
}
}
