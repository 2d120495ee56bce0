/*
 * Resolves smartnameable search values into plain strings, numbers or list entries for building
 * queries. The constructor wraps a map of already loaded smart name results in a
 * SmartNameResolver, whose resolveSmartName answers only from that map by full name. The string,
 * Lucene-syntax and numeric helpers use that resolver when searchFeatures enables smart names, and
 * otherwise return the raw value unchanged. The numeric helpers parse the resolved strings and
 * reduce them to a lowest or highest value. convertLuceneSyntaxToListEntries does no resolving: it
 * turns a parsed query made only of plain alternatives into separate entries.
 */
package com.dorviza.webcenter.renderfw.smartnames;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.renderfw.queryparser.QBoolGroup;
import com.dorviza.webcenter.renderfw.queryparser.QEmpty;
import com.dorviza.webcenter.renderfw.queryparser.QNode;
import com.dorviza.webcenter.renderfw.queryparser.QQuoted;
import com.dorviza.webcenter.renderfw.queryparser.QTerms;
import com.dorviza.webcenter.renderfw.queryparser.QueryParser;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.instanceconfig.types.GlobalSmartNameSettingsInstanceConfig;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameResolver;
import com.dorviza.webcenter.smartnames.SmartNameResult;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

class SearchSmartnameApplyTools {

	private static final Logger log = LogMgr.getLogger(SearchSmartnameApplyTools.class);
	
	private SearchFieldFeaturesInfo searchFeatures;
	private SmartNameResolver resolver;
	private GlobalSmartNameSettingsInstanceConfig.HandleEmptySmartNames handleEmptySmartnames;
	
	public SearchSmartnameApplyTools(SearchFieldFeaturesInfo searchFeatures, final Map<String, SmartNameResult> loadedSmartNames, GlobalSmartNameSettingsInstanceConfig.HandleEmptySmartNames handleEmptySmartnames) {
		this.searchFeatures = searchFeatures;
		this.handleEmptySmartnames = handleEmptySmartnames;
		// The override ignores the context, which is why callers here pass null. A name missing
		// from loadedSmartNames yields null from this lookup.
		this.resolver = new SmartNameResolver(SmartNameEncoding.STANDARD) {
			private static final long serialVersionUID = 6644316348032550649L;

			@Override
			public SmartNameResult resolveSmartName(AppContext context, SmartName smartName) {
				return loadedSmartNames.get(smartName.getFullName());
			}
		};
	}
	
	/**
	 * Copies the resolver's collection into an array so callers can index it.
	 */
	private String[] resolveSmartnamableString(SmartnameableString val) {
		Collection<String> values = resolver.resolveContainingSmartNames(null, val.getValue(true));
		return values.toArray(new String[values.size()]);
	}
	
	/**
	 * With smart names disabled, the result is always a one-element array holding getValue(false).
	 */
	public String[] resolveSmartnames(SmartnameableString val) {
		if (searchFeatures.getUseSmartNames()) {
			return resolveSmartnamableString(val);
		}
		else {
			return new String[] {val.getValue(false)};
		}
	}
	
	public String resolveSmartnamesInFieldWithLuceneSyntax(SmartnameableString val, SearchField field) {
		if (!searchFeatures.getUseSmartNames()) {
			return val.getValue(false);
		}
		// The empty-name handling setting and the field are forwarded so the delegate can produce
		// field-specific query text.
		return ApplyTextQueryTreeSmartNameVisitor.resolveSmartnamesInFieldWithLuceneSyntax(resolver, searchFeatures, handleEmptySmartnames, val.getValue(true), field);
	}
	
	/**
	 * Unparseable entries are logged and dropped, so ["3", "x", "1.5"] gives [3.0, 1.5], and the
	 * array may be empty.
	 */
	public double[] resolveSmartnamesDouble(SmartnameableString value) {
		String[] vals = resolveSmartnames(value);
		List<Double> values = new ArrayList<>();
		for (int i = 0; i < vals.length; i++) {
			String val = vals[i];
			try {
				values.add(Double.parseDouble(val));
			} catch (NumberFormatException nfe) {
				log.log(Level.WARNING, "Could not parse value for numeric lucene field. Value \"" + val + "\" is not a number...");
			}
		}
		double[] valuesDouble = new double[values.size()];
		for (int i = 0; i < values.size(); i++) {
			valuesDouble[i] = values.get(i);
		}
		return valuesDouble;
	}
	
	public long[] resolveSmartnamesLong(SmartnameableString value) {
		String[] vals = resolveSmartnames(value);
		List<Long> values = new ArrayList<>();
		for (int i = 0; i < vals.length; i++) {
			String val = vals[i];
			try {
				values.add(Long.parseLong(val));
			} catch (NumberFormatException nfe) {
				log.log(Level.WARNING, "Could not parse value for numeric lucene field. Value \"" + val + "\" is not a long...");
			}
		}
		long[] valuesLong = new long[values.size()];
		for (int i = 0; i < values.size(); i++) {
			valuesLong[i] = values.get(i);
		}
		return valuesLong;
	}
	
	/**
	 * Returns NaN when nothing parsed; for example, [3.0, 1.5] gives 1.5.
	 */
	public double resolveSmartnamesNumericGetLowestDouble(SmartnameableString value) {
		double[] resolvedValues = resolveSmartnamesDouble(value);
		if (resolvedValues.length == 0) {
			return Double.NaN;
		}
		double lowestValue = Double.POSITIVE_INFINITY;
		for (double val : resolvedValues) {
			if (val < lowestValue) {
				lowestValue = val;
			}
		}
		return lowestValue;
	}

	/**
	 * There is no empty check here, so with no parseable value the result is Long.MAX_VALUE rather
	 * than a NaN-like marker.
	 */
	public long resolveSmartnamesNumericGetLowestLong(SmartnameableString value) {
		long[] resolvedValues = resolveSmartnamesLong(value);
		long lowestValue = Long.MAX_VALUE;
		for (long val : resolvedValues) {
			if (val < lowestValue) {
				lowestValue = val;
			}
		}
		return lowestValue;
	}

	public double resolveSmartnamesNumericGetHighestDouble(SmartnameableString value) {
		double[] resolvedValues = resolveSmartnamesDouble(value);
		if (resolvedValues.length == 0) {
			return Double.NaN;
		}
		double highestValue = Double.NEGATIVE_INFINITY;
		for (double val : resolvedValues) {
			if (val > highestValue) {
				highestValue = val;
			}
		}
		return highestValue;
	}

	/**
	 * With no parseable value, the result is Long.MIN_VALUE.
	 */
	public long resolveSmartnamesNumericGetHighestLong(SmartnameableString value) {
		long[] resolvedValues = resolveSmartnamesLong(value);
		long highestValue = Long.MIN_VALUE;
		for (long val : resolvedValues) {
			if (val > highestValue) {
				highestValue = val;
			}
		}
		return highestValue;
	}
	
	/**
	 * A remote failure while resolving yields an empty list instead of propagating.
	 */
	public Collection<String> resolveInstanceSmartName(String smartNameString) {
		try {
			return resolver.resolveContainingSmartNames(null, smartNameString);
		}
		catch (WebCenterRemoteException e) {
			return Collections.emptyList();
		}
	}

	/**
	 * Returns the alternatives of an OR query as plain entries, or null when any part can't be
	 * expressed as a literal value. Example: if the parser yields an OR group of two term nodes
	 * with texts alpha and beta, the result is [alpha, beta].
	 */
	public Collection<String> convertLuceneSyntaxToListEntries(String query, SearchField field) {
		// Special characters count as enabled if either the global feature or the field's
		// filter-value class asks to ignore the special-characters checkbox.
		boolean specialCharactersEnabled = searchFeatures.getUseSpecialSearchCharacters() 
				|| field.getJavaClassForRepresentingFilterValue().getIgnoreSpecialCharactersCheckbox();
		Optional<QNode> tree = QueryParser.parse(query, specialCharactersEnabled, field.getIndexTokenized());
		if (tree.isPresent()) {
			List<QNode> nodes;
			// Only a top-level OR group is split. Any other root, including an AND group, becomes
			// a single node and is rejected below unless it is terms, quoted or empty.
			if (tree.get() instanceof QBoolGroup && ((QBoolGroup) tree.get()).op == QBoolGroup.Operator.OR) {
				QBoolGroup group = (QBoolGroup) tree.get();
				nodes = group.children;
			}
			else {
				nodes = Arrays.asList(tree.get());
			}
			
			boolean canSwitch = true;
			List<String> values = new ArrayList<>();
			nodeLoop:
			for (QNode qNode : nodes) {
				if (qNode instanceof QTerms) {
					QTerms terms = (QTerms) qNode;
					StringBuilder plainText = new StringBuilder();
					// Pattern texts are concatenated with no separator.
					for (QTerms.TermPattern termPattern : terms.pattern) {
						if (termPattern.isWildcard) {
							canSwitch = false;
							// The labeled break leaves the node loop; a plain break would only
							// exit the pattern loop and the partial text would still be added.
							break nodeLoop;
						}
						else {
							plainText.append(termPattern.text);
						}
					}
					values.add(plainText.toString());
				}
				else if (qNode instanceof QQuoted) {
					QQuoted quoted = (QQuoted) qNode;
					// Only exact phrases convert; a phrase with proximity slop has no single
					// literal value.
					if (quoted.slop == 0) {
						values.add(quoted.text);
					}
					else {
						canSwitch = false;
						break;
					}
				}
				else if (qNode instanceof QEmpty) {
					values.add(qNode.toString());
				}
				else {
					canSwitch = false;
					break;
				}
			}
			if (canSwitch) {
				return values;
			}
			else {
				// null, not an empty list, signals that conversion failed; an unparseable query
				// also gives null.
				return null;
			}
		}
		else {
			return null;
		}
	}
	
}
