/*
 * Loads Company entities by key or id, and lists the locations belonging to a company.
 */
package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.Location;

import java.util.List;

public interface ICompanyLoader extends IEntityLoader<Company> {

    List<Location> loadLocations(Company company);

}
