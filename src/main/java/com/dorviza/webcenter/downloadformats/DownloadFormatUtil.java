/*
 * Static helpers that decide which download perspective applies: two predicates test a format name
 * against perspective constants, and getActualPerspective picks a perspective name for a version
 * and document, or none.
 */
package com.dorviza.webcenter.downloadformats;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.enums.DocumentTypes;
import com.dorviza.webcenter.enums.Perspectives;
import com.dorviza.webcenter.functional.FileExtension;
import com.dorviza.webcenter.functional.StringPredicates;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;

import java.util.Optional;
import java.util.function.Predicate;

public class DownloadFormatUtil {

	/**
	 * Protected so the class is not instantiated from outside; all members are static.
	 */
	protected DownloadFormatUtil() {
		super();
	}

	/**
	 * Accepts either of two perspective names as native.
	 */
	private static final Predicate<String> isNativeGraphicFormat = StringPredicates.equals(Perspectives.NATIVE_FORMAT.getName(), Perspectives.NATIVE.getName());

	public static boolean isNativeGraphicFormat(String formatName) {
		return isNativeGraphicFormat.test(formatName);
	}

	private static final Predicate<String> isProofReportFormat = Perspectives.PROOF_REPORT.getName()::equals;

	public static boolean isProofReportFormat(String formatName) {
		return isProofReportFormat.test(formatName);
	}
	
	/**
	 * The first document type ignores the perspective argument and picks by the document's file
	 * extension. Otherwise a blank or native perspective yields empty, as does the package type's
	 * own type name on a package-type version; any other perspective is returned as given.
	 */
	public static Optional<String> getActualPerspective(DocVersion version, Document document, String perspective) {
		if (version.getDocTypeID().equals(DocumentTypes.CAPE.getId())) {
			return Optional.of(FileExtension.ZCP.isExtensionOf(document.getName()) ? "CAPE_ZCP" : "CAPE_CLF");
		}
		else if (StringUtils.checkForValue(perspective) && !isNativeGraphicFormat(perspective)) {
			if (version.getDocTypeID().equals(DocumentTypes.CHILI_PACKAGE.getId()) && DocumentTypes.CHILI_PACKAGE.getTypeName().equals(perspective))
				return Optional.empty();
			return Optional.of(perspective);
		}
		else
			return Optional.empty();
	}
}
