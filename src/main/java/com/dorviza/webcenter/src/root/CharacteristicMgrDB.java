package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.doctypes.ARDDesignCharacteristic;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Performs database handling on characteristics.
 */
public class CharacteristicMgrDB extends CharacteristicDB {
    final private static Logger _logger = LogMgr.getLogger(CharacteristicMgrDB.class);

    public CharacteristicMgrDB() {
    }

    /**
     * Rejects an empty name before touching the database. A root characteristic gets the path "0";
     * a child gets its parent's path with the parent Id appended, so the path grows by one Id per
     * level.
     */
    public void addCharacteristic(AppContext ctx, String Id, String parentId, Characteristic base)
            throws NameConflictException, SQLException, Exception {

        String name = base.getName();
        if (null == name || 0 == name.length()) {
            throw new Exception("Name is empty.");
        }

        String path = "";
        if (null != parentId && 0 != parentId.length()) {
            String parentPath = getParentPath(ctx, parentId);
            path = parentPath + parentId;
            // Paths longer than 256 characters are refused, which caps the tree depth. For
            // example, 32-character Ids allow about seven levels below the root.
            if (path.length() > Characteristic.MAX_PATH_LENGTH)
                throw new Exception("Too many levels in the tree.");
        } else {
            path = "0";
        }

        base.setFullPath(path);

        // The full path must be set on the object before insert so it is stored with the row.
        insert(ctx, Id, base);
    }

    /*
     * Set characteristic to "deleted"
     *
     * @see
     * com.dorviza.webcenter.src.root.BaseObjectDB#markAsDeleted(com.dorviza.webcenter
     * .src.util.AppContext, java.lang.String)
     */
    @Override
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException {
        // Refuses the soft delete while the characteristic or any node of its branch is referenced
        // by a project, document or map row.
        if (isInUse(ctx, Id))
            throw new SQLForeignKeyException("This characteristic (or some of the cildren) is in use by other objects");

        // The children are marked first, then the node itself, since the subtree helper skips the
        // input Id.
        markAsDeletedSubtree(ctx, Id);
        super.markAsDeleted(ctx, Id, "Characteristics", "CharName", false);
    }

    /**
     * Check if this characteristic Id (or any child of this Id) is used.
     *
     * @param ctx
     * @param Id
     * @return true if one of the characteristic Id is used
     * @throws SQLException
     * @throws Exception
     */
    private boolean isInUse(AppContext ctx, String Id) throws SQLException, Exception {
        // Walks the whole branch from loadBranch and stops at the first reference found. If
        // loadBranch fails or returns nothing, the result is whatever loadBranch returned.
        List<Characteristic> list = new ArrayList<Characteristic>();
        boolean retval = loadBranch(ctx, Id, list, null);
        if (retval && null != list && list.size() > 0) {
            Characteristic childChar;
            retval = false;
            for (int i = 0; i < list.size(); i++) {
                childChar = list.get(i);

                // check project
                if (super.existByForeignKey(ctx, "Project_Characteristics", "Char_Id", childChar.getObjectID()))
                    return true;
                // check document
                if (super.existByForeignKey(ctx, "Doc_Characteristics", "Char_Id", childChar.getObjectID()))
                    return true;
                // check maps
                if (super.existByForeignKey(ctx, CharacteristicsMapDB.TABLENAME, CharacteristicsMapDB.Columns.CHARACTERISTIC_ID, childChar.getObjectID()))
                    return true;
            }
        }
        return retval;
    }

    /**
     * Set characteristic to "deleted", releases all linked objects first
     *
     * @see
     * com.dorviza.webcenter.src.root.BaseObjectDB#markAsDeleted(com.dorviza.webcenter
     * .src.util.AppContext, java.lang.String)
     */
    public void markAsDeletedForce(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException {
        // release project
        Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
        // The links of projects, documents and maps to this Id are marked deleted before the
        // characteristic, so no live link row points at a deleted characteristic. Only the links
        // of the top Id are released here; the subtree step releases project, document and map
        // links of the children.
        foriegnKeyTable.put("Char_Id", Id);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_Characteristics", null, false);

        // release documents
        foriegnKeyTable.clear();
        foriegnKeyTable.put("Char_Id", Id);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Doc_Characteristics", null, false);

        // release maps
        foriegnKeyTable.clear();
        foriegnKeyTable.put(CharacteristicsMapDB.Columns.CHARACTERISTIC_ID, Id);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, CharacteristicsMapDB.TABLENAME, null, false);

        markAsDeletedSubtree(ctx, Id);
        super.markAsDeleted(ctx, Id, "Characteristics", "CharName", false);
    }

    /**
     * Set all child characteristic to "deleted". Do not delete the input characteristic.
     *
     * @param ctx
     * @param Id
     * @throws SQLException
     * @throws Exception
     */
    private void markAsDeletedSubtree(AppContext ctx, String Id) throws SQLException, Exception {
        // Ids are compared ignoring case when skipping the input node, so an Id differing only in
        // case is also skipped. For each child, its project, document and map links are marked
        // deleted, then the child itself.
        List<Characteristic> objectList = new ArrayList<Characteristic>();
        boolean retval = loadBranch(ctx, Id, objectList, null);
        if (retval) {
            Characteristic subChar;
            String subId;
            Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
            for (int i = 0; i < objectList.size(); i++) {
                subChar = objectList.get(i);
                subId = subChar.getObjectID();

                // don't delete this object
                if (0 == subId.compareToIgnoreCase(Id))
                    continue;

                // delete project characteristic
                foriegnKeyTable.clear();
                foriegnKeyTable.put("Char_Id", subId);
                markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_Characteristics", null, false);

                // delete document characteristic
                foriegnKeyTable.clear();
                foriegnKeyTable.put("Char_Id", subId);
                markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Doc_Characteristics", null, false);

                // delete map characteristic
                foriegnKeyTable.clear();
                foriegnKeyTable.put(CharacteristicsMapDB.Columns.CHARACTERISTIC_ID, subId);
                markAsDeletedByForeignKey(ctx, foriegnKeyTable, CharacteristicsMapDB.TABLENAME, null, false);

                // delete characteristic
                super.markAsDeleted(ctx, subId, "Characteristics", "CharName", false);
            } // for
        } // if
    }

    /**
     * Delegates to the shared cleanup for the "Characteristics" table; age and running are passed
     * through unchanged.
     */
    public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
        BaseMgr.cleanup(ctx, age, running, "Characteristics", new CharacteristicDB());
    }

    /**
     * Maps each design characteristic name to the characteristic Ids configured for this location
     * and attaches them to the document. A null or empty input list returns without any database
     * work.
     */
    public void convertDesCharsToChars(AppContext ctx, String locationId, Document doc,
                                       List<com.dorviza.webcenter.doctypes.ARDDesignCharacteristic> desCharList) throws SQLException, Exception {
        if (!CollectionUtils.checkForValue(desCharList)) {
            return;
        }

        DocumentCharacteristic newDocCharacteristic;
        Vector<DocumentCharacteristic> charList = new Vector<DocumentCharacteristic>();

        CharacteristicsMapDB characteristicMapDB = new CharacteristicsMapDB();
        List<String> characteristicIDs;

        try {
            // Determine the Eskopar Characteristic Ids for this location for later use.
            for (int i = 0; i < desCharList.size(); i++) {
                ARDDesignCharacteristic value = desCharList.get(i);
                // A single name can map to several Ids, and each one becomes its own document
                // characteristic.
                characteristicIDs = characteristicMapDB.findCharacteristicIdList(ctx, value.getName(), locationId);
                for (String characteristicID : characteristicIDs) {
                    newDocCharacteristic = new DocumentCharacteristic();
                    newDocCharacteristic.setCharacteristicID(characteristicID);
                    newDocCharacteristic.setDocumentID(doc.getObjectID());
                    charList.addElement(newDocCharacteristic);
                }
            }

            // The document is updated only when at least one mapping matched. When it does, its
            // characteristic list is replaced by the new list.
            if (charList.size() > 0) {
                DocumentDB docDB = new DocumentDB();
                doc.setDocCharList(charList);
                doc.setModified(true);
                docDB.update(ctx, doc);
            }
        } catch (SQLException ex) {
            // Errors are logged here and rethrown unchanged, so callers still see the original
            // exception.
            _logger.logp(Level.SEVERE, "CharacteristicMgrDB", "convertDesCharsToChars", ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "CharacteristicMgrDB", "convertDesCharsToChars", ex.getMessage());
            throw ex;
        }
    }
}
