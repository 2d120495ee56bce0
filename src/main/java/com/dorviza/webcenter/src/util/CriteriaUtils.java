/*
 * Builds lists of filter criteria from one free-text filter string, with one Criteria for each
 * category and field pair the text should be matched against. Every method returns a new Vector,
 * which is empty when StringUtils.checkForValue rejects the filter, so callers can always iterate
 * the result. In each list the first criteria is built directly. The others are cloned from it or
 * built anew, given their own field, and added as separate elements in a fixed order. The boolean
 * flags only add entries or switch their numbers; none of them removes the base entry.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.InvalidFilterParameter;
import com.dorviza.webcenter.src.filter.Criteria;

import java.util.Vector;

public class CriteriaUtils {

    /**
     * The result holds entries in this order: user name, last name, first name, email, company
     * name, company legal name, location name. Later entries appear only when their flags allow.
     * Example with viewCriteria false, fullInfo true, inXdrop false and includeCompanyInformation
     * true: (category 1, field 2), (1, 3), (1, 6), (3, 5), (3, 6), (36, 2), which is six elements.
     * With viewCriteria true, the same flags give (21, 2), (21, 3), (21, 5), (3, 2), (3, 3), (36,
     * 4).
     */
    public static Vector<Criteria> getUserCriteria(String filter, boolean fullInfo, boolean inXdrop, boolean viewCriteria, boolean includeCompanyInformation) throws InvalidFilterParameter {
        Vector<Criteria> filterList = new Vector<Criteria>();
        if (StringUtils.checkForValue(filter)) {
            Criteria criteriaUserName = new Criteria();
            // viewCriteria selects category 21 instead of 1 here; the company and location entries
            // set their own categories regardless of it.
            if (viewCriteria) {
                criteriaUserName.setCategory(21);
            } else {
                criteriaUserName.setCategory(1);
            }
            criteriaUserName.setFromValue(filter);
            if (viewCriteria) {
                criteriaUserName.setField(2);
            } else {
                criteriaUserName.setField(2);
            }
            filterList.addElement(criteriaUserName);

            if (fullInfo) {
                // clone user name criteria
                Criteria criteriaLastName = Criteria.clone(criteriaUserName);

                // set last name criteria
                if (viewCriteria) {
                    criteriaLastName.setField(3);
                } else {
                    criteriaLastName.setField(3);
                }
                filterList.addElement(criteriaLastName);

                // clone user name criteria
                Criteria criteriaFirstName = Criteria.clone(criteriaUserName);

                // set first name criteria
                if (viewCriteria) {
                    criteriaFirstName.setField(5);
                } else {
                    criteriaFirstName.setField(6);
                }
                filterList.addElement(criteriaFirstName);

                // The email entry is reached only when fullInfo is also true; inXdrop on its own
                // adds nothing.
                if (inXdrop) {
                    // clone user name criteria
                    Criteria criteriaEmail = Criteria.clone(criteriaUserName);

                    // set email criteria
                    if (viewCriteria) {
                        criteriaEmail.setField(8);
                    } else {
                        criteriaEmail.setField(7);
                    }
                    filterList.addElement(criteriaEmail);
                }
            }
            // Company entries do not depend on fullInfo. With fullInfo false and this flag true,
            // the list holds the user-name entry followed by the three company and location
            // entries.
            if (includeCompanyInformation) {
                // set filter on company name.
                Criteria companyName = new Criteria();
                companyName.setCategory(3);
                companyName.setFromValue(filter);
                if (viewCriteria) {
                    companyName.setField(2);
                } else {
                    companyName.setField(5);
                }
                filterList.addElement(companyName);
                // set filter on company legal name.
                Criteria companyLegalName = Criteria.clone(companyName);
                if (viewCriteria) {
                    companyLegalName.setField(3);
                } else {
                    companyLegalName.setField(6);
                }
                filterList.addElement(companyLegalName);
                // set filter on location name.
                Criteria locationName = new Criteria();
                locationName.setCategory(36);
                if (viewCriteria) {
                    locationName.setField(4);
                } else {
                    locationName.setField(2);
                }
                locationName.setFromValue(filter);
                filterList.addElement(locationName);
            }

        }
        return filterList;
    }

    /**
     * Same shape as getUserCriteria, but with one fixed category, 12, and no view mode. Field 2
     * comes first, then fields 3 and 8 when fullInfo is true, then field 9 only when inXdrop is
     * also true, so the list has at most four elements.
     */
    public static Vector<Criteria> getProjectUserMemberCriteria(String filter, boolean fullInfo, boolean inXdrop) throws InvalidFilterParameter {
        Vector<Criteria> filterList = new Vector<Criteria>();
        if (StringUtils.checkForValue(filter)) {
            Criteria criteriaLastName = new Criteria();
            criteriaLastName.setCategory(12);
            criteriaLastName.setFromValue(filter);
            criteriaLastName.setField(2);
            filterList.addElement(criteriaLastName);

            if (fullInfo) {
                // clone last name criteria
                Criteria criteriaUserName = Criteria.clone(criteriaLastName);

                // set user name criteria
                criteriaUserName.setField(3);
                filterList.addElement(criteriaUserName);

                // clone last name criteria
                Criteria criteriaFirstName = Criteria.clone(criteriaLastName);

                // set first name criteria
                criteriaFirstName.setField(8);
                filterList.addElement(criteriaFirstName);

                if (inXdrop) {
                    // clone last name criteria
                    Criteria criteriaEmail = Criteria.clone(criteriaLastName);

                    // set email criteria
                    criteriaEmail.setField(9);
                    filterList.addElement(criteriaEmail);
                }
            }
        }
        return filterList;
    }

    /**
     * Returns either nothing or exactly two entries in category 12, fields 4 then 10, both
     * carrying the filter.
     */
    public static Vector<Criteria> getProjectMemberCompanyCriteria(String filter) throws InvalidFilterParameter {
        Vector<Criteria> filterList = new Vector<Criteria>();
        if (StringUtils.checkForValue(filter)) {
            Criteria criteriaCompany = new Criteria();
            criteriaCompany.setCategory(12);
            criteriaCompany.setField(4);
            criteriaCompany.setFromValue(filter);
            filterList.addElement(criteriaCompany);

            // clone criteria for legal company
            Criteria legalCompany = Criteria.clone(criteriaCompany);
            legalCompany.setField(10);
            filterList.addElement(legalCompany);
        }
        return filterList;
    }

    /**
     * Returns either nothing or a single entry with category 13 and field 3.
     */
    public static Vector<Criteria> getProjectGroupMemberCriteria(String filter) throws InvalidFilterParameter {
        Vector<Criteria> filterList = new Vector<Criteria>();
        if (StringUtils.checkForValue(filter)) {
            Criteria criteria = new Criteria();
            criteria.setCategory(13);
            criteria.setField(3);
            criteria.setFromValue(filter);
            filterList.addElement(criteria);
        }
        return filterList;
    }
}
