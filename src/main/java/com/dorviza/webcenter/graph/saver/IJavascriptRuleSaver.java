/*
 * Refuses placeholder creation for JavaScript rule scripts: insertPlaceholder always throws
 * UnsupportedOperationException, so these scripts cannot be stubbed during import.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.javascript.JavaScriptScript;

import java.util.Optional;

public interface IJavascriptRuleSaver extends IEntitySaver<JavaScriptScript>
{
	@Override
	default JavaScriptScript insertPlaceholder(EntityReference reference, Optional<JavaScriptScript> source) throws Exception
	{
		throw new UnsupportedOperationException("Cannot create a placeholder for a JavaScript Rule Action");
	}
}
