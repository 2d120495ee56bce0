/*
 * Models one project status that a project can carry in place of a general status: a name, icon,
 * display order, colour, translation fields and a status type held in _IsActive. Most setters
 * record real changes in the inherited _Modified flag, which successfulUpdate clears after a
 * database write, so callers set values, persist, then call successfulUpdate. Static maps tie each
 * of the four type codes to a tag and to a key string. Static helpers sort lists by display order
 * and index statuses by uppercase name, either all of them or only the deleted ones.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.NameGenerator;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A project have a custom status instead of general status
 */
public class CustomProjectStatus extends BaseObject implements Serializable {
    private static final long serialVersionUID = 1L;
    protected String _StatusName = "";
    @Deprecated protected String _IconURL = "";    // replaced by _IconID
    protected String _IconID = null;
    /**
     * Sort key for sortStatusesByDisplayOrderNumber; lower values come first.
     */
    protected short _DisplayOrder = 0;
    /**
     * Despite its name this holds a ProjectStatusTypes code (0 NonActive to 3 Archived), not a
     * yes/no flag; every type check and both lookup keys read it.
     */
    protected short _IsActive = 0;
    protected String _TranslationTag = "";
    protected String _TranslatedName = "";
    protected String _ColorRGB = "";

    /**
     * Resets this class's fields after the base reset; the type falls back to 0, which is
     * NonActive, and the icon ID to null rather than an empty string.
     */
    @Override
    public void clear() {
        super.clear();
        _StatusName = "";
        _IconURL = "";
        _IconID = null;
        _DisplayOrder = 0;
        _IsActive = 0;
        _TranslationTag = "";
        _TranslatedName = "";
        _ColorRGB = "";
    }
    
    
    public static class ProjectStatusTypes implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final short NonActive = 0;
        public static final short Active = 1;
        public static final short Completed = 2;
        public static final short Archived = 3;
    }
    public static class ProjectStatusTypeTags implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final String NonActive = "PS_NONACTIVE";
        public static final String Active = "PS_ACTIVE";
        public static final String Completed = "PS_COMPLETED";
        public static final String Archived = "PS_ARCHIVED";
    }
    /**
     * Maps each type code to its tag, in insertion order NonActive, Active, Completed, Archived;
     * getProjectStatusTypeTag reads from it.
     */
    public static final Map<Short, String> statusTypesM = new LinkedHashMap<Short, String>() {
        private static final long serialVersionUID = 1L;
    {
        put(ProjectStatusTypes.NonActive, ProjectStatusTypeTags.NonActive);
        put(ProjectStatusTypes.Active, ProjectStatusTypeTags.Active);
        put(ProjectStatusTypes.Completed, ProjectStatusTypeTags.Completed);
        put(ProjectStatusTypes.Archived, ProjectStatusTypeTags.Archived);
    }};
    
    /**
     * Pairs an uppercase status name with a type code, so two deleted statuses with the same name
     * but different types get separate entries in getDeletedStatusMap.
     */
    public static class ProjectStatusKey extends Pair<String, Short> {
        private static final long serialVersionUID = 1L;
        public ProjectStatusKey(String statusname, short projectStatusType) {
            super(statusname, projectStatusType);
        }
    }
    
    
    /*
     * 'key' values of the status types
     */
    public static final Map<Short, String> statusTypesK = new LinkedHashMap<Short, String>() {
        private static final long serialVersionUID = 1L;
    {
        put(ProjectStatusTypes.NonActive, "nonactive");
        put(ProjectStatusTypes.Active, "active");
        put(ProjectStatusTypes.Completed, "completed");
        put(ProjectStatusTypes.Archived, "archived");
    }};
    
    
    public static boolean isActive(short statusType) {
        return statusType == ProjectStatusTypes.Active;
    }
    /**
     * _IconID is copied together with the icon URL, so the clone takes the source's icon.
     */
    public void clone( CustomProjectStatus cloneFrom ) {
        // Copying goes through the setters, so their rules apply: a name rejected by
        // StringUtils.checkForValue or an icon ID failing IdGenerator.isIDFormat leaves this
        // object's current value in place, and setProjectStatusType marks the clone modified even
        // when the type is unchanged.
        setObjectID( cloneFrom.getObjectID() );
        setLoaded( cloneFrom.isLoaded() );
        setDeleted( cloneFrom.isDeleted() );
        setModTimeStamp( cloneFrom.getModTimeStamp() );
        setStatusName( cloneFrom.getStatusName() );
        setIconID( cloneFrom.getIconID() );
        setIconURL( cloneFrom.getIconURL() );
        setDisplayOrder( cloneFrom.getDisplayOrder() );
        setProjectStatusType(cloneFrom.getProjectStatusType());
        setTranslationTag( cloneFrom.getTranslationTag() );
        setTranslatedName( cloneFrom.getTranslatedName() );
        setColorRGB( cloneFrom.getColorRGB() );
    }
    
    @Override
    public boolean isModified() {
        return _Modified;
    }
    
    @Override
    public void successfulUpdate() {
        _Loaded = true;
        _Modified = false;              // successful write to database
    }

    public void setStatusName( String statusName ) {
        // Ignores values that StringUtils.checkForValue rejects, and marks the object modified
        // only when the new name differs by exact, case-sensitive comparison.
        if (!StringUtils.checkForValue(statusName)) {
            return;
        }
        if( 0 != statusName.compareTo( _StatusName ) ) {
            _StatusName = statusName;
            _Modified = true;
        }
    }
    
    public void setIconURL( String iconURL ) {
        if( iconURL == null ) {
            return;
        }
        if( 0 != iconURL.compareTo( _IconURL ) ) {            
            _IconURL = iconURL;
            _Modified = true;
        }
    }

    /**
     * Takes both the icon's object ID and its file name, keeping the deprecated URL field in step
     * with the ID.
     */
    public void setIcon(Icon newIcon) {
        setIconID( newIcon.getObjectID() );
        setIconURL( newIcon.getFileName() );
    }
    
    public void setDisplayOrder( short displOrder ) {
        if( displOrder != _DisplayOrder ) {
            _DisplayOrder = displOrder;
            _Modified = true;
        }
    }
    
    public String getStatusName() {
        return _StatusName;
    }
    
    /**
     * Uppercasing makes lookups case-insensitive: "Open" and "OPEN" both become "OPEN" in
     * getStatusMap.
     */
    public String getStatusLookupName() {
        return _StatusName.toUpperCase();
    }
    
    public ProjectStatusKey getStatusLookupKey( boolean undeleted) {
        if( undeleted) {       // for a deleted status, strip off the deleted string, and uppercase it
            return  new ProjectStatusKey( NameGenerator.getUndeletedName(_StatusName).toUpperCase(), _IsActive );
        }
        else {
            return new ProjectStatusKey(getStatusLookupName(), _IsActive);
        }
    }
    
    @Deprecated     // replaced by getIconID()
    public String getIconURL() {
        return _IconURL;
    }
    public String getIconID() {
        return _IconID;
    }
    public void setIconID( String iconObjectId ) {
        // Accepts null (no icon) or a string that passes IdGenerator.isIDFormat; any other value
        // is dropped without notice, and an equal value, null over null included, leaves the
        // modified flag untouched.
        if( (IdGenerator.isIDFormat(iconObjectId) || iconObjectId == null) && !Objects.equals(iconObjectId, _IconID)) {
            _IconID = iconObjectId;
            _Modified = true;
        }
    }
    /**
     * Sets the ID to null and the URL to the empty string, the same values clear() uses.
     */
    public void clearIcon() {
        setIconID(null);
        setIconURL("");
    }
    public short getDisplayOrder() {
        return _DisplayOrder;
    }
    
    public boolean isIsActive() {
        return isActive(_IsActive);
    }
    
    public boolean isCompleted() {
        return _IsActive == ProjectStatusTypes.Completed;
    }
    
    public boolean isArchived() {
        return _IsActive == ProjectStatusTypes.Archived;
    }
    
    public short getProjectStatusType() {
        return _IsActive;
    }
    
    public String getProjectStatusTypeReadable() {
        // Unknown codes fall through to their number as text, so a type of 7 reads "7".
        switch (_IsActive) {
            case ProjectStatusTypes.NonActive:
                return "Non-active";
            case ProjectStatusTypes.Active:
                return "Active";
            case ProjectStatusTypes.Completed:
                return "Completed";
            case ProjectStatusTypes.Archived:
                return "Archived";
            default:
                return ""+_IsActive;
        }
    }
    
    public String getProjectStatusTypeTag() {
        // Returns null for a code outside the four known types, for example 5.
        if (statusTypesM.containsKey(_IsActive)) {
            return statusTypesM.get(_IsActive);
        }
        return null;
    }
    
    public void setProjectStatusType(short isActive) {
        // Unlike the other setters this marks the object modified without comparing against the
        // current value.
        _IsActive = isActive;
        _Modified = true;
    }

    public String getTranslationTag() {
        return _TranslationTag;
    }

    public void setTranslationTag(String translationTag) {
        if( translationTag == null ) {
            return;
        }
        if (0 != translationTag.compareTo(_TranslationTag)) {
            _TranslationTag = translationTag;
            _Modified = true;
        }
    }

    public String getTranslatedName() {
        return _TranslatedName;
    }

    /**
     * Stores any value, null included, and leaves the modified flag as it is.
     */
    public void setTranslatedName(String translatedName) {
        _TranslatedName = translatedName;
    }
    public String getColorRGB() {
        return _ColorRGB;
    }

    public void setColorRGB(String colorRGB) {
        if (colorRGB == null) {
            return;
        }
        if (0 != colorRGB.compareTo(_ColorRGB)) {
            _ColorRGB = colorRGB;
            _Modified = true;
        }
        
    }
    
    private static Comparator<CustomProjectStatus> statusComparator = new Comparator<CustomProjectStatus>() {

        @Override
        public int compare(CustomProjectStatus s1, CustomProjectStatus s2) {
            // Subtracting two shorts yields an int, so the difference cannot overflow: orders 3
            // and 10 give -7 and the first status sorts ahead.
            return s1.getDisplayOrder() - s2.getDisplayOrder(); // ascending order
        }
    };

// sort CustomProjectStatusses by their display order
    public static void sortStatusesByDisplayOrderNumber(List<CustomProjectStatus> statusesList) {
        Collections.sort(statusesList, statusComparator);
    }
    
    // create a map of the statusses by lookup name, preferring the non-deleted one when names collide
    public static Map<String, CustomProjectStatus> getStatusMap(Collection<CustomProjectStatus> statusList) {
        // Keys are uppercase names. On a collision a deleted newcomer never replaces the entry
        // already held, and a non-deleted newcomer always does: "Open" (live) then "OPEN"
        // (deleted) keeps the live one, while two live ones leave the later.
        return statusList.stream().collect(Collectors.<CustomProjectStatus, String, CustomProjectStatus>toMap(
                        status -> status.getStatusLookupName(),
                        status -> status,
                        (existingstatus, newstatus) -> newstatus.isDeleted() ? existingstatus : newstatus
                ));
    }
    
    // create a map of all the deleted statusses
    public static  Map<ProjectStatusKey, CustomProjectStatus> getDeletedStatusMap(Collection<CustomProjectStatus> statusList) {
        // Keeps only deleted statuses, keyed by their name with the deleted marker removed and
        // uppercased plus their type; when two share a key the later one in iteration order wins.
        return statusList.stream().filter( status -> status.isDeleted())
                .collect(Collectors.<CustomProjectStatus, ProjectStatusKey, CustomProjectStatus>toMap(
                        status -> status.getStatusLookupKey( true ),
                        status -> status,
                        (existingstatus, newstatus) -> newstatus
                ));
    }

}
