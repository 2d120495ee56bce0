/*
 * Saves a template's rules by diffing the incoming resolved template's rule list against the
 * stored one's through the injected RulesSetupDiff. The Template overloads cast to resolved
 * templates and pass null as the stored side when there is none. The resolved overload stamps each
 * incoming rule with the template's rule set ID and its serialized details, then diffs with this
 * saver as listener.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.saver.diff.RulesSetupDiff;
import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.ruleengine.RuleWrapper;
import com.dorviza.webcenter.src.root.Template;
import com.google.inject.Inject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class RulesSetupSaver extends GenericDiffSaver<RuleWrapper> {

   @Inject
   private RulesSetupDiff diffhandler;

   public boolean saveRulesSetup(Template data, Template existing) throws UnsupportedEncodingException {

      if (existing != null) {
         return saveRulesSetup((EntityTypes.template.safeCastResolved(data)), (EntityTypes.template.safeCastResolved(existing)));
      } else {
         return saveRulesSetup(data);
      }

   }

   public boolean saveRulesSetup(Template data) throws UnsupportedEncodingException {
      return saveRulesSetup((EntityTypes.template.safeCastResolved(data)), null);
   }

   public boolean saveRulesSetup(ResolvedTemplate data, ResolvedTemplate existing)
         throws UnsupportedEncodingException {
      List<RuleWrapper> newValues = getValues(data);
      // A null stored template gives an empty old list through getValues.
      List<RuleWrapper> oldValues = getValues(existing);
      if (newValues.isEmpty() && oldValues.isEmpty()) return false;

      // A template without a rule set ID needs updateProjectWithNextCollectionID to supply one. In
      // this class that call throws UnsupportedOperationException, so such a template's rules can
      // only be saved through a subclass that overrides it.
      String ruleSetID = data.getRuleSetId();
      if (!StringUtils.checkForValue(ruleSetID)) {
         ruleSetID = updateProjectWithNextCollectionID(data);
      }

      for (RuleWrapper rule : newValues) {
         rule.setObjectID(null);
         rule.setLoaded(true);
         rule.setModified(true);
         rule.setCollectionID(ruleSetID);
         // The rule details are serialized to JSON with the shared GSON instance and set as the
         // rule's data in UTF-8 bytes.
         rule.setData(GSONProvider.gson.toJson(rule.getRuleDetails()).getBytes(StandardCharsets.UTF_8));
      }
      return diffhandler.diff(newValues, oldValues, this);
   }

   // Not implemented in this saver
   protected String updateProjectWithNextCollectionID(ResolvedTemplate data) {
      throw new UnsupportedOperationException();
   }

   protected List<RuleWrapper> getValues(ResolvedTemplate data) {
      if (data != null && data.getRulesList() != null) return data.getRulesList(); else return Collections.emptyList();
   }
}
