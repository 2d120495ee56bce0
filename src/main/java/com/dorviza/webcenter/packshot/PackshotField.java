/*
 * Final holder of string keys for packshot settings: output image format, size, resolution and
 * unit, transparency and quality, studio scene, view and finishing profile references, job item
 * and assembly references, and GS1 fields. The first group lines up with the PackshotItemImage
 * properties, and the GS1 keys line up with the optional GS1 properties on PackshotItem,
 * PackshotStructure and PackshotJob.
 */
package com.dorviza.webcenter.packshot;

public final class PackshotField {

	public static final String FILEFORMAT = "PACKSHOT_FILEFORMAT";
	public static final String WIDTH = "PACKSHOT_WIDTH";
	public static final String HEIGHT = "PACKSHOT_HEIGHT";
	public static final String RESOLUTION = "PACKSHOT_RESOLUTION";
	public static final String RESOLUTION_UNIT = "PACKSHOT_RESOLUTION_UNIT";
	public static final String TRANSPARENCY = "PACKSHOT_TRANSPARENCY";
	public static final String IMAGEQUALITY = "PACKSHOT_IMAGEQUALITY";
	public static final String SCENE_PRESET = "STUDIO_SCENE_PRESET_REFERENCE";
	public static final String VIEW_PRESET = "STUDIO_VIEW_PRESET_REFERENCE";
	public static final String FINISHING_PROFILE = "STUDIO_FINISHING_PROFILE_REFERENCE";
	public static final String JOBITEM_REFERENCE = "PACKSHOT_JOBITEM_REFERENCE";
	public static final String ASSEMBLY_REFERENCE = "ASSEMBLY_REFERENCE";

	public static final String GS1_ANGLE = "GS1_ANGLE";
	public static final String GS1_FACING = "GS1_FACING";
	public static final String GS1_STATE = "GS1_STATE";
	public static final String GS1_IMAGETYPE = "GS1_IMAGETYPE";
	public static final String GS1_GDTI_NUMBER = "GS1_GDTI_NUMBER";
	public static final String GS1_EXP_DATE = "GS1_EXP_DATE";

}
