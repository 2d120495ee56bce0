/*
 * A local-disk accessor used only to hand out scratch directories: getTempDir returns a fresh,
 * randomly named directory under the base directory on each call. Reading, opening for write,
 * locating, deleting, sizing and getting a URI all throw an UNSUPPORTED_OPERATION error instead of
 * running the inherited local-disk behavior.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.filestore.iostreams.OutputStreamWithHashSaving;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class TempAccessor extends NTFSAccessor {

	private static final Logger logger = LogMgr.getLogger(TempAccessor.class);

	public static final String TEMP_ACCESSOR_ID = "00001_0000000007";
	public static final String TEMP_ACCESSOR_NAME = "ACCESSOR_TEMP";

	private static final long serialVersionUID = 1L;

	public TempAccessor(JSONObject config) {
		super(null, null, config);
	}

	@Override
	File getTempDir() {
		try {
			// A new random UUID on each call gives every caller its own directory. The File is
			// only a path, and nothing is created on disk here.
			String uuid = UUID.randomUUID().toString();

			// At FINEST the full stack trace is logged to show which code asked for the directory.
			// Otherwise only the UUID is logged at FINE.
			if (logger.isLoggable(Level.FINEST)) {
				String stackTrace = Arrays.stream(new Throwable().getStackTrace()).map(StackTraceElement::toString)
						.collect(Collectors.joining(System.lineSeparator()));
				logger.log(Level.FINEST, "Creating temp dir with UUID: " + uuid + "on stackTrace: " + stackTrace);
			} else {
				logger.log(Level.FINE, "Creating temp dir with UUID: " + uuid);
			}

			// getBaseDirPath can throw IOException, which is rethrown unchecked below because the
			// overridden signature declares none.
			return new File(getBaseDirPath(), uuid);
		} catch (IOException e) {
			throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
		}
	}

	@Override
	ResettableInputStreamWithHashSaving read(IPointer pointer) throws FileDoesNotExistException {
		throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
				"You cannot use a TempAccessor to read a remote file");
	}

	@Override
	OutputStreamWithHashSaving openImpl(IPointer pointer) {
		throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
				"You cannot use a TempAccessor to open a stream to a remote file");
	}

	@Override
	String getLocation(String filePointerID, String fileName) {
		throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
				"You cannot use a TempAccessor to get the location");
	}

	@Override
	public Optional<FileAPILink> getLocationFromAbsoluteLocation(String absoluteLocation) {
		throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
				"You cannot use a TempAccessor to get the location");
	}

	@Override
	void deleteImpl(IPointer pointer) {
		throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
				"You cannot use a TempAccessor to delete a remote file");
	}

	@Override
	long fetchSize(IPointer pointer) throws FileDoesNotExistException {
		throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
				"You cannot use a TempAccessor to get the size of a remote file");
	}

	@Override
	URI getURI(IPointer pointer) throws FileDoesNotExistException {
		throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
				"You cannot use a TempAccessor to get the URI of a remote file");
	}

	@Override
	public TempAccessor createNewAccessorOfSameType(String config) {
		// Builds a new accessor from the config through the TEMPORARY accessor type and casts it.
		// The cast only holds if that type yields a TempAccessor.
		return (TempAccessor) AccessorType.TEMPORARY.getAccessor(config);
	}

}
