/*
 * Keeps a keyed list of ContentPermission objects and turns it into a JSON array string, and back,
 * through the shared Gson instance for database storage. Only this string form works: both JSON
 * tree methods throw UnsupportedOperationException.
 */
package com.dorviza.webcenter.deploy;

import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.src.root.ContentPermission;
import com.dorviza.webcenter.typeaware.valuewrapper.ListValueWrapper;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;

public class ContentPermissionListValueWrapper extends ListValueWrapper<ContentPermission>
{
	private static final long serialVersionUID = 1L;

	public ContentPermissionListValueWrapper( String keyName, List<ContentPermission> defaultValue )
	{
		super(keyName, defaultValue);
	}

	@Override
	public String getDBString()
	{
		return GSONProvider.gson.toJson(get().toArray( new ContentPermission[0]));
	}

	@Override
	public void setFromDBString( String stringValue )
	{
		// Gson returns an array, and Arrays.asList wraps it as a fixed-size list, so the stored
		// list lets callers replace elements but not add or remove them.
		ContentPermission[] result = GSONProvider.gson.fromJson(stringValue, ContentPermission[].class);
		set( Arrays.asList( result ) );
	}

	@Override
	public void parseJSON( JsonElement json )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public JsonElement writeJSON()
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}
	
}
