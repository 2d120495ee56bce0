/*
 * Saves global preferences only through update: insert and placeholder creation always throw.
 * Update hands the work to the saver that getPreferencesSaver returns for the data's preference
 * type.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;

import java.util.Optional;

public interface IGlobalPreferencesSaver extends IEntitySaver<GlobalPreferences>
{
	String INVALID_SAVER_MSG = "No saver for type %s";

	@Override
	default GlobalPreferences insert(GlobalPreferences data) throws Exception
	{
		throw new UnsupportedOperationException("Cannot insert Global Preferences, only update is possible");
	}

	@Override
	default GlobalPreferences insertPlaceholder(EntityReference reference, Optional<GlobalPreferences> source) throws Exception
	{
		throw new UnsupportedOperationException("Cannot create a placeholder for a Global Preferences");
	}

	@Override
	default GlobalPreferences update(GlobalPreferences data, ImportData<GlobalPreferences> existing) throws Exception
	{
		// The chosen saver receives the same data and import data, and its result is returned as
		// is.
		IGlobalPreferencesSaver saver = getPreferencesSaver(data.getPreferenceType());
		return saver.update(data, existing);
	}

	IGlobalPreferencesSaver getPreferencesSaver(GlobalPreferenceType preferenceType);

}
