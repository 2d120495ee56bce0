package com.dorviza.webcenter.filestore.interfaces;

import com.dorviza.webcenter.filestore.ViewPage;

/**
 * This simple interface shows you can implement other ways of tracking
 * file-deletions.
 * <br/>
 */
public interface OnDeleteCallBack
{
	/**
	 * Receives the URI of the deleted root file version.
	 */
	public void onDeleteRoot(String fileVersionURI);

	/**
	 * Receives the deleted view page.
	 */
	public void onDeletePage(ViewPage page);
}
