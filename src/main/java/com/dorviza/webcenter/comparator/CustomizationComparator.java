/*
 * Compares two UI customizations, from and to, property by property, and calls a dedicated handler
 * for each difference found. Logos, texts, font and contact page use null-tolerant equality.
 * Background image and favicon are matched by UUID only. The dashboard theme is reduced to its
 * configuration string, and colors go to CollectionUtils.compareCollections keyed by ID.
 * handleImportZipResult runs last on every call, after all difference handlers, whether or not
 * anything differed.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.customization.Color;
import com.dorviza.webcenter.customization.Customization;

import java.util.Objects;
import java.util.Optional;

public interface CustomizationComparator extends ConfigurationComparator<Customization> {
    @Override
    default void compare(Customization from, Customization to) {
        if (!Objects.equals(from.getAppLogo(), to.getAppLogo())) {
            handleAppLogoDifference(from, to);
        }
        if (from.getFloatAppLogo() != to.getFloatAppLogo()) {
            handleFloatAppLogoDifference(from, to);
        }
        if (!Objects.equals(from.getCompanyLogo(), to.getCompanyLogo())) {
            handleCompanyLogoDifference(from, to);
        }
        if (!Objects.equals(from.getProductLogo(), to.getProductLogo())) {
            handleProductLogoDifference(from, to);
        }
        // Only the UUIDs are compared, so no other image data is examined; getBackGroundImage()
        // must be non-null on both sides.
        if (!Objects.equals(from.getBackGroundImage().getUuid(), to.getBackGroundImage().getUuid())) {
            handleBackgroundImageDifference(from, to);
        }
        if (from.getFullScreenBackground() != to.getFullScreenBackground()) {
            handleFullScreenBackgroundDifference(from, to);
        }
        // The favicon follows the same UUID-only rule as the background image; getFavicon() must
        // be non-null on both sides.
        if (!Objects.equals(from.getFavicon().getUuid(), to.getFavicon().getUuid())) {
            handleFaviconDifference(from, to);
        }
        if (!Objects.equals(from.getFont(), to.getFont())) {
            handleFontDifference(from, to);
        }
        if (!Objects.equals(from.getLoginWelcomeText(), to.getLoginWelcomeText())) {
            handleLoginWelcomeTextDifference(from, to);
        }
        if (!Objects.equals(from.getLoginMarketingText(), to.getLoginMarketingText())) {
            handleLoginMarketingTextDifference(from, to);
        }
        if (!Objects.equals(from.getHomeMarketingText(), to.getHomeMarketingText())) {
            handleHomeMarketingTextDifference(from, to);
        }
        if (!Objects.equals(from.getHomeWelcomeMsg(), to.getHomeWelcomeMsg())) {
            handleHomeWelcomeMessageDifference(from, to);
        }
        if (!Objects.equals(from.getContactPage(), to.getContactPage())) {
            handleContactPageDifference(from, to);
        }
        if (from.getShowForgotPassword() != to.getShowForgotPassword()) {
            handleShowForgotPasswordDifference(from, to);
        }
        if (from.getIsHeaderFixed() != to.getIsHeaderFixed()) {
            handleIsHeaderFixedDifference(from, to);
        }

        // A missing theme maps to an empty string. A null theme and a theme whose configuration is
        // also an empty string therefore compare equal and raise no difference.
        String oldConfiguration = (from.getDefaultDashboardTheme() != null) ? from.getDefaultDashboardTheme().getConfiguration() : "";
        String newConfiguration = (to.getDefaultDashboardTheme() != null) ? to.getDefaultDashboardTheme().getConfiguration() : "";
        if (!Objects.equals(oldConfiguration, newConfiguration)) {
            handleDashboardThemeDifference(from, to);
        }

        // Colors are keyed by getID; compareColor receives Optionals and must handle an empty one.
        CollectionUtils.compareCollections(from.getColors(), to.getColors(), color -> color.getID(), this::compareColor);

        // Called unconditionally after every other check, even when the two customizations are
        // identical.
        handleImportZipResult();
    }

    /**
     * Each handle method receives both whole customizations in from/to order and is called at most
     * once per compare.
     */
    void handleAppLogoDifference(Customization from, Customization to);
    void handleFloatAppLogoDifference(Customization from, Customization to);
    void handleCompanyLogoDifference(Customization from, Customization to);
    void handleProductLogoDifference(Customization from, Customization to);
    void handleBackgroundImageDifference(Customization from, Customization to);
    void handleFaviconDifference(Customization from, Customization to);
    void handleFullScreenBackgroundDifference(Customization from, Customization to);
    void handleFontDifference(Customization from, Customization to);
    void handleLoginWelcomeTextDifference(Customization from, Customization to);
    void handleLoginMarketingTextDifference(Customization from, Customization to);
    void handleHomeMarketingTextDifference(Customization from, Customization to);
    void handleHomeWelcomeMessageDifference(Customization from, Customization to);
    void handleContactPageDifference(Customization from, Customization to);
    void handleShowForgotPasswordDifference(Customization from, Customization to);
    void handleIsHeaderFixedDifference(Customization from, Customization to);
    void compareColor(Optional<Color> color1, Optional<Color> color2);
    void handleDashboardThemeDifference(Customization from, Customization to);
    void handleImportZipResult();

}
