/*
 * Compares two saved searches and reports each differing aspect through a handler. It checks the
 * search criteria, calls the source-name hook, then checks scope type, type, conditional
 * formatting and smart-name context. Last, it passes the visibility entries to CollectionUtils
 * keyed by SavedSearchVisibility.generateKey, with compareVisibility as the callback. Criteria are
 * compared as JSON when both sides pass GsonUtils.isValidJson and as XML when neither does.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.comparison.XmlComparator;
import com.dorviza.webcenter.configuration.visitor.GsonUtils;
import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibility;
import com.dorviza.webcenter.src.root.SavedSearch;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONObject;

/**
 * Interface SavedSearchComparator extends {@link ConfigurationComparator}
 * and provides an interface for comparing two {@link SavedSearch}
 * instances.
 * 
 */
public interface SavedSearchComparator extends ConfigurationComparator<SavedSearch> {

  @Override
  default void compare(SavedSearch one, SavedSearch two) {
    boolean isValidJsonOne = GsonUtils.isValidJson(one.getXmlCriteria());
    boolean isValidJsonTwo = GsonUtils.isValidJson(two.getXmlCriteria());
    boolean criteriaMatch;
    // When one side is JSON and the other is not, the formats cannot be compared structurally, so
    // the raw criteria strings are reported as a difference.
    if(isValidJsonOne != isValidJsonTwo) {
      handleXmlCriteriaDifference(one, two, one.getXmlCriteria(), two.getXmlCriteria());
    } else if(isValidJsonOne) {
      // A criteria string for which StringUtils.checkForValue is false is replaced by an empty
      // JSONObject instead of being parsed.
      JSONObject jsonOne = StringUtils.checkForValue(one.getXmlCriteria()) ?
          new JSONObject(one.getXmlCriteria()) : new JSONObject();
      JSONObject jsonTwo = StringUtils.checkForValue(two.getXmlCriteria()) ?
          new JSONObject(two.getXmlCriteria()) : new JSONObject();
      // Both sides are pretty-printed with a two-space indent so the handler gets readable text,
      // while similar compares content, so key order alone in the source strings does not count as
      // a difference.
      String stringOne = jsonOne.toString(2);
      String stringTwo = jsonTwo.toString(2);
      criteriaMatch = jsonOne.similar(jsonTwo);
      if(!criteriaMatch) {
        handleXmlCriteriaDifference(one, two, stringOne, stringTwo);
      }
    } else {
      XmlComparator xmlComparator = new XmlComparator();
      criteriaMatch = xmlComparator.isEqual(one.getXmlCriteria(), two.getXmlCriteria());
      if (!criteriaMatch) {
        handleXmlCriteriaDifference(one, two, one.getXmlCriteria(), two.getXmlCriteria());
      }
    }
    // Runs on every comparison whatever the criteria result, and receives no arguments.
    handleSourceSavedSearchName();
    if (one.getScopeType() != two.getScopeType()) {
      handleScopeTypeDifference(one, two);
    }
    if (!Objects.equals(one.getType(), two.getType())) {
      handleTypeDifference(one, two);
    }
    if (one.hasConditionalFormatting() != two.hasConditionalFormatting()) {
      handleConditionalFormattingDifference(one, two);
    }
    if (one.isSmartNameContext() != two.isSmartNameContext()) {
      handleSmartNameContextDifference(one, two);
    }
    Collection<SavedSearchVisibility> visibilitySettingsOne = one.getSavedSearchVisibility();
    Collection<SavedSearchVisibility> visibilitySettingsTwo = two.getSavedSearchVisibility();
    CollectionUtils.compareCollections(visibilitySettingsOne,
            visibilitySettingsTwo, SavedSearchVisibility::generateKey, this::compareVisibility);
  }

  void handleSmartNameContextDifference(SavedSearch one, SavedSearch two);
  void handleConditionalFormattingDifference(SavedSearch one, SavedSearch two);
  void handleSourceSavedSearchName();
  void handleXmlCriteriaDifference(SavedSearch one, SavedSearch two, String stringOne, String stringTwo);
  void handleScopeTypeDifference(SavedSearch one, SavedSearch two);
  void handleTypeDifference(SavedSearch one, SavedSearch two);
  void compareVisibility(Optional<SavedSearchVisibility> one, Optional<SavedSearchVisibility> two);
}
