/*
 * Loads and saves companies through the in-memory saver base, copying state with Company.copy, and
 * finds a company's locations by walking the data model graph instead of reading a stored list.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.loader.ICompanyLoader;
import com.dorviza.webcenter.graph.saver.ICompanySaver;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.Location;

import java.util.List;
import java.util.stream.Collectors;

public class InMemoryCompanyLoader extends InMemorySaver<Company> implements ICompanyLoader, ICompanySaver
{

  @Override
  protected EntityType getType()
  {
    return EntityType.COMPANY;
  }

  @Override
  public List<Location> loadLocations(Company company)
  {
    // Follows outgoing edges from the company's graph reference, keeps only LOCATION nodes and
    // resolves each to its stored object; a node without a stored entity throws the no-such-entity
    // exception.
    return datamodel.getGraph().outgoing(EntityTypes.company.reference(company))
      .filter(EntityType.LOCATION)
      .map(l -> (Location) datamodel.getReference(l).orElseThrow(() -> IndexUtils.noSuchEntityException(l)))
      .collect(Collectors.toList());
  }

  @Override
  protected void copy(Company source, Company target)
  {
    target.copy(source);
  }


}
