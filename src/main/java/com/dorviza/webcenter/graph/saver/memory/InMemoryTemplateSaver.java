/*
 * Saves templates by running the full generic project insert or update, then handling the
 * template's configuration setup and rules setup. On update, the incoming and stored
 * configurations are compared only by presence. If both are present the configuration is updated,
 * if only the incoming one is present it is inserted, and if only the stored one is present it is
 * removed. If neither is present, nothing happens.
 */
package com.dorviza.webcenter.graph.saver.memory;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.saver.ITemplateSaver;
import com.dorviza.webcenter.graph.saver.impl.RulesSetupSaver;
import com.dorviza.webcenter.graph.saver.impl.TemplateConfigSetupSaver;
import com.dorviza.webcenter.src.root.Template;
import com.dorviza.webcenter.src.root.TemplateConfigSetup;
import com.google.inject.Inject;

import java.util.Optional;

public class InMemoryTemplateSaver extends InMemoryGenericProjectSaver<Template>
    implements ITemplateSaver {
  @Inject TemplateConfigSetupSaver templateConfigSetupSaver;
  @Inject RulesSetupSaver rulesSetupSaver;

  @Override
  protected void copy(Template source, Template target) {
    target.copy(source);
  }

  @Override
  public Template update(EntityReference sourceReference, Template data, ImportData<Template> existing)
      throws Exception {
    final Template result = super.update(data, existing);
    final Optional<TemplateConfigSetup> templateConfigSetupData =
        EntityTypes.template.castResolved(data).flatMap(ResolvedTemplate::getTemplateConfiguration);
    // The stored data is read here and below without a placeholder check, unlike the generic
    // project update, which treats a placeholder as null.
    final Optional<TemplateConfigSetup> templateConfigSetupExisting =
        EntityTypes.template
            .castResolved(existing.getData())
            .flatMap(ResolvedTemplate::getTemplateConfiguration);

    if (templateConfigSetupData.isPresent() && templateConfigSetupExisting.isPresent()) {
      templateConfigSetupSaver.onUpdate(
          templateConfigSetupData.get(), templateConfigSetupExisting.get());
    } else if (templateConfigSetupData.isPresent()) {
      templateConfigSetupSaver.onInsert(templateConfigSetupData.get());
    } else if (templateConfigSetupExisting.isPresent()) {
      templateConfigSetupSaver.onRemove(templateConfigSetupExisting.get());
    }

    // The rules-setup saver receives the stored template as the previous state.
    rulesSetupSaver.saveRulesSetup(data, existing.getData());

    return result;
  }

  @Override
  public Template insert(EntityReference sourceReference, Template data) throws Exception {
    final Template result = super.insert(data);
    final Optional<TemplateConfigSetup> templateConfigSetup =
        EntityTypes.template.castResolved(data).flatMap(ResolvedTemplate::getTemplateConfiguration);
    if (templateConfigSetup.isPresent()) {
      templateConfigSetupSaver.onInsert(templateConfigSetup.get());
    }

    // Insert uses the single-argument rules-setup call, since there is no earlier template to
    // compare against.
    rulesSetupSaver.saveRulesSetup(data);

    return result;
  }

  @Override
  protected EntityType getType() {
    return EntityType.TEMPLATE;
  }
}
