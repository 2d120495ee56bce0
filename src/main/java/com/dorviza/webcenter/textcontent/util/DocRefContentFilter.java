/*
 * Decides per property key whether its document-reference list is kept. An empty Optional drops
 * the entry, and a present one holds the list to use.
 */
package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface DocRefContentFilter {

	Optional<List<DocumentReferenceAttributeView>> filter(Map.Entry<String, List<DocumentReferenceAttributeView>> values);
}
