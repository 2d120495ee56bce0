/*
 * Expands ${Type:name} placeholders in a text into values produced by per-type transformers. When
 * an UpdateRequest is set, it instead rewrites each placeholder's name from a source entity's key
 * to its matched target's key. process first warns about raw identifiers, then copies the text
 * character by character; at each '$' the chain scanPattern, scanType, scanName, scanQuotedName,
 * transformPattern reads one placeholder. On success the chain returns the index of the closing
 * '}'; on failure it returns the pattern start, and the '$' is copied literally so the rejected
 * placeholder stays verbatim in the output.
 */
package com.dorviza.webcenter.graph.transform;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.functional.CharPredicate;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.transform.handler.ITransformIdentifier;
import com.dorviza.webcenter.graph.transform.handler.TransformListTable;
import com.dorviza.webcenter.graph.transform.handler.TransformToReferenceId;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransformIdentifiers {

	/**
	 * Besides letters and digits, only these characters may appear in a type or an unquoted name;
	 * any other character ends the placeholder with a warning.
	 */
	private static final Set<Character> allowedNameCharacters = Sets.newHashSet('_', ' ', '-', '+', '*', '/', '\\', ',',
			'.', '#');

	private static final CharPredicate isNameCharacter = c -> Character.isAlphabetic(c) || Character.isDigit(c)
			|| allowedNameCharacters.contains(c);

	/**
	 * Keys are compared ignoring case, so ${list.table:x} finds the "List.Table" transformer.
	 */
	private Map<String, ITransformIdentifier> transformers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Matches five digits plus an underscore, or WC_LIST, followed by exactly ten digits, in any
	 * letter case; e.g. 12345_0123456789.
	 */
	private final Pattern idFinder = Pattern.compile("(\\d{5}_|WC_LIST)\\d{10}", Pattern.CASE_INSENSITIVE);

	private static final char END_PATTERN = '}';

	private static final char NAME_START = ':';

	private static final char SINGLE_QUOTE = '\'';

	@Inject
	private Injector injector;

	protected TransformIdentifiers() {
		// Registers one reference transformer for each entity type that EntityTypes has a handler
		// for.
		for (EntityType type : EntityType.values())
			EntityTypes.tryGetHandler(type).ifPresent(handler -> registerHandler(type, handler));
		transformers.put("List.Table", new TransformListTable());
	}

	private <T> void registerHandler(EntityType type, EntityTypeHandler<T> handler) {
		String name = type.name();
		ITransformIdentifier transformer = new TransformToReferenceId<T>(handler);
		// The key is the enum name with underscores turned into spaces; e.g. a constant FOO_BAR is
		// matched by ${foo bar:...}.
		transformers.put(name.replace('_', ' '), transformer);
	}

	public TransformResult updateValues(String inputString, Collection<EntityReference> sources,
			Collection<EntityReference> targets) {
		TransformContext context = injector.getInstance(TransformContext.class);
		context.setUpdateRequest(new UpdateRequest(sources, targets));
		return process(inputString, context);
	}

	private TransformResult process(String inputString, TransformContext context) {
		// When the input is rejected, only a warning at position 0 is returned, and value and time
		// stay unset.
		if (!StringUtils.checkForValue(inputString)) {
			context.getResult().addWarning(new TransformWarning("No Input provided", 0));
			return context.getResult();
		}
		long start = System.currentTimeMillis();
		Matcher idTest = idFinder.matcher(inputString);
		// Identifier warnings cover the whole input, including text inside placeholders, and never
		// change the output.
		while (idTest.find()) {
			String match = idTest.group();
			boolean isListRef = match.toLowerCase().startsWith("wc_list");
			if (isListRef) {
				context.getResult()
						.addWarning(new TransformWarning(
								String.format(
										"A direct list table name reference '%s' was found. Should be replaced by ${List.table:<your list name>}",
										match),
								idTest.start(), match.length()));
				continue;
			}
			context.getResult().addWarning(new TransformWarning(String.format(
					"A database identifier '%s' was found. Should be replaced by ${<EntityType>:<entity name>}", match),
					idTest.start(), match.length()));
		}
		StringBuilder valueBuilder = new StringBuilder();
		for (int i = 0; i < inputString.length(); i++) {
			char c = inputString.charAt(i);
			if (c == '$') {
				int scanIndex = scanPattern(i, inputString, valueBuilder, context);
				// A result greater than i is the index of the placeholder's closing '}', and the
				// loop's increment moves past it. Any other result means nothing was consumed.
				if (scanIndex > i)
					i = scanIndex;
				else
					valueBuilder.append(c);
			} else
				valueBuilder.append(c);
		}
		context.getResult().setValue(valueBuilder.toString());
		context.getResult().setTime(System.currentTimeMillis() - start);
		return context.getResult();
	}

	public TransformResult transform(String inputString) {
		TransformContext context = injector.getInstance(TransformContext.class);
		return process(inputString, context);
	}

	/**
	 * Returns true only if the characters after start are zero or more spaces followed by '}'. For
	 * example, "  }" gives true and " a}" gives false; reaching the end of the input gives false.
	 */
	private boolean isPatternEnd(int start, String inputString) {
		for (int i = start + 1; i < inputString.length(); i++) {
			char c = inputString.charAt(i);
			switch (c) {
			case ' ':
				continue;
			case END_PATTERN:
				return true;
			default:
				return false;
			}
		}
		return false;
	}

	/**
	 * Checks only the first single quote after start. It returns true if that quote is followed by
	 * optional spaces and '}', meaning the brace at start lies inside a quoted name that still
	 * closes.
	 */
	private boolean findQuoteEnd(int start, String inputString) {
		for (int i = start + 1; i < inputString.length(); i++) {
			char c = inputString.charAt(i);
			if (c == SINGLE_QUOTE)
				return isPatternEnd(i, inputString);
		}
		return false;
	}

	private int scanPattern(int start, String inputString, StringBuilder valueBuilder, TransformContext context) {
		// Requires '$' directly followed by '{'; a trailing '$' or any other next character leaves
		// the '$' as plain text.
		if (start == inputString.length() - 1)
			return start;
		char nextChar = inputString.charAt(start + 1);
		if (nextChar != '{')
			return start;
		context.setPatternStart(start);
		return scanType(start + 2, inputString, valueBuilder, context);
	}

	/**
	 * Collects the type up to ':'. An empty type, a '}' before the ':' or reaching the end of the
	 * input fail without a warning; an unknown type or a disallowed character adds one.
	 */
	private int scanType(int index, String inputString, StringBuilder valueBuilder, TransformContext context) {
		StringBuilder pattern = new StringBuilder();
		for (int i = index; i < inputString.length(); i++) {
			char c = inputString.charAt(i);
			switch (c) {
			case NAME_START:
				if (pattern.length() == 0)
					return context.getPatternStart();
				// Spaces are allowed in the type, so trimming lets "${ List.Table :x}" match;
				// inner spaces remain and must match a key such as one derived from an enum name.
				String type = pattern.toString().trim();
				if (!transformers.containsKey(type)) {
					context.getResult().addWarning(new TransformWarning(String.format("Invalid Type <%s>", type),
							context.getPatternStart() + 2, type.length()));
					return context.getPatternStart();
				}
				pattern.setLength(0);
				return scanName(i + 1, inputString, valueBuilder, context, type);
			case END_PATTERN:
				return context.getPatternStart();
			default:
				if (!isNameCharacter.test(c)) {
					context.getResult()
							.addWarning(new TransformWarning(
									String.format("Unsupported character in type declaration '%s'", c), i, 1));
					return context.getPatternStart();
				}
				pattern.append(c);
			}
		}
		return context.getPatternStart();
	}

	/**
	 * Reads the name up to '}'. Leading spaces are skipped, inner spaces kept and trailing spaces
	 * dropped, e.g. "${T:  my name  }" yields "my name". A quoted name is only accepted before any
	 * other name character.
	 */
	private int scanName(int index, String inputString, StringBuilder valueBuilder, TransformContext context,
			String type) {
		StringBuilder pattern = new StringBuilder();
		boolean endPattern = false;
		for (int i = index; i < inputString.length(); i++) {
			char c = inputString.charAt(i);
			switch (c) {
			case SINGLE_QUOTE:
				if (pattern.length() > 0) {
					context.getResult().addWarning(new TransformWarning(String.format("Unsupported quote specifier '%s'", c), i, 1));
					return context.getPatternStart();
				}
				int endOfQuote = scanQuotedName(i + 1, inputString, pattern, context, type);
				// On success i becomes the closing quote's index. The failure value is the '$'
				// index, which always lies before i, so this comparison catches it.
				if (endOfQuote <= i) {
					context.getResult().addWarning(new TransformWarning(String.format("Unsupported quote specifier '%s'", c), i, 1));
					return context.getPatternStart();
				}
				i = endOfQuote;
				continue;
			case END_PATTERN:
				if (pattern.length() == 0) {
					context.getResult().addWarning(new TransformWarning(String.format("No value parsed for Type <%s>", type),
							context.getPatternStart() + 2, type.length()));
					return context.getPatternStart();
				}
				return transformPattern(i, type, pattern.toString(), valueBuilder, context);
			case ' ':
				// isPatternEnd decides once whether only spaces remain before '}'; if so, this
				// space and later ones are not appended.
				if (!endPattern && pattern.length() != 0) {
					endPattern = isPatternEnd(i, inputString);
					if (!endPattern)
						pattern.append(c);
				}
				break;
			default:
				if (endPattern) {
					context.getResult()
							.addWarning(new TransformWarning(
									String.format("Unexpected trailing character '%s'", c), i, 1));
					return context.getPatternStart();
				}
				if (!isNameCharacter.test(c)) {
					context.getResult().addWarning(
							new TransformWarning(String.format("Unsupported character '%s'", c), i, 1));
					return context.getPatternStart();
				}
				pattern.append(c);
				break;
			}
		}
		return context.getPatternStart();
	}

	/**
	 * Appends the quoted text to pattern and returns the index of the quote followed by optional
	 * spaces and '}'. Other quotes are kept as content, e.g. "'it's'}" yields it's. A line break
	 * or the end of the input fails.
	 */
	private int scanQuotedName(int start, String inputString, StringBuilder pattern, TransformContext context,
			String type) {
		for (int i = start; i < inputString.length(); i++) {
			char c = inputString.charAt(i);
			switch (c) {
			case SINGLE_QUOTE:
				if (isPatternEnd(i, inputString))
					return i;
				pattern.append(c);
				break;
			case '\r':
			case '\n':
				return context.getPatternStart();
			// A '}' counts as content only when the next quote closes the placeholder; otherwise a
			// warning is added, the brace is not copied, and scanning continues.
			case END_PATTERN:
				if (findQuoteEnd(i, inputString)) {
					pattern.append(c);
					break;
				}
				context.getResult()
						.addWarning(new TransformWarning(
								String.format("Unterminated single quote character for type %s", type), i, 1));
				break;
			default:
				pattern.append(c);
				break;
			}
		}
		// No closing quote found: report failure to the caller
		return context.getPatternStart();
	}

	/**
	 * In update mode the placeholder is rebuilt with the target's key; otherwise it is replaced by
	 * the transformer's output. Returns end, the index of '}', so process skips past it.
	 */
	private int transformPattern(int end, String type, String value, StringBuilder valueBuilder,
			TransformContext context) {
		ITransformIdentifier transformer = transformers.get(type);
		Optional<UpdateRequest> updateRequest = context.getUpdateRequest();
		if (updateRequest.isPresent()) {
			UpdateRequest rq = updateRequest.get();
			Optional<String> updatedValue = rq.updateValue(transformer, type, value, context);
			if (updatedValue.isPresent()) {
				// The type is written as trimmed from the input, in its original case, and the new
				// key is written without quotes.
				valueBuilder.append("${");
				valueBuilder.append(type);
				valueBuilder.append(':');
				valueBuilder.append(updatedValue.get());
				valueBuilder.append('}');
				return end;
			}
			// With no target the placeholder fails and is copied unchanged; updateValue has
			// already recorded a warning or a reference.
			return context.getPatternStart();
		}
		Optional<String> transformed = transformer.transform(type, value, context);
		if (transformed.isPresent()) {
			valueBuilder.append(transformed.get());
			return end;
		}
		// The position and length point at the type, not at the name.
		context.getResult()
				.addWarning(new TransformWarning(String.format("No reference found for Type <%s> with name '%s'", type,
						value), context.getPatternStart() + 2, type.length()));
		return context.getPatternStart();
	}
}
