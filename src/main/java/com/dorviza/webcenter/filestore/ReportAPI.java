/*
 * Returns the base directories of the active project and document thumbnail accessors, but only
 * when that accessor stores on local disk. For any other accessor type the result is empty.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.util.Optional;

public class ReportAPI {

	private final AppContext ctx;

	ReportAPI(AppContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * 
	 * @return Base directory of the project thumbnail accessor, if it is an NTFS accessor.
	 */
	@Deprecated
	public Optional<String> getThumbnailDir() throws IOException{
		Accessor accessor = new AccessorDB().load(ctx, AssetType.ProjectThumbnail.getActiveAccessorID());
		return castAccessorToNTFS(accessor, "Project Thumbnail").map(this::getBaseDirPath);
		
	}
	
	/**
	 * 
	 * @return Base directory of the document thumbnail accessor, if it is an NTFS accessor.
	 */
	@Deprecated
	public Optional<String> getDocumentThumbnailDir() throws IOException{
		Accessor accessor = new AccessorDB().load(ctx, AssetType.DocumentThumbnail.getActiveAccessorID());
		return castAccessorToNTFS(accessor, "Document Thumbnail").map(this::getBaseDirPath);
		
	}
	
	private Optional<NTFSAccessor> castAccessorToNTFS(Accessor accessor, String exceptionLabel)  {
		// instanceof is false for null, so a null accessor also gives an empty result.
		if(accessor instanceof NTFSAccessor) {
			return Optional.of((NTFSAccessor)accessor);
		}
		return Optional.empty();
	}
	
	/**
	 * Turns the checked IOException into an unchecked WebCenterRemoteException so this method can
	 * be passed to Optional.map, which accepts no function that throws checked exceptions.
	 */
	private String getBaseDirPath(NTFSAccessor accessor) {
		try {
			return accessor.getBaseDirPath();
		} catch (IOException e) {
			throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, "Unable to get base dir of " +accessor.toString());
		}
	}
	
	

}
