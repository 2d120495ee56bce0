/*
 * Builds an empty group named after the reference key; update and insert remain unsupported, as
 * inherited from IGenericGroupSaver.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.src.root.Group;

import java.util.Optional;

public interface IGroupSaver extends IGenericGroupSaver<Group>
{
	default Group createEmpty(EntityReference reference, Optional<Group> source)
	{
		Group result = EntityTypes.group.newInstance();
		result.setName(reference.getKey());
		return result;
	}
}
