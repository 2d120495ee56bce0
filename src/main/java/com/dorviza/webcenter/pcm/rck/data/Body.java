/*
 * Turns a body's rich-content children into three XML dialects and compares two bodies, either as
 * a yes/no visual check or as a list of flagged tokens. For comparison, getTextFragmentPieces
 * flattens paragraphs, text fragments and listings into one piece sequence, adding tag pieces for
 * paragraphs and lists. visualEqualsData then tries two whole-body shortcuts before the token
 * diff. Otherwise toTokens builds word tokens and findListSections locates the top-level lists.
 * compareNonListContent then runs the longest-common-subsequence diff on each gap and each paired
 * list, and normalizeDiffs regroups the tail region. Each result entry is a two-string pair built
 * by addCharDiff.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.webcenter.pcm.rck.parser.CHILIXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlExportProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Root container whose children are the top-level paragraphs, text fragments and listings; most
 * methods here walk getChildren directly.
 */
public class Body extends RichContentRootContainer {


    /**
     * Starts at level 0, so top-level children are rendered at level 1.
     */
    public String toXml(XmlExportProfile profile) {
        return this.toXml(profile, 0);
    }

    /**
     * The XML header and the Adobe namespace declarations each depend on a profile switch. An
     * empty body yields an empty body element, with no placeholder paragraph unlike toXml.
     */
    public String toIddXml(IddXmlExportProfile profile) {
        StringBuilder str = new StringBuilder();
        if (profile.includeXmlHeader()) {
            str.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        }

        if (profile.useAdobeNs()) {
            str.append("<body xmlns:aid=\"http://ns.adobe.com/AdobeInDesign/4.0/\" xmlns:aid5=\"http://ns.adobe.com/AdobeInDesign/5.0/\">");
        } else {
            str.append("<body>");
        }

        List<? extends RichContent> children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            RichContent child = children.get(i);
            str.append(child.toIddXml(profile));
            // The newline goes only between children, so the last child is followed directly by
            // the closing tag.
            if (i != children.size() - 1) {
                str.append("\n");
            }
        }

        str.append("</body>");

        return str.toString();
    }

    /**
     * Children are rendered one level deeper than the body itself. The profile decides whether the
     * body wrapper is written at all, so the result can be a bare run of child markup.
     */
    public String toXml(XmlExportProfile profile, int lvl) {
        StringBuilder str = new StringBuilder();

        if (profile.includeBodyTags()) {
            str.append("<body>");
        }

        // An empty body still emits one paragraph holding a line break, so the output is never
        // empty markup.
        if (getChildren().isEmpty()) {
            str.append("<p><br/></p>");
        } else {
            for (RichContent rContent : getChildren()) {
                str.append(rContent.toXml(profile, lvl + 1));
            }
        }

        // The pretty-print newline is written even when the body tags are left out.
        if (profile.isPrettyPrint()) {
            str.append("\n");
        }

        if (profile.includeBodyTags()) {
            str.append("</body>");
        }

        return str.toString();
    }

    /**
     * Joins children with the same between-children newline rule as toIddXml, but always writes
     * the body wrapper and never an XML header.
     */
    public String toCHILIXml(CHILIXmlExportProfile profile) {
        StringBuilder str = new StringBuilder();

        str.append("<body>");

        List<? extends RichContent> children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            RichContent child = children.get(i);
            str.append(child.toCHILIXml(profile));
            if (i != children.size() - 1) {
                str.append("\n");
            }
        }

        str.append("</body>");

        return str.toString();
    }

    public String getXmlTag() {
        return "body";
    }

    /**
     * Fails fast on differing piece counts, then compares pieces pairwise in order. Only the first
     * character of each piece's text is used, together with that piece's styling.
     */
    public boolean visualEquals(Body targetBody, boolean isIgnoreCase) {
        List<StyledTextFragmentPiece> sourcePieces = getTextFragmentPieces();
        List<StyledTextFragmentPiece> targetPieces = targetBody.getTextFragmentPieces();
        if (sourcePieces.size() != targetPieces.size()) {
            return false;
        }
        for (int i = 0; i < sourcePieces.size(); i++) {
            StyledTextFragmentPiece sourcePiece = sourcePieces.get(i);
            // Wrapping the character in a StyledCharacter lets StyledCharacter.visualEquals apply
            // its own styling and case rules.
            StyledCharacter sourceChar = new StyledCharacter(sourcePiece.toString().charAt(0), sourcePiece.styling);

            StyledTextFragmentPiece targetPiece = targetPieces.get(i);
            StyledCharacter targetChar = new StyledCharacter(targetPiece.toString().charAt(0), targetPiece.styling);

            if (!sourceChar.visualEquals(targetChar, isIgnoreCase)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a token diff between this body and the target body. Each entry is a pair of
     * flag ("0" unchanged, "1" added, "-1" removed) and the styled token text.
     */
    public List<List<String>> visualEqualsData(Body targetBody, boolean isIgnoreCase) {
        List<List<String>> result = new ArrayList<>();
        List<StyledTextFragmentPiece> sourcePieces = getTextFragmentPieces();
        List<StyledTextFragmentPiece> targetPieces = targetBody.getTextFragmentPieces();
        String sourceText = getFullText(sourcePieces);
        String targetText = getFullText(targetPieces);
        // The shortcut compares the concatenated styled text, so a styling change alone defeats
        // it. When it applies, the output holds only unchanged entries, grouped by
        // addCompleteText.
        if (isIgnoreCase ? sourceText.equalsIgnoreCase(targetText) : sourceText.equals(targetText)) {
            addCompleteText(result, sourcePieces);
            return result;
        }
        // Both sides must be non-empty before their first pieces are read; the three flags are
        // evaluated in order, so none of them reads index 0 of an empty list.
        boolean bothNonEmpty = CollectionUtils.isNotEmpty(sourcePieces) && CollectionUtils.isNotEmpty(targetPieces);
        boolean firstPiecesDiffer = bothNonEmpty && !sourcePieces.get(0).toString().equals(targetPieces.get(0).toString());
        boolean startsWithListTag = bothNonEmpty &&
                (List.of("<ol>", "<ul>").contains(sourcePieces.get(0).toString()) ||
                        List.of("<ol>", "<ul>").contains(targetPieces.get(0).toString()));
        // When a list appears or changes type at the very start, no fine diff is attempted. The
        // whole target is emitted as added, followed by the whole source as removed.
        if (firstPiecesDiffer && startsWithListTag && hasBlockStructureChanged(sourcePieces, targetPieces)) {
            for (StyledTextFragmentPiece trg : targetPieces) {
                result.add(new ArrayList<>(Arrays.asList("1", tokenFromPiece(trg))));
            }
            for (StyledTextFragmentPiece src : sourcePieces) {
                result.add(new ArrayList<>(Arrays.asList("-1", tokenFromPiece(src))));
            }

            return result;
        }
        // With exactly one side empty, only one of the two loops emits anything. The result is the
        // other side entirely as added or entirely as removed.
        if (sourcePieces.isEmpty() && !targetPieces.isEmpty() || (!sourcePieces.isEmpty() && targetPieces.isEmpty())) {
            for (StyledTextFragmentPiece trg : targetPieces) {
                result.add(new ArrayList<>(Arrays.asList("1", tokenFromPiece(trg))));
            }

            for (StyledTextFragmentPiece src : sourcePieces) {
                result.add(new ArrayList<>(Arrays.asList("-1", tokenFromPiece(src))));
            }

            return result;
        }


        // From here on the comparison works on word tokens, not single pieces, so a changed word
        // is reported once instead of per character.
        List<String> sourceTokens = toTokens(sourcePieces);
        List<String> targetTokens = toTokens(targetPieces);
        List<int[]> sourceListSections = findListSections(sourceTokens);
        List<int[]> targetListSections = findListSections(targetTokens);

        compareNonListContent(result, sourceTokens, targetTokens, sourceListSections, targetListSections, sourcePieces, targetPieces);
        return result;
    }

    /**
     * Each section is an inclusive [start, end] token range whose first token is the list's
     * opening tag. That opening token decides whether the two lists are of the same type.
     */
    private void addListSectionContent(List<List<String>> result, List<String> sourceTokens, List<String> targetTokens, int[] sourceSection, int[] targetSection) {
        String sourceListType = sourceTokens.get(sourceSection[0]);
        String targetListType = targetTokens.get(targetSection[0]);

        // Lists of different types are not diffed inside. The whole source list is marked removed,
        // then the whole target list is marked added.
        if (!sourceListType.equals(targetListType)) {
            markListSection(result, sourceTokens, sourceSection, -1);
            markListSection(result, targetTokens, targetSection, 1);
        } else {
            // The end index is inclusive, hence the +1 when taking the sublist.
            List<String> sourceListTokens = sourceTokens.subList(sourceSection[0], sourceSection[1] + 1);
            List<String> targetListTokens = targetTokens.subList(targetSection[0], targetSection[1] + 1);

            List<DiffEntry> diff = computeDiff(sourceListTokens, targetListTokens);
            for (DiffEntry entry : diff) {
                addCharDiff(result, entry.flag, entry.token);
            }


        }
    }

    // Returns the [start, end] token indices of each top-level list, nested lists included.
    private List<int[]> findListSections(List<String> tokens) {
        // Only the outermost opener records a start, and only a return to depth 0 closes a
        // section. For example, <ul>,<li>,a,<ul>,b,</ul>,</li>,</ul> gives a single section [0,7].
        // A list still open at the end is not reported.
        List<int[]> sections = new ArrayList<>();
        int start = -1;
        int depth = 0;

        for (int i = 0; i < tokens.size(); i++) {
            String token = tokens.get(i);

            if (token.equals("<ul>") || token.equals("<ol>")) {
                if (start == -1) start = i;
                depth++;
            } else if (token.equals("</ul>") || token.equals("</ol>")) {
                depth--;
                if (depth == 0 && start != -1) {
                    sections.add(new int[]{start, i});
                    start = -1;
                }
            }
        }
        return sections;
    }

    /**
     * Without any lists, the whole body is diffed in one pass. Otherwise the i-th source list is
     * paired with the i-th target list, in order. Lists beyond the shorter count are left to the
     * tail region. For example, with two source lists and one target list, the second source list
     * is diffed in the tail and regrouped there by normalizeDiffs.
     */
    private void compareNonListContent(
            List<List<String>> result,
            List<String> sourceTokens,
            List<String> targetTokens,
            List<int[]> sourceListSections,
            List<int[]> targetListSections,
            List<StyledTextFragmentPiece> sourcePieces,
            List<StyledTextFragmentPiece> targetPieces
    ) {
        // These hold the index just past the last handled section in source and target; 0 means
        // nothing has been handled yet.
        int lastEnd = 0;
        int lastEndTrgt = 0;

        if (sourceListSections.isEmpty() && targetListSections.isEmpty()) {
            List<DiffEntry> diff = computeDiff(sourceTokens, targetTokens);
            for (DiffEntry entry : diff) {
                addCharDiff(result, entry.flag, entry.token);
            }
            return;
        }

        for (int i = 0; i < Math.min(sourceListSections.size(), targetListSections.size()); i++) {
            int[] sourceSection = sourceListSections.get(i);
            int[] targetSection = targetListSections.get(i);

            // The gap before a list pair is diffed only if at least one side has tokens there.
            if (sourceSection[0] > lastEnd || targetSection[0] > lastEndTrgt) {
                List<String> sourcePart = sourceTokens.subList(lastEnd, sourceSection[0]);
                List<String> targetPart = targetTokens.subList(lastEndTrgt, targetSection[0]);

                List<DiffEntry> diff = computeDiff(sourcePart, targetPart);
                for (DiffEntry entry : diff) {
                    addCharDiff(result, entry.flag, entry.token);
                }
            }

            addListSectionContent(result, sourceTokens, targetTokens, sourceSection, targetSection);
            // Both cursors move past the inclusive section end, so the next gap or the tail starts
            // right after the list.
            lastEnd = sourceSection[1] + 1;
            lastEndTrgt = targetSection[1] + 1;
        }

        if (lastEnd < sourceTokens.size() || lastEndTrgt < targetTokens.size()) {
            // Clamping keeps the sublist start within bounds.
            int sourceEnd = Math.min(lastEnd, sourceTokens.size());
            int targetEnd = Math.min(lastEndTrgt, targetTokens.size());


            List<String> sourcePart = sourceTokens.subList(sourceEnd, sourceTokens.size());
            List<String> targetPart = targetTokens.subList(targetEnd, targetTokens.size());



            List<DiffEntry> diff = computeDiff(sourcePart, targetPart);

            // Only the tail is regrouped, because unpaired lists end up there and would otherwise
            // be interleaved token by token.
            diff = normalizeDiffs(diff);
            for (DiffEntry entry : diff) {
                addCharDiff(result, entry.flag, entry.token);
            }

        }
    }

    public void listFind(
            List<DiffEntry> diff,
            List<List<String>> result,
            List<String> sourceTokens,
            List<String> targetTokens
    ) {
        if (!diff.isEmpty()) {
            for (DiffEntry entry : diff) {
                addCharDiff(result, entry.flag, entry.token);
            }
        }
        for (DiffEntry entry : diff) {
            addCharDiff(result, entry.flag, entry.token);
        }
    }

    /**
     * Emits every token of the inclusive range with the same flag, keeping their order.
     */
    private void markListSection(List<List<String>> result, List<String> tokens, int[] section, int flag) {
        for (int i = section[0]; i <= section[1]; i++) {
            addCharDiff(result, flag, tokens.get(i));
        }
    }

    /**
     * Character pieces contribute their styled string, so styling is part of the token. Tag pieces
     * contribute their plain tag text.
     */
    private String tokenFromPiece(StyledTextFragmentPiece piece) {
        if (piece instanceof StyledCharacter) {
            return ((StyledCharacter) piece).toStyledString();
        }
        return piece.toString();
    }

    /**
     * A null child list gives an empty result. Each paragraph is wrapped in <p> and </p> pieces,
     * and an empty paragraph gets a <br> piece in between. Listings are expanded by
     * processListing. Children of any other type add no pieces.
     */
    public List<StyledTextFragmentPiece> getTextFragmentPieces() {
        List<StyledTextFragmentPiece> allPieces = new ArrayList<>();
        List<? extends RichContent> children = getChildren();

        if (children == null) {
            return allPieces;
        }

        for (int i = 0; i < children.size(); i++) {

            RichContent child = children.get(i);

            if (child instanceof Paragraph para) {
                // Paragraph markers carry a fresh default styling, so hasBlockStructureChanged can
                // tell them apart from list markers.
                allPieces.add(createListTagPiece("p", new CharacterStyling(), false));

                List<StyledTextFragmentPiece> pieces = para.getTextFragment().getTextFragmentPieces();
                if (pieces.isEmpty()) {
                    allPieces.add(createListTagPiece("br", new CharacterStyling(), false));
                } else {
                    allPieces.addAll(pieces);
                }

                allPieces.add(createListTagPiece("p", new CharacterStyling(), true));

            } else if (child instanceof StyledTextFragment) {
                allPieces.addAll(((StyledTextFragment) child).getTextFragmentPieces());
            } else if (child instanceof Listing) {
                processListing((Listing) child, allPieces);
            }
        }

        return allPieces;
    }

    /**
     * Groups the entries of an added or removed list so that the whole list appears as one
     * removed block followed by one added block.
     */
    public static List<DiffEntry> normalizeDiffs(List<DiffEntry> diffs) {
        List<DiffEntry> result = new ArrayList<>();
        List<DiffEntry> pendingAdded = new ArrayList<>();
        List<DiffEntry> pendingRemoved = new ArrayList<>();
        // status is the flag of the list currently being collected, with 0 meaning no list is
        // open. The two booleans record which list kind is open.
        int status = 0;
        boolean isOLInfluences = false;
        boolean isULInfluences = false;

        for (int i = 0; i < diffs.size(); i++) {
            DiffEntry entry = diffs.get(i);
            String token = entry.token;
            // Only an added or removed opening tag starts collection; an unchanged list passes
            // through as is.
            if (isOpenOLTag(token) && entry.flag != 0) {
                handleListStart(entry, pendingAdded, pendingRemoved, status, isOLInfluences, isULInfluences);
                isOLInfluences = true;
                status = entry.flag;
            } else if (isOLInfluences && isCloseOLTag(token) && entry.flag == status) {
                handleListEnd(entry, pendingAdded, pendingRemoved, result);
                isOLInfluences = false;
                status = 0;
            } else if (isOpenULTag(token) && entry.flag != 0) {
                handleListStart(entry, pendingAdded, pendingRemoved, status, isOLInfluences, isULInfluences);
                isULInfluences = true;
                status = entry.flag;
            } else if (isULInfluences && isCloseULTag(token) && entry.flag == status) {
                handleListEnd(entry, pendingAdded, pendingRemoved, result);
                isULInfluences = false;
                status = 0;
            } else if (status != 0) {
                // While a removed list is collected, paragraph tags keep their original flag in
                // the removed block; while an added list is collected, they are dropped.
                if (token.equals("<p>") || token.equals("</p>")) {
                    if (status == -1) {
                        pendingRemoved.add(entry);
                    }
                } else {
                    // Other tokens are rewritten to the collected list's flag. Unchanged tokens
                    // are also copied to the other side, so both blocks stay complete. For
                    // example, -1 <ul>, 0 a, -1 </ul> becomes -1 <ul>, -1 a, -1 </ul>, 1 a.
                    if (status == -1) {
                        pendingRemoved.add(new DiffEntry(-1, token));
                        if (entry.flag == 0) {
                            pendingAdded.add(new DiffEntry(1, token));
                        }
                    } else {
                        pendingAdded.add(new DiffEntry(1, token));
                        if (entry.flag == 0) {
                            pendingRemoved.add(new DiffEntry(-1, token));
                        }
                    }

                }
            } else {
                // Outside a collected list, entries pass through in their original order.
                result.add(entry);
            }
        }

        return result;
    }

    /**
     * Queues the opening tag on the side that matches its flag. Callers pass only nonzero flags,
     * so both branches send -1 to removed and 1 to added.
     */
    private static void handleListStart(DiffEntry entry, List<DiffEntry> pendingAdded, List<DiffEntry> pendingRemoved,
                                        int status, boolean isOLInfluences, boolean isULInfluences) {
        if (status == 0) {
            if (entry.flag == -1) {
                pendingRemoved.add(entry);
            } else {
                pendingAdded.add(entry);
            }
        } else {
            if (entry.flag == 1) {
                pendingAdded.add(entry);
            } else {
                pendingRemoved.add(entry);
            }
        }
    }

    /**
     * After queuing the closing tag, the removed block is flushed before the added block. Both
     * buffers are cleared so the next list starts empty.
     */
    private static void handleListEnd(DiffEntry entry, List<DiffEntry> pendingAdded, List<DiffEntry> pendingRemoved,
                                      List<DiffEntry> result) {
        if (entry.flag == 1) {
            pendingAdded.add(entry);
        } else {
            pendingRemoved.add(entry);
        }
        result.addAll(pendingRemoved);
        result.addAll(pendingAdded);
        pendingRemoved.clear();
        pendingAdded.clear();
    }

    /**
     * These are exact comparisons, so a tag token written with attributes or in other case is not
     * a list boundary.
     */
    private static boolean isOpenOLTag(String token) {
        return "<ol>".equals(token);
    }

    private static boolean isCloseOLTag(String token) {
        return "</ol>".equals(token);
    }

    private static boolean isOpenULTag(String token) {
        return "<ul>".equals(token);
    }

    private static boolean isCloseULTag(String token) {
        return "</ul>".equals(token);
    }


    /**
     * Emits the list's opening tag with ordered or unordered styling, then each item wrapped in
     * its own tags with list-item styling around the item's text pieces, then the closing list
     * tag. Tag text comes from getXmlTag, and findListSections and normalizeDiffs recognize only
     * <ol> and <ul>.
     */
    private void processListing(Listing listing, List<StyledTextFragmentPiece> allPieces) {
        CharacterStyling listStyling = new CharacterStyling();
        listStyling.setOrderedList(listing.isOrdered());
        listStyling.setUnorderedList(!listing.isOrdered());

        allPieces.add(createListTagPiece(listing.getXmlTag(), listStyling, false));

        listing.getChildren().forEach(entry -> {
            CharacterStyling liStyling = new CharacterStyling();
            liStyling.setListItem(true);

            allPieces.add(createListTagPiece(entry.getXmlTag(), liStyling, false));
            allPieces.addAll(entry.getTextFragmentPieces());
            allPieces.add(createListTagPiece(entry.getXmlTag(), liStyling, true));
        });

        allPieces.add(createListTagPiece(listing.getXmlTag(), listStyling, true));
    }

    /**
     * Builds a text-less piece whose text is the tag itself. It also serves for the paragraph and
     * line-break markers. It never visually equals a StyledCharacter, and it equals another piece
     * only when their tag text matches.
     */
    private StyledTextFragmentPiece createListTagPiece(String tag, CharacterStyling styling, boolean isClosing) {
        StyledTextFragmentPiece piece = new StyledTextFragmentPiece() {
            @Override
            public boolean visualEquals(StyledCharacter styledCharacter, boolean isIgnoreCase) {
                return false;
            }

            @Override
            public boolean visualEquals(StyledTextFragmentPiece other) {
                return other != null && this.toString().equals(other.toString());
            }

            @Override
            public String toString() {
                return isClosing ? "</" + tag + ">" : "<" + tag + ">";
            }
        };
        piece.setStyling(styling);

        return piece;
    }

    /**
     * The first two loops set each side's flag pair together, so the first test is true when
     * exactly one side contains a piece styled as a list. The index-wise pass then looks for an
     * ordered list facing an unordered one at the same position. For example, source <ol>...
     * against target <ul>... returns true at index 0.
     */
    private boolean hasBlockStructureChanged(List<StyledTextFragmentPiece> source, List<StyledTextFragmentPiece> target) {
        boolean allSourceNormal = true;
        boolean allTargetNormal = true;
        boolean anySourceList = false;
        boolean anyTargetList = false;

        for (StyledTextFragmentPiece piece : source) {
            CharacterStyling s = piece.getStyling();
            if (s != null && (s.isOrderedList() || s.isUnorderedList())) {
                allSourceNormal = false;
                anySourceList = true;
                break;
            }
        }

        for (StyledTextFragmentPiece piece : target) {
            CharacterStyling t = piece.getStyling();
            if (t != null && (t.isOrderedList() || t.isUnorderedList())) {
                allTargetNormal = false;
                anyTargetList = true;
                break;
            }
        }

        if ((allSourceNormal && anyTargetList) || (anySourceList && allTargetNormal)) {
            return true;
        }

        for (int i = 0; i < Math.min(source.size(), target.size()); i++) {
            CharacterStyling s = source.get(i).getStyling();
            CharacterStyling t = target.get(i).getStyling();
            if (s != null && t != null) {
                if ((s.isOrderedList() && t.isUnorderedList()) ||
                        (s.isUnorderedList() && t.isOrderedList())) {
                    return true;
                }
            }
        }

        return false;
    }

    // Letters and digits are joined into word tokens; every other character and tag is its own token.
    private List<String> toTokens(List<StyledTextFragmentPiece> pieces) {
        List<String> tokens = new ArrayList<>();
        StringBuilder currentTextToken = new StringBuilder();

        for (StyledTextFragmentPiece piece : pieces) {
            // A character is classified by its raw value, but the token keeps its styled string.
            // So the same letters with different styling form different tokens.
            if (piece instanceof StyledCharacter styledChar) {
                char charValue = styledChar.toString().charAt(0);
                String styledString = styledChar.toStyledString();

                // Each space or punctuation character ends the current word and becomes a token of
                // its own. For example, "ab c" yields "ab", " ", "c", in their styled forms.
                if (Character.isWhitespace(charValue) || !Character.isLetterOrDigit(charValue)) {
                    if (currentTextToken.length() > 0) {
                        tokens.add(currentTextToken.toString());
                        currentTextToken.setLength(0);
                    }
                    tokens.add(styledString);
                } else {
                    currentTextToken.append(styledString);
                }
            } else {
                // A tag piece also ends the current word, so a word never spans a paragraph or
                // list boundary.
                if (currentTextToken.length() > 0) {
                    tokens.add(currentTextToken.toString());
                    currentTextToken.setLength(0);
                }
                tokens.add(piece.toString());
            }
        }

        // Flushes a word that runs up to the end of the pieces.
        if (currentTextToken.length() > 0) {
            tokens.add(currentTextToken.toString());
        }

        return tokens;
    }

    /**
     * One diff step: flag -1 is removed, 0 unchanged and 1 added, the same codes that
     * visualEqualsData writes out.
     */
    private static class DiffEntry {

        int flag;
        String token;

        DiffEntry(int flag, String token) {
            this.flag = flag;
            this.token = token;
        }
    }

    // Longest-common-subsequence diff of two token lists.
    private List<DiffEntry> computeDiff(List<String> sourceTokens, List<String> targetTokens) {
        int sourceTokenCount = sourceTokens.size();
        int targetTokenCount = targetTokens.size();
        // The table has (n+1)×(m+1) cells with row and column 0 left at zero, so time and memory
        // grow with the product of the two token counts.
        int[][] lcsLengths = new int[sourceTokenCount + 1][targetTokenCount + 1];

        for (int sourceIdx = 1; sourceIdx <= sourceTokenCount; sourceIdx++) {
            for (int targetIdx = 1; targetIdx <= targetTokenCount; targetIdx++) {
                if (sourceTokens.get(sourceIdx - 1).equals(targetTokens.get(targetIdx - 1))) {
                    lcsLengths[sourceIdx][targetIdx] = lcsLengths[sourceIdx - 1][targetIdx - 1] + 1;
                } else {
                    lcsLengths[sourceIdx][targetIdx] = Math.max(lcsLengths[sourceIdx - 1][targetIdx], lcsLengths[sourceIdx][targetIdx - 1]);
                }
            }
        }

        List<DiffEntry> diffEntries = new ArrayList<>();
        int sourceIdx = sourceTokenCount;
        int targetIdx = targetTokenCount;

        // Backtracking runs from the end and prefers removal on ties. Because the list is reversed
        // afterwards, additions come before removals in a replaced run. For example, [a] against
        // [b] gives +b then -a.
        while (sourceIdx > 0 && targetIdx > 0) {
            if (sourceTokens.get(sourceIdx - 1).equals(targetTokens.get(targetIdx - 1))) {
                diffEntries.add(new DiffEntry(0, sourceTokens.get(sourceIdx - 1)));
                sourceIdx--;
                targetIdx--;
            } else if (lcsLengths[sourceIdx - 1][targetIdx] >= lcsLengths[sourceIdx][targetIdx - 1]) {
                diffEntries.add(new DiffEntry(-1, sourceTokens.get(sourceIdx - 1)));
                sourceIdx--;
            } else {
                diffEntries.add(new DiffEntry(1, targetTokens.get(targetIdx - 1)));
                targetIdx--;
            }
        }

        // At most one of these loops runs, since the main loop stops when either index reaches 0.
        // After reversal, the leftover tokens lead the output.
        while (targetIdx > 0) {
            diffEntries.add(new DiffEntry(1, targetTokens.get(targetIdx - 1)));
            targetIdx--;
        }
        while (sourceIdx > 0) {
            diffEntries.add(new DiffEntry(-1, sourceTokens.get(sourceIdx - 1)));
            sourceIdx--;
        }

        Collections.reverse(diffEntries);
        return diffEntries;
    }

    /**
     * Matches by prefix or suffix rather than exactly. Paragraph tags do not match, so
     * addCompleteText merges them into the surrounding text run.
     */
    private boolean isListTag(String text) {
        return text.startsWith("<ol>") || text.startsWith("<ul>") || text.startsWith("<li>") ||
                text.endsWith("</ol>") || text.endsWith("</ul>") || text.endsWith("</li>");
    }

    /**
     * The flag is stored as its decimal string, "-1", "0" or "1", ahead of the token text.
     */
    private void addCharDiff(List<List<String>> result, int flag, String content) {
        List<String> entry = new ArrayList<>();
        entry.add(Integer.toString(flag));
        entry.add(content);
        result.add(entry);
    }

    /**
     * Builds the same styled text as the tokens, so the equality shortcut and the token diff agree
     * on what counts as a change.
     */
    private String getFullText(List<StyledTextFragmentPiece> pieces) {
        StringBuilder sb = new StringBuilder();
        for (StyledTextFragmentPiece piece : pieces) {
            if (piece instanceof StyledCharacter) {
                sb.append(((StyledCharacter) piece).toStyledString());
            } else {
                sb.append(piece.toString());
            }
        }
        return sb.toString();
    }

    /**
     * Consecutive non-list pieces are merged into one unchanged entry, and each list tag gets its
     * own entry. For example, <p>, h, i, </p>, <ul> gives one entry for the styled text of
     * <p>hi</p> and one for <ul>.
     */
    private void addCompleteText(List<List<String>> result, List<StyledTextFragmentPiece> pieces) {
        StringBuilder completeText = new StringBuilder();
        for (StyledTextFragmentPiece piece : pieces) {
            String styledText;
            if (piece instanceof StyledCharacter) {
                styledText = ((StyledCharacter) piece).toStyledString();
            } else {
                styledText = piece.toString();
            }

            if (isListTag(styledText)) {
                if (completeText.length() > 0) {
                    addCharDiff(result, 0, completeText.toString());
                    completeText.setLength(0);
                }
                addCharDiff(result, 0, styledText);

            } else {
                completeText.append(styledText);
            }
        }
        if (completeText.length() > 0) {
            addCharDiff(result, 0, completeText.toString());
        }
    }


    /**
     * Splits each text fragment given by getTextFragmentIterator on the delimiters and keeps only
     * the keys of the returned map. The order follows the iterator, then each map's key order.
     */
    public List<TextFragment> splitOn(List<String> newDelimiterList) {
        List<TextFragment> fragments = new ArrayList<>();
        Iterator<TextFragment> textFragmentIterator = getTextFragmentIterator();
        while (textFragmentIterator.hasNext()) {
            TextFragment textFragment = textFragmentIterator.next();
            fragments.addAll(textFragment.split(newDelimiterList).keySet());
        }
        return fragments;
    }
}
