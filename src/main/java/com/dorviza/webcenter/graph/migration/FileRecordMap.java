/*
 * Groups file records by path in a sorted map, each path holding an insertion-ordered set, so one
 * path can link to several entities or kinds. linkPath builds a record and reports whether its
 * path is new, while add files a record that is already built.
 */
package com.dorviza.webcenter.graph.migration;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.json.FileRecordMapAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

@JsonAdapter(FileRecordMapAdapter.class)
public class FileRecordMap implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private final Map<String, Set<FileRecord>> fileRecords = new TreeMap<>();
	
	public boolean isEmpty() {
		return fileRecords.isEmpty();
	}
	
	public Stream<FileRecord> values() {
		// Streams records in ascending path order, and within one path in the order they were
		// first added.
		return fileRecords.values().stream().flatMap(Collection::stream);
	}
	
	public boolean hasPath(String path) {
		Set<FileRecord> records = fileRecords.get(path);
		return records != null && !records.isEmpty();
	}
	
	// Returns true if the path was not linked to any record before this call
	public boolean linkPath(String path, EntityType type, String id, FileRecordType recordType) {
		// Checked before add, because afterwards the path has a record; linking the same path
		// twice returns true, then false.
		boolean existingPath = hasPath(path);
		add(new FileRecord(type, id, recordType, path));
		return !existingPath;
	}

	public boolean linkPath(String path, EntityReference reference, FileRecordType recordType) {
		boolean existingPath = hasPath(path);
		add(new FileRecord(reference, recordType, path));
		return !existingPath;
	}
	
	public void add(FileRecord fileRecord) {
		Set<FileRecord> records = fileRecords.get(fileRecord.getPath());
		if (records == null) {
			records = new LinkedHashSet<>();
			fileRecords.put(fileRecord.getPath(), records);
		}
		
		// A record equal in all four fields to one already present is not added again.
		records.add(fileRecord);
	}
	
}
