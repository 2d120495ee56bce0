/*
 * A named, described set of links to entities, grouped by EntityType and tracked for saving
 * through BaseObject's modified flag. The setters mark the object modified only when the value
 * really changes, and addLink hands the link map a callback that does the same.
 * calculateReferenceMap resolves each link against an EntityGraph and builds a bare reference when
 * the graph has no node for it.
 */
package com.dorviza.webcenter.configuration;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class NamedConfiguration extends BaseObject {
    private static final long serialVersionUID = 1L;

    private String name = "";
    private String description = "";
    private NamedConfigurationLinkMap namedConfigurations = new NamedConfigurationLinkMap();

    /**
     * A value that StringUtils.checkForValue rejects, or one equal to the current name, is
     * ignored, so a blank value cannot overwrite the name and the modified flag is not raised.
     */
    public void setName(String name){
        if (StringUtils.checkForValue(name) && !Objects.equals(this.name, name)){
            this.name = name;
            this.setModified(true);
        }
    }
    public String getName(){
        return name;
    }

    /**
     * Same rule as setName: blank or unchanged descriptions leave the field and the modified flag
     * alone.
     */
    public void setDescription(String description){
        if (StringUtils.checkForValue(description) && !Objects.equals(this.description, description)){
            this.description = description;
            this.setModified(true);
        }
    }
    public String getDescription(){
        return description;
    }
    
    public NamedConfigurationLinkMap getNamedConfigurationLinks(){
        return namedConfigurations;
    }
    
     public Set<EntityType> getNamedConfigurationTypes(){
        return namedConfigurations.getTypes();
    }
     
     /**
      * Links for the type are reduced to their target IDs in a set, so duplicate targets appear
      * once.
      */
     public Set<String> getNamedConfigurationIDsFor(EntityType type){
        return namedConfigurations.getValues(type).stream()
                  .map(NamedConfigurationLink::getTargetID)
                  .collect(Collectors.toSet());
    }
     
    /**
     * Only types with at least one link appear, in enum order because the map is an EnumMap. A
     * target missing from the graph becomes an EntityReference built from the target ID and type
     * alone.
     */
    public Map<EntityType, List<EntityReference>> calculateReferenceMap (final EntityGraph graph){
        Map<EntityType, List<EntityReference>> referenceMap = new EnumMap<>(EntityType.class);
         for (final EntityType type: namedConfigurations.getTypes()) {
            for (final NamedConfigurationLink link: this.namedConfigurations.getValues(type)) {
                final EntityReference ref = graph.getNode(type, link.getTargetID()).orElseGet(()->new EntityReference(link.getTargetID(), type, link.getTargetID()));
                referenceMap.computeIfAbsent(type, t->new ArrayList<>()).add(ref);
            }
        }
        return referenceMap;
    }
    
    public NamedConfigurationLink addLink(EntityReference reference) {
      return addLink(reference.getType(), reference.getId());
    }
    
    /**
     * An ID that fails IdGenerator.isIDFormat throws WebCenterRemoteException with the illegal
     * state tag, and no link is added.
     */
    public NamedConfigurationLink addLink(EntityType type, String id) {
        if (IdGenerator.isIDFormat(id)) {
          return getNamedConfigurationLinks().add(type, id, link->this.setModified(true));
        } else {
          throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("Unable to add id: %s of type %s; invalid ID format", id, type.toString()));
        }
      }
    

}
