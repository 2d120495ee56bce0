package com.dorviza.webcenter.src.documentreference;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RefPropFilterUtil {
	
	public static List<DocumentReferenceAttributeView> filterDocRefs(List<DocumentReferenceAttributeView> referencedDocs,
			Map<String,List<String>> refPropFilters) {
		// With no filters the input list itself is returned, not a copy.
		if (null == refPropFilters || refPropFilters.isEmpty()) {
			return referencedDocs;
		}

		List<DocumentReferenceAttributeView> filteredDocRefs = new ArrayList<DocumentReferenceAttributeView>();
		for (DocumentReferenceAttributeView referencedDoc : referencedDocs) {
			List<DocumentRefAttrProperty> docRefProperties = referencedDoc.getDocRefProperties();
			// References without properties always pass.
			if (null == docRefProperties) {	// if no properties have been defined for this reference. simply add the doc reference
				filteredDocRefs.add(referencedDoc);
				continue;
			}

			boolean isFilterPass = true;
			for (DocumentRefAttrProperty docRefAttrProperty : docRefProperties) {
				// get the reference property values & split by the | delimiter
				String docRefValue = docRefAttrProperty.getValueAsString(true, " | ");
				// Properties with no value never exclude a reference.
				if (StringUtils.checkForValue(docRefValue)) {
					// Split on " | " with surrounding whitespace, matching the separator requested
					// above; a value containing that sequence splits too.
					List<String> docRefPropertyValues = Arrays.asList(docRefValue.split("\\s\\|\\s"));

					// get the corresponding filter items
					List<String> filterValues = refPropFilters.get(docRefAttrProperty.getAttributeID());
					// A property passes when its attribute has no filter or shares at least one
					// value with it; one failing property drops the reference.
					if (filterValues != null && !filterValues.isEmpty()
							&& !containsMatchingValues(docRefPropertyValues, filterValues)) {
						isFilterPass = false;
						break;
					}
				}
			}

			if (isFilterPass) {
				filteredDocRefs.add(referencedDoc);
			}
		}

		return filteredDocRefs;
	}

	/**
	 * Checks if there are atleast 1 matching value in second list (filterValues)
	 */
	private static boolean containsMatchingValues(List<String> list1, List<String> list2) {
		List<String> intersectionItems = new ArrayList<String>();
		intersectionItems.addAll(list1);
		// Equality is exact and case-sensitive.
		intersectionItems.retainAll(list2); // util method to find the intersecting items between list1 & list2 - results are stored in intersectionItems

		return intersectionItems.size() > 0;
	}
}
