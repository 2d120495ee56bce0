/*
 * Compares two landing pages by type and details, then pairs their role strings and hands each
 * pair to compareRole.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.landingpage.LandingPage;

import java.util.Objects;
import java.util.Optional;

public interface LandingPageComparator extends ConfigurationComparator<LandingPage> {
  default void compare(LandingPage obj1, LandingPage obj2) {
    // Type is compared with != and details with Objects.equals, so two null details count as
    // equal.
    if (obj1.getType() != obj2.getType()) {
      handleTypeDifference(obj1, obj2);
    }
    if (!Objects.equals(obj1.getDetails(), obj2.getDetails())) {
      handleDetailsDifference(obj1, obj2);
    }
    //compare roles
    CollectionUtils.compareCollections(obj1.getRoles(), obj2.getRoles(), role -> role, this::compareRole);
  }

  void handleTypeDifference(LandingPage obj1, LandingPage obj2);

  void handleDetailsDifference(LandingPage obj1, LandingPage obj2);

  /**
   * Each role pair arrives as Optionals, with the role string itself used as the key for pairing.
   */
  void compareRole(Optional<String> obj1, Optional<String> obj2);
}
