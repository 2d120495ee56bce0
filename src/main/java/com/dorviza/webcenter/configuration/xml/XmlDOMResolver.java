/*
 * Rewrites entity identifiers inside stored XML so they point at keys known to the entity graph.
 * resolveData skips the work when no identifier pattern occurs. Otherwise a visitor built by the
 * subclass walks the document and reports references to a ResolvingListener. The XML is then
 * serialised back through the setter, and a warning with counts is logged if any reference stayed
 * unresolved.
 */
package com.dorviza.webcenter.configuration.xml;

import com.dorviza.webcenter.configuration.visitor.VisitorListener;
import com.dorviza.webcenter.configuration.visitor.VisitorReference;
import com.dorviza.webcenter.configuration.visitor.XMLDomVisitor;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public abstract class XmlDOMResolver {
	private static final Logger logger = LogMgr.getLogger(XmlDOMResolver.class);
	@Inject
	private EntityGraph graph;

	/**
	 * Entity kind named in the unresolved-identifier warning.
	 */
	private final String label;

	public XmlDOMResolver(String label) {
		this.label = label;
	}

	public <T extends BaseObject> void resolveData(Supplier<byte[]> getter, Consumer<byte[]> setter) {
		
		byte[] xml = getter.get();
		if (xml == null || xml.length == 0) {
			return;
		}
		String sXml = new String(xml, StandardCharsets.UTF_8);
		int databaseIdentifiers = 0;
		Matcher m = IdGenerator.pattern.matcher(sXml);
		// Counts every identifier match; any count above zero lets resolution go ahead.
		while (m.find()) {
			databaseIdentifiers++;
		}
		if (databaseIdentifiers <= 0) {
			return;
		}

		ResolvingListener listener = new ResolvingListener();
		XMLDomVisitor visitor = createVisitor(listener);
		visitor.read(sXml);
		// The rewritten XML is written back whenever resolution ran, even if no identifier
		// changed.
		setter.accept(visitor.toXML().getBytes(StandardCharsets.UTF_8));
		if (listener.notFound > 0) {
			logger.warning(String.format("Could not resolve all %s identifiers, resolved %d, unresolved %d", label,
					listener.replacements, listener.notFound));
		}

	}

	protected abstract XMLDomVisitor createVisitor(ResolvingListener listener);
	
	protected class ResolvingListener implements VisitorListener {
		int replacements = 0;
		int notFound = 0;

		public void onReference(VisitorReference reference) {
			if (reference.getType() == null) {
				
			}
			// References without an id are left untouched. An id unknown to the graph falls back
			// to a lookup by name. A hit either way replaces the id with the node's key and counts
			// a replacement; a miss counts as not found.
			reference.getId().ifPresent(id -> {
				Optional<EntityReference> ref = graph.getNode(reference.getType(), id);
				if (!ref.isPresent() && reference.getName().isPresent()) {
					String name = reference.getName().get();
					// the id is not known in the graph, so match on name.
					ref = graph.getNodeByKey(reference.getType(), name);
				}
				if (ref.isPresent()) {
					reference.setId(ref.get().getKey());
					replacements++;
				} else {
					notFound++;
				}
			});
		}

		@Override
		public void onExternalReference(VisitorReference reference) {
			
		}
	}
	
}
