/*
 * Search criterion for inks which, in CUSTOM mode, combines two integer criteria (number of inks
 * and number of printing inks) with a list of ink name, group and type filters. toValueData writes
 * the mode and, only in CUSTOM mode, one int_search_criterion item per non-empty count and one
 * text_search_criterion item per ink. fromValueData reads the same layout back, routing count
 * items by their name value and rebuilding the ink list. Both directions pass each ink name
 * through processInkName, which rewrites known short codes from a static table into full names. In
 * any other mode only the mode itself is stored.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InkSearchCriterion extends SearchCriterion {
    
    private static final long serialVersionUID = -7141414925370743014L;
    /**
     * Nested integer criteria that share this criterion's field id; in serialized form they are
     * told apart only by the name value number_inks or number_printing_inks.
     */
    private IntegerSearchCriterion numberOfInks;
    private IntegerSearchCriterion numberOfPrintingInks;
    /**
     * Each entry is (name, group, type); fromValueData appends without clearing, so reading into
     * an already filled instance keeps the old entries as well.
     */
    private List<Triplet<SmartnameableString, INKGROUP, INKTYPE>> inkValueList = new ArrayList<>();
    /**
     * Starts null; toValueData then writes no mode and no items, and fromValueData leaves it null
     * when the data has no ink_search_mode.
     */
    private INKSEARCHMODE inkSearchMode;

    /**
     * Keyed by group and short code, so the same code can map differently per group; lookups
     * depend on Pair's equals and hashCode because this is a HashMap.
     */
    private static HashMap<Pair<INKGROUP, String>, String> inkNameMappings = new HashMap<>();

    static {
        // Process entries map single-letter codes to lower-case colour names; the Pantone entries
        // map abbreviations, with each 2X variant as its own key.
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Process, "c"), "cyan");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Process, "m"), "magenta");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Process, "y"), "yellow");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Process, "k"), "black");

        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "Yel"), "Yellow");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WaR"), "warm Red");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WaR 2X"), "Warm Red 2X");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "RuR"), "Rubine Red");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "RuR 2X"), "Rubine Red 2X");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "RoR"), "Rhodamine Red");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "RoR 2X"), "Rhodamine Red 2X");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "Pur"), "Purple");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "Pur 2X"), "Purple 2X");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "Vio"), "Violet");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "Vio 2X"), "Violet 2X");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "Reb"), "Reflex Blue");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "Reb 2X"), "Reflex Blue 2X");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "PrB"), "Process Blue");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "PrC"), "Process Cyan");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "PrM"), "Process Magenta");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "PrY"), "Process Yellow");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "PrK"), "Process Black");

        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "PrB 2X"), "Process Blue 2X");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "Gre"), "Green");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "Gre 2X"), "Green 2X");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "Bla"), "Black");

        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "TrW"), "Trans. White");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WG1"), "Warm Gray 1");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WG2"), "Warm Gray 2");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WG3"), "Warm Gray 3");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WG4"), "Warm Gray 4");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WG5"), "Warm Gray 5");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WG6"), "Warm Gray 6");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WG7"), "Warm Gray 7");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WG8"), "Warm Gray 8");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WG9"), "Warm Gray 9");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WG10"), "Warm Gray 10");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "WG11"), "Warm Gray 11");

        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "CG1"), "Cool Gray 1");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "CG2"), "Cool Gray 2");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "CG3"), "Cool Gray 3");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "CG4"), "Cool Gray 4");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "CG5"), "Cool Gray 5");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "CG6"), "Cool Gray 6");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "CG7"), "Cool Gray 7");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "CG8"), "Cool Gray 8");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "CG9"), "Cool Gray 9");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "CG10"), "Cool Gray 10");
        inkNameMappings.put(new Pair<INKGROUP, String>(INKGROUP.Pantone, "CG11"), "Cool Gray 11");
    };

    /**
     * Any is the fallback fromValueData uses when inkGroup is missing, fails
     * StringUtils.checkForValue, or is "*".
     */
    public static enum INKGROUP {
        Any, Pantone, Process, Designer
    }

    /**
     * Any plays the same fallback role for inkType, including for "*".
     */
    public static enum INKTYPE {
        Any, Regular, Opaque, Technical, Varnish
    }

    /**
     * Only CUSTOM causes counts and ink records to be written or read; CMYKONLY stores the mode
     * alone.
     */
    public static enum INKSEARCHMODE {
        CUSTOM, CMYKONLY;
    }

    public InkSearchCriterion(String fieldId) {
        super(fieldId);
        this.numberOfInks = new IntegerSearchCriterion(fieldId);
        this.numberOfPrintingInks = new IntegerSearchCriterion(fieldId);
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty unconditionally, even when no mode, counts or inks are set.
        return false;
    }

    @Override
    public boolean containsSmartName() {
        // Ink names are SmartnameableStrings, but they are not checked for smart names here.
        return false;
    }

    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // The mode is written only when set; fromValueData leaves the current mode unchanged when
        // ink_search_mode is absent.
        if(null != inkSearchMode)
          data.setValue("ink_search_mode", getInkSearchMode().toString());

        if (inkSearchMode == INKSEARCHMODE.CUSTOM) {
            // Empty count criteria are omitted, so on reading, a count with no item keeps the
            // state of its freshly constructed IntegerSearchCriterion.
            if (!numberOfInks.isEmpty()) {
                ValueData valueData = data.addNewItemToList("int_search_criterion");
                valueData.setValue("name", "number_inks");
                this.numberOfInks.toValueData(valueData, features, origin);
            }
            if (!numberOfPrintingInks.isEmpty()) {
                ValueData valueData = data.addNewItemToList("int_search_criterion");
                valueData.setValue("name", "number_printing_inks");
                this.numberOfPrintingInks.toValueData(valueData, features, origin);
            }
            for (Triplet<SmartnameableString, INKGROUP, INKTYPE> inkRecord : inkValueList) {
                ValueData valueData = data.addNewItemToList("text_search_criterion");
                // processInkName overwrites the stored name object itself, so serializing also
                // changes inkValueList; for example, a Process record holding "k" is written and
                // kept as "black".
                processInkName(inkRecord.getB(), inkRecord.getA()).putIntoValueData(valueData, "inkName", features, origin);
                valueData.setValue("inkGroup", inkRecord.getB().toString());
                valueData.setValue("inkType", inkRecord.getC().toString());
                valueData.setValue("key", "ink");
            }
        }
    }

    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // The null check guards valueOf, which would throw on a null name.
        if (data.getValue("ink_search_mode") != null) {
            this.inkSearchMode = INKSEARCHMODE.valueOf(data.getValue("ink_search_mode"));
        }
        // Counts and inks are read only when the resulting mode is CUSTOM, matching what
        // toValueData writes.
        if (this.inkSearchMode == INKSEARCHMODE.CUSTOM) {
            List<ValueData> inks = data.getSubList("int_search_criterion");
            if (null != inks) {
                for (ValueData valueData : inks) {
                    // Items whose name is neither number_inks nor number_printing_inks are
                    // ignored.
                    if (valueData.getValue("name").equals("number_inks")) {
                        this.numberOfInks.fromValueData(valueData, features, origin);
                    } else if (valueData.getValue("name").equals("number_printing_inks")) {
                        this.numberOfPrintingInks.fromValueData(valueData, features, origin);
                    }
                }
            }

            List<ValueData> vdList = data.getSubList("text_search_criterion");
            if (null != vdList) {
                for (ValueData vd : vdList) {
                    SmartnameableString inkName = new SmartnameableString();
                    inkName.getFromValueData(vd, "inkName", features, origin);
                    // Group and type default to Any, and "*" also maps to Any; any other text must
                    // match a constant name exactly, so "Pantone" works while "pantone" makes
                    // valueOf throw IllegalArgumentException.
                    INKGROUP inkGroup = INKGROUP.Any;
                    String inkGroupStr = vd.getValue("inkGroup");
                    if ( StringUtils.checkForValue(inkGroupStr) ){
                       inkGroup = "*".equals(inkGroupStr) ? INKGROUP.Any : INKGROUP.valueOf(inkGroupStr);
                    }
                    INKTYPE inkType = INKTYPE.Any;
                    String inkTypeStr = vd.getValue("inkType");
                    if (  StringUtils.checkForValue(inkTypeStr) ){
                        inkType = "*".equals(inkTypeStr) ? INKTYPE.Any : INKTYPE.valueOf(inkTypeStr);
                    }
                    // The name is normalized before storing, so an item with group Pantone and
                    // name "CG3" yields an entry named "Cool Gray 3".
                    this.getInkValueList().add(new Triplet<SmartnameableString, InkSearchCriterion.INKGROUP, InkSearchCriterion.INKTYPE>(processInkName(inkGroup, inkName), inkGroup, inkType));
                }
            }
        }
    }

    public IntegerSearchCriterion getNumberOfInks() {
        return numberOfInks;
    }

    public IntegerSearchCriterion getNumberOfPrintingInks() {
        return numberOfPrintingInks;
    }

    public INKSEARCHMODE getInkSearchMode() {
        return inkSearchMode;
    }

    /**
     * Sets inkSearchMode; it is the only setter for the mode.
     */
    public void setInkType(INKSEARCHMODE type) {
        this.inkSearchMode = type;
    }

    public List<Triplet<SmartnameableString, INKGROUP, INKTYPE>> getInkValueList() {
        return inkValueList;
    }

    /**
     * Looks up (group, current value) in inkNameMappings. On a hit it overwrites val in place and
     * returns that same object; on a miss val comes back unchanged. For example, (Process, "m")
     * becomes "magenta", while (Pantone, "m") and (Any, "c") are not in the table and stay as they
     * are.
     */
    public static SmartnameableString processInkName(INKGROUP group, SmartnameableString val) {
        String curVal = val.getValue(false);
        Pair<INKGROUP, String> key = new Pair<>(group, curVal);
        if (inkNameMappings.containsKey(key)) {
            val.setValue(inkNameMappings.get(key), false);
        }
        return val;
    }

    @Override
    public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
        return visitor.visitInkSearchCriterion(this, data);
    }

    public static final SearchDataEntryGenerator<SearchCriterion> generator = (new SearchDataEntryGenerator<SearchCriterion>() {
        @Override
        public SearchCriterion make(String fieldid) {
            // Factory that builds a criterion whose mode is unset and whose ink list is empty.
            return new InkSearchCriterion(fieldid);
        }
    });
}
