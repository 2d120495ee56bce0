/*
 * Imports an entity's XML blob by swapping source-system identifiers for the matching target
 * identifiers. importData reads the bytes, counts identifier-pattern matches, and only when there
 * is at least one does it run a subclass visitor wired to an ImportingListener, then write the
 * rewritten XML back through the setter. The listener counts references it mapped plus external
 * references carrying an ID. A total below the match count raises one warning. Subclasses supply
 * the visitor, a description used in messages, and the empty and final output values.
 */
package com.dorviza.webcenter.configuration.xml.importer;

import com.dorviza.webcenter.configuration.visitor.VisitorListener;
import com.dorviza.webcenter.configuration.visitor.VisitorReference;
import com.dorviza.webcenter.configuration.visitor.XMLDomVisitor;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Matcher;

public abstract class AbstractXmlImporter<V extends XMLDomVisitor, O> {

	public O importData(EntityReference ref, Supplier<byte[]> getter, Consumer<byte[]> setter,
			DependencyImporter importer) {
		// Returned unchanged whenever the input is empty or holds no identifiers.
		O returnValue = createEmptyOutput();

		byte[] data = getter.get();
		if (data != null && data.length > 0) {
			String sXml = new String(data, StandardCharsets.UTF_8);
			// The number of raw pattern matches is the target that the listener's count is checked
			// against after the visit.
			int databaseIdentifiers = 0;
			Matcher m = IdGenerator.pattern.matcher(sXml);
			while (m.find()) {
				databaseIdentifiers += 1;
			}
			// With zero matches the XML is never parsed and the setter is never called, so the
			// stored bytes stay as they were.
			if (databaseIdentifiers > 0) {
				ImportingListener listener = new ImportingListener(getDescription(), ref, importer);
				V visitor = getVisitor(listener);
				visitor.read(sXml);
				setter.accept(visitor.toXML().getBytes(StandardCharsets.UTF_8));
				// Example: 3 matches but only 2 references mapped or counted gives 2 < 3, so a
				// single warning covers the whole blob.
				if (listener.getCount() < databaseIdentifiers) {
					importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.WARNING, ref,
							String.format("%s contains unresolved dependencies", getDescription())));
					// decorrelation was not fully successful
				}

				returnValue = getOutputValue(visitor);
			}
		}
		return returnValue;
	}

	protected abstract V getVisitor(ImportingListener listener);

	protected abstract String getDescription();

	protected abstract O createEmptyOutput();

	protected abstract O getOutputValue(V visitor);

	/**
	 * Maps each reference ID to its target ID during the visit and tallies successes for the check
	 * in importData.
	 */
	protected static class ImportingListener implements VisitorListener {

		int idCounts = 0;
		private final EntityReference ref;
		private final DependencyImporter importer;
		private String description;

		public ImportingListener(String description, EntityReference ref, DependencyImporter importer) {
			this.ref = ref;
			this.importer = importer;
			this.description = description;
		}

		public int getCount() {
			return idCounts;
		}

		@Override
		public void onReference(VisitorReference reference) {
			// case 1 - there is ID
			Optional<String> idRef = reference.getId();
			idRef.ifPresent(id -> {
				Optional<EntityReference> targetReference = importer.tryGetTargetBySourceId(reference.getType(), id);
				if (targetReference.isPresent()) {
					// Only successful mappings raise idCounts.
					reference.setId(targetReference.get().getId());
					idCounts++;
				} else {
					// if not resolved, reset ID, to avoid incorrect decorrelation
					reference.setId(null);

					importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.WARNING, ref,
							new EntityReference(reference.getName().orElse(null), reference.getType(), id),
							String.format("Unresolved %s reference: %s '%s'", description, reference.getType(),
									reference.getName().orElse(id))));
				}
			});

			// References without an ID are looked up by name only so that a missing target
			// produces a warning. A found name changes nothing and is not counted.
			if (!idRef.isPresent()) {
				reference.getName().ifPresent(name -> {
					Optional<EntityReference> targetReference = importer.tryGetTargetByKey(reference.getType(), name);
					if (!targetReference.isPresent()) {
						importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.WARNING, ref,
								new EntityReference(name, reference.getType(), null),
								String.format("Unresolved %s reference: %s '%s'", description, reference.getType(), name)));
					}
				});
			}
		}

		@Override
		public void onExternalReference(VisitorReference reference) {
			// External references are not looked up. One carrying an ID still counts, so it does
			// not trigger the unresolved warning.
			if (reference.getId().isPresent()) {
				// this is not "onEvent" - just increment the statistics
				idCounts++;
			}
		}
		
	}

}
