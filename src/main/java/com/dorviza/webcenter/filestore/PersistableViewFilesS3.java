/*
 * Turns presigned download URLs into files to persist. Each file name comes from the last path
 * segment and, unless the response is a cloud video one, the page comes from the segment before
 * it. Content is fetched over the URL only when an entry's stream supplier is called.
 */
package com.dorviza.webcenter.filestore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersistableViewFilesS3 implements IPersistableViewFiles {

	List<String> preSignedDownloadUrls;
	boolean isCloudVideoResponse;

	public PersistableViewFilesS3(List<String> preSignedDownloadUrls, boolean isCloudVideoResponse) {
		this.preSignedDownloadUrls = preSignedDownloadUrls;
		this.isCloudVideoResponse = isCloudVideoResponse;
	}

	@Override
	public List<PersistableFile> filesToPersist() {
		if (this.preSignedDownloadUrls == null || this.preSignedDownloadUrls.isEmpty())
			return Collections.emptyList();

		List<PersistableFile> filesToPersist = new ArrayList<>();
		for (String presignedUrl : this.preSignedDownloadUrls) {
			URI uri = URI.create(presignedUrl);
			// A path "/a/0/x.svg" splits to ["", "a", "0", "x.svg"], giving name "x.tsvg" and page
			// 0. An empty path splits to one segment and throws, and a path "/x.svg" keeps page
			// null because "" does not parse.
			String[] pathSegments = uri.getPath().split("/");
			if (pathSegments.length < 2) {
				throw new RuntimeException("Unable to persist URI:  " + presignedUrl);
			}
			String filename = pathSegments[pathSegments.length - 1];
			Integer page = null;
			// file names are formatted as
			// view_48228/DWO3JWY54TRAYYWD/AO6a6LhcBG/0/VIDEOMANIFEST.MPD
			// so if the parent directory is an integer, instead of base62 uuid we know
			// the view is page based
			if(!isCloudVideoResponse) {
				try {
					page = Integer.parseInt(pathSegments[pathSegments.length - 2]);
				} catch (NumberFormatException e) {
					// ignore
				}
			}
			
			if(filename.endsWith(".svg")) {
				// replace changes every ".svg" in the name, not only the suffix.
				filename = filename.replace(".svg", ".tsvg");
			}
			
			filesToPersist.add(new PersistableFile(filename, page, () -> uri.toURL().openConnection().getInputStream()));
		}
		return filesToPersist;
	}
}
