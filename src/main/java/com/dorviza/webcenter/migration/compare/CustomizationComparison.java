/*
 * Records the field-level differences between a source and a target Customization as tagged
 * entries, and keeps a list of per-color sub-comparisons. Each handle callback from
 * CustomizationComparator maps one aspect to one or two tags. It either passes an accessor to the
 * inherited addDifference, or compares the values itself and passes both sides. Colors go through
 * compareSubItem, keyed by their color option's comparison tag, and each matched pair is compared
 * by a ColorComparison. The fields array is added to the difference collection when that
 * collection is created.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.CustomizationComparator;
import com.dorviza.webcenter.customization.Color;
import com.dorviza.webcenter.customization.Customization;
import com.dorviza.webcenter.customization.Font;
import com.dorviza.webcenter.customization.ImageLogo;
import com.dorviza.webcenter.enums.CustomizationColorOptions;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;

import java.util.Objects;
import java.util.Optional;

public class CustomizationComparison extends ConfigWithSublistComparison<Customization, Color> implements CustomizationComparator {

    /**
     * Tags added to the difference collection in createDifferences; the logo tags come in href and
     * image pairs because addLogoDifference records those two parts under separate tags.
     */
    public static final String[] fields = {
            "CUSTOM_APP_LOGO_HREF",
            "CUSTOM_APP_LOGO_IMAGE",
            "CUSTOM_FLOAT_APP_LOGO",
            "CUSTOM_COMPANY_LOGO_HREF",
            "CUSTOM_COMPANY_LOGO_IMAGE",
            "CUSTOM_PRODUCT_LOGO_HREF",
            "CUSTOM_PRODUCT_LOGO_IMAGE",
            "CUSTOM_BG_IMAGE",
            "CUSTOM_FULLSCREEN_BG",
            "CUSTOM_FONT_NAME",
            "CUSTOM_FONT_PX",
            "CUSTOM_LOGIN_WELCOME_MSG",
            "CUSTOM_LOGIN_MARKETING_MSG",
            "CUSTOM_HOME_MARKETING_MSG",
            "CUSTOM_HOME_WELCOME_MSG",
            "CUSTOM_CONTACT_PAGE",
            "CUSTOM_SHOW_FORGOT_PW",
            "CUSTOM_IS_HEADER_FIXED",
            "DASHBOARD_THEME"
    };

    public CustomizationComparison(Customization source, Customization target) {
        super(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        // Starts from the collection the base class builds and adds this class's tags to it, so
        // the base-class setup is kept.
        final DifferenceCollection coll = super.createDifferences();
        coll.addFields(fields);
        return coll;
    }

    /**
     * Compares the link and the image path of two logos separately with the null-tolerant
     * Objects.equals. A logo whose image changed but whose link did not yields only the image tag.
     * Both logo objects must be non-null, since their getters are called directly.
     */
    private void addLogoDifference(ImageLogo logo1, ImageLogo logo2, String hrefLanguageTag, String imageLanguageTag) {
        if (!Objects.equals(logo1.getHRef(), logo2.getHRef())) {
            addDifference(hrefLanguageTag, logo1.getHRef(), logo2.getHRef());
        }
        if (!Objects.equals(logo1.getRelPath(), logo2.getRelPath())) {
            addDifference(imageLanguageTag, logo1.getRelPath(), logo2.getRelPath());
        }
    }

    @Override
    public void handleAppLogoDifference(Customization obj1, Customization obj2) {
        addLogoDifference(obj1.getAppLogo(), obj2.getAppLogo(), "CUSTOM_APP_LOGO_HREF", "CUSTOM_APP_LOGO_IMAGE");
    }

    @Override
    public void handleFloatAppLogoDifference(Customization obj1, Customization obj2) {
        addDifference("CUSTOM_FLOAT_APP_LOGO", Customization::getFloatAppLogo);
    }

    @Override
    public void handleCompanyLogoDifference(Customization obj1, Customization obj2) {
        addLogoDifference(obj1.getCompanyLogo(), obj2.getCompanyLogo(), "CUSTOM_COMPANY_LOGO_HREF", "CUSTOM_COMPANY_LOGO_IMAGE");
    }

    @Override
    public void handleProductLogoDifference(Customization obj1, Customization obj2) {
        addLogoDifference(obj1.getProductLogo(), obj2.getProductLogo(), "CUSTOM_PRODUCT_LOGO_HREF", "CUSTOM_PRODUCT_LOGO_IMAGE");
    }

    @Override
    public void handleBackgroundImageDifference(Customization obj1, Customization obj2) {
        // The lambda reads through getBackGroundImage(), so it expects a background image object
        // on each side and compares only its relative path.
        addDifference("CUSTOM_BG_IMAGE", c -> c.getBackGroundImage().getRelativePath());
    }

    @Override
    public void handleFaviconDifference(Customization obj1, Customization obj2) {
        // As with the background image, only the favicon's relative path is used, read through a
        // non-null favicon object.
        addDifference("CUSTOM_FAVICON", c -> c.getFavicon().getRelativePath());
    }

    @Override
    public void handleFullScreenBackgroundDifference(Customization obj1, Customization obj2) {
        addDifference("CUSTOM_FULLSCREEN_BG", Customization::getFullScreenBackground);
    }

    @Override
    public void handleFontDifference(Customization obj1, Customization obj2) {
        // Name and pixel size are checked independently; for example, Arial at 12 against Arial at
        // 14 records only CUSTOM_FONT_PX with 12 and 14.
        Font oldFont = obj1.getFont();
        Font newFont = obj2.getFont();
        if (!Objects.equals(oldFont.getName(), newFont.getName())) {
            addDifference("CUSTOM_FONT_NAME", oldFont.getName(), newFont.getName());
        }
        if (!Objects.equals(oldFont.getPXVal(), newFont.getPXVal())) {
            addDifference("CUSTOM_FONT_PX", oldFont.getPXVal(), newFont.getPXVal());
        }
    }

    @Override
    public void handleLoginWelcomeTextDifference(Customization obj1, Customization obj2) {
        addDifference("CUSTOM_LOGIN_WELCOME_MSG", Customization::getLoginWelcomeText);
    }

    @Override
    public void handleLoginMarketingTextDifference(Customization obj1, Customization obj2) {
        addDifference("CUSTOM_LOGIN_MARKETING_MSG", Customization::getLoginMarketingText);
    }

    @Override
    public void handleHomeMarketingTextDifference(Customization obj1, Customization obj2) {
        addDifference("CUSTOM_HOME_MARKETING_MSG", Customization::getHomeMarketingText);
    }

    @Override
    public void handleHomeWelcomeMessageDifference(Customization obj1, Customization obj2) {
        addDifference("CUSTOM_HOME_WELCOME_MSG", Customization::getHomeWelcomeMsg);
    }

    @Override
    public void handleContactPageDifference(Customization obj1, Customization obj2) {
        addDifference("CUSTOM_CONTACT_PAGE", Customization::getContactPage);
    }

    @Override
    public void handleShowForgotPasswordDifference(Customization obj1, Customization obj2) {
        addDifference("CUSTOM_SHOW_FORGOT_PW", Customization::getShowForgotPassword);
    }

    @Override
    public void handleIsHeaderFixedDifference(Customization obj1, Customization obj2) {
        addDifference("CUSTOM_IS_HEADER_FIXED", Customization::getIsHeaderFixed);
    }

    @Override
    public void compareColor(Optional<Color> obj1, Optional<Color> obj2) {
        // Colors are keyed by a value derived from their ID: the ID is looked up in
        // CustomizationColorOptions and the option's comparison tag becomes the key.
        compareSubItem(obj1, obj2, color -> {
            final CustomizationColorOptions option = CustomizationColorOptions.valueOfId(color.getID());
            // Every color ID is expected to map to a known option; the assert only checks this
            // when assertions are enabled.
            assert option != null : "Unknown Color ID: " + color.getID();
            return option.getComparisonTag();
        });
    }

    @Override
    protected String getSubItemLanguageKey() {
        // Language key for the color sub-list.
        return "COLOR";
    }

    @Override
    protected ConfigComparison<Color> getSubItemComparison(Color source, Color target) {
        // A new ColorComparison is built for each source/target color pair handed over by the base
        // class.
        return new ColorComparison(source, target);
    }

    /**
     * Zip import results add no difference for customizations.
     */
    @Override
    public void handleImportZipResult() {
        // do nothing
    }

    @Override
    public void handleDashboardThemeDifference(Customization obj1, Customization obj2) {
        // The theme is recorded only as a changed entry with BINARY_DATA on both sides, so the
        // theme content itself never appears in the differences.
        addDifference("DASHBOARD_THEME", "BINARY_DATA", "BINARY_DATA");
    }

}
