/*
 * Indexes and imports templates as graph entities on top of the generic project behaviour.
 * Indexing loads the template's rule setup, indexes its rules and, for a resolved template, its
 * template configuration. Before import, the rule setup of any existing target template is loaded;
 * after import, the configuration, the approval rule and the rules setup are converted in that
 * order.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.indexer.nested.TemplateConfigurationHandler;
import com.dorviza.webcenter.graph.loader.ITemplateLoader;
import com.dorviza.webcenter.src.root.Template;
import com.google.inject.Inject;

import java.util.Optional;

public class TemplateIndexer extends GenericProjectIndexer<Template> {

	/**
	 * Loads a template's rule setup, both for source data during indexing and for existing target
	 * data before import.
	 */
	@Inject
	protected ITemplateLoader templateLoader;
	
	@Inject
	private TemplateConfigurationHandler templateConfigHandler;
	
	@Override
	public EntityReference getReference(Template data) {
		return EntityTypes.template.reference(data);
	}
	
	@Override
	public void indexDependencies(Template data, EntityReference ref, DependencyIndexer indexer) {
		super.indexDependencies(data, ref, indexer);
		
		// Runs before indexRules so the rule setup is loaded when the rules are indexed.
		templateLoader.loadRuleSetup(data);
		rulesSetupHandler.indexRules(data, ref, indexer);
		
		// Only a resolved template can carry a configuration, so an unresolved template, or one
		// without a configuration, adds no edges here.
		EntityTypes.template.castResolved(data).flatMap(ResolvedTemplate::getTemplateConfiguration).ifPresent(
				tmplateConfigSetup -> templateConfigHandler.indexDependencies(tmplateConfigSetup, ref, indexer));
		
	}
	
	@Override
	public void afterImportDependents(EntityReference ref, Template data, DependencyImporter importer) {
		super.afterImportDependents(ref, data, importer);
		
		// The configuration is handled before the approval rule, and each step is skipped when its
		// part is absent.
		EntityTypes.template.castResolved(data).ifPresent(
				resolvedTemplate -> {
					resolvedTemplate.getTemplateConfiguration()
						.ifPresent(tmplateConfigSetup -> 
							templateConfigHandler.afterImportDependents(ref, tmplateConfigSetup, importer));
					
					resolvedTemplate.getApprovalRule()
						.ifPresent(rule ->
							approvalRuleHandler.afterImportDependents(ref, rule, importer));
					
				});
		
		EntityTypes.template.castResolved(data).ifPresent(
				template -> rulesSetupHandler.afterImportDependents(ref, template, importer));
	}
	
	@Override
	public void beforeImportDependents(EntityReference sourceReference, Optional<ImportData<Template>> existingData,
			DependencyImporter importer) {
		super.beforeImportDependents(sourceReference, existingData, importer);
		// Nothing is loaded when the template does not exist in the target yet.
		existingData.map(ImportData::getData).ifPresent(templateLoader::loadRuleSetup);
	}

}
