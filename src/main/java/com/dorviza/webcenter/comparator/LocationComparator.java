/*
 * Checks ten location fields (name, short name, both address lines, city, state, postal code,
 * country, phone and fax) and calls the matching handler for each that differs. Each check uses
 * Objects.equals, so null on both sides is no difference, while null against any value is one.
 * Checks are independent and run in field order, so an implementation that collects messages gets
 * them in that same order.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.Location;

import java.util.Objects;

public interface LocationComparator extends ConfigurationComparator<Location> {

  /**
   * Both locations must be non-null; there is no early return, so every handler whose field
   * differs is called.
   */
  default void compare(Location obj1, Location obj2) {
    if (!Objects.equals(obj1.getName(), obj2.getName())) {
      handleNameDifference(obj1, obj2);
    }
    if (!Objects.equals(obj1.getShortName(), obj2.getShortName())) {
      handleShortNameDifference(obj1, obj2);
    }
    if (!Objects.equals(obj1.getAddress1(), obj2.getAddress1())) {
      handleAddress1Difference(obj1, obj2);
    }
    if (!Objects.equals(obj1.getAddress2(), obj2.getAddress2())) {
      handleAddress2Difference(obj1, obj2);
    }
    if (!Objects.equals(obj1.getCity(), obj2.getCity())) {
      handleCityDifference(obj1, obj2);
    }
    if (!Objects.equals(obj1.getState(), obj2.getState())) {
      handleStateDifference(obj1, obj2);
    }
    if (!Objects.equals(obj1.getPostalCode(), obj2.getPostalCode())) {
      handlePostalCodeDifference(obj1, obj2);
    }
    if (!Objects.equals(obj1.getCountry(), obj2.getCountry())) {
      handleCountryDifference(obj1, obj2);
    }
    if (!Objects.equals(obj1.getPhone(), obj2.getPhone())) {
      handlePhoneDifference(obj1, obj2);
    }
    if (!Objects.equals(obj1.getFax(), obj2.getFax())) {
      handleFaxDifference(obj1, obj2);
    }
  }

  /**
   * Each handler receives both whole objects rather than the two differing values.
   */
  void handleNameDifference(Location obj1, Location obj2);
  void handleShortNameDifference(Location obj1, Location obj2);
  void handleAddress1Difference(Location obj1, Location obj2);
  void handleAddress2Difference(Location obj1, Location obj2);
  void handleCityDifference(Location obj1, Location obj2);
  void handleStateDifference(Location obj1, Location obj2);
  void handlePostalCodeDifference(Location obj1, Location obj2);
  void handleCountryDifference(Location obj1, Location obj2);
  void handlePhoneDifference(Location obj1, Location obj2);
  void handleFaxDifference(Location obj1, Location obj2);
}
