/*
 * Generates print-model materials and textures for an artwork by writing a JSON job configuration
 * and running the native pmate executable. createTextures first makes the finishing profile a
 * local temp file and picks an unused output folder in the input's temp area. It then builds the
 * configuration from the options, runs the tool and maps a nonzero exit code to an error. Finally
 * it collects material.json and the generated textures from that folder into a
 * ColladaJsonConverter.ConvertInOutput.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.doctypes.collada.texture.ColladaTextureGeneratorOptions;
import com.dorviza.webcenter.exceptions.ColladaErrorTags;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.ProcessUtils;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColladaTextureGenerator
{

	public static Logger logger = LogMgr.getLogger(ColladaTextureGenerator.class);

	public static final String TEXTURES_FOLDER = "textures";

	public static final String MATERIALS_FILE = "material.json";

	public static final String PROPERTY_PROFILE_DOCVERSION = "profileDocVersion";

	public static final String PROPERTY_PMATE_HEIGHT = "height";

	public static final String PROPERTY_PMATE_WIDTH = "width";

	public static final String PROPERTY_PMATE_BOTTOM = "bottom";

	public static final String PROPERTY_PMATE_LEFT = "left";

	public static final String PROPERTY_PAGENUMBER = "pageNumber";

	/**
	 * A relative path, so it resolves against the JVM's current working directory.
	 */
	public static final Path PMATE_EXE = Paths.get("native_wv3ds", "pmate", "pmate.exe");

	/**
	 * Constant names are written verbatim into the configuration via name(), so renaming one
	 * changes the value the executable receives.
	 */
	public enum Anchor
	{
		Origin,
		Center,
		Left,
		Right,
		Top,
		Bottom,
		TopLeft,
		TopRight, BottomLeft, BottomRight
	}

	/**
	 * Synchronized on the class, so runs in this JVM happen one at a time. It throws
	 * WebCenterRemoteException when the executable exits with a nonzero code.
	 */
	public static synchronized ColladaJsonConverter.ConvertInOutput createTextures(TempFile inputFile,
	                                                                               WCRFile finishingProfileInput, final ColladaTextureGeneratorOptions options)
	throws IOException, FileDoesNotExistException
	{

		final TempFile finishingProfile;
		// The configuration needs a file path, so a profile that isn't already a TempFile is
		// copied into the input's temp area first.
		if (finishingProfileInput instanceof TempFile)
		{
			finishingProfile = (TempFile) finishingProfileInput;
		}
		else
		{
			finishingProfile = inputFile.createTempFile("finishingProfile");
			finishingProfileInput.copyTo(finishingProfile);
		}

		// Pick an output folder that does not exist yet
		File pmateOutput = new File(inputFile.getTempDir(), "out");
		// Appends underscores until the name is free, e.g. out, then out_, then out__. The folder
		// stays inside the input's temp dir, which the texture lookup at the end depends on.
		while (pmateOutput.exists())
		{
			pmateOutput = new File(pmateOutput.getCanonicalPath() + "_");
		}

		JSONObject root = new JSONObject();
		root.put("Type", "PrintModelAutomationEngineConfiguration");
		root.put("Version", 1);

		JSONObject artwork = new JSONObject();
		artwork.put("Path", inputFile.getAbsolutePath());

		JSONObject printModelArea = new JSONObject();
		// One print area per artwork, on the page chosen in the options, with the CAD area sized
		// from the options' width and height.
		printModelArea.put("PageNumber", options.getPageNumber());
		printModelArea.put("FinishingProfile", new JSONObject().put("FilePath", finishingProfile.getAbsolutePath()));

		printModelArea.put("CADArea", new JSONObject().put("Width", options.width()).put("Height", options.height()));

		JSONObject transformation = new JSONObject();
		transformation.put("ArtworkBox", new JSONObject().put("Type", "TrimBox"));
		transformation.put("ArtworkAnchor", new JSONObject().put("Type", options.getArtworkAnchor().name()));
		transformation.put("CADAnchor", new JSONObject().put("Type", options.getCADAnchor().name()));
		transformation.put("CADOrientation", new JSONObject().put("Angle", options.getRotation()));

		// Both offsets are computed by the options object.
		transformation.put("CADOffset",
		                   new JSONObject().put("X", options.calculateCadXOffset()).put("Y", options.calculateCadYOffset()));

		printModelArea.put("Transformation", transformation);

		JSONObject materials = new JSONObject();
		// Recto and verso map to output materials named front and back.
		materials.put("Recto", new JSONObject().put("Name", "front"));
		materials.put("Verso", new JSONObject().put("Name", "back"));

		printModelArea.put("Output", new JSONObject().put("Materials", materials));

		artwork.put("PrintAreas", new JSONArray().put(new JSONObject().put("PrintModelArea", printModelArea)));

		root.put("Input", new JSONObject().put("Artworks", new JSONArray().put(artwork)));

		JSONObject printModel = new JSONObject();
		// Canonical path of the fresh folder; material.json and the textures subfolder are
		// collected from here afterwards.
		printModel.put("FolderPath", pmateOutput.getCanonicalPath());

		JSONObject outputMaterials = new JSONObject();
		outputMaterials.put("FileName", MATERIALS_FILE);
		outputMaterials.put("PrettyPrint", false);
		printModel.put("Materials", outputMaterials);

		JSONObject textures = new JSONObject();
		textures.put("FolderName", TEXTURES_FOLDER);
		// Caps texture size at 2048 and allows sizes that aren't powers of two.
		textures.put("MaxTextureSize", 2048);
		textures.put("PowerOfTwo", false);
		printModel.put("Textures", textures);

		root.put("Output", new JSONObject().put("PrintModel", printModel));

		// The configuration is written as compact UTF-8 JSON and passed to the tool with -c.
		TempFile configFile = inputFile.createTempFile("config.json");
		try (OutputStream out = configFile.openOutputStream())
		{
			out.write(root.toString().getBytes(StandardCharsets.UTF_8));
		}

		ProcessBuilder pBuilder = new ProcessBuilder();
		pBuilder.command(PMATE_EXE.toString(), "-c", configFile.getAbsolutePath());

		long start = System.currentTimeMillis();
		Process process = pBuilder.start();
		// Blocks until pmate ends; only exit code 0 counts as success.
		int exitState = ProcessUtils.waitForExitState(process);
		logger.log(Level.INFO, "PMate operation took: " + (System.currentTimeMillis() - start) + " ms.");
		if (exitState != 0)
		{
			// Map PMate exit codes to error messages
			String errMsg = null;
			// E.g. exit code 6 yields "Invalid Finishing Profile Path!", and codes outside 1 to 8
			// yield the undocumented-code message; the message is wrapped in the same error tag
			// that ColladaJsonConverter uses.
			switch (exitState)
			{
			case 1:
				errMsg = "Invalid Input File!";
				break;
			case 2:
				errMsg = "Invalid Output Folder!";
				break;
			case 3:
				errMsg = "BGCMS Initialization Has Failed!";
				break;
			case 4:
				errMsg = "Invalid Operation Stack Data Path!";
				break;
			case 5:
				errMsg = "Invalid Structural Substrate Path!";
				break;
			case 6:
				errMsg = "Invalid Finishing Profile Path!";
				break;
			case 7:
				errMsg = "Pmate API Error!";
				break;
			case 8:
				errMsg = "Unknown Error!";
				break;
			default:
				errMsg = "Undocumented error code.";
				break;
			}
			throw new WebCenterRemoteException(ColladaErrorTags.COLLADA_TO_JSON_WV3DS_ERROR.parameterize(errMsg));
		}

		// The material JSON becomes the data entry, with no metadata; textures are looked up by
		// the output folder's name relative to the input's temp area.
		return new ColladaJsonConverter.ConvertInOutput(TempFile.getTempFile(new File(pmateOutput, MATERIALS_FILE)), null,
		                                                inputFile.getAllSubFilesOfDirAsTempFile(pmateOutput.getName() + "/" + TEXTURES_FOLDER));


	}

}
