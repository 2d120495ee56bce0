/*
 * Contract for loading a document version by ID, where an empty Optional means no version could be
 * loaded; Guice binds it to the database DAO by default.
 */
package com.dorviza.webcenter.dao.interfaces;

import com.dorviza.webcenter.dao.db.DocVersionDBDao;
import com.dorviza.webcenter.src.root.DocVersion;
import com.google.inject.ImplementedBy;

import java.util.Optional;

@ImplementedBy(DocVersionDBDao.class)
public interface DocVersionDao {

    Optional<DocVersion> loadByID(String id) throws Exception;
}
