/*
 * Supplies ADBDao's load step for document versions by filling a new DocVersion through a
 * DocVersionDB helper with the injected application context.
 */
package com.dorviza.webcenter.dao.db;

import com.dorviza.webcenter.dao.interfaces.DocVersionDao;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;

import jakarta.inject.Singleton;

@Singleton
public class DocVersionDBDao extends ADBDao<DocVersion> implements DocVersionDao {
    private final DocVersionDB db = new DocVersionDB();

    DocVersionDBDao() {
        super(DocVersion.class);
    }

    @Override
    protected DocVersion loadID(String id) throws Exception {
        DocVersion docVersion = new DocVersion();
        db.load(ctx, id, docVersion);
        return docVersion;
    }
}
