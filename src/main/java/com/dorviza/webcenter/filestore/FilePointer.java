/*
 * Holds the record for one stored file: its name, location, accessor ID, asset type, content hash
 * and size, on top of the identity and change tracking inherited from IPointer. Name, location and
 * asset type can only be set inside the package or through the static Builder helpers, and those
 * setters mark the object modified only when the value actually changes; accessor ID, hash and
 * size are plain assignments. FilePointerDB fills these fields from query rows and writes them
 * back as columns.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.gson.GraphJson;

import java.util.Objects;
import java.util.Optional;

public class FilePointer extends IPointer implements Cloneable
{

	private static final long serialVersionUID = 1L;
	private String name;
	@GraphJson(exclude = true)
	private String location;
	@GraphJson(exclude = true)
	private String accessorID;
	@GraphJson(exclude = true)
	private AssetType assetType;
	private String fileHash;

	/**
	 * Returns empty for null and for any IPointer that is not a FilePointer, since instanceof is
	 * false in both cases.
	 */
	public static Optional<FilePointer> tryCast(final IPointer pointer)
	{
		return (pointer instanceof FilePointer) ? Optional.of((FilePointer) pointer)
				: Optional.empty();
	}

	/**
	 * -1 means the size is unknown; FilePointerDB.updateFileHashAndOrSize writes the size only
	 * when it is 0 or more.
	 */
	private long fileSize = -1L;

	/**
	 * Name and location go through the change-tracking setters, so the copy is marked modified
	 * whenever either source value is non-null; asset type, hash and size are assigned directly.
	 */
	public FilePointer clone()
	{
		FilePointer f = new FilePointer();
		f.copy(this);
		f.setName(name);
		f.setLocation(location);
		f.setAccessorID(accessorID);
		f.assetType = assetType;
		f.fileHash = fileHash;
		f.fileSize = fileSize;
		return f;
	}

	void setLocation(String location)
	{
		if (!Objects.equals(this.location, location))
		{
			this.location = location;
			setModified(true);
		}
	}

	public String getLocation()
	{
		return location;
	}

	void setName(String name)
	{
		if (!Objects.equals(this.name, name))
		{
			this.name = name;
			setModified(true);
		}
	}

	public String getName()
	{
		return name;
	}

	public String getAccessorID()
	{
		return accessorID;
	}

	public void setAccessorID(String accessorID)
	{
		this.accessorID = accessorID;
	}

	public AssetType getAssetType()
	{
		return assetType;
	}

	void setAssetType(AssetType assetType)
	{
		if (!Objects.equals(assetType, this.assetType))
		{
			this.assetType = assetType;
			setModified(true);
		}
	}

	public String getFileHash()
	{
		return fileHash;
	}

	public void setFileHash(String fileHash)
	{
		this.fileHash = fileHash;
	}

	@Override
	public String toString()
	{
		return _ObjectId + "," + location;
	}

	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	public long getFileSize()
	{
		return fileSize;
	}
	
	public static class Builder
	{
		private Builder() {}
		
		public static void setLocation(FilePointer p, String location)
		{
			p.setLocation(location);
		}
		
		public static void setAssetType(FilePointer p, Short assetType)
		{
			AssetType type = (assetType == null) ? null : AssetType.getAssetTypeByTypeCode(assetType);
			p.setAssetType(type);
		}
		
		public static void setName(FilePointer p, String name)
		{
			p.setName(name);
		}
	}
}
