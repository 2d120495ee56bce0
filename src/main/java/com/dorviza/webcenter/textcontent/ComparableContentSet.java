/*
 * Collects comparable entries for one side of a content comparison and answers lookups against
 * them. One constructor builds entries from document reference contents, picking a subclass from
 * the runtime class or the doc type string. The other builds them from artwork elements, mapping
 * locales to language codes. Every entry goes through addContent, which assigns an automatic
 * instance sequence when none is set. The lookup methods scan the list linearly. Null filter
 * arguments act as wildcards, which lets entries without a reference name match any name.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ComparableContentSet implements Iterable<ComparableContentEntry> {

  /**
   * Kept in insertion order; autoGenerateInstanceSequence and every lookup depend on this order.
   */
  private List<ComparableContentEntry> contentEntries = new ArrayList<ComparableContentEntry>();


  public ComparableContentSet(Map<String, DocumentReferenceContents> srcDocRefContents) {
    // order is counted per document reference name
    for (String docRefName : srcDocRefContents.keySet()) {
      // The counter restarts at zero for each reference name, so entries under different names can
      // share the same order value.
      int order = 0;
      for (ReferencedContentDocument refContentDoc : srcDocRefContents.get(docRefName)) {
        ComparableContentEntry entry;
        // Text and table entries are chosen by runtime class; images, symbols and barcode by the
        // doc type string. Those string checks call equals on getDocType, so the doc type must not
        // be null.
        if (refContentDoc instanceof ReferencedTextContentDocument) {
          ReferencedTextContentDocument refTextContentDoc =
              (ReferencedTextContentDocument) refContentDoc;
          entry = new ComparableTextContentEntry(refTextContentDoc.getContentStorage(),
              refContentDoc.getDocRefId(), docRefName, refContentDoc.getInstanceId(), order,
              refContentDoc.getReferenceProperties(), refContentDoc.getRequiredAttributes());
        } else if (refContentDoc instanceof ReferencedTableContentDocument) {
          ReferencedTableContentDocument refTableContentDoc =
              (ReferencedTableContentDocument) refContentDoc;
          entry = new ComparableTableContentEntry(refTableContentDoc.getTableContent(),
              refTableContentDoc.getDocRefId(), docRefName, refContentDoc.getInstanceId(), order,
              refContentDoc.getReferenceProperties(), refContentDoc.getRequiredAttributes());
        } else if(refContentDoc.getDocType().equals("images")) {
        	entry = new ComparableImageContentEntry(refContentDoc.getRequiredAttributes(),
        			refContentDoc.getDocVersionId(),refContentDoc.getDocRefId(), docRefName, refContentDoc.getInstanceId(), order,
        			refContentDoc.getReferenceProperties());
        } else if(refContentDoc.getDocType().equals("symbols")) {
        	entry = new ComparableSymbolContentEntry(refContentDoc.getRequiredAttributes(),
        			refContentDoc.getDocVersionId(),refContentDoc.getDocRefId(), docRefName, refContentDoc.getInstanceId(), order,
        			refContentDoc.getReferenceProperties());
        } else if(refContentDoc.getDocType().equals("barcode")) {
        	entry = new ComparableBarcodeContentEntry(refContentDoc.getRequiredAttributes(),
        			refContentDoc.getDocVersionId(),refContentDoc.getDocRefId(), docRefName, refContentDoc.getInstanceId(), order,
        			refContentDoc.getReferenceProperties());
        } else {
          entry = new ComparableContentEntry(refContentDoc.getDocVersionId(), refContentDoc.getDocRefId(),
              refContentDoc.getDocType(), docRefName, refContentDoc.getInstanceId(), order,
              refContentDoc.getReferenceProperties(), refContentDoc.getRequiredAttributes());

        }
        // addContent must run before the entry counts as present, because the automatic sequence
        // is computed from the entries added earlier.
        addContent(entry);
        order++;
      }
    }
  }

  /**
   * Creates the comparable entries from the artwork elements. An artwork element
   * can be {text, table, images, symbols, barcode}.
   * @param artworkData Artwork data holding the artwork elements.
   * @param localeMapping Map containing KEY locale and Value lang code.
   */
  public ComparableContentSet(ArtworkData artworkData, Map<String, String> localeMapping) { 
		// order is counted over all artwork elements
		int order = 0;
		// Here a single counter runs over all artwork elements in the iteration order of the map.
		for(Entry<String, ArtworkElement> artworkElementEntry : artworkData.getArtworkElements().entrySet()) {
			ArtworkElement artworkElement = artworkElementEntry.getValue();
			ComparableContentEntry entry;
			if("text".equals(artworkElement.getDocType())) {
				Map<String, String> localeContentMap = artworkElement.getContentLocale();
				Map<String, String> langContentMap = new HashMap<String, String>();
				// Locales are rekeyed to language codes; if two locales map to the same code, the
				// one iterated last overwrites the other.
				for(String locale : localeContentMap.keySet()) {
					String langCode = localeMapping.get(locale);
					langContentMap.put(langCode, localeContentMap.get(locale));
				}
				entry = new ComparableTextContentEntry(artworkElement.getVersionIdentifier(),
						langContentMap,
						artworkElement.getElementType(),
						artworkElement.getInstanceId(), order);
			} else if("table".equals(artworkElement.getDocType())) {
				ArtworkTableElement artworkTableElement = (ArtworkTableElement) artworkElement;
				entry = new ComparableTableContentEntry(artworkTableElement.getTextElementLocaleMap(),
						artworkElement.getVersionIdentifier(), artworkElement.getInstanceId(),
						order,localeMapping);
			} else if("images".equals(artworkElement.getDocType())) {
				ArtworkGraphicsElement artworkGraphicElement = (ArtworkGraphicsElement) artworkElement;
				entry = new ComparableImageContentEntry(artworkGraphicElement.getReferenceURI(),
						artworkElement.getVersionIdentifier(), artworkElement.getInstanceId(),
						order);
			} else if("symbols".equals(artworkElement.getDocType())) {
				ArtworkGraphicsElement artworkGraphicElement = (ArtworkGraphicsElement) artworkElement;
				String sourceName = artworkGraphicElement.getSourceName();
				// If the symbol has no usable source name, its reference identifier is compared
				// instead.
				if(!StringUtils.checkForValue(sourceName)) {
					sourceName = artworkGraphicElement.getReferenceIdentifier();
				}
				entry = new ComparableSymbolContentEntry(sourceName,
						artworkElement.getVersionIdentifier(), artworkElement.getInstanceId(),
						order);
			}else if("barcode".equals(artworkElement.getDocType())) {
				ArtworkBarcodeElement artworkBarcodeElement = (ArtworkBarcodeElement) artworkElement;
				entry = new ComparableBarcodeContentEntry(artworkBarcodeElement.getElementType(),
						artworkBarcodeElement.getCode(),
						artworkBarcodeElement.getCode2(),
						artworkElement.getVersionIdentifier(), artworkElement.getInstanceId(), order);
			} else {
				// Fallback for other doc types: there is no reference id, reference name,
				// reference properties or attributes, so the attribute comparisons on such entries
				// return empty lists.
				entry = new ComparableContentEntry(artworkElement.getVersionIdentifier(), null, artworkElement.getDocType(), 
						null, artworkElement.getInstanceId(), order, null, null);
			}
			addContent(entry);
			order++;
		}
	}

  /**
   * For text, matches by the given docRefName, the element type and the sequence. For other types,
   * the other entry's own docRefName and doc type are used, and the docRefName argument is
   * ignored.
   */
  public List<? extends ComparableContentEntry> getMatching(ComparableContentEntry other, String docRefName) {
      List<? extends ComparableContentEntry> entries;
      if ("text".equals(other.getDocType())) {
        ComparableTextContentEntry textEntry = (ComparableTextContentEntry) other;
        entries = getTextContentEntriesFor(docRefName, textEntry.getElementType(), textEntry.getInstanceSequence());
      } else {
        entries = getContentEntriesFor(other.getDocRefName(), other.getDocType(), other.getInstanceSequence());
      }
      return entries;
    }

  public List<ComparableContentEntry> getContentEntriesFor(String docRefName, String docType,
      String instanceSequence) {
    ArrayList<ComparableContentEntry> candidates = new ArrayList<ComparableContentEntry>();
    for (ComparableContentEntry entry : this) {
      String entryDocRefName = entry.getDocRefName();
      // A null argument disables its filter. A reference name mismatch counts only when both names
      // are non-null, so entries built from artwork data (null name) match any name. Each entry
      // must have a non-null doc type.
      if ((docRefName != null && entryDocRefName != null && !docRefName.equals(entryDocRefName))
          || (docType != null && !entry.getDocType().equals(docType))
          || (instanceSequence != null
              && !instanceSequence.equals(entry.getInstanceSequence()))) {
        continue;
      }
      candidates.add(entry);
    }
    return candidates;
  }

  public List<ComparableTextContentEntry> getTextContentEntriesFor(String docRefName,
      String elementType, String instanceSequence) {
    // The cast below expects every entry with doc type "text" to be a ComparableTextContentEntry;
    // a plain entry of that type would cause a ClassCastException.
    List<ComparableContentEntry> candidates =
        getContentEntriesFor(docRefName, "text", instanceSequence);
    List<ComparableTextContentEntry> textCandidates = new ArrayList<ComparableTextContentEntry>();
    for (ComparableContentEntry entry : candidates) {
      ComparableTextContentEntry textEntry = (ComparableTextContentEntry) entry;
      // A null element type keeps every text candidate.
      if (elementType != null) {
        if (elementType.equals(textEntry.getElementType())) {
          textCandidates.add(textEntry);
        }
      } else {
        textCandidates.add(textEntry);
      }
    }
    return textCandidates;
  }

  public void addContent(ComparableContentEntry entry) {
    // Only entries without an accepted explicit sequence receive an automatic one; explicit values
    // are never changed.
    if (!StringUtils.checkForValue(entry.getInstanceSequence())) {
      autoGenerateInstanceSequence(entry);
    }
    contentEntries.add(entry);
  }

  /**
   * Looks at entries with the same reference name and type (for text, also the same element type)
   * and picks the next number. The existing entries' getInstanceSequence also returns their
   * automatic values, so earlier automatic numbers are taken into account.
   */
  public void autoGenerateInstanceSequence(ComparableContentEntry entry) {
    List<? extends ComparableContentEntry> otherEntries;
    if ("text".equals(entry.getDocType())) {
      ComparableTextContentEntry textEntry = (ComparableTextContentEntry) entry;
      otherEntries = getTextContentEntriesFor(textEntry.getDocRefName(), textEntry.getElementType(), null);

    } else {
      otherEntries = getContentEntriesFor(entry.getDocRefName(), entry.getDocType(), null);
    }

    // A single pass in list order. Example: existing sequences "1" and then "2" step the counter
    // 1→2→3, so the new entry gets "3"; with no existing entries it gets "1".
    int autoInstanceSequence = 1;
    for (ComparableContentEntry existingTextEntry : otherEntries) {
      if (Integer.toString(autoInstanceSequence).equals(existingTextEntry.getInstanceSequence())) {
        autoInstanceSequence++;
      }
    }
    entry.setAutoInstanceSequence(Integer.toString(autoInstanceSequence));
  }

  public Set<String> getDocRefNames() {
    // May contain null for entries built from artwork data, which have no reference name.
    Set<String> docRefNames = new HashSet<String>();
    for (ComparableContentEntry entry : this) {
      docRefNames.add(entry.getDocRefName());
    }
    return docRefNames;
  }

  @Override
  public Iterator<ComparableContentEntry> iterator() {
    // Returns the list's own iterator, so calling remove through it changes this set.
    return contentEntries.iterator();
  }

}
