/*
 * Holds the settings of one application entry: an ID, a URL, a list of extensions, and an optional
 * translation key and icon, with no checks between fields.
 */
package com.dorviza.webcenter.applications;

import com.dorviza.webcenter.src.root.BaseObject;

import jakarta.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class S2Application extends BaseObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String applicationId;
    private String url;
    private List<String> extensions = new ArrayList<>();
    private String translationKey;
    private String icon;

    public S2Application() {
    }

    public String applicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String url() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns a read-only view of the stored list, so callers cannot add to it, but changes made
     * through the list passed to setExtensions still show up here.
     */
    public List<String> extensions() {
        return Collections.unmodifiableList(extensions);
    }

    /**
     * A null argument becomes a new empty list, so the stored list is never null; a non-null list
     * is kept as given, not copied.
     */
    public void setExtensions(@Nullable List<String> extensions) {
        this.extensions = extensions == null ? new ArrayList<>() : extensions;
    }

    /**
     * Empty when no key was set or null was passed to setTranslationKey.
     */
    public Optional<String> translationKey() {
        return Optional.ofNullable(translationKey);
    }

    public void setTranslationKey(@Nullable String translationKey) {
        this.translationKey = translationKey;
    }
    
    public Optional<String> icon() {
        return Optional.ofNullable(icon);
    }
    
    public void setIcon(@Nullable String icon) {
        this.icon = icon;
    }
}
