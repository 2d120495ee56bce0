package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.filestore.RemoteFile;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * Guarantees same instance by path will be returned
 * Allows multiple objects in the same branch to use the same remote file
 */
public class RemoteFileMap {

	/**
	 * A mutable holder shared by both maps, so removal through one map is seen through the other.
	 */
	private static class Data {

		private Optional<RemoteFile> file;

		public Data(Optional<RemoteFile> file) {
			this.file = file;
		}

	}

	private Map<String, Data> filesByPath = new HashMap<>();
	private Map<String, Data> filesById = new HashMap<>();

	public Optional<RemoteFile> computeIfAbsent(String path, Supplier<Optional<RemoteFile>> supplier) {
		// The supplier runs at most once per path; an empty result is cached too, so it is never
		// retried.
		Data data = filesByPath.computeIfAbsent(path, p -> {
			Optional<RemoteFile> file = supplier.get();
			Data result = new Data(file);
			// Only present files get an ID entry, keyed by file name.
			result.file.ifPresent(f -> filesById.put(f.getFileName(), result));
			return result;
		});
		return data.file;
	}

	public Optional<RemoteFile> findById(String remoteID) {
		Data data = filesById.get(remoteID);
		return data == null ? Optional.empty() : data.file;
	}

	/**
	 * Marks the file as removed, so lookups by path or id return an empty optional
	 */
	public void remove(RemoteFile file) {
		if (file == null) {
			return;
		}
		Data data = filesById.get(file.getFileName());
		if (data != null) {
			// The entry is emptied in place rather than deleted, so a later computeIfAbsent for
			// that path returns empty instead of calling the supplier again.
			data.file = Optional.empty();
		}
	}

}
