/*
 * Resolves search-configuration objects during an import by asking the dependency importer for the
 * target object that corresponds to a source id. The inherited by-name lookups still search the
 * importer's source graph by key and then pass the source id to these overrides, so a name in the
 * imported data yields the matching target object. Each by-id method unwraps the importer's data
 * holder and returns null, or an empty Optional, when no target exists.
 */
package com.dorviza.webcenter.graph.searchconfig;

import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.dashboardscript.DashboardScript;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.src.dam.DAMConnection;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.root.Template;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.textcontent.TextContentLanguage;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ImporterSearchConfigAPI extends GraphSearchConfigAPI {
   private final DependencyImporter importer;
   
   public ImporterSearchConfigAPI(DependencyImporter importer) {
      // The dependency cache is null because every parent method that reads it is overridden
      // below; a new parent by-id method using the cache would also need an override here.
      super(importer.getSourceGraph(), null);
      this.importer = importer;
   }

   @Override
   public Attribute getAttribute(String id) {
      return importer.tryGetTargetObject(EntityTypes.attribute, id).map(ImportData::getData).orElse(null);
   }

   @Override
   public WcList getList(String id) {
      return importer.tryGetTargetObject(EntityTypes.list, id).map(ImportData::getData).orElse(null);
   }

   @Override
   public Category getCategory(String categoryID) {
      return importer.tryGetTargetObject(EntityTypes.category, categoryID).map(ImportData::getData).orElse(null);
   }

	
	
	@Override
	public Group getRole(String roleId) {
		return importer.tryGetTargetObject(EntityTypes.role, roleId).map(ImportData::getData).orElse(null);
	}
	
	@Override
	public Group getGroup(String groupId) {
		return importer.tryGetTargetObject(EntityTypes.group, groupId).map(ImportData::getData).orElse(null);
	}
	
	@Override
	public DashboardScript getDashboardScript(String dashboardScriptId) {
		return importer.tryGetTargetObject(EntityTypes.dashboardScript, dashboardScriptId).map(ImportData::getData).orElse(null);
	}
	
	
	@Override
	public CustomProjectStatus getProjectStatus(String id) {
		return importer.tryGetTargetObject(EntityTypes.projectStatus, id).map(ImportData::getData).orElse(null);
	}

	@Override
	public WcStatus getTaskStatus(String id) {
		return importer.tryGetTargetObject(EntityTypes.taskStatus, id).map(ImportData::getData).orElse(null);
	}
	
	@Override
	public WcTaskType getTaskType(String id) {
		return importer.tryGetTargetObject(EntityTypes.taskType, id).map(ImportData::getData).orElse(null);
	}
	
	@Override
	public Template getProjectTemplate(String id) {
		return importer.tryGetTargetObject(EntityTypes.template, id).map(ImportData::getData).orElse(null);
	}



	@Override
	public AttributeUnit getAttributeUnitById(String unitTypeID) {
		// Unlike the other lookups, attribute units come from the source side and are returned
		// directly without unwrapping a data holder.
		return importer.tryGetSourceObject(EntityTypes.attributeUnit, unitTypeID).orElse(null);
	}

	@Override
	public RestrictedSet getRestrictedSetById(String id) {
		return importer.tryGetTargetObject(EntityTypes.restrictedSet, id).map(ImportData::getData).orElse(null);
	}

	@Override
	public Dashboard getDetailsDashboard(String id) {
		return importer.tryGetTargetObject(EntityTypes.dashboard, id).map(ImportData::getData).orElse(null);
	}

	@Override
	public DAMConnection getDamConnection(String id) {
		return importer.tryGetTargetObject(EntityTypes.damConnection, id).map(ImportData::getData).orElse(null);
	}

	@Override
	public Optional<Characteristic> getCharacteristic(String id) {
		
		Characteristic result = importer.tryGetTargetObject(EntityTypes.characteristic, id).map(ImportData::getData).orElse(null);
		// ofNullable keeps a missing target or a null payload an empty Optional.
		return Optional.ofNullable(result);
	}

	@Override
	public Set<TextContentLanguage> getAllTextContentLanguages() {
		// Replaces the parent's node-built languages with the importer's target language objects,
		// so codes and descriptors come from the target side.
		return importer.tryGetTargetObjects(EntityTypes.language).stream().map(ImportData::getData).collect(Collectors.toSet());
	}
   
   
}
