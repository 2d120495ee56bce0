/*
 * Contract for managing WcList contents: finding a list by name, clearing data, inserting and
 * updating rows, stamping the modification date, appending to the list's log, and selecting data
 * either plainly or indexed through a ListLookup. Guice binds it to the database implementation by
 * default.
 */
package com.dorviza.webcenter.dao.interfaces;

import com.dorviza.webcenter.dao.db.WCListMgrDBDao;
import com.dorviza.webcenter.list.data.IndexedListSelection;
import com.dorviza.webcenter.list.data.ListRow;
import com.dorviza.webcenter.list.data.ListSelection;
import com.dorviza.webcenter.list.data.db.ListLookup;
import com.dorviza.webcenter.src.root.WcList;
import com.google.inject.ImplementedBy;

import java.util.Optional;

@ImplementedBy(WCListMgrDBDao.class)
public interface WCListMgrDao {

    Optional<WcList> findListByName(String p_listName);

    void deleteData(WcList list) throws Exception;

    void updateModificationDate(WcList list) throws Exception;

    void writeLogInfo(final WcList list, final String logInfo) throws Exception;

    int updateRow(WcList list, ListRow row) throws Exception;

    void insertRow(WcList list, ListRow row) throws Exception;

    ListSelection selectData(ListLookup lookup) throws Exception;

    IndexedListSelection selectIndexedData(ListLookup lookup, int maxColRows) throws Exception;
}
