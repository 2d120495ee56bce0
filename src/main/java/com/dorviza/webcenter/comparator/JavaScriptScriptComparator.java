/*
 * Reports name, description and script-body differences between two scripts, calling one handler
 * per differing field.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.util.text.CollapseWhitespaceIterator;
import com.dorviza.webcenter.javascript.JavaScriptScript;

import java.util.Objects;

public interface JavaScriptScriptComparator extends ConfigurationComparator<JavaScriptScript> {

  /**
   * Each field uses its own equality helper: Objects.equals for the name, StringUtils.valueEquals
   * for the description and CollapseWhitespaceIterator.equals for the script, so changing the rule
   * for one field leaves the others as they are.
   */
  default void compare(JavaScriptScript obj1, JavaScriptScript obj2) {
    if (!Objects.equals(obj1.getName(), obj2.getName())) {
      handleNameDifference(obj1, obj2);
    }
    if (!StringUtils.valueEquals(obj1.getDescription(), obj2.getDescription())) {
      handleDescriptionDifference(obj1, obj2);
    }
    if (!CollapseWhitespaceIterator.equals(obj1.getScript(), obj2.getScript())) {
      handleScriptDifference(obj1, obj2);
    }
  }

  void handleNameDifference(JavaScriptScript obj1, JavaScriptScript obj2);

  void handleDescriptionDifference(JavaScriptScript obj1, JavaScriptScript obj2);

  void handleScriptDifference(JavaScriptScript obj1, JavaScriptScript obj2);
}
