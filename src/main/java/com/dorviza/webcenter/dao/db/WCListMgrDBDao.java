/*
 * Database implementation of list management: most methods hand the injected context and their
 * arguments to one WcListMgrDB helper for lookup by name, clearing data, inserting and updating
 * rows, selections and the modification date. Writing log text differs: it loads the latest
 * version of the list's log document and appends to that version's file through the file API.
 */
package com.dorviza.webcenter.dao.db;

import com.dorviza.webcenter.dao.interfaces.WCListMgrDao;
import com.dorviza.webcenter.list.data.IndexedListSelection;
import com.dorviza.webcenter.list.data.ListRow;
import com.dorviza.webcenter.list.data.ListSelection;
import com.dorviza.webcenter.list.data.db.ListLookup;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.root.WcListMgrDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

@Singleton
public class WCListMgrDBDao implements WCListMgrDao {

    @Inject
    private AppContext ctx;
    private final WcListMgrDB listMgr = new WcListMgrDB();

    WCListMgrDBDao() {
    }

    @Override
    public Optional<WcList> findListByName(String p_listName) {
        // A null result from the helper becomes an empty Optional, while any exception becomes a
        // WebCenterRemoteException naming the list.
        try {
            return Optional.ofNullable(listMgr.loadListByName(ctx, p_listName));
        } catch (Exception e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Failed to load the list with name " + p_listName);
        }
    }

    @Override
    public void deleteData(WcList list) throws Exception {
        listMgr.flushDataInList(ctx, list);
    }

    @Override
    public void updateModificationDate(WcList list) throws Exception {
        listMgr.updateModificationDate(ctx, list.getObjectID());
    }

    @Override
    public void writeLogInfo(WcList list, String p_logInfo) throws Exception {
        final String docID = list.getLogFileDocumentId();
        DocumentDB docDB = new DocumentDB();
        DocVersion docVersion = new DocVersion();
        // The log document is resolved to its latest version at call time, so text lands in
        // whichever version is newest.
        docDB.loadLatestVersion(ctx, docID, docVersion);

        // try-with-resources closes the append stream even if the write fails; text is UTF-8
        // encoded and added after existing content.
        try (final OutputStream fos = ctx.fileAPI().getDocVersionFile(docVersion).openAppendableOutputStream()) {
            fos.write(p_logInfo.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public int updateRow(WcList list, ListRow row) throws Exception {
        return listMgr.updateListRow(ctx, row, list);
    }

    @Override
    public void insertRow(WcList list, ListRow row) throws Exception {
        listMgr.insertListRow(ctx,row, list);
    }

    @Override
    public ListSelection selectData(ListLookup lookup) throws Exception {
        return listMgr.selectData(ctx, lookup);
    }

    @Override
    public IndexedListSelection selectIndexedData(ListLookup lookup, int maxColRows) throws Exception {
        // maxColRows is forwarded unchanged; the helper defines its meaning.
        return listMgr.selectIndexedData(ctx, lookup, maxColRows);
    }
}
