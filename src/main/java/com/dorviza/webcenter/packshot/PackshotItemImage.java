/*
 * Packshot item rendered as an image. It adds an optional file format, pixel width and height,
 * resolution and its unit, transparency and quality. The numeric and boolean setters take
 * primitives, so those Optionals can only become present, never hold null. Absent means the
 * setting was never given. format hands the item to the formatter's image overload.
 */
package com.dorviza.webcenter.packshot;

import com.dorviza.webcenter.filestore.FileDoesNotExistException;

import java.util.Optional;

public class PackshotItemImage extends PackshotItem {

	private Optional<String> fileFormat = Optional.empty();
	/**
	 * Stored as given with no range check, so zero or negative sizes are kept.
	 */
	private Optional<Integer> width = Optional.empty();
	private Optional<Integer> height = Optional.empty();
	private Optional<Float> resolution = Optional.empty();
	private Optional<String> resolutionUnit = Optional.empty();
	private Optional<Boolean> transparent = Optional.empty();
	private Optional<Float> imageQuality = Optional.empty();

	public Optional<String> getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = Optional.of(fileFormat);
	}

	public Optional<Integer> getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = Optional.of(width);
	}

	public Optional<Integer> getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = Optional.of(height);
	}

	public Optional<Float> getResolution() {
		return resolution;
	}

	public void setResolution(float resolution) {
		this.resolution = Optional.of(resolution);
	}

	public Optional<String> getResolutionUnit() {
		return resolutionUnit;
	}

	public void setResolutionUnit(String resolutionUnit) {
		this.resolutionUnit = Optional.of(resolutionUnit);
	}

	public Optional<Boolean> getTransparent() {
		return transparent;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = Optional.of(transparent);
	}

	public Optional<Float> getImageQuality() {
		return imageQuality;
	}

	public void setImageQuality(float imageQuality) {
		this.imageQuality = Optional.of(imageQuality);
	}

	@Override
	public void format(PackshotFormatter formatter) throws FileDoesNotExistException {
		// The call has to stay in this subclass: in PackshotItem, this would have the base type,
		// and no format overload accepts a PackshotItem.
		formatter.format(this);
	}

}
