/*
 * Loads templates from the in-memory model under TEMPLATE and builds their rule setup. Each rule's
 * JSON rule data is parsed with Gson, and the triggers and actions are copied onto the rule
 * wrapper.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.loader.ITemplateLoader;
import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.ruleengine.RuleEngine_RuleData;
import com.dorviza.webcenter.ruleengine.RuleWrapper;
import com.dorviza.webcenter.src.root.Template;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.List;

public class InMemoryTemplateLoader extends InMemoryLoader<Template> implements ITemplateLoader {
    @Override
    protected EntityType getType() {
        return EntityType.TEMPLATE;
    }

    @Override
    public List<RuleWrapper> loadRuleSetup(Template template) {
        // Throws WebCenterRemoteException with UNKNOWN_EXCEPTION when the template cannot be cast
        // to its resolved form.
        ResolvedTemplate resolved = EntityTypes.template.castResolved(template).orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Unable to load rule setup"));
        List<RuleWrapper> rules = resolved.getRulesList();
        // Mutates the resolved template's rule wrappers in place and returns that same list. Rules
        // without a value in their rule data keep their current triggers and actions. Malformed
        // JSON makes Gson throw, which ends the whole call.
        rules.forEach(r -> {
            if(StringUtils.checkForValue(r.getRuleData())) {
                RuleEngine_RuleData ruleData = GSONProvider.gson.fromJson(r.getRuleData(), RuleEngine_RuleData.class);
                r.setTriggers(ruleData.getTriggers());
                r.setActions(ruleData.getActions());
            }
        });
        return rules;
    }
}
