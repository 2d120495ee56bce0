/*
 * Holds one link between a file path and an entity, given by its entity type and id, together with
 * the kind of file. Equality and the hash code cover all four fields, so two records match only
 * when type, id, kind and path all match.
 */
package com.dorviza.webcenter.graph.migration;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;

import java.io.Serializable;
import java.util.Objects;

public class FileRecord implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private EntityType entityType;
	private String id;
	private FileRecordType recordType;
	private String path;

	public FileRecord() {
		super();
	}

	public FileRecord(EntityType entityType, String id, FileRecordType recordType, String path) {
		super();
		this.entityType = entityType;
		this.id = id;
		this.path = path;
		this.recordType = recordType;
	}
	
	public FileRecord(EntityReference source, FileRecordType recordType, String path) {
		this(source.getType(), source.getId(), recordType, path);
	}

	/**
	 * Leaves entity type, id and record type null; equals and hashCode both accept those nulls.
	 */
	public FileRecord(String path) {
		super();
		this.path = path;
	}

	public EntityType getEntityType() {
		return entityType;
	}

	public String getId() {
		return id;
	}

	public FileRecordType getRecordType() {
		return recordType;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Path is part of the hash and is the FileRecordMap key, so set it before the record goes into
	 * a map or hash set.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public int hashCode() {
		return Objects.hash(entityType, id, path, recordType);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FileRecord other = (FileRecord) obj;
		return entityType == other.entityType && Objects.equals(id, other.id) && Objects.equals(path, other.path)
				&& recordType == other.recordType;
	}
	
}
