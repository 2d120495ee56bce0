/*
 * Collects the outcome of a save: errors grouped by feedback, each with the IDs of the deltas that
 * failed, a map from the creation IDs of new items to their assigned IDs, and two flags. Errors
 * are merged in a HashMap keyed by ErrorFeedback, so equality of tag, extra message and
 * stringified tag parameters decides how they group. renderErrorFeedback turns one feedback into
 * display text. It resolves label-entry parameters and falls back to the extra message when the
 * tag has no translation.
 */
package com.dorviza.webcenter.renderfw.editing;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.valvonex.wc.ejb.ErrorTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SaveFeedback implements Serializable {
    private static final long serialVersionUID = 9178174903139570577L;

    /**
     * Turns one parameter's label entries into a single string; it is called once per translated
     * parameter while rendering.
     */
    public static interface LabelEntryStringResolver {
        String resolve(LabelEntry[] labelEntries);
    }

    /**
     * Inner non-static class, so each instance holds a reference to its enclosing SaveFeedback.
     */
    public class ErrorFeedback implements Serializable {

        private static final long serialVersionUID = 1L;

        private final ErrorTag errorTag;
        private final String extraMsg;
        /**
         * Each inner array is one parameter, resolved to text at render time; when this is null,
         * the tag's own parameters are rendered.
         */
        private final LabelEntry[][] translatedParams;

        public ErrorFeedback(ErrorTag tag) {
            this(tag, (String) null, null);
        }

        public ErrorFeedback(ErrorTag tag, String extraMsg) {
            this(tag, extraMsg, null);
        }

        public ErrorFeedback(ErrorTag tag, LabelEntry[][] translatedParams) {
            this(tag, null, translatedParams);
        }

        public ErrorFeedback(ErrorTag tag, String extraMsg, LabelEntry[][] translatedParams) {
            this.errorTag = tag;
            this.extraMsg = extraMsg;
            this.translatedParams = translatedParams;
        }

        public ErrorTag getErrorTag() {
            return errorTag;
        }

        public String getExtraMsg() {
            return extraMsg;
        }

        /**
         * Mixes the tag, the extra message and the string form of each tag parameter, consistent
         * with equals; translatedParams take part in neither.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((errorTag == null) ? 0 : errorTag.hashCode());
            result = prime * result + ((extraMsg == null) ? 0 : extraMsg.hashCode());
            if (errorTag != null) {
                Object[] myParams = errorTag.getParameters();
                if (myParams != null) {
                    for (int i = 0; i < myParams.length; ++i) {
                        // Concatenation turns a null parameter into "null", the same way
                        // parametersEqual compares it.
                        result = prime * result + ("" + myParams[i]).hashCode();
                    }
                }
            }
            return result;
        }

        /**
         * Compares tag parameters by their string form, so Integer 5 and String "5" count as
         * equal. Two null arrays are equal; one null array is not. equals calls this only after
         * the tags themselves matched.
         */
        private boolean parametersEqual(ErrorFeedback other) {

            Object[] myParams = errorTag.getParameters();
            Object[] otherParams = other.errorTag.getParameters();
            if ((myParams == null) != (otherParams == null)) {
                return false;
            }
            if (myParams == null) {
                return true;
            }
            if (myParams.length != otherParams.length) {
                return false;
            }
            for (int i = 0; i < myParams.length; ++i) {
                if (!("" + myParams[i]).equals("" + otherParams[i])) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            ErrorFeedback other = (ErrorFeedback) obj;
            if (errorTag == null) {
                if (other.errorTag != null) {
                    return false;
                }
            } else if (!errorTag.equals(other.errorTag)) {
                return false;
            }
            if (extraMsg == null) {
                if (other.extraMsg != null) {
                    return false;
                }
            } else if (!extraMsg.equals(other.extraMsg)) {
                return false;
            }
            if (!parametersEqual(other)) {
                return false;
            }
            return true;
        }

        /**
         * When translatedParams is present, each parameter is resolved and the root of the tag is
         * re-parameterized with the resulting strings; otherwise the stored tag is rendered as is.
         */
        public String renderErrorFeedback(Map<String, String> langMap, LabelEntryStringResolver labelEntryResolver) {

            ErrorTag finalErrorTag = errorTag;

            if (translatedParams != null) {
                List<String> newParams = new ArrayList<String>();
                for (LabelEntry[] param : translatedParams) {
                    newParams.add(labelEntryResolver.resolve(param));
                }

                finalErrorTag = errorTag.root().parameterize(newParams.toArray());
            }

            String errorMessageTranslated = finalErrorTag.render(langMap);
            // languagetag is returned when no translation can be found.
            // In that case the extraMsg is used instead, if present.
            if (errorMessageTranslated.equals(errorTag.getLanguageTag()) && StringUtils.checkForValue(extraMsg)) {

                // The extra message itself is the lookup key; for example, extraMsg "save.failed"
                // is replaced by its entry in langMap if one exists.
                if (langMap != null) {
                    // check extra message for translation!
                    String extraMessageTranslated = langMap.get(extraMsg);

                    if (extraMessageTranslated != null) {
                        errorMessageTranslated = extraMessageTranslated;
                    } else {
                        // fall back to the untranslated extra message
                        errorMessageTranslated = extraMsg;
                    }
                } else {
                    // fall back to the untranslated extra message
                    errorMessageTranslated = extraMsg;
                }
            }

            return errorMessageTranslated;
        }
    }

    /**
     * Equal feedback gathers its failed delta IDs in one LinkedList; the same delta ID added twice
     * is kept twice.
     */
    private Map<ErrorFeedback, Collection<String>> errors = new HashMap<>();
    /**
     * Maps a typed creation ID to a pair of the new plain ID (left) and the new typed ID (right).
     */
    private Map<String, Pair<String, String>> createdItemsMap = new HashMap<>();

    /**
     * Both flags are only set and read by callers and have no effect on the collected errors.
     */
    private boolean errorOccuredDuringPreCheck = false;
    private boolean errorAfterSavePreventsPageLeave = false;

    /**
     * computeIfAbsent creates the list the first time an equal feedback appears and then appends
     * all IDs; an empty collection still registers the error with no deltas.
     */
    public void addIssue(ErrorTag errorTag, Collection<String> failedDeltas) {
        errors.computeIfAbsent(new ErrorFeedback(errorTag), (newErrorTag) -> {
            return new LinkedList<>();
        }).addAll(failedDeltas);
    }

    public void addIssue(ErrorTag errorTag, String failedDelta) {
        addIssue(errorTag, Collections.singletonList(failedDelta));
    }

    public void addIssue(ErrorTag errorTag, String extraMsg, String failedDelta) {
        addIssue(errorTag, extraMsg, Collections.singletonList(failedDelta));
    }

    public void addIssue(ErrorTag errorTag, String extraMsg, Collection<String> failedDeltas) {
        errors.computeIfAbsent(new ErrorFeedback(errorTag, extraMsg), (newErrorTag) -> {
            return new LinkedList<>();
        }).addAll(failedDeltas);
    }

    /**
     * Because hashCode and equals ignore translatedParams, feedback that differs only in them
     * merges into the first registered key, and that key's parameters are the ones rendered.
     */
    public void addIssue(ErrorTag errorTag, LabelEntry[][] translatedParameters, String failedDelta) {
        errors.computeIfAbsent(new ErrorFeedback(errorTag, translatedParameters), (newErrorTag) -> {
            return new LinkedList<>();
        }).add(failedDelta);
    }

    /**
     * Returns the live map itself, so changes made by callers affect this feedback.
     */
    public Map<ErrorFeedback, Collection<String>> getErrors() {
        return errors;
    }

    /**
     * Both IDs go through type.toTypedId; registering the same creational ID again replaces the
     * earlier pair.
     */
    public void registerCreatedItem(RFDataObjectTypeEnum type, String creationalId, String newId) {
        createdItemsMap.put(type.toTypedId(creationalId), new Pair<>(newId, type.toTypedId(newId)));
    }

    /**
     * Live key view holding the typed creation IDs.
     */
    public Set<String> getCreatedItemIdsSet() {
        return createdItemsMap.keySet();
    }

    /**
     * Returns null when nothing was registered under this typed creation ID; getNewTypedId behaves
     * the same way.
     */
    public String getNewWebcenterId(String creationTypedId) {
        Pair<String, String> id = createdItemsMap.get(creationTypedId);
        return id != null ? id.getLeft() : null;
    }

    public String getNewTypedId(String creationTypedId) {
        Pair<String, String> id = createdItemsMap.get(creationTypedId);
        return id != null ? id.getRight() : null;
    }

    public boolean hasErrorOccuredDuringPreCheck() {
        return errorOccuredDuringPreCheck;
    }

    public void setErrorOccuredDuringPreCheck(boolean errorOccuredDuringPreCheck) {
        this.errorOccuredDuringPreCheck = errorOccuredDuringPreCheck;
    }

    public boolean hasErrorAfterSavePreventPageLeave() {
        return errorAfterSavePreventsPageLeave;
    }

    public void setErrorAfterSavePreventPageLeave(boolean errorAfterSavePreventsPageLeave) {
        this.errorAfterSavePreventsPageLeave = errorAfterSavePreventsPageLeave;
    }

}
