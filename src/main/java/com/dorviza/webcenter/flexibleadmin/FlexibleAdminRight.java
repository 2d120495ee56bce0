/*
 * Each constant is an admin right that names its category, the JSP pages it unlocks (each page may
 * require one query parameter), a translation key and a history label. The constructor copies the
 * page set, adds adminhome.jsp to every right and freezes the result. isURIAllowedForRights
 * flattens the pages of the given rights and accepts a request when any entry matches its last
 * path segment and, if the entry has a query part, that exact parameter. ROOT has no category and
 * no pages beyond adminhome.jsp, and isContainedIn never reports it as held.
 */
package com.dorviza.webcenter.flexibleadmin;

import com.dorviza.util.StringUtils;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

public enum FlexibleAdminRight implements FlexibleAdminTree.Wrapper {
  /**
   * usermgrsetedituserlocation.jsp is listed twice; Sets.newHashSet keeps it once.
   */
  USERS(FlexibleAdminCategory.ACCESS_MANAGEMENT, Sets.newHashSet(
          "usersearch.jsp",
          "usermgr.jsp",
          "usermgrdelegation.jsp",

          "usermgredit.jsp",
          "usermgreditdownloadsecurity.jsp",
          "usermgreditusergroups.jsp",
          "usermgredituserpreferences.jsp",
          "usermgredituserprofile.jsp",

          "usermgrnewaddcompany.jsp",
          "usermgrnewaddvisiblecompanies.jsp",
          "usermgrnewaddvisiblegroups.jsp",
          "usermgrnewuser.jsp",
          "usermgrnewuserexit.jsp",
          "usermgrsetedituserlocation.jsp",
          "usermgrsetedituservisiblegroups.jsp",
          "usermgrsetedituservisiblelocations.jsp",
          "usermgrusersfromfile.jsp",
          "dousermgractions.jsp",
          "history.jsp?type=user",
          "hpmngrusersetup.jsp",
          "usermgrcheck.jsp",

          "dolicensemgractions.jsp",
          "sendemail.jsp",
          "usermgrsetedituserlocation.jsp",
          "usermgrnotifications.jsp",

          "GetUserInfo.jsp",
          "DeleteUser.jsp"
  ),
  "USERS", "Users"),

  /**
   * An entry with a query part, such as the NewGroup action here, admits that page only when the
   * request carries exactly that name=value pair; ROLES allows the same page only with NewRole.
   */
  GROUPS(FlexibleAdminCategory.ACCESS_MANAGEMENT, Sets.newHashSet(
          "groupmgr.jsp",
          "groupmgrnew.jsp",
          "dogroupmgractions.jsp?actionVal=NewGroup",
          "groupmgrnewusers.jsp",
          "groupmgrnewexit.jsp",

          "groupmgredit.jsp",
          "groupmgreditaddusers.jsp",
          "groupmgreditcopyusers.jsp",
          "groupmgreditmoveusers.jsp",
          "groupmgreditdownloadsecurity.jsp",
          "groupmgreditsetvisibility.jsp",
          "groupmgrsetvisibility.jsp",
          "history.jsp?type=group",

          "CreateGroup.jsp",
          "AddMemberToGroup.jsp",
          "RemoveMemberFromGroup.jsp",
          "DeleteGroup.jsp",
          "GetGroupInfo.jsp"
  ),
  "GROUPS", "Groups"),

  /**
   * CreateGroup.jsp and DeleteGroup.jsp also appear under GROUPS, so either right opens them.
   */
  ROLES(FlexibleAdminCategory.ACCESS_MANAGEMENT, Sets.newHashSet(
          "rolemgr.jsp",
          "rolemgrnew.jsp",
          "dogroupmgractions.jsp?actionVal=NewRole",
          "rolemgrnewexit.jsp",

          "rolemgredit.jsp",
          "rolemgreditsetvisibility.jsp",
          "rolemgreditmanageableroles.jsp",
          "rolemgrsetvisibility.jsp",
          "history.jsp?type=role",

          "CreateGroup.jsp",
          "DeleteGroup.jsp"
  ),
  "ROLES", "Roles"),

  COMPANIES(FlexibleAdminCategory.ACCESS_MANAGEMENT, Sets.newHashSet(
          "companymgr.jsp",
          "companymgraddlocation.jsp",
          "companymgrnewcompany.jsp",
          "companymgreditlocation.jsp",
          "companymgreditlocations.jsp",
          "companymgreditgeninfo.jsp",
          "docompanymgractions.jsp",
          "hpmngrcompanysetup.jsp",
          "dohpmgractions.jsp",

          "CreateCompany.jsp",
          "ModifyCompanyWithLocations.jsp",
          "GetCompanyListWithLocations.jsp"
  ),
          "COMPANIES", "Companies"),

  CAD_DOWNLOAD_FORMATS(FlexibleAdminCategory.CAD, Sets.newHashSet("downloadformats.jsp"),
          "CAD_DOWNLOAD_FORMATS", "CAD Download Formats"),

  BOARDS(FlexibleAdminCategory.CAD, Sets.newHashSet(
          "boardmgr.jsp",
          "boardmgreditboard.jsp",

          "ManageBoard.jsp",
          "ManageBoardFolder.jsp",
          "ManageHierarchicalBoard.jsp",
          "GetHierarchicalBoardTree.jsp"
  ),
          "BOARDS", "Boards"),

  /**
   * getMenuBuilderData.jsp is shared by ATTRIBUTES, ATTRIBUTE_CATEGORIES, SEARCH and MENUS, so any
   * of these rights allows it.
   */
  ATTRIBUTES(FlexibleAdminCategory.ATTRIBUTES_CATEGORY, Sets.newHashSet(
          "attributemgr.jsp",
          "attributemgrnew.jsp",
          "attributemgredit.jsp",
          "doattributemgractions.jsp",
          "showrestrictedsetdetails.jsp",
          "getMenuBuilderData.jsp"
  ),
          "ATTRIBUTES", "Attributes"),

  /**
   * The translation key drops the underscore that name() keeps, so getKey and getTranslationKey
   * differ for this right.
   */
  ATTRIBUTE_CATEGORIES(FlexibleAdminCategory.ATTRIBUTES_CATEGORY, Sets.newHashSet(
          "attcategorymgr.jsp",
          "attcategorymgredit.jsp",
          "attcatviewerdashboard.jsp",
          "attcategorymgrnew.jsp",
          "doattcategorymgractions.jsp",
          "getMenuBuilderData.jsp"
  ),
          "ATTRIBUTECATEGORIES", "Attribute Categories"),

  RESTRICTED_SETS(FlexibleAdminCategory.ATTRIBUTES_CATEGORY, Sets.newHashSet(
          "restrictedsetmgr.jsp",
          "restrictedsetmgrnew.jsp",
          "restrictedsetmgredit.jsp",
          "dorestrictedsetmgractions.jsp"
  ),
          "RESTRICTEDSETS", "Restricted Sets"),

  LISTS(FlexibleAdminCategory.ATTRIBUTES_CATEGORY, Sets.newHashSet(
          "lists.jsp",
          "list_details.jsp",
          "list_wizard.jsp"
  ),
          "LISTS", "Lists"),

  CHARACTERISTICS(FlexibleAdminCategory.SETUP, Sets.newHashSet(
          "charmgr.jsp",
          "charmgreditchar.jsp",
          "charmgrnewchar.jsp",
          "docharmgractions.jsp"
  ),
          "CHARACTERISTICS", "Characteristics"),

  GRAPHICS_DOWNLOAD_FORMATS(FlexibleAdminCategory.SETUP,
          Sets.newHashSet("graphicsdownloadformats.jsp"),
          "GRAPHICS_DOWNLOAD_FORMATS", "Download Formats"),

  SEARCH(FlexibleAdminCategory.SETUP, Sets.newHashSet(
          "savedsearchvisibility.jsp",
          "dashboardscriptsmgr.jsp",
          "getMenuBuilderData.jsp"
  ),
          "SEARCH", "Search"),

  DASHBOARDS(FlexibleAdminCategory.SETUP, Sets.newHashSet(
          "dashboards.jsp",
          "dashboardscriptsmgr.jsp"
  ),
          "DASHBOARDS", "Dashboards"),

  MENUS(FlexibleAdminCategory.PREFERENCES, Sets.newHashSet(
          "menus.jsp",
          "domenus.jsp",
          "uploadmenu.jsp",
          "deletemenuoptions.jsp",
          "getMenuBuilderData.jsp"
  ),
          "MENUS", "Menus"),

  DICTIONARY_MANAGER(FlexibleAdminCategory.PREFERENCES, Sets.newHashSet(
          "DictionaryManager.jsp"
  ),
          "DICTIONARY_MANAGEMENT", "Dictionary Manager"),

  CONTENTMAPPING(FlexibleAdminCategory.PREFERENCES, Sets.newHashSet(
          "ContentMapping.jsp"
  ),
          "CONTENT_MAPPING", "Content Mapping"),

  QUALITY_SERVICE_MANAGEMENT(FlexibleAdminCategory.PREFERENCES, Sets.newHashSet("ManageRulebooks.jsp"),
          "QUALITY_SERVICE_MANAGEMENT", "Quality Service Management"),


  TEMPLATES(FlexibleAdminCategory.PROJECT_MANAGEMENT, Sets.newHashSet(
          "douploadactions.jsp",
          "projmgmnttmplts.jsp",
          "projmgmntnewtmplt.jsp",
          "projmgmntnewtmpltfromtmplt.jsp",
          "projmgmntnewtmpltdetails.jsp",
          "projmgmntnewtmpltexit.jsp",
          "projmgmntnewtmpltfromprjct.jsp",
          "projmgmntnewtmpltfromprjctexit.jsp",

          "projdetailssecurityproject.jsp",
          "projdetailssecurityfolder.jsp",
          "projdetailssecurityuser.jsp",
          "projdetailssecuritygroup.jsp",
          "projectconfig.jsp",
          "doctemplibraryconfig.jsp",
          "projectcreation.jsp",

          "projconfigautoname.jsp",
          "projdetailsdocuploadsetup.jsp",
          "projdetailsdocumentrenderingsetup.jsp",
          "projdetailsprojstatuseslist.jsp",
          "projdetailsnewprojstatus.jsp",
          "projectrulesetup.jsp",

          "templatelandingpage.jsp"
  ),
          "TEMPLATES", "Templates"),

  /**
   * With no pages of its own, this right's URL set ends up as adminhome.jsp alone.
   */
  CHANGE_PROJECT_PRIORITY(FlexibleAdminCategory.PROJECT_MANAGEMENT,
          Collections.emptySet(), "CHANGE_PROJECT_PRIORITY", "Project Priority"),

  /**
   * ROOT has no category; FlexibleAdminTree skips it when building the tree.
   */
  ROOT(null, Collections.emptySet(), "ROOT", "root");

  private final FlexibleAdminCategory category;
  private final Set<String> urls;
  private final String translationKey;
  private final String historyLabel;

  /**
   * Copying the set leaves the caller's set unchanged while adminhome.jsp is added, so holding any
   * right also opens the admin home page; the unmodifiable wrapper stops getUrls callers from
   * changing it.
   */
  FlexibleAdminRight(FlexibleAdminCategory category, Set<String> urls, String translationKey, String historyLabel) {
    this.category = category;
    Set<String> allowedUrls = new HashSet<>(urls);
    allowedUrls.add("adminhome.jsp");
    this.urls = Collections.unmodifiableSet(allowedUrls);
    this.translationKey = translationKey;
    this.historyLabel = historyLabel;
  }

  public Set<String> getUrls() {
    return urls;
  }

  @Override
  public String getKey() {
    return name();
  }

  @Override
  public String getTranslationKey() {
    return translationKey;
  }

  @Override
  public Optional<FlexibleAdminCategory> getParentCategory() {
    return Optional.ofNullable(category);
  }

  public String getHistoryLabel() {
    return historyLabel;
  }

  /**
   * Check whether the {@code rights} set contains this {@link FlexibleAdminRight}
   *
   * @param rights to check on
   * @return whether the {@code rights} set contains this {@link FlexibleAdminRight}
   */
  public boolean isContainedIn(@Nonnull Set<FlexibleAdminRight> rights) {
    // ROOT is never reported as contained, even when the set holds it; its adminhome.jsp still
    // counts in isURIAllowedForRights.
    if (this == ROOT) {
      return false;
    }

    return rights.contains(this);
  }

  /**
   * Check whether the {@code requestURI} is allowed to be called using one of the set of {@code rights}.
   *
   * @param requestURI to check
   * @param rights     to check
   * @return whether the {@code requestURI} is allowed to be called using one of the set of {@code rights}
   */
  public static boolean isURIAllowedForRights(String requestURI, @Nonnull Set<FlexibleAdminRight> rights) {
    // Matching runs only when requestURI passes StringUtils.checkForValue; an empty rights set
    // yields false.
    return StringUtils.checkForValue(requestURI) && getAllowedUrls(rights).anyMatch(url -> matchesUrl(requestURI, url));
  }

  private static boolean matchesUrl(String requestURI, String allowedUrl) {
    // For "/a/dogroupmgractions.jsp;x=1?actionVal=NewGroup&b=2", the path is cut at '?', then at
    // ';', and the page becomes "dogroupmgractions.jsp" with query "actionVal=NewGroup&b=2".
    int queryStart = requestURI.indexOf('?');
    String path = queryStart < 0 ? requestURI : requestURI.substring(0, queryStart);
    String query = queryStart < 0 ? "" : requestURI.substring(queryStart + 1);
    int pathParamsStart = path.indexOf(';');
    if (pathParamsStart >= 0) {
      path = path.substring(0, pathParamsStart);
    }
    // With no '/', lastIndexOf gives -1, so the whole path becomes the page; the comparison below
    // is exact and case-sensitive.
    String page = path.substring(path.lastIndexOf('/') + 1);

    int allowedQueryStart = allowedUrl.indexOf('?');
    String allowedPage = allowedQueryStart < 0 ? allowedUrl : allowedUrl.substring(0, allowedQueryStart);
    if (!page.equals(allowedPage)) {
      return false;
    }
    // An entry without a query part accepts the page whatever query the request carries.
    if (allowedQueryStart < 0) {
      return true;
    }
    String allowedParam = allowedUrl.substring(allowedQueryStart + 1);
    // The parameter must equal one whole '&'-separated segment, in any position;
    // "actionVal=NewGroupX" fails, and a request without a query splits to a single empty segment.
    return Arrays.asList(query.split("&")).contains(allowedParam);
  }

  @NotNull
  private static Stream<String> getAllowedUrls(@NotNull Set<FlexibleAdminRight> rights) {
    // Pages shared by several rights appear more than once in the stream; anyMatch stops at the
    // first hit.
    return rights.stream().map(FlexibleAdminRight::getUrls).flatMap(Collection::stream);
  }

}
