/*
 * Base for one output of a packshot job, holding the document version id and optional scene and
 * view presets plus GS1 angle, facing and image type. Subclasses add their own settings and
 * implement format by handing themselves to the matching PackshotFormatter overload. Each Optional
 * starts empty, and its setter wraps the value with Optional.of, so a null argument throws instead
 * of clearing it.
 */
package com.dorviza.webcenter.packshot;

import java.util.Optional;

public abstract class PackshotItem implements PackshotFormattable {

	/**
	 * Plain String, null until setDocVersionId runs.
	 */
	private String docVersionId;
	private Optional<String> scenePreset = Optional.empty();
	private Optional<String> viewPreset = Optional.empty();
	private Optional<String> gs1Angle = Optional.empty();
	private Optional<String> gs1Facing = Optional.empty();
	private Optional<String> gs1ImageType = Optional.empty();

	/*
	 * Getters & Setters
	 */
	public String getDocVersionId() {
		return docVersionId;
	}

	public void setDocVersionId(String docVersionId) {
		this.docVersionId = docVersionId;
	}

	public Optional<String> getScenePreset() {
		return scenePreset;
	}

	public void setScenePreset(String scenePreset) {
		this.scenePreset = Optional.of(scenePreset);
	}

	public Optional<String> getViewPreset() {
		return viewPreset;
	}

	public void setViewPreset(String viewPreset) {
		this.viewPreset = Optional.of(viewPreset);
	}

	public Optional<String> getGS1Angle() {
		return gs1Angle;
	}

	public void setGS1Angle(String gs1Angle) {
		this.gs1Angle = Optional.of(gs1Angle);
	}

	public Optional<String> getGS1Facing() {
		return gs1Facing;
	}

	public void setGS1Facing(String gs1Facing) {
		this.gs1Facing = Optional.of(gs1Facing);
	}

	public Optional<String> getGS1ImageType() {
		return gs1ImageType;
	}

	public void setGS1ImageType(String gs1ImageType) {
		this.gs1ImageType = Optional.of(gs1ImageType);
	}

}
