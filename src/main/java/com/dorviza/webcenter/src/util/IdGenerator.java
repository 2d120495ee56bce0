/*
 * Builds, parses and checks string object ids made of a five-digit site id, an underscore and a
 * ten-digit zero-padded index, such as "00012_0000000345". Static helpers test the format with one
 * regex, split an id back into its numbers, rebuild it, convert comma separated lists to lists of
 * valid ids and back, and map an id to a subdirectory path. The instance side gets an
 * IdGeneratorAPI once through reflection, via getProxyGen and then getProxy. Each id method from
 * getNextUserRoleID to the end asks that proxy for the next index of one named counter in a site
 * and formats it with buildId. For well-formed ids, parsing and building undo each other, and
 * safeObjectId depends on that.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.hacks.IdGeneratorAPI;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

public class IdGenerator
{
	/**
	 * Logger from LogMgr for this class. It records the deprecation warning and the failures
	 * logged by getProxyGen and isInited.
	 */
	private static final Logger log = LogMgr.getLogger(IdGenerator.class);

	/**
	 * Cached reflective handle on the factory method. It stays null until a lookup succeeds, so a
	 * failed lookup is tried again on the next call.
	 */
	private static Method proxyGen;

	/**
	 * Returns the cached Method. On first use it loads the class and looks up the method; when the
	 * lookup fails it logs at SEVERE and returns null.
	 */
	private static Method getProxyGen()
	{
		// Logged on every call, cached or not. Because getProxy calls this only while its proxy is
		// still null, each such call adds one warning.
		log.warning("making use of deprecated class");
		if (proxyGen == null)
		{
			try
			{
				// The class is loaded by its fully qualified name through this class's own loader,
				// so it only has to be present at run time.
				Class<?> clazz = IdGenerator.class.getClassLoader()
						.loadClass("com.dorviza.webcenter.sql.IdGeneratorBean");
				// getMethod with no parameter types finds only a public method that takes no
				// arguments; an inherited one also matches.
				Method m = clazz.getMethod("doNotUseThisMethod");
				// Assigned only after both the class and the method were found, so a partly failed
				// lookup leaves the field null.
				proxyGen = m;
			}
			catch (Exception e)
			{
				String m = "Failed to aquire access to IdGeneratorBean";
				log.log(Level.SEVERE, m, e);
			}
		}

		return proxyGen;

	}

	/**
	 * The three lengths agree with the pattern: 5 site digits, 1 underscore and 10 index digits
	 * give 16 characters.
	 */
	public final static int SiteIDLength = 5;
	public final static int IDLength = 10;
	public final static int FullIDLength = 16;

	/**
	 * isIDFormat uses matches(), which must cover the whole string. Leading or trailing text,
	 * spaces and any other digit count all fail. Without a Unicode flag, \d accepts only ASCII 0
	 * to 9.
	 */
	public final static Pattern pattern = Pattern.compile("\\d{5}_\\d{10}");

	public static boolean isIDFormat(@Nullable String inputString)
	{
		// Null is rejected before the matcher runs, so any caller may pass null and gets false.
		return inputString != null && pattern.matcher(inputString).matches();
	}
	
	/* so the user can get a safe object id from any subclass of BaseObject in 1 call */
	public static String safeObjectId(BaseObject obj)
	{
		// A null obj fails on getObjectID with a NullPointerException. Otherwise the object's id
		// goes through the same check and rebuild as the String overload.
		return safeObjectId (obj.getObjectID());
	}

	/**
	 * Validates the id and rebuilds it from its parsed site id and index.
	 */
	public static String safeObjectId(String objectId)
	{
		// Invalid input raises a WebCenterRemoteException tagged as a security exception; no
		// fallback value is returned.
		if (!isIDFormat(objectId))
			throw new WebCenterRemoteException(GeneralErrorTags.SECURITYEXCEPTION_TAG, "ObjectId is invalid");

		// Parsing and then rebuilding gives a new string made only of digits and one underscore.
		// For example, "00012_0000000345" becomes site 12 and index 345, then "00012_0000000345"
		// again. An index part above 2147483647 passes the regex but makes getIndex throw
		// NumberFormatException.
		int siteId = getSiteID(objectId);
		int index = getIndex(objectId);

		return buildId(siteId, index);
	}

	/**
	 * Splits a comma separated list and keeps only the entries that are valid ids.
	 */
	public static List<String> getIdListFromString(String csl)
	{
		// The result is always a list, never null. It is empty when csl has no value or when no
		// entry passes the check.
		List<String> als = new ArrayList<>();

		// When StringUtils.checkForValue rejects csl, the empty list comes back without any split.
		if (StringUtils.checkForValue(csl))
		{
			// Each piece is trimmed, then tested. For example, " 00001_0000000002,
			// x,00001_0000000003," yields the two ids in their original order.
			String[] parts = csl.split(",");
			for (String part : parts)
			{
				// Trimming comes before the check. Without it, the strict full-string regex would
				// reject every entry that follows ", ".
				part = part.trim();
				// Only the format is checked, so duplicates and order are kept.
				if (isIDFormat(part))
					als.add(part);
			}
		}
		return als;
	}

	/**
	 * Joins the ids with commas, optionally wrapping each one in single quotes.
	 */
	public static String getStringFromIdList(List<String> idList, boolean quote)
	{
		// Returns an empty string, not null, when CollectionUtils.checkForValue rejects the list.
		StringBuilder sb = new StringBuilder();
		if (CollectionUtils.checkForValue(idList))
		{
			Iterator<String> iter = idList.iterator();
			// A comma is added only when another element follows, so there is no trailing comma.
			// With quoting, ["00001_0000000002","00001_0000000003"] gives
			// "'00001_0000000002','00001_0000000003'". Elements are appended as they are, without
			// a format check, and a null element appears as "null".
			while (iter.hasNext())
			{
				if (quote)
				{
					sb.append("'");
				}
				sb.append(iter.next());
				if (quote)
				{
					sb.append("'");
				}
				if (iter.hasNext())
				{
					sb.append(",");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Unquoted form: two ids become "id1,id2" with no spaces.
	 */
	public static String getStringFromIdList(List<String> list)
	{
		return getStringFromIdList(list, false);
	}

	/**
	 * Joins the ids with commas, each one wrapped in single quotes.
	 */
	public static String getStringFromIdListDb(List<String> idList)
	{
		// Ids that came through getIdListFromString hold only digits and one underscore, so
		// wrapping them in quotes needs no escaping.
		return getStringFromIdList(idList, true);
	}

	/**
	 * Drops the entries that are not valid ids and rejoins the rest with commas.
	 */
	public static String normalizeIdList(String csl)
	{
		// Round trip through the list form. For example, "00001_0000000002, bad ,00001_0000000003"
		// becomes "00001_0000000002,00001_0000000003", and input with no valid id becomes "".
		return getStringFromIdList(getIdListFromString(csl));
	}

	/**
	 * Any value that fails isIDFormat is first mapped to null. So "abc" equals null and also
	 * equals "xyz", while two valid ids must match exactly, leading zeros included.
	 */
	public static boolean equals(String id1, String id2)
	{
		id1 = isIDFormat(id1) ? id1 : null;
		id2 = isIDFormat(id2) ? id2 : null;

		/* invalid ids count as null */
		return Objects.equals(id1, id2);
	}


	/**
	 * Per-instance cache of the API object. It is volatile, so a value written by one thread is
	 * visible to the others.
	 */
	volatile IdGeneratorAPI proxy;

	/**
	 * Creates the proxy lazily on first call and reuses it after that. If the factory returns
	 * null, the field stays null and the next call tries again.
	 */
	IdGeneratorAPI getProxy()
	{
		if (proxy == null)
		{
			try
			{
				// invoke gets a null target, so the factory method must be static. If getProxyGen
				// returned null, this call throws NullPointerException, which the catch handles
				// like any other reflective failure.
				proxy = (IdGeneratorAPI) getProxyGen().invoke(null);
			}
			catch (Exception e)
			{
				// Every failure, including an InvocationTargetException thrown inside the factory,
				// is wrapped in an unchecked exception. Callers of getNextAvailableIndex therefore
				// see a RuntimeException, not a checked one.
				throw new RuntimeException(e);
			}
		}
		return proxy;
	}

	/**
	 * A well-formed id for site 1 and index 1; buildId(1, 1) yields the same text.
	 */
	public static final String InitialId = "00001_0000000001";

	/**
	 * Returns characters 6 to 11, the first six digits of the index part. Ids that differ only in
	 * their last four digits therefore share a directory: "00001_0000123456" gives "000012". Input
	 * that fails the format, null included, is returned unchanged.
	 */
	public static String extractSubDir(String objectID)
	{
		if (isIDFormat(objectID))
			return objectID.substring(6, 12);

		return objectID;
	}

	/** This logically only passes an objectID, not user input. */
	@SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "The incoming directory is not provided by (end) user input and the ObjecID is checked to see whether it's the expected format")
	public static String constructFullPathToSubDir(String root, String objectID)
	{
		// Only a well-formed id adds a path component. That component is always six digits, so it
		// can hold no separator and no "..".
		if (isIDFormat(objectID))
		{
			// File joins the two parts with the platform separator. On Unix-like systems, root
			// "/data" and id "00001_0000123456" give "/data/000012".
			return new File(root, extractSubDir(objectID)).getPath();
		}
		// An invalid id falls back to the root itself instead of failing.
		return root;
	}
	
	/**
	 * @return whether or not the IdGenerator is inited.
	 */
	public boolean isInited()
	{
		// True only when getProxy returns a non-null proxy. Any exception, including the wrapped
		// reflective failures, is logged at SEVERE and reported as false. A successful check also
		// fills the proxy cache.
		boolean good;
		try
		{
			IdGeneratorAPI i = getProxy();
			good = (i != null);
		}
		catch (Exception e)
		{
			String m = "not succesfully inited";
			log.log(Level.SEVERE, m, e);
			good = false;
		}
		return good;
	}

	public int getNextAvailableIndex(int siteId, String fieldName)
	{
		// The counter name is passed as written. A null proxy here causes a NullPointerException,
		// and a failed creation surfaces as the RuntimeException from getProxy.
		return getProxy().getNextAvailableIndex(siteId, fieldName);
	}

	public static int getIndex(String id)
	{
		// Returns 0 for input that fails the format, so an invalid id cannot be told apart from a
		// real index of 0.
		int res = 0;
		if (isIDFormat(id))
		{
			// Parses everything after the underscore and drops leading zeros, so
			// "00012_0000000345" gives 345. A ten-digit value above 2147483647 throws
			// NumberFormatException.
			res = Integer.parseInt(id.substring(id.indexOf("_") + 1));
		}
		return res;
	}

	public static String getIterator(String id)
	{
		// Same part as getIndex, but kept as text with its leading zeros, such as "0000000345".
		// Invalid input gives null rather than 0.
		String res = null;
		if (isIDFormat(id))
		{
			res = id.substring(id.indexOf("_") + 1);
		}
		return res;
	}

	public static int getSiteID(String id)
	{
		// Returns 0 for invalid input. Five digits always fit in an int, so this parse cannot
		// overflow.
		int res = 0;
		if (isIDFormat(id))
		{
			// Parses the text before the underscore, so "00012_0000000345" gives 12.
			res = Integer.parseInt(id.substring(0, id.indexOf("_")));
		}
		return res;
	}

	public static String generateSiteID(int siteId)
	{
		// The site prefix includes the trailing underscore, so 12 gives "00012_".
		return generateSiteIDSB(siteId).toString();
	}

	private static StringBuilder generateSiteIDSB(int siteId)
	{
		// Padding goes into a fresh builder that is returned, so buildId can append the index to
		// the same builder.
		StringBuilder buf = padding(siteId, SiteIDLength, new StringBuilder());
		buf.append("_");

		return buf;
	}

	/**
	 * Site prefix for site 1: the same digits generateSiteID(1) yields before its underscore.
	 */
	public static final String BUILTIN_SITE_ID = "00001";

	public static String buildId(int siteId, int index)
	{
		// Appends the padded index after the site prefix, so buildId(12, 345) gives
		// "00012_0000000345". Any non-negative int has at most ten digits and fits the index slot.
		// A site id above 99999, or a negative number, makes a longer or signed string that
		// isIDFormat rejects.
		StringBuilder buf = padding(index, IDLength, generateSiteIDSB(siteId));

		return buf.toString();
	}

	/**
	 * Appends number with leading zeros
	 *
	 * @param number
	 *            the number which should be appended
	 * @param digits
	 *            the number of digits to append
	 * @param builder
	 *            the stringbuilder were the appending happens
	 * @return the given builder appended with the zero padded number
	 */
	private static StringBuilder padding(int number, int digits, StringBuilder builder)
	{
		// finalLength is taken from the builder's current length, so padding counts only the
		// digits added in this call, not any prefix already present.
		String temp = Integer.toString(number);
		int finalLength = builder.length() + digits;
		int tempLength = temp.length();
		// Zeros are added until exactly tempLength characters of room remain. A number with more
		// digits than the slot gets no zeros and is appended whole, so nothing is cut off.
		// Example: prefix "00012_" (length 6), digits 10 and "345" give finalLength 16; zeros go
		// up to length 13, then "345" ends the string at 16.
		while (builder.length() < finalLength - tempLength)
		{
			builder.append("0");
		}
		builder.append(temp);

		return builder;
	}

	public String getNextUserRoleID(int siteId)
			throws SQLException
	{
		// This method and all that follow take the next index of one named counter for the site
		// from the proxy and format it with buildId. The counter name is passed as written, so
		// changing the string changes which counter supplies the index.
		int index = getNextAvailableIndex(siteId, "LastUserRoleIndex");
		return buildId(siteId, index);
	}

	public String getNextUserInGroupID(int siteId)
			throws SQLException
	{
		// The returned index is not checked here. Whatever int comes back is formatted, and a
		// negative value would give an id that isIDFormat rejects.
		int index = getNextAvailableIndex(siteId, "LastUsersInGroupIndex");
		return buildId(siteId, index);
	}

	public String getNextInnerGroupInGroupID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastInnerGroupsInGroupIndex");
		return buildId(siteId, index);
	}

	public String getNextUserID(int siteId)
			throws SQLException
	{
		// For site 3, an index of 42 from the counter yields "00003_0000000042".
		int index = getNextAvailableIndex(siteId, "LastUserIndex");
		return buildId(siteId, index);
	}

	public String getNextUserProfileID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProfileIndex");
		return buildId(siteId, index);
	}

	public String getNextCompanyID(int siteId)
			throws SQLException
	{
		// buildId pads the index to ten digits, so index 7 for site 250 yields "00250_0000000007".
		int index = getNextAvailableIndex(siteId, "LastCompanyIndex");
		return buildId(siteId, index);
	}

	public String getNextLocationID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastLocationIndex");
		return buildId(siteId, index);
	}

	public String getNextGroupID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastGroupIndex");
		return buildId(siteId, index);
	}

	public String getNextGroupRoleID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastGroupRoleIndex");
		return buildId(siteId, index);
	}

	public String getNextGroupManagementHistoryID(int siteID)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteID, "LastGroupMgmntHistoryIndex");
		return buildId(siteID, index);
	}

	public String getNextSystemHistoryID(int siteID)
			throws SQLException
	{
		// A failure to create the proxy surfaces here as a RuntimeException from getProxy, not as
		// the declared SQLException.
		int index = getNextAvailableIndex(siteID, "LastSystemHistoryIndex");

		return buildId(siteID, index);
	}

	public String getNextRestrictedSetID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastRSetIndex");
		return buildId(siteId, index);
	}

	public String getNextRestrictedSetValueID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastRSetValueIndex");
		return buildId(siteId, index);
	}

	public String getNextProjectUserMemberID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjUserIndex");
		return buildId(siteId, index);
	}

	public String getNextProjectGroupMemberID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjGrpIndex");
		return buildId(siteId, index);
	}

	public String getNextProjectUserPermissionID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjUserPermIndex");
		return buildId(siteId, index);
	}

	public String getNextProjectGroupPermissionID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjGroupPermIndex");
		return buildId(siteId, index);
	}

	public String getNextCustomProjStatusID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCustomProjStatusIndex");
		return buildId(siteId, index);
	}

	public String getNextProjStatusesListIndexID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjStatusesListIndex");
		return buildId(siteId, index);
	}

	public String getNextFolderUserPermissionID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastFolderUserPermIndex");
		return buildId(siteId, index);
	}

	public String getNextFolderGroupPermissionID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastFolderGroupPermIndex");
		return buildId(siteId, index);
	}

	public String getNextDocTypeID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocTypeIndex");
		return buildId(siteId, index);
	}

	public String getNextRoleID(int siteId)
			throws SQLException
	{
		// Uses the same counter name as getNextRoleDefinitionID, so both methods draw their
		// indexes from the one counter.
		int index = getNextAvailableIndex(siteId, "LastRoleDefIndex");
		return buildId(siteId, index);
	}

	public String getNextMenuID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastMenuIndex");
		return buildId(siteId, index);
	}

	public String getNextAttributeID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastAttributeIndex");

		return buildId(siteId, index);
	}

	public String getNextAttributeUnitID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastAttributeUnitIndex");

		return buildId(siteId, index);
	}

	public String getNextCategoryID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCategoryIndex");

		return buildId(siteId, index);
	}

	public String getNextCharacteristicID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCharacteristicIndex");

		return buildId(siteId, index);
	}

	public String getNextDocumentID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocumentIndex");

		return buildId(siteId, index);
	}

	public String getNextCompanyTypeID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCompanyTypeIndex");

		return buildId(siteId, index);
	}

	public String getNextDocVersionID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocVerIndex");

		return buildId(siteId, index);
	}

	public String getNextProjectID(int siteId)
			throws SQLException
	{
		// A caller that needs only the number can get it back with getIndex on the returned id;
		// "00004_0000001000" gives 1000.
		int index = getNextAvailableIndex(siteId, "LastProjectIndex");

		return buildId(siteId, index);
	}

	public String getNextRoleDefinitionID(int siteId)
			throws SQLException
	{
		// Shares "LastRoleDefIndex" with getNextRoleID.
		int index = getNextAvailableIndex(siteId, "LastRoleDefIndex");

		return buildId(siteId, index);
	}

	public String getNextProjectFolderID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastFolderIndex");

		return buildId(siteId, index);
	}

	public String getNextProjectCharacteristicID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjCharIndex");

		return buildId(siteId, index);
	}

	public String getNextProjectAttributeID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjAttrIndex");

		return buildId(siteId, index);
	}

	public String getNextFavoriteProjectID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastFavoritesIndex");

		return buildId(siteId, index);
	}

	public String getNextProjectDocID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjDocIndex");

		return buildId(siteId, index);
	}

	public String getNextAttributeCategoryID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastAttrCatMapIndex");

		return buildId(siteId, index);
	}

	public String getNextDocAttributeID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocAttrIndex");

		return buildId(siteId, index);
	}

	public String getNextPerspectiveID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastPerspectiveIndex");

		return buildId(siteId, index);
	}

	public String getNextDownloadFormatID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDownloadFormatIndex");

		return buildId(siteId, index);
	}

	public String getNextDownloadUserPermissionID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDownloadUserPermIndex");

		return buildId(siteId, index);
	}

	public String getNextDownloadGroupPermissionID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDownloadGroupPermIndex");

		return buildId(siteId, index);
	}

	public String getNextProjectTaskID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjectTaskIndex");

		return buildId(siteId, index);
	}

	public String getNextProjectTaskDocID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjectDocTaskIndex");

		return buildId(siteId, index);
	}

	public String getNextProjTaskUserPermID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjTaskUserPermIndex");

		return buildId(siteId, index);
	}

	public String getNextProjTaskGroupPermID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjTaskGroupPermIndex");

		return buildId(siteId, index);
	}

	public String getNextSavedSearchID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastSavedSearchIndex");

		return buildId(siteId, index);
	}

	public String getNextCartID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCartIndex");

		return buildId(siteId, index);
	}

	public String getNextCartItemID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCartItemIndex");

		return buildId(siteId, index);
	}

	public String getProjTaskParamID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjTaskParamIndex");

		// Despite having no "Next" in its name, this goes through getNextAvailableIndex like the
		// getNext methods. The same holds for the other get methods below that lack "Next".
		return buildId(siteId, index);
	}

	public String getNextApprovalStatusID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastApprovalStatusIndex");

		return buildId(siteId, index);
	}

	public String getNextApprovalCommentID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastApprovalCommentIndex");

		return buildId(siteId, index);
	}

	public String getDocApprovalRuleID(int siteId)
			throws SQLException
	{
		// This counter name uses underscores, unlike most others. It is sent to the proxy exactly
		// as written.
		int index = getNextAvailableIndex(siteId, "Last_Doc_Approval_Rule_Index");

		return buildId(siteId, index);
	}

	public String getDocApproverID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "Last_Doc_Approver_Index");

		return buildId(siteId, index);
	}

	public String getProjectApprovalRuleID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "Last_Proj_Aprl_Rule_Index");

		return buildId(siteId, index);
	}

	public String getProjectApproverID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "Last_Project_Approver_Index");

		return buildId(siteId, index);
	}

	public String getNextDocApprovalInfoID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocApprovalInfoIndex");

		return buildId(siteId, index);
	}

	public String getNextDocVersionApprovalInfoID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocVerAppInfoIndex");

		return buildId(siteId, index);
	}

	public String getProjThreadID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjThreadIndex");

		return buildId(siteId, index);
	}

	public String getProjThreadMsgID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjThreadMesgIndex");

		return buildId(siteId, index);
	}

	public String getDocThreadID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocThreadIndex");

		return buildId(siteId, index);
	}

	public String getDocThreadMsgID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocThreadMesgIndex");

		return buildId(siteId, index);
	}

	public String getDocTaskID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocTaskIndex");

		return buildId(siteId, index);
	}

	public String getDocVersionAnnotationID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocVerAnnotationIndex");

		return buildId(siteId, index);
	}

	public String getUserTodoListID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastUserTodoIndex");

		return buildId(siteId, index);
	}

	public String getWcTaskTypeID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastWcTaskTypeIndex");

		return buildId(siteId, index);
	}

	public String getWcTaskTypeSpecificationID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastWcTaskTypeSpecIndex");

		return buildId(siteId, index);
	}

	public String getProjWcTaskID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjWcTaskIndex");

		return buildId(siteId, index);
	}

	public String getProjWcTaskDocID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjWcTaskDocIndex");

		return buildId(siteId, index);
	}

	public String getProjWcTaskAttrValueID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjWcTaskSpecIndex");

		return buildId(siteId, index);
	}

	public String getWcTaskTypeCheckID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastWcTaskTypeCheckIndex");

		return buildId(siteId, index);
	}

	public String getProjWcTaskCheckID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastWcTaskCheckIndex");

		return buildId(siteId, index);
	}

	public String getWcTaskTypeStatusID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastWcTaskTypeStatusIndex");

		return buildId(siteId, index);
	}

	public String getProjWcTaskThreadID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjWcTaskThreadIndex");

		return buildId(siteId, index);
	}

	public String getProjWcTaskThreadMessageID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjWcTaskThreadMesgIndex");

		return buildId(siteId, index);
	}

	public String getNextEventID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastEventIndex");

		return buildId(siteId, index);
	}

	public String getNextProjectEventID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjEventHistIndex");

		return buildId(siteId, index);
	}

	public String getNextDocEventID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocEventIndex");

		return buildId(siteId, index);
	}

	public String getNextProjectHistoryID(int siteId)
			throws SQLException
	{

		int index = getNextAvailableIndex(siteId, "LastProjHistoryIndex");

		return buildId(siteId, index);
	}

	public String getNextUserManagementHistoryID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastUserMgmntHistoryIndex");

		return buildId(siteId, index);
	}

	public String getNextWcStatusID(int siteId)
			throws SQLException
	{

		int index = getNextAvailableIndex(siteId, "LastWcStatusIndex");

		return buildId(siteId, index);
	}

	public String getNextWcReportID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastWcReportIndex");

		return buildId(siteId, index);
	}

	public String getNextWcReportOutputSetupID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastWcReportOutputSetupIndex");

		return buildId(siteId, index);
	}

	public String getNextWcReportGroupPermissionsID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastWcReportGroupPermIndex");

		return buildId(siteId, index);
	}

	public String getNextMgrCompanyVisID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastMgrCompanyVisIndex");

		return buildId(siteId, index);
	}

	public String getNextPushThroughFolderID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastPushThroughFolderIndex");

		return buildId(siteId, index);
	}

	/**
	 * Named as an index, but like the others it returns a full formatted id string, not the bare
	 * number.
	 */
	public String getNextPageListDocPropertiesIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastPLDocumentIndex");

		return buildId(siteId, index);
	}

	public String getNextPageListDocVersionPropertiesIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastPLDocVersionIndex");

		return buildId(siteId, index);
	}

	public String getNextPageListPagePropertiesIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastPLPageApprovalIndex");

		return buildId(siteId, index);
	}

	public String getNextPageListUserApprovalIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastApprovalCommentIndex");

		return buildId(siteId, index);
	}

	public String getNextPageListUserApprovalStatusAndPagesIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastPLUserApprovalSTPIndex");

		return buildId(siteId, index);
	}

	public String getNextWcTaskRelationIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastWcTasksRelationsIndex");

		return buildId(siteId, index);
	}

	public String getNextDocStoreIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocStoreIndex");

		return buildId(siteId, index);
	}

	public String getNextDocVersionStoreIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocVerStoreIndex");

		return buildId(siteId, index);
	}

	public String getNextDocSubVersionStoreIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocSubVerStoreIndex");

		return buildId(siteId, index);
	}
	
	public String getNextDocSubVersionAttrIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocSubVerAttrIndex");

		return buildId(siteId, index);
	}

	public String getNextFluteIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastFluteIndex");

		return buildId(siteId, index);
	}

	public String getNextMediumIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastMediumIndex");

		return buildId(siteId, index);
	}

	public String getNextBoardIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastBoardIndex");

		return buildId(siteId, index);
	}

	public String getNextBoardFolderIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastBoardFolderIndex");

		return buildId(siteId, index);
	}

	public String getNextHierBoardIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastHierBoardIndex");

		return buildId(siteId, index);
	}

	public String getNextBoardLocationVisIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastBoardLocationVisIndex");

		return buildId(siteId, index);
	}

	public String getNextDocCharIndex(int siteId)
			throws SQLException
	{
		// The id text holds no trace of which counter produced it. Two methods called with the
		// same site can therefore return equal strings when their counters yield the same index.
		int index = getNextAvailableIndex(siteId, "LastDocCharIndex");

		return buildId(siteId, index);
	}

	public String getNextDocSubVersionCharIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocSubCharIndex");

		return buildId(siteId, index);
	}

	public String getNextProjDocBomIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjDocBomIndex");

		return buildId(siteId, index);
	}

	public String getNextProjFolderThumbnailIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjFolderThumbIndex");

		return buildId(siteId, index);
	}

	public String getNextPerspectiveTypeIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastPerspTypeIndex");

		return buildId(siteId, index);
	}

	public String getNextCAppRuleIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCAppRuleIndex");

		return buildId(siteId, index);
	}

	public String getNextCAppStageIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCAppStageIndex");

		return buildId(siteId, index);
	}

	public String getNextCStageApproverIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCStageApproverIndex");

		return buildId(siteId, index);
	}

	public String getNextCAppMasterIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCAppMasterIndex");

		return buildId(siteId, index);
	}

	public String getNextHPSectionIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastHPSectionIndex");

		return buildId(siteId, index);
	}

	public String getNextHPSectionRoleGroupIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastHPSectionRoleGroupIndex");

		return buildId(siteId, index);
	}

	public String getNextDefaultHPSectionSetupIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDefaultHPSectionSetupIndex");

		return buildId(siteId, index);
	}

	public String getNextUserHPSectionSetupIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastUserHPSectionSetupIndex");

		return buildId(siteId, index);
	}

	public String getNextCompanyHPSectionSetupIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCompanyHPSectionSetupIndex");

		return buildId(siteId, index);
	}

	public String getNextCompanyHPSimpleGUIFlagIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCompHPSimpleGUIIndex");

		return buildId(siteId, index);
	}

	public String getNextHPSectionUserPrefsIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastHPSectionUserPrefsIndex");

		return buildId(siteId, index);
	}

	public String getNextProjectWFConnectionIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjectWFConIndex");

		return buildId(siteId, index);
	}

	public String getNextDocTypeAutoNamingIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocTypeAutoNamingIndex");

		return buildId(siteId, index);
	}

	public String getNextUserfieldAttributeMapIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastUserfieldAttributeMapIndex");

		return buildId(siteId, index);
	}

	public String getNextCharacteristicMapIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCharacteristicMapIndex");

		return buildId(siteId, index);
	}

	public String getNextPredefinedRSetMapIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastPredefinedRSetMapIndex");

		return buildId(siteId, index);
	}

	public String getNextProjCreationRoleSetupIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjCreationRoleSetupIndex");

		return buildId(siteId, index);
	}

	public String getNextWaitTriggerIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastWaitTriggerIndex");

		return buildId(siteId, index);
	}

	public String getNextExternalWebConnectionIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastExternalWebConfigIndex");

		return buildId(siteId, index);
	}

	public String getNextDAMConnectionIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDAMConnectionIndex");

		return buildId(siteId, index);
	}

	public String getNextQAToolIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastQAToolIndex");

		return buildId(siteId, index);
	}

	public String getNextDocumentDAMLinkIndex(int siteId)
			throws SQLException
	{
		// This counter name has no "Index" suffix; only the exact string decides which counter the
		// proxy is asked for.
		int index = getNextAvailableIndex(siteId, "LastDocumentDAMLink");

		return buildId(siteId, index);
	}

	public String getNextWCListIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastWCListIndex");

		return buildId(siteId, index);
	}

	public String getNextRoleToRoleAssignRightIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastRoleToRoleAssignRightIndex");

		return buildId(siteId, index);
	}

	public String getNextTemplateConfSetupIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastTemplateConfigSetupIndex");

		return buildId(siteId, index);
	}

	public String getNextSessionTrackerId(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastSessionTrackerIndex");

		return buildId(siteId, index);
	}

	public String getNextFailedLoginRecordId(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastFailedLoginRecordIndex");

		return buildId(siteId, index);
	}

	public String getNextDocRefAttrId(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocRefAttrIndex");

		return buildId(siteId, index);
	}

	public String getNextDocRefAttrPropId(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocRefAttrPropIndex");

		return buildId(siteId, index);
	}

	public String getNextSavedSearchVisibilityIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastSSVisibilityIndex");

		return buildId(siteId, index);
	}

	public String getNextRuleEngineRuleIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastRuleEngineRulesIndex");

		return buildId(siteId, index);
	}

	public String getNextRuleEngineRulesCollectionIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastRERulesCollectionIndex");

		return buildId(siteId, index);
	}

	public String getNextRuleEngineCollectionID(int siteId)
			throws SQLException
	{
		// The counter name ends in "ID" rather than "Index", unlike the name used for the rules
		// collection just above.
		int index = getNextAvailableIndex(siteId, "LastRECollectionID");

		return buildId(siteId, index);
	}

	public String getNextJavaScriptScriptID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastJavaScriptIndex");

		return buildId(siteId, index);
	}

	public String getNextProjectRelationIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastProjectRelationsIndex");

		return buildId(siteId, index);
	}

	public String getNextDelegationIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDelegationIndex");

		return buildId(siteId, index);
	}

	public String getNextDiscussionThreadID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDiscussionThreadIndex");

		return buildId(siteId, index);
	}

	public String getNextDiscussionMessageID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDiscussionMessageIndex");

		return buildId(siteId, index);
	}

	public String getNextDiscussionParticipantID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDiscussionParticipantIndex");

		return buildId(siteId, index);
	}

	public String getNextDiscussionUserSettingsID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDiscussionSettingsIndex");

		return buildId(siteId, index);
	}

	public String getNextDiscussionMentionID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDiscussionMentionIndex");

		return buildId(siteId, index);
	}

	public String getNextRuleEngineTriggerID(int siteId)
			throws SQLException
	{
		// Like "LastRECollectionID", this counter name ends in "ID"; it is passed on unchanged.
		int index = getNextAvailableIndex(siteId, "LastRETriggersID");

		return buildId(siteId, index);
	}

	public String getNextPasswordHistoryID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastPasswordHistoryIndex");

		return buildId(siteId, index);
	}

	public String getNextDashboardID(int siteId)
			throws SQLException
	{
		// The result already has the canonical form, so safeObjectId returns the same text for it.
		int index = getNextAvailableIndex(siteId, "LastDashboardIndex");

		return buildId(siteId, index);
	}

	public String getNextDashboardUserSettingsID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDashboardUSIndex");

		return buildId(siteId, index);
	}

	public String getNextDocVersionContentHashID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDocVersionContentHashIndex");

		return buildId(siteId, index);
	}

	public String getNextWorkspaceID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastWorkspaceIndex");

		return buildId(siteId, index);
	}

	public String getNextForwardActionID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastForwardedActionIndex");

		return buildId(siteId, index);
	}

	public String getNextCascadingListID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCascadingListIndex");

		return buildId(siteId, index);
	}

	public String getNextCascadingColumnID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastCascadingColumnIndex");

		return buildId(siteId, index);
	}

	public String getNextCHILISetupID(int siteId)
			throws SQLException
	{
		// This counter name has no "Last" prefix, unlike its neighbours; the string is passed on
		// as written.
		int index = getNextAvailableIndex(siteId, "CHILISetupIndex");

		return buildId(siteId, index);
	}

	public String getNextFileAccessorID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastFileAccessorIndex");

		return buildId(siteId, index);
	}

	public String getNextFilePointerID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastFilePointerIndex");

		return buildId(siteId, index);
	}

	public String getNextAccessorMigrationID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastAccessorMigrationIndex");

		return buildId(siteId, index);
	}

	public String getNextAccessorSetupID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastAccessorSetupIndex");

		return buildId(siteId, index);
	}

	public String getNextViewLocationID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastViewFileLocationIndex");

		return buildId(siteId, index);
	}

	public String getNextSCAnnotationID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastSCAnnotationIndex");

		return buildId(siteId, index);
	}

	public String getNextSCAnnotationVersionID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastSCAnnotationVersionIndex");

		return buildId(siteId, index);
	}

	public String getNextThemeID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastThemeIndex");

		return buildId(siteId, index);
	}

	public String getNextAvatarID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastAvatarIndex");
		return buildId(siteId, index);
	}

	public String getNextIconID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastIconIndex");
		return buildId(siteId, index);
	}

	public String getNextNamedConfigurationID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastNamedConfigurationIndex");
		return buildId(siteId, index);
	}

	public String getNextExternalAPIIndexID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastExternalAPIIndex");
		// For site 1, an index of 1 from this counter gives text equal to InitialId.
		return buildId(siteId, index);
	}

	public String getNextExternalAPI_ConfigurationIndexID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastExternalAPI_ConfigurationIndex");
		return buildId(siteId, index);
	}

	public String getNextContentPermissionID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastContentPermissionIndex");
		return buildId(siteId, index);
	}

	public String getNextUsageTrackingDataIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastUsageTrackingDataIndex");
		return buildId(siteId, index);
	}

	public String getNextDownloadPresetsIndex(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDownloadPresetsIndex");
		return buildId(siteId, index);
	}

	public String getNextPerspectiveStatusID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastPerspectiveStatusIndex");

		return buildId(siteId, index);
	}

	public String getNextShareSecureLinkID(int siteId)
			throws SQLException
	{
		// The returned id works with extractSubDir; an index of 123456 maps to the subdirectory
		// "000012".
		int index = getNextAvailableIndex(siteId, "LastShareSecureLinkIndex");

		return buildId(siteId, index);
	}

	public String getNextShareSecureLinkDocumentsID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastShareSecureLinkDocumentsIndex");

		return buildId(siteId, index);
	}

	public String getNextNotificationCenterEventID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastNotificationCenterEventIndex");

		return buildId(siteId, index);
	}
	
	public String getNextDictionarySuggestionsID(int siteId)
			throws SQLException
	{
		int index = getNextAvailableIndex(siteId, "LastDictionarySuggestionsIndex");

		return buildId(siteId, index);
	}

	public String getNextContentMappingID(int siteId)
			throws SQLException
	{
		// Formatting is the same for every counter, so the index from "LastContentMappingIndex"
		// becomes a 16-character id such as "00002_0000000010" for site 2 and index 10.
		int index = getNextAvailableIndex(siteId, "LastContentMappingIndex");

		return buildId(siteId, index);
	}
}
