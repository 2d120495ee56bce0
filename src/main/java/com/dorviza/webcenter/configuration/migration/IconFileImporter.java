/*
 * Imports an icon's image file through GenericFileImporter. No URL is parsed here, and on success
 * the icon stores the remote file's ID as its file pointer.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.migration.FileRecordType;
import com.dorviza.webcenter.src.root.Icon;

import java.util.Optional;

public class IconFileImporter extends GenericFileImporter<Icon> {
	
	@Override
	protected FileRecordType getType() {
		return FileRecordType.icon;
	}
	
	@Override
	public Optional<RemoteFile> importFile(EntityReference reference, Icon icon) {
		Optional<RemoteFile> iconFile = importFile(reference, icon, () -> fileStore.createIcon(icon));
		if (iconFile.isPresent()) {
			icon.setFilePointerID(iconFile.get().getRemoteID());
		}
		return iconFile;
	}
	
	@Override
	protected void clear(Icon data) {
		// An icon has no URL to blank, so a failed import marks the whole icon as deleted.
		data.setDeleted(true);
	}
	
}
