/*
 * Guice provider that picks the schema lookup implementation for the configured database type.
 */
package com.dorviza.webcenter.src.util.sql.system;

import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;

public class SchemaInfoDBProvider implements Provider<SchemaInfoDao> {

	@Inject
	AppContext ctx;
	@Inject
	Injector injector;
	
	@Override
	public SchemaInfoDao get() {
		// Only Oracle and SQL Server are handled; any other type throws an invalid-parameter
		// error. Instances come from the injector so that the lookups' injected fields get set.
		switch(ctx.getDbtype()) {
		case ORACLE: return injector.getInstance(OracleSchemaInfoDB.class);
		case SQLSERVER: return injector.getInstance(SqlServerSchemaInfoDB.class);
		default:
			throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG);
		}
	}

}
