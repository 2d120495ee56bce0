package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This is a class that conveniently allows the resolution of strings with
 * SmartNames in them. The SmartNames are resolved by the list of SmartName
 * providers passed to the resolver by the client. Providers that appear earlier
 * in the list take precedence over later ones.
 */
public class SmartNameResolver implements Serializable {
    private static final long serialVersionUID = 4377648004678798518L;

    private SmartNameProvider[] providers;
    private SmartNameEncoding encoding;

    /**
     * RESOLVECOMBINATIONS builds the cross product of every SmartName's values.
     * SIMPLEPIPEDCONCATENATE merges each SmartName's values into one string and splits the results
     * at the end.
     */
    public static enum MultiValueHandling {
        RESOLVECOMBINATIONS, SIMPLEPIPEDCONCATENATE
    };

    private boolean ignoreEmptySmartNameValues = false;
    private MultiValueHandling multivalueHandlingMode = MultiValueHandling.RESOLVECOMBINATIONS;

    /**
     * @param encoding    the SmartName encoding
     * @param smartnameProviders the list of SmartName resolvers that will provide
     *                    the SmartName values.
     */
    public SmartNameResolver(SmartNameEncoding encoding,
            SmartNameProvider... smartnameProviders) {
        this.encoding = encoding;
        this.providers = smartnameProviders;
    }

    /**
     * Method that tells the SmartName resolver how to handle empty values. If set
     * to false, a resolved SmartName containing an empty value causes an error.
     *
     * @param ignoreEmptySmartNameValues if <code>true</code> the resolver will also
     *                                   allow for SmartName values that are empty.
     */
    public void setIgnoreEmptySmartNameValues(boolean ignoreEmptySmartNameValues) {
        this.ignoreEmptySmartNameValues = ignoreEmptySmartNameValues;
    }

    public boolean getIgnoreEmptySmartNameValues() {
        return ignoreEmptySmartNameValues;
    }

    public void setMultivalueHandlingMode(MultiValueHandling multivalueHandlingMode) {
        this.multivalueHandlingMode = multivalueHandlingMode;
    }

    public MultiValueHandling getMultivalueHandlingMode() {
        return multivalueHandlingMode;
    }

    /**
     * Method that resolves all SmartNames, and returns the result set. This method
     * implements two different types of handling multiple values:
     * <ul>
     * <li>RESOLVECOMBINATIONS - resolve all different combinations with
     * SmartNames</li>
     * <li>SIMPLEPIPEDCONCATENATE - values of each SmartName are merged into a single
     * string with MultiValueStringUtil, and the combined results are split again
     * afterwards</li>
     * </ul>
     *
     * @param stringWithSmartNames String that might contain SmartNames.
     * @return Collection of all SmartName combinations
     */
    public Collection<String> resolveContainingSmartNames(AppContext context, String stringWithSmartNames) {
        List<SmartNameStringPart> parts = encoding.decodeSmartNameString(stringWithSmartNames);
        List<String> allResults = new ArrayList<>();
        // The list starts with one empty prefix so that the first part's values become the first
        // results. A string with no parts therefore resolves to [""].
        allResults.add("");
        for (SmartNameStringPart part : parts) {
            Collection<String> resolvedValues;
            if (part.isTextPart()) {
                List<String> textResolvedValues = new ArrayList<>();
                textResolvedValues.add(part.getAsText());
                resolvedValues = textResolvedValues;
            } else {
                SmartName smartName = part.getAsSmartName();
                SmartNameResult result = resolveSmartName(context, smartName);
                // An ignored result contributes one empty value, so the SmartName simply vanishes
                // from the output.
                resolvedValues = result.getResolvedValues();

                if (multivalueHandlingMode == MultiValueHandling.SIMPLEPIPEDCONCATENATE) {
                    String mergedValue = MultiValueStringUtil.merge(resolvedValues);
                    // pretend that there is only one resolved value now for this SmartName.
                    List<String> pipedModeResolvedValues = new ArrayList<>();
                    pipedModeResolvedValues.add(mergedValue);
                    resolvedValues = pipedModeResolvedValues;
                }
            }
            // combine each already gathered result with each resolved value
            List<String> newAllResults = new ArrayList<>();
            // The cross product grows multiplicatively. For example, "x{A}{B}" with A={1,2} and
            // B={p,q} gives x1p, x1q, x2p, x2q.
            for (String prefix : allResults) {
                for (String result : resolvedValues) {
                    newAllResults.add(prefix + result);
                }
            }
            allResults = newAllResults;

        }
        if (multivalueHandlingMode == MultiValueHandling.SIMPLEPIPEDCONCATENATE) {
            allResults = MultiValueStringUtil.split(allResults);
        }
        return allResults;
    }

    /**
     * Reports true if any value in the collection has length zero.
     */
    private boolean checkForEmptyValue(Collection<String> values) {
        for (String val : values) {
            if (val.length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves a single SmartName value by calling one SmartName provider after
     * another. Providers that return <code>null</code> or a resolved result without
     * values are skipped.
     *
     * @param smartName Single SmartName that needs to be resolved
     * @return SmartNameResult containing SmartName results or IgnoreSmartName flag.
     * @see SmartNameResult
     */
    public SmartNameResult resolveSmartName(AppContext context, SmartName smartName) {
        for (SmartNameProvider provider : providers) {
            SmartNameResult resolvedResults = provider.resolveSmartName(context, smartName, this);
            // we will accept no results as "not resolved"
            if (resolvedResults != null
                    && (!resolvedResults.isResolved() || resolvedResults.getResolvedValues().size() != 0)) {
                if (resolvedResults.isResolved()) {
                    Collection<String> resolvedResultsList = resolvedResults.getResolvedValues();
                    // check if the values are resolved.
                    if (!ignoreEmptySmartNameValues
                        && checkForEmptyValue(resolvedResultsList)) {
                        if (resolvedResultsList.size() == 1) {
                            throw new WebCenterRemoteException(SmartNameErrorTags.SMARTNAME_VALUE_EMPTY
                                    .parameterize(SmartNameDictionary.getDetailedName(context, smartName)));
                        } else {
                            throw new WebCenterRemoteException(SmartNameErrorTags.SMARTNAME_VALUES_EMPTY
                                    .parameterize(SmartNameDictionary.getDetailedName(context, smartName)));
                        }
                    }
                }
                return resolvedResults;
            }
        }
        // no resolver could find the SmartName.
        throw new WebCenterRemoteException(SmartNameErrorTags.SMARTNAME_NOT_RESOLVED
                .parameterize(SmartNameDictionary.getDetailedName(context, smartName)));
    }

    /**
     * This method is used to run a recursive modification algorithm over a string
     * with SmartNames in it. Each SmartName part is modified with
     * modifySmartNameRecursive, and each text part with the modifyText method of
     * the modification function.
     *
     * @param stringWithSmartNames Encoded string with smart names
     * @param modificationFunction Function that needs to be applied recursively
     * @return Encoded string where text and sub-smartnames have been modified.
     */
    public String modifySmartNameEncodedStringRecursive(AppContext context, String stringWithSmartNames, RecursiveModificationFunction modificationFunction) {
        List<SmartNameStringPart> splitInput = encoding.decodeSmartNameString(stringWithSmartNames);
        for (int i = 0; i < splitInput.size(); i++) {
            SmartNameStringPart part = splitInput.get(i);
            if (part.isSmartNamePart()) {
                SmartName smartnamepart = part.getAsSmartName();
                smartnamepart = modifySmartNameRecursive(context, smartnamepart, modificationFunction);
                splitInput.set(i, SmartNameStringPart.makeSmartNamePart(smartnamepart));
            } else {
                String textpart = part.getAsText();
                textpart = modificationFunction.modifyText(textpart);
                splitInput.set(i, SmartNameStringPart.makePlainTextPart(textpart));
            }
        }
        return encoding.encodeSmartNameString(splitInput);
    }

    /**
     * This method is used to run a recursive modification algorithm over a single
     * SmartName and all its children. Every provider is asked to visit the child
     * SmartNames first, after which the modification function is applied to the
     * SmartName itself.
     *
     * @param context
     * @param smartName   SmartName that should be modified together with all its
     *                    arguments.
     * @return new smartname with all modifications done.
     */
    public SmartName modifySmartNameRecursive(AppContext context, SmartName smartName, RecursiveModificationFunction modificationFunction) {
        // Every provider is asked to visit the children, not just the first one, so any provider
        // can recurse into nested SmartNames. The SmartName itself is modified afterwards.
        for (SmartNameProvider provider : providers) {
            provider.visitChildSmartNames(context, smartName, this, modificationFunction);
        }
        return modificationFunction.modifySmartName(smartName);
    }

    /**
     * Tests if a string contains one or more SmartName substrings. This method is
     * equivalent to decoding the string and counting the number of SmartName parts.
     *
     * @param value String that might contain SmartNames.
     * @return <code>true</code> if the substring contains a SmartName,
     *         <code>false</code> otherwise.
     */
    public boolean containsSmartName(String value) {
        return encoding.containsSmartName(value);
    }
}
