/*
 * Supports saving categories during import. It builds an empty category named after the reference
 * key, and it collects, per attribute, the restricting-attribute links held in the category's
 * attribute-category entries.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.attributecategory.AttributeCategoryRestrictedAttribute;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.AttributeCategory;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public interface ICategorySaver extends IEntitySaver<Category>
{
	default Category createEmpty(EntityReference reference, Optional<Category> source)
	{
		IndexUtils.validateEntityKey(reference);
		Category cat = EntityTypes.category.newInstance();
		cat.setName(reference.getKey());
		return cat;
	}

	default Map<String, AttributeCategoryRestrictedAttribute> mapRestrictedAttributes(Category data)
	{
		Map<String, AttributeCategoryRestrictedAttribute> values = new HashMap<>();

		for (AttributeCategory attCat : data.getAttributeCategoryList())
		{
			// Every entry gets this category's id, including entries that add nothing to the map,
			// so the list itself changes in place.
			attCat.setCategoryID(data.getObjectID());
			if (IdGenerator.isIDFormat(attCat.getReferencePropRestrictedAttrId()))
			{
				AttributeCategoryRestrictedAttribute attr = new AttributeCategoryRestrictedAttribute();
				attr.correctRestrictedAttribute = true;
				attr.restrictingAttributeId = attCat.getReferencePropRestrictedAttrId();
				attr.attributeId = attCat.getAttributeID();
				// The map is keyed by attribute id, so a later entry with the same attribute id
				// replaces the earlier one.
				values.put(attCat.getAttributeID(), attr);
			}
		}
		return values;
	}
}
