/*
 * Indexes a menu by parsing its menu XML for referenced entities and linking each one. After
 * import, the XML is rewritten through the importer, using the menu's getter and setter. The menu
 * XML indexer also collects script button names, which are reported as a menu warning.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.configuration.xml.menu.MenuXmlImporter;
import com.dorviza.webcenter.configuration.xml.menu.MenuXmlIndexer;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.Menu;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class MenuIndexer implements IIndex<Menu>, IImport<Menu> {

	@Inject
	private Provider<MenuXmlIndexer> indexXml;

	@Inject
	private Provider<MenuXmlImporter> importXml;

	@Override
	public EntityReference getReference(Menu data) {
		return EntityTypes.menu.reference(data);
	}

	@Override
	public void indexDependencies(Menu data, EntityReference ref, DependencyIndexer indexer) {
		// The default and admin menus are not indexed, so no edges or warnings are produced for
		// them.
		if (Menu.isDefaultOrAdminMenu(data.getObjectID())) {
			return;
		}
		// The same indexer instance is kept for both the link loop and the warning check, because
		// the script button names are read from it after indexData has run.
		MenuXmlIndexer menuXmlIndexer = indexXml.get();
		for (EntityReference target : menuXmlIndexer.indexData(data.getMenuXML())) {
			IndexUtils.linkTarget(ref, target, indexer);
		}

		// A warning is added only when the parsed XML contained at least one script button.
		if (!menuXmlIndexer.getScriptButtonNames().isEmpty()) {
			indexer.addMenuWarning(ref, menuXmlIndexer.getScriptButtonNames());
		}
	}

	@Override
	public void afterImportDependents(EntityReference sourceReference, Menu data, DependencyImporter importer) {
		// The XML importer reads the menu XML through the getter and stores the rewritten XML
		// through the setter.
		importXml.get().importData(sourceReference, data::getMenuXML, data::setMenuXML, importer);
	}
}
