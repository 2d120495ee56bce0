/*
 * Declares a diff saver for template config setups that adds nothing to GenericDiffSaver.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.src.root.TemplateConfigSetup;

public class TemplateConfigSetupSaver extends GenericDiffSaver<TemplateConfigSetup> {

}
