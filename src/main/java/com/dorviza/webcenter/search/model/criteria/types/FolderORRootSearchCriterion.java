/*
 * Search criterion that targets either a named folder or the root, chosen by folderType. The
 * folder name is kept beside the type, but it is exposed, serialized and read back only while the
 * type is FOLDER. In ROOT mode getFolderName and getValue return null, and the stored name is left
 * untouched. toValueData writes folder_type before anything else and fromValueData reads it first,
 * because the type decides whether folder_name is looked at at all.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class FolderORRootSearchCriterion extends SearchCriterion {
    private static final long serialVersionUID = 8547542118533370581L;
    public enum FolderType {FOLDER,ROOT};
    /**
     * Starts as an empty SmartnameableString, so isEmpty and containsSmartName can call it without
     * a null check.
     */
    private SmartnameableString folder_name = new SmartnameableString();
    private FolderType folderType = FolderType.FOLDER;
    
    public FolderORRootSearchCriterion(String name) {
        super(name);
    }
    
    public SmartnameableString getFolderName() {
        if( FolderType.FOLDER == folderType ){
            return folder_name;
        }else{
            return null;
        }
    }

    public FolderType getFolderType() {
        return folderType;
    }

    public void setFolderType(FolderType rootOnly) {
        this.folderType = rootOnly;
    }

    @Override
    public boolean isEmpty() {
        // A ROOT criterion is never empty even with no name; a FOLDER one is empty when its name
        // string is empty.
        return this.folderType == FolderType.FOLDER && folder_name.isEmptyString();
    }
    
    @Override
    public boolean containsSmartName() {
        return this.folder_name.hasSmartname();
    }
    
    @Override
    public SmartnameableString getValue() {
        return this.getFolderName();
    }
    
    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        data.setValue("folder_type", this.folderType.toString());
        // In ROOT mode only folder_type is written, so a name typed earlier is not serialized.
        if( FolderType.FOLDER == folderType ){
            this.folder_name.putIntoValueData(data, "folder_name", features, origin);
        }
    }
    
    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // valueOf throws IllegalArgumentException for a folder_type that is not exactly FOLDER or
        // ROOT, and NullPointerException when the key is missing.
        this.folderType = FolderType.valueOf( data.getValue("folder_type") );
        if( folderType == FolderType.FOLDER ){
            this.folder_name.getFromValueData(data, "folder_name", features, origin);
        }
    }
    
    @Override
    public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
        return visitor.visitFolderORRootSearchCriterion(this, data);
    }
    
    public static final SearchDataEntryGenerator<SearchCriterion> generator = (new SearchDataEntryGenerator<SearchCriterion>() {
        @Override
        public SearchCriterion make(String fieldid) {
            return new FolderORRootSearchCriterion(fieldid);
        }
    });
}
