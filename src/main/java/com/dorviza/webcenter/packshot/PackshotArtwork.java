/*
 * Holds where and how one artwork document is placed on a packshot: its printable part and side,
 * finishing profile, orientation, X and Y offsets, box, anchor and alignment. Every setting except
 * the document version id starts as an empty Optional and becomes present only when its setter
 * runs, so readers can tell "never set" apart from a set value. Setters wrap their argument with
 * Optional.of, so passing null to a String setter throws NullPointerException instead of clearing
 * the setting.
 */
package com.dorviza.webcenter.packshot;

import java.util.Optional;

public class PackshotArtwork {

	/**
	 * Plain String rather than Optional, so it stays null until setDocVersionId is called.
	 */
	private String docVersionId;
	private Optional<String> printablePart = Optional.empty();
	private Optional<String> finishingProfile = Optional.empty();
	/**
	 * PackshotAssembly.getPackshotOfPrintArea calls get() on this and on printablePart, so both
	 * must be set on every artwork scanned there, or NoSuchElementException is thrown.
	 */
	private Optional<Boolean> back = Optional.empty();
	private Optional<Integer> orientation = Optional.empty();
	private Optional<Float> offsetX = Optional.empty();
	private Optional<Float> offsetY = Optional.empty();
	private Optional<String> artworkBox = Optional.empty();
	private Optional<String> artworkAnchor = Optional.empty();
	private Optional<String> alignment = Optional.empty();

	public String getDocVersionId() {
		return docVersionId;
	}

	public void setDocVersionId(String docVersionId) {
		this.docVersionId = docVersionId;
	}

	public Optional<String> getPrintablePart() {
		return printablePart;
	}

	public void setPrintablePart(String printablePart) {
		this.printablePart = Optional.of(printablePart);
	}

	public Optional<String> getFinishingProfile() {
		return finishingProfile;
	}

	public void setFinishingProfile(String finishingProfile) {
		this.finishingProfile = Optional.of(finishingProfile);
	}

	public Optional<Boolean> getBack() {
		return back;
	}

	public void setBack(boolean back) {
		this.back = Optional.of(back);
	}

	public Optional<Integer> getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = Optional.of(orientation);
	}

	public Optional<Float> getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = Optional.of(offsetX);
	}

	public Optional<Float> getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = Optional.of(offsetY);
	}

	public Optional<String> getArtworkBox() {
		return artworkBox;
	}

	public void setArtworkBox(String artworkBox) {
		this.artworkBox = Optional.of(artworkBox);
	}

	public Optional<String> getArtworkAnchor() {
		return artworkAnchor;
	}

	public void setArtworkAnchor(String artworkAnchor) {
		this.artworkAnchor = Optional.of(artworkAnchor);
	}

	public Optional<String> getAlignment() {
		return alignment;
	}

	public void setAlignment(String alignment) {
		this.alignment = Optional.of(alignment);
	}

}
