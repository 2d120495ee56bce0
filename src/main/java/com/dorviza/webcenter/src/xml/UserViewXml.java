/*
 * Writes user views as XML. The two instance getInXml methods stream a user_view element to a
 * Writer, combining UserXml and LocationViewXml output with an optional owner_user section.
 * getUserViewListXML streams one such element per view in a list. getUserMgrMinimalXML builds a
 * reduced string with a StringBuilder, using hand-picked user, location, company and owner fields
 * plus a flexible-admin flag taken from a supplied ID set.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.Location;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.root.view.UserView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class UserViewXml extends BaseObjectXml
{

	protected LocationViewXml _locationXml = new LocationViewXml();

	protected UserXml _userXml = new UserXml();

	public static final String VIEWTAG = "user_view";
	public static final String USEROWNERTAG = "owner_user";
	public static final String HASADMINROLETAG = "has_admin_role";
	public static final String IS_FLEXIBLE_ADMIN_TAG = "is_flexible_admin";

	/**
	 * Writes the standard view. The location view is passed to LocationViewXml even when it is
	 * null. The has_admin_role element is always present: its body is "1" or "0" when there is a
	 * user, and empty when there is none or the role check throws.
	 */
	public void getInXml(UserView userView, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException
	{
		xmlWriterStream.write(Xml.getBeginTag(VIEWTAG) + "\r\n");
		if (userView.getUser() != null)
		{
			xmlWriterStream.write(_userXml.getInXml(userView.getUser()));
		}
		_locationXml.getInXml(userView.getLocationView(), xmlWriterStream);
		xmlWriterStream.write(Xml.getBeginTag(HASADMINROLETAG) + "\r\n");
		if (userView.getUser() != null)
		{
			// The exception is swallowed so that a failed role lookup still leaves a well-formed,
			// closed element.
			try
			{
				xmlWriterStream.write(userView.getUser().hasAdminRole() ? "1" : "0");
			}
			catch (Exception e)
			{
				// nothing
			}
		}
		xmlWriterStream.write(Xml.getEndTag(HASADMINROLETAG) + "\r\n");
		final var optOwnerUser = userView.getOwnerUser();
		if (optOwnerUser.isPresent())
		{
			writeOwnerUserTag(optOwnerUser.get(), xmlWriterStream);
		}
		xmlWriterStream.write(Xml.getEndTag(VIEWTAG) + "\r\n");
	}

	/**
	 * Variant with no has_admin_role element. When appendXMLStr has a value, it is written as-is
	 * just before the closing tag, so the caller must supply well-formed XML.
	 */
	public void getInXml(UserView userView, Writer xmlWriterStream, String appendXMLStr) throws IOException, XmlException, InvalidParameterException
	{
		xmlWriterStream.write(Xml.getBeginTag(VIEWTAG) + "\r\n");
		if (userView.getUser() != null)
		{
			xmlWriterStream.write(_userXml.getInXml(userView.getUser()));
		}
		_locationXml.getInXml(userView.getLocationView(), xmlWriterStream);
		final var optOwnerUser = userView.getOwnerUser();
		if (optOwnerUser.isPresent())
		{
			writeOwnerUserTag(optOwnerUser.get(), xmlWriterStream);
		}

		if (StringUtils.checkForValue(appendXMLStr))
		{
			xmlWriterStream.write(appendXMLStr);
		}
		xmlWriterStream.write(Xml.getEndTag(VIEWTAG) + "\r\n");
	}

	/**
	 * Shared by both getInXml methods, which wrap the full user XML of the owner.
	 */
	private void writeOwnerUserTag(final User user, final Writer xmlWriterStream) throws IOException, XmlException
	{
		xmlWriterStream.write(Xml.getBeginTag(USEROWNERTAG) + "\r\n");
		xmlWriterStream.write(_userXml.getInXml(user));
		xmlWriterStream.write(Xml.getEndTag(USEROWNERTAG) + "\r\n");
	}

	/**
	 * Creates a fresh serializer and writes one user_view per non-null entry. Nothing is written
	 * when CollectionUtils.checkForValue rejects the list.
	 */
	public static void getUserViewListXML(final List<UserView> userViewList, final Writer writer) throws IOException, XmlException, InvalidParameterException
	{
		final var userViewXml = new UserViewXml();
		if (CollectionUtils.checkForValue(userViewList))
		{
			for (final UserView userView : userViewList)
			{
				if (userView != null)
				{
					userViewXml.getInXml(userView, writer);
				}
			}
		}
	}

	/**
	 * Builds a reduced user_view for each entry. flexibleAdminUserIds must be non-null whenever
	 * any view has a user, because it is queried for each one.
	 */
	public static String getUserMgrMinimalXML(final List<UserView> userViewList, final Set<String> flexibleAdminUserIds)
	{
		StringBuilder sb = new StringBuilder();
		if (CollectionUtils.checkForValue(userViewList))
		{
			for (final UserView view : userViewList)
			{
				sb.append(Xml.getBeginTag(VIEWTAG));

				final User user = view.getUser();
				if (user != null)
				{
					sb.append(Xml.getBeginTagWithIdAttribute("user", user.getObjectID()));
					sb.append(Xml.getFieldXml("name", user.getName()));
					sb.append(Xml.getFieldXml("last_name", user.getLastName()));
					sb.append(Xml.getFieldXml("first_name", user.getFirstName()));
					sb.append(Xml.getFieldXml("has_guaranteed_access", user.getGuaranteedAccess()));
					sb.append(Xml.getFieldXml("is_active", user.isActiveUser()));
					sb.append(Xml.getFieldXml("isBuiltIn", user.isBuiltIn()));
					sb.append(Xml.getFieldXml("n_consecutive_failed_logins", user.getNumConsecutiveFailedLogins()));
					sb.append(Xml.getFieldXml("max_sessions", user.getMaxSessions()));
					// isSupportUser returns an Optional, and an absent value is written as false.
					sb.append(Xml.getFieldXml("is_support", (boolean) user.isSupportUser().orElse(false)));
					// The project-role fields, and has_admin_role after the user element closes,
					// are written only when rolesValid() holds; has_admin_role is a sibling of
					// user, not a child.
					if (user.rolesValid())
					{
						sb.append(Xml.getFieldXml("is_project_manager", user.isProjectManager()));
						sb.append(Xml.getFieldXml("is_project_creator", user.isProjectCreator()));
					}
					sb.append(Xml.getEndTag("user"));
					if (user.rolesValid())
					{
						sb.append(Xml.getFieldXml(HASADMINROLETAG, user.hasAdminRole()));
					}
					// The flexible-admin flag is true when the user's object ID is in the supplied
					// set; for example, an ID missing from an empty set gives false.
					sb.append(Xml.getFieldXml(IS_FLEXIBLE_ADMIN_TAG, flexibleAdminUserIds.contains(user.getObjectID())));
				}

				final LocationView locationView = view.getLocationView();
				if (locationView != null)
				{
					// The location and company child elements are added only when each is
					// non-null, through the Optional helpers below.
					sb.append(Xml.getBeginTagWithIdAttribute("location_view", locationView.getLocation().getObjectID()));
					Optional<String> locationXml = getLocationXml(locationView.getLocation());
					locationXml.ifPresent(sb::append);
					Optional<String> companyXml = getCompanyXml(locationView.getCompany());
					companyXml.ifPresent(sb::append);
					sb.append(Xml.getEndTag("location_view"));
				}

				// The owner gets a reduced user element that, unlike the main user, includes the
				// deleted flag.
				view.getOwnerUser().ifPresent(owner ->
				{
					sb.append(Xml.getBeginTag(USEROWNERTAG));
					sb.append(Xml.getBeginTagWithIdAttribute("user", owner.getObjectID()));
					sb.append(Xml.getFieldXml("last_name", owner.getLastName()));
					sb.append(Xml.getFieldXml("first_name", owner.getFirstName()));
					sb.append(Xml.getFieldXml("name", owner.getName()));
					sb.append(Xml.getFieldXml("deleted", owner.isDeleted()));
					sb.append(Xml.getFieldXml("is_active", owner.isActiveUser()));
					sb.append(Xml.getEndTag("user"));
					sb.append(Xml.getEndTag(USEROWNERTAG));
				});
				sb.append(Xml.getEndTag(VIEWTAG));
			}
		}
		return sb.toString();
	}

	/**
	 * An empty Optional for a null location makes the caller append nothing.
	 */
	private static Optional<String> getLocationXml(final Location location)
	{
		return Optional.ofNullable(location)
				.map(loc -> Xml.getBeginTag("location") + Xml.getFieldXml("name", loc.getName()) + Xml.getEndTag("location"));
	}

	/**
	 * The company element holds both the name and the legal name, and is empty-Optional for a null
	 * company.
	 */
	private static Optional<String> getCompanyXml(final Company company)
	{
		return Optional.ofNullable(company).map(comp -> Xml.getBeginTag("company") + Xml.getFieldXml("name", comp.getName())
				+ Xml.getFieldXml("legal_name", comp.getLegalName()) + Xml.getEndTag("company"));
	}
}
