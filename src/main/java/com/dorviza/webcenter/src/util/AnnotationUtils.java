package com.dorviza.webcenter.src.util;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.ViewFile;
import com.dorviza.webcenter.filestore.ViewFilePredicates;
import com.dorviza.webcenter.filestore.ViewsAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public class AnnotationUtils {

	// annotation files whose names end with one of these suffixes are skipped
	public static final String[] suffixList = {
			"-barcode",
			"-braille",
			"-spelling",
			"-text",
			"-artwork",
			"-critical",
			"-style",
			"-editor",
			"-acrobat",
			"-ext",
			};
	public static final String defaultAnnotationFileExtension = ".xfdf";
	public static final String DEFAULT_QA_TOOL_ANNOTATION_FILENAME = "annotation.xfdf";

	/**
	 * @param docVersionID  the doc version id
	 * @param pageNr        the page number
	 * @return true if a non-empty annotation file spec can be found for a given Document version identifier and page number
	 */
	public static boolean hasAnnotationsBackendOnly(AppContext ctx, String docVersionID, int pageNr) {
		return StringUtils.checkForValue(getAnnotationFileSpecBackendOnly(ctx, docVersionID, pageNr));
	}

	/**
	 * Gets all annotation specs for a document and a given range of page numbers
	 * <p><b>This will immediately copy the files from filestore</b></p>
	 *
	 * @return a map of all annotation file specs. The key value is the page number.
	 */
	@SuppressWarnings("Duplicates")
	public static Map<Integer, String> getAnnotationFileSpecsBackendOnly(AppContext ctx, String docVersionId, int beginPage, int endPage) {
		Map<Integer, String> result = new HashMap<>();
		if (docVersionId != null && !docVersionId.isEmpty()) {
			ViewsAPI viewsAPI = ctx.fileAPI().views(docVersionId);
			// Both ends are inclusive, so beginPage 3 and endPage 5 probe pages 3, 4 and 5. Pages
			// without a usable annotation leave no key in the map.
			for (int i=beginPage; i <= endPage; i++) {
				// The loop variable is not effectively final, so the lambda needs this copy.
				int pageNr = i;
				getAnnotationFileSpecBackendOnly(pageNr, viewsAPI).ifPresent(spec ->
						result.put(pageNr, spec));
			}
		}
		return result;
	}

	public static String getAnnotationFileSpecBackendOnly(AppContext ctx, String docVersionId, int pageNr) {
		if (docVersionId != null && !docVersionId.isEmpty()) {
			ViewsAPI viewsAPI = ctx.fileAPI().views(docVersionId);
			return getAnnotationFileSpecBackendOnly(pageNr, viewsAPI).orElse(null);
		}
		return null;
	}

	/**
	 * @param pageNr  the page number, if pageNr <= 0, find annotation over the whole document
	 * @return the annotation file spec, or empty if not found.
	 */
	private static Optional<String> getAnnotationFileSpecBackendOnly(int pageNr, ViewsAPI viewsAPI) {
		Stream<ViewFile> fileStream;
		// Page numbers of zero or below search the views of the whole document rather than one
		// page.
		if (pageNr > 0) {
			fileStream = viewsAPI.getViewPage(pageNr).getViewFiles();
		} else {
			fileStream = viewsAPI.getViewFiles(true);
		}
		fileStream = fileStream
				.filter(ViewFilePredicates.annotationFileExtension)
				.filter(f -> {
					String sfile = f.getFileName().toLowerCase();
					for (String suffix : suffixList)
						if (sfile.endsWith(suffix + AnnotationUtils.defaultAnnotationFileExtension))
							return false;
					return true;
				});

		// Only the first matching file is used, and it is copied to local disk here. If it
		// disappeared from the filestore, the failure is rethrown as a remote exception instead of
		// giving an empty result.
		return fileStream
				.findFirst()
				.map(vf -> {
					try {
						return viewsAPI.pullToNTFS(vf).getAbsolutePath();
					}
					catch (FileDoesNotExistException e)
					{
						throw e.getAsWCRRemote();
					}
				});
	}

	/**
	 * Returns the first entry of suffixList the lowercased name ends with, or null when none
	 * matches. The extension must already be stripped, because "x-text.xfdf" matches nothing.
	 */
	public static String getSuffix(String fileName) {
		String suffix = null;
		for (String suf : suffixList)
			if (fileName.toLowerCase().endsWith(suf)) {
				suffix = suf;
				break;
			}
		return suffix;
	}

	public static String getUserNameFromTitle(String title) {
		String userName = title.trim();
		int lastParenIndex = userName.lastIndexOf('(');
		// Takes the text in the final parentheses as the user name, so "Jane Doe (jdoe)" gives
		// "jdoe". The index bounds need at least two characters before '(' and a non-empty inner
		// part; otherwise the trimmed title is returned whole.
		if (userName.endsWith(")") && lastParenIndex > 1 && lastParenIndex < userName.length() - 2)
			userName = userName.substring(lastParenIndex + 1, userName.length() - 1).trim();

		return userName;
	}

	public static boolean userNamesMatching(String user1, String user2) {
		return getUserNameFromTitle(user1).equalsIgnoreCase(getUserNameFromTitle(user2));
	}

}
