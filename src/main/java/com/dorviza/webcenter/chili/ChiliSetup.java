/*
 * Holds the connection settings for one CHILI server (environment, login, password, URL, share and
 * feature flags) on top of the shared object state from BaseObject. Each setter ignores null
 * strings and sets _Modified only when the value actually changes, so the flag reflects real
 * edits. The URL setter rewrites its input according to the REST flag, so the REST flag must be
 * set before the URL; ChiliSetupDB.loadData and clone both follow that order. copy assigns fields
 * directly, so it skips that rewriting and does not set the modified flag.
 */
package com.dorviza.webcenter.chili;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;
import java.util.logging.Logger;

public class ChiliSetup extends BaseObject implements Serializable {

    private static final long serialVersionUID = 8875638496139211007L;
    private static final Logger _logger = LogMgr.getLogger(ChiliSetup.class);
    /**
     * Setup id that ChiliSetupDB.getChiliId returns when a document version has no setup row or
     * its setup id is empty.
     */
    public static final String DEFAULT_ID = "00001_0000000001";
    /**
     * Endpoint file name that setUrl strips from or appends to the URL, depending on _UseRestApi.
     */
    public static final String SERVICE_NAME = "main.asmx";
    public static final String CHILI_SYNC_TRIM_TEXT = "CHILI_SYNC_TRIM_TEXT";
    public static final String CHILI_SAVE_LOAD_NEWVERSION = "CHILI_SAVE_LOAD_NEWVERSION";
    public static final String CHILI_LEGACY_PREVIEW = "CHILI_LEGACY_PREVIEW";
    public static final String CHILI_SIDE_BY_SIDE = "CHILI_SIDE_BY_SIDE";
    public static final String CHILI_USE_REST_API = "CHILI_USE_REST_API";
    public static final String CLOUD_CHILI_SERVER = "CLOUD_CHILI_SERVER";

    protected String _EnvironmentName = "";
    protected String _UserLogin = "";
    protected String _UserPasswd = "";
    protected String _Name = "";
    protected String _Url = "";
    protected String _Share = "";
    protected boolean _UseSideBySideView = false;
    protected boolean _SyncTrimText = false;
    protected boolean _LegacyPreview = false;
    protected boolean _SaveLoadNewVersion = true;

    /**
     * Defaults to true, so on a fresh object setUrl strips the service name until this flag is
     * turned off.
     */
    protected boolean _UseRestApi = true;
    protected boolean _CloudChiliServer = false;

    private String hostName = null;

    /**
     * Restores the initializer defaults of the settings fields, including the two flags that start
     * out true.
     */
    @Override
    public void clear() {
        super.clear();
        _EnvironmentName = "";
        _UserLogin = "";
        _UserPasswd = "";
        _Name = "";
        _Url = "";
        _Share = "";
        _UseSideBySideView = false;
        _SyncTrimText = false;
        _LegacyPreview = false;
        _SaveLoadNewVersion = true;
        _UseRestApi = true;
        _CloudChiliServer = false;
    }

    /**
     * Assigns fields straight from the source instead of through the setters. The URL is therefore
     * taken as is, without service-name normalization, and these assignments do not raise
     * _Modified.
     */
    public void copy(ChiliSetup setup) {
        super.copy(setup);
        _EnvironmentName = setup.getEnvironmentName();
        _UserLogin = setup.getUserLogin();
        _UserPasswd = setup.getUserPassword();
        _Name = setup.getName();
        _Url = setup.getUrl();
        _Share = setup.getShare();
        _UseSideBySideView = setup.getUseSideBySideView();
        _SyncTrimText = setup.getSyncTrimText();
        _LegacyPreview = setup.getLegacyPreview();
        _SaveLoadNewVersion = setup.getSaveLoadNewVersion();
        _UseRestApi = setup.getUseRestApi();
        _CloudChiliServer = setup.getCloudChiliServer();
    }

    /**
     * Builds the new instance from the argument, not from this object. setUseRestApi runs before
     * setUrl so the URL is normalized under the source's REST setting. Because the new object
     * starts from defaults, the setters raise its modified flag for every field that differs from
     * them.
     */
    public ChiliSetup clone(ChiliSetup setup) {
        ChiliSetup clonedSetup = new ChiliSetup();
        clonedSetup.setObjectID(setup.getObjectID());
        clonedSetup.setLoaded(setup.isLoaded());
        clonedSetup.setDeleted(setup.isDeleted());
        clonedSetup.setModTimeStamp(setup.getModTimeStamp());
        clonedSetup.setUseRestApi(setup.getUseRestApi());
        clonedSetup.setCloudChiliServer(setup.getCloudChiliServer());
        clonedSetup.setEnvironmentName(setup.getEnvironmentName());
        clonedSetup.setUserLogin(setup.getUserLogin());
        clonedSetup.setUserPassword(setup.getUserPassword());
        clonedSetup.setName(setup.getName());
        clonedSetup.setUrl(setup.getUrl());
        clonedSetup.setShare(setup.getShare());
        clonedSetup.setUseSideBySideView(setup.getUseSideBySideView());
        clonedSetup.setSyncTrimText(setup.getSyncTrimText());
        clonedSetup.setLegacyPreview(setup.getLegacyPreview());
        clonedSetup.setSaveLoadNewVersion(setup.getSaveLoadNewVersion());

        return clonedSetup;
    }

    public String getEnvironmentName() {
        return _EnvironmentName;
    }

    public String getUserLogin() {
        return _UserLogin;
    }

    public String getUserPassword() {
        return _UserPasswd;
    }

    /**
     * Like the other string setters, null is ignored and the change test is an exact,
     * case-sensitive compareTo. "Prod" replacing "prod" therefore counts as a change and marks the
     * object modified.
     */
    public void setEnvironmentName(String env) {
        if (null == env) {
            return;
        }
        if (0 != env.compareTo(_EnvironmentName)) {
            _EnvironmentName = env;
            _Modified = true;
        }
    }

    public void setUserLogin(String user) {
        if (null == user) {
            return;
        }
        if (0 != user.compareTo(_UserLogin)) {
            _UserLogin = user;
            _Modified = true;

        }
    }

    public void setUserPassword(String passwd) {
        if (null == passwd) {
            return;
        }
        if (0 != passwd.compareTo(_UserPasswd)) {
            _UserPasswd = passwd;
            _Modified = true;
        }
    }

    public String getName() {
        return _Name;
    }

    public void setName(String name) {

        if (null == name) {
            return;
        }
        if (0 != name.compareTo(_Name)) {
            _Name = name;
            _Modified = true;
        }
    }

    public String getUrl() {
        return _Url;
    }

    public void setUrl(String url) {
        if (_UseRestApi) {
            if (StringUtils.checkForValue(url) && url.toLowerCase().endsWith("/" + SERVICE_NAME)) {
                //get the host name from url, ie. http://chili.example/main.asmx --> http://chili.example
                url = url.replace("/" + SERVICE_NAME, "");
            }
        } else {
            if (StringUtils.checkForValue(url) && !url.toLowerCase().endsWith("/" + SERVICE_NAME)) {
                //append the service name to url, ie. http://chili.example -> http://chili.example/main.asmx
                url = url + (url.endsWith("/") ? "" : "/") + SERVICE_NAME;
            }
        }
        
        // A null URL leaves the stored value untouched.
        if (null == url) {
            return;
        }
        if (0 != url.compareTo(_Url)) {
            _Url = url;
            _Modified = true;
        }
    }

    public String getShare() {
        return _Share;
    }

    public void setShare(String share) {
        if (null == share) {
            return;
        }
        if (0 != share.compareTo(_Share)) {
            _Share = share;
            _Modified = true;
        }
    }

    public boolean getUseSideBySideView() {
        return _UseSideBySideView;
    }

    /**
     * The boolean setters raise _Modified only on an actual change, so setting the current value
     * again leaves the object unmodified.
     */
    public void setUseSideBySideView(boolean useSideBySideView) {
        if (_UseSideBySideView != useSideBySideView) {
            _UseSideBySideView = useSideBySideView;
            _Modified = true;
        }
    }

    public boolean getSyncTrimText() {
        return _SyncTrimText;
    }

    public void setSyncTrimText(boolean syncTrimText) {
        if (_SyncTrimText != syncTrimText) {
            _SyncTrimText = syncTrimText;
            _Modified = true;
        }
    }

    public boolean getLegacyPreview() {
        return _LegacyPreview;
    }

    public void setLegacyPreview(boolean legacyPreview) {
        if (_LegacyPreview != legacyPreview) {
            _LegacyPreview = legacyPreview;
            _Modified = true;
        }
    }

    public boolean getSaveLoadNewVersion() {
        return _SaveLoadNewVersion;
    }

    public void setSaveLoadNewVersion(boolean chiliSaveLoadNewVersion) {
        if (_SaveLoadNewVersion != chiliSaveLoadNewVersion) {
            _SaveLoadNewVersion = chiliSaveLoadNewVersion;
            _Modified = true;
        }
    }

    public boolean getUseRestApi() {
        return _UseRestApi;
    }

    /**
     * Changing this flag does not renormalize the URL already stored; only later setUrl calls see
     * the new value.
     */
    public void setUseRestApi(boolean useRestApi) {
        if (_UseRestApi != useRestApi) {
            _UseRestApi = useRestApi;
            _Modified = true;
        }
    }

    public boolean getCloudChiliServer() {
        return _CloudChiliServer;
    }

    public void setCloudChiliServer(boolean cloudChiliServer) {
        if (_CloudChiliServer != cloudChiliServer) {
            _CloudChiliServer = cloudChiliServer;
            _Modified = true;
        }
    }

}
