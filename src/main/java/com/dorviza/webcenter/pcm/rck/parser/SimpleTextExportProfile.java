/*
 * Holds options for plain-text export: the prefixes for unordered and ordered list items, whether
 * ordered items omit their index, and whether non-breaking spaces are replaced. Each constructor
 * chains to the one with one fewer argument, so unset options keep the defaults "- ", ". " and
 * false.
 */
package com.dorviza.webcenter.pcm.rck.parser;

public class SimpleTextExportProfile {
	private String unorderedBulletPrefix;
	private String orderedBulletPrefix;
	private boolean doReplaceNonBreakingSpaces;
	private boolean escapeOrderedListPrefix;

	public SimpleTextExportProfile() {
		unorderedBulletPrefix = "- ";
		orderedBulletPrefix = ". ";
		doReplaceNonBreakingSpaces = false;
		escapeOrderedListPrefix = false;
	}

	public SimpleTextExportProfile(boolean doReplaceNonBreakingSpaces) {
		this();
		this.doReplaceNonBreakingSpaces = doReplaceNonBreakingSpaces;
	}

	public SimpleTextExportProfile(boolean doReplaceNonBreakingSpaces, String unorderedBulletPrefix) {
		this(doReplaceNonBreakingSpaces);
		this.unorderedBulletPrefix = unorderedBulletPrefix;
	}

	public SimpleTextExportProfile(boolean doReplaceNonBreakingSpaces, String unorderedBulletPrefix, String orderedBulletPrefix) {
		this(doReplaceNonBreakingSpaces, unorderedBulletPrefix);
		this.orderedBulletPrefix = orderedBulletPrefix;
	}

	public SimpleTextExportProfile(boolean doReplaceNonBreakingSpaces, String unorderedBulletPrefix, String orderedBulletPrefix, boolean escapeOrderedListPrefix) {
		this(doReplaceNonBreakingSpaces, unorderedBulletPrefix, orderedBulletPrefix);
		this.escapeOrderedListPrefix = escapeOrderedListPrefix;
	}

	public String getUnorderedBulletPrefix() {
		return unorderedBulletPrefix;
	}

	/**
	 * Puts the item index before the prefix unless escaping is on. By default index 3 gives "3. ",
	 * and with escapeOrderedListPrefix set it gives just ". ".
	 */
	public String getOrderedBulletPrefix(int index) {
		if (escapeOrderedListPrefix) {
			return orderedBulletPrefix;
		}
		return index + orderedBulletPrefix;
	}

	public boolean doReplaceNonBreakingSpace() {
		return doReplaceNonBreakingSpaces;
	}
}
