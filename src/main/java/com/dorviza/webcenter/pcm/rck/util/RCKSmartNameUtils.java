/*
 * Parses body content with RCKFormatter, works on its text fragments, and writes the result back
 * as body XML through a shared profile with pretty printing off. breakdown splits on delimiters
 * and returns one single-paragraph body per fragment. replace reduces each substitute value to the
 * fragment of its single paragraph, then swaps matches found in each delimiter-separated part of
 * the input's styled fragments for inline tags named by the substitute keys.
 */
package com.dorviza.webcenter.pcm.rck.util;

import com.dorviza.webcenter.pcm.rck.RCKFormatter;
import com.dorviza.webcenter.pcm.rck.data.Body;
import com.dorviza.webcenter.pcm.rck.data.InlineTag;
import com.dorviza.webcenter.pcm.rck.data.Paragraph;
import com.dorviza.webcenter.pcm.rck.data.RichContent;
import com.dorviza.webcenter.pcm.rck.data.SimpleTextFragment;
import com.dorviza.webcenter.pcm.rck.data.StyledTextFragment;
import com.dorviza.webcenter.pcm.rck.data.TextFragment;
import com.dorviza.webcenter.pcm.rck.parser.XmlExportProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

public class RCKSmartNameUtils {
	
    /**
     * Both methods use this profile, and it and its setters are public, so a change by any caller
     * applies to every later call.
     */
    public static final XmlExportProfile XML_EXPORT_PROFILE = new XmlExportProfile();
    
    static {
        // Only pretty printing is turned off; body tags and the tab indent keep their defaults.
        XML_EXPORT_PROFILE.setPrettyPrint(false);
    }
	
	/**
	 * Breaks a body into multiple parts on the given delimiters and returns each part
	 * as its own body XML.
	 */
	public static List<String> breakdown(String input, List<String> newDelimiterList) {
		List<String> results = new ArrayList<>();
		Body body = RCKFormatter.parse(input);
		List<TextFragment> fragments = body.splitOn(newDelimiterList);
		
		for (TextFragment textFragment:fragments) {
			// Each fragment gets a fresh paragraph and body, so the result has one XML string per
			// fragment in splitOn's order; a fragment of neither subtype leaves its paragraph
			// empty but still adds an entry.
			Paragraph paragraphFragment = new Paragraph();
			if (textFragment instanceof SimpleTextFragment) {
				SimpleTextFragment simpleTextFragment = (SimpleTextFragment)textFragment;
				paragraphFragment.append(simpleTextFragment);
			} else if (textFragment instanceof StyledTextFragment) {
				StyledTextFragment styledTextFragment = (StyledTextFragment)textFragment;
				paragraphFragment.append(styledTextFragment);
			}
			Body bodyFragment = new Body();
			bodyFragment.append(paragraphFragment);
			results.add(bodyFragment.toXml(XML_EXPORT_PROFILE, 0));
		}
		return results;
	}
	
	/**
	 * Replaces the parts of the input that visually match a substitute value with an inline
	 * tag named after the substitute's key. Only substitute values that parse to a single
	 * paragraph are used.
	 */	
	public static String replace(String input, Map<String, String> substitutes, List<String> delimeters, boolean isIgnoreCase) {

		Body inputBody = RCKFormatter.parse(input);
		
		// Substitutes whose value parses to anything other than exactly one paragraph are dropped,
		// so their keys never become tags.
		Map<String, StyledTextFragment> substituteFragments = new HashMap<>();
		for (Map.Entry<String, String> substituteEntry:substitutes.entrySet()) {
			String substitute = substituteEntry.getValue();
			Body substituteBody = RCKFormatter.parse(substitute);
			List<RichContent> children = substituteBody.getChildren();
			if (children.size()==1 && children.get(0) instanceof Paragraph) {
				String tag = substituteEntry.getKey();
				Paragraph paragraph = (Paragraph)children.get(0);
				substituteFragments.put(tag, paragraph.getTextFragment());
			}
		}
		Iterator<TextFragment> textFragmentIterator = inputBody.getTextFragmentIterator();
		
		while (textFragmentIterator.hasNext()) {
			TextFragment textFragment = textFragmentIterator.next();
			// Only styled fragments are searched; other fragments are serialized unchanged.
			if (textFragment instanceof StyledTextFragment) {
				StyledTextFragment styledTextFragment = (StyledTextFragment)textFragment;
			
				Map<StyledTextFragment, Integer> parts = styledTextFragment.split(delimeters);
				List<Map.Entry<StyledTextFragment, Integer>> partEntryList = new ArrayList<>(parts.entrySet());
				// Reverses the map's iteration order so that, where split yields parts in text
				// order, later parts are rewritten first and offsets computed for earlier parts
				// stay valid.
				Collections.reverse(partEntryList);
						
				for (Map.Entry<StyledTextFragment, Integer> partEntry:partEntryList) {
													
					List<Pair<Pair<Integer, Integer>, InlineTag>> replacements = new ArrayList<>();
					// Each substitute adds at most one range per part, because visualMatch returns
					// a single pair or null.
					for (Map.Entry<String, StyledTextFragment> substituteEntry:substituteFragments.entrySet()) {
						
						StyledTextFragment part = partEntry.getKey();
						
						StyledTextFragment substituteFragment = substituteEntry.getValue();
															
						Pair<Integer, Integer> range = part.visualMatch(substituteFragment, isIgnoreCase);
						if (range!=null) {
							// The part's map value is added to turn part-relative positions into
							// positions in the whole fragment: a part at 10 with a match at 3..7
							// gives 13..17.
							int start = partEntry.getValue()+range.getLeft();
							int end = partEntry.getValue()+range.getRight();
							InlineTag tag = new InlineTag(substituteEntry.getKey()); 
							replacements.add(Pair.of(Pair.of(start, end), tag));
						} 
					}
					// Ranges within the part are applied from last to first so earlier offsets stay valid.
					replacements.sort((a, b) -> Integer.compare(b.getLeft().getLeft(), a.getLeft().getLeft()));
					for (Pair<Pair<Integer, Integer>, InlineTag> replacement:replacements) {
						// Replacement happens on the whole fragment rather than the part, which is
						// why absolute offsets are needed.
						styledTextFragment.replaceRange(replacement.getLeft().getLeft(), replacement.getLeft().getRight(), replacement.getRight());
					}
				}
			} 
		}
		
		return inputBody.toXml(XML_EXPORT_PROFILE, 0);		
	}	
}
