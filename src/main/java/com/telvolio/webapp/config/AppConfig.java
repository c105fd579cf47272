/*
 * Holds the app's settings, read from a `config` XML element by XStream, as one shared instance.
 * Fields without `XStreamOmitField` take their values from XML elements of the aliased names.
 * Omitted fields are either filled by setters or derived by `init`. `getInstance` (or
 * `setInstance` with a deserialized object) must supply the singleton before `init` runs. `init`
 * then trims invalid menu items, chooses the bottom tab layout, parses colours and cache time,
 * builds the icon map and loads the replace rules into the static `ReplaceConfig.replaceRules`.
 */
package com.telvolio.webapp.config;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.db.entity.IpEntry;
import com.telvolio.webapp.modes.GuideImages;
import com.telvolio.webapp.replace.ReplaceConfig;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.uiconfig.NavConfig;
import com.telvolio.webapp.uiconfig.NavConfigProvider;
import com.telvolio.webapp.uiconfig.TabMenuConfig;
import com.telvolio.webapp.uiconfig.UiConfigProvider;
import com.telvolio.webapp.utils.AppUtils;
import com.telvolio.webapp.utils.JsonUtils;
import com.telvolio.webapp.utils.ResourceUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.kcbcoz.kvfwcye.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The XML root element is aliased to `config`; each `XStreamAlias` field name below is the element
 * it reads, which often differs from the Java name.
 */
@XStreamAlias("config")
public class AppConfig {
    public void setCustomValue(String customValue) {
        this.customValue = customValue;
    }

    public String getCustomValue() {
        return customValue;
    }

    /**
     * Omitted from XML, so it is only ever set through `setCustomValue`.
     */
    @XStreamOmitField
    public String customValue;

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public String getLabelText() {
        return labelText;
    }

    @XStreamOmitField
    public String labelText = "";
    public void setPlaceholder(String placeholder) {

    }
    /**
     * Replaces the shared instance outright, for example with an object deserialized from XML;
     * later `getInstance` calls return it and ignore their `Context` argument.
     */
    public static void setInstance(AppConfig appConfig) {
        sInstance = appConfig;
    }
    @XStreamOmitField
    private static volatile AppConfig sInstance;
    @XStreamOmitField
    public TabMenuConfig uiConfig;

    /**
     * Overwritten by each `init` call; `loadReplaceConfig` reads assets through whichever context
     * was stored last.
     */
    @XStreamOmitField
    private Context context;
    @XStreamOmitField
    public ArrayList<String> pathList = new ArrayList<String>();
    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two threads that both saw null from each creating an instance.
     * The context is only used on the first creation.
     */
    public static AppConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppConfig(context);
                }
            }
        }
        return sInstance;
    }
    /**
     * Nothing in this class assigns `urlList` and it is omitted from XML, so this returns null
     * unless outside code sets the field.
     */
    public ArrayList<String> getUrlList() {
        return urlList;
    }
    /**
     * Private so instances come from getInstance or from deserialization. uiConfig is loaded here;
     * init loads it only for an instance that skipped this constructor.
     */
    private AppConfig(Context context) {
        this.context = context;
        uiConfig = UiConfigProvider.load(context);
    }

    @XStreamOmitField
    public NavConfig extraNavConfig;

    /**
     * Checks that a singleton exists, not that it is this object, so an instance can be
     * initialized once any instance has been registered. The order matters: `uiConfig` must be
     * loaded before the menu steps dereference it. If a colour fails to parse in `applyNavColors`,
     * the exception ends `init` before the icon map, cache time and replace rules are set. Returns
     * `this` for chaining.
     */
    public AppConfig init(Context context) {
        this.context = context;
        if (sInstance == null) {
            throw new IllegalStateException("\u5148\u8c03\u7528getInstance()\u65b9\u6cd5");
        }
        // Loaded only when still null, so repeated `init` calls keep the first loaded navigation
        // config.
        if (extraNavConfig == null) {
            extraNavConfig = NavConfigProvider.load(context);
        }
        // An instance built from XML skips the constructor, so its uiConfig is loaded here.
        if (uiConfig == null) {
            uiConfig = UiConfigProvider.load(context);
        }
        initBottomTab(context);
        initLeftMenu(context);
        // The derived alpha strings are recomputed from the XML strings on every `init`.
        navBarAlphaValue = AppUtils.toAlphaValue(navBarAlpha);
        tabBarAlphaValue = AppUtils.toAlphaValue(tabBarAlpha);
        applyNavColors(context);
        initIconMap();
        parseCacheTime();
        loadReplaceConfig();
        // Share-install is only ever forced off here, never on: if either the app key or the
        // scheme string resource is empty, the XML flag is overridden to false.
        if (TextUtils.isEmpty(context.getResources().getString(R.string.shareinstall_appkey)) || TextUtils.isEmpty(context.getResources().getString(R.string.shareinstall_scheme))) {
            shareInstall = false;
        }
        return this;
    }

    /**
     * Invalid tabs are removed first; after that the case is chosen as follows. If the bottom menu
     * is off, or on but left with no items, the tabs become a single selected, untitled item
     * pointing at `mainUrl`. Otherwise the selected tab's URL is overwritten with `mainUrl`.
     * Example: with 3 tabs and selected index 5, 5 > 2, so the index resets to 0 and tab 0 gets
     * `mainUrl`.
     */
    private void initBottomTab(Context context) {
        removeInvalidBottomTabs();
        if (!bottomMenu || (bottomMenu && (uiConfig != null && uiConfig.getBottomTab().getItems().isEmpty()))) {
            uiConfig.getBottomTab().setSelectedIndex(0);
            List<LayoutItem> items = new ArrayList<LayoutItem>();
            LayoutItem mainItem = new LayoutItem();
            mainItem.setUrl(mainUrl);
            mainItem.setTitle("");
            items.add(mainItem);
            mainItem.setSelected(true);
            uiConfig.getBottomTab().setItems(items);
            // Turns the flag off so that the rest of the app treats the bottom menu as hidden,
            // even though one placeholder item now exists.
            bottomMenu = false;
        } else {
            if (bottomMenu && uiConfig != null && !uiConfig.getBottomTab().getItems().isEmpty()) {
                int selected = uiConfig.getBottomTab().getSelectedIndex();
                LayoutItem item;
                if (selected <= uiConfig.getBottomTab().getItems().size() - 1) {
                    item = uiConfig.getBottomTab().getItems().get(selected);
                } else {
                    uiConfig.getBottomTab().setSelectedIndex(0);
                    item = uiConfig.getBottomTab().getItems().get(0);
                }
                // The selected tab always loads the main URL, whatever URL the XML gave it.
                item.setUrl(mainUrl);
            }
        }
    }

    /**
     * Runs whether or not the left menu flag is set; the flag is cleared when no valid items
     * remain, but is never turned on here.
     */
    private void initLeftMenu(Context context) {
        removeInvalidLeftMenuItems();
        if (uiConfig.getLeftMenu().getItems().isEmpty()) {
            leftMenu = false;
        }
    }

    /**
     * A tab survives only if it has a title or an icon, plus a selected icon and a URL. Example: a
     * tab titled "Home" with a selected icon but an empty URL is removed. Does nothing when the
     * bottom menu is off.
     */
    private void removeInvalidBottomTabs() {
        if (bottomMenu && uiConfig != null && !uiConfig.getBottomTab().getItems().isEmpty()) {
            List<LayoutItem> configList = uiConfig.getBottomTab().getItems();
            // Walks from the end, so a removal never shifts an item that is still to be checked.
            for (int i = configList.size() - 1; i >= 0; i--) {
                LayoutItem t = configList.get(i);
                if ((TextUtils.isEmpty(t.getTitle()) && TextUtils.isEmpty(t.getIcon())) || TextUtils.isEmpty(t.getSelectedIcon()) || TextUtils.isEmpty(t.getUrl())) {
                    uiConfig.getBottomTab().getItems().remove(i);
                }
            }
        }
    }

    /**
     * An item is removed when it has neither a title nor a menu icon, or when it has no menu URL.
     * Like the bottom tab pass, it walks backwards so that indexes stay valid.
     */
    private void removeInvalidLeftMenuItems() {
        if (leftMenu && uiConfig != null && !uiConfig.getLeftMenu().getItems().isEmpty()) {
            List<LayoutItem> configList = uiConfig.getLeftMenu().getItems();
            for (int i = configList.size() - 1; i >= 0; i--) {
                LayoutItem t = configList.get(i);
                if (TextUtils.isEmpty(t.getTitle()) && TextUtils.isEmpty(t.getMenuIcon())) {
                    uiConfig.getLeftMenu().getItems().remove(i);
                    // Skips the URL check for an item that was just removed; without it, a second
                    // `remove(i)` would drop the next item, which has shifted into slot i, or run
                    // past the end of the list.
                    continue;
                }
                if (TextUtils.isEmpty(t.getMenuUrl())) {
                    uiConfig.getLeftMenu().getItems().remove(i);
                }
            }
        }
    }

    /**
     * `cacheTimeMillis` is positive only when `clearCache` is on and `cacheTime` parses to a
     * positive long, stored unscaled. Example: "3600" gives 3600, while "0", "-5", "abc" or null
     * all give -1; `Long.parseLong` throws `NumberFormatException` for null too, so the catch
     * covers it.
     */
    private void parseCacheTime() {
        if (clearCache) {
            long cache = -1;
            try {
                cache = Long.parseLong(cacheTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (cache > 0) {
                cacheTimeMillis = cache;
            } else {
                cacheTimeMillis = -1;
            }
        } else {
            cacheTimeMillis = -1;
        }
    }

    /**
     * A fresh map is built on each `init`. Keys are string codes, and "6", "15" and "16" all map
     * to the same back drawable.
     */
    private void initIconMap() {
        iconResIds = new HashMap<String, Integer>();
        iconResIds.put("0", R.drawable.js_share);
        iconResIds.put("1", R.drawable.js_qr);
        iconResIds.put("2", R.drawable.js_about);
        iconResIds.put("3", R.drawable.js_clear);
        iconResIds.put("4", R.drawable.js_link);
        iconResIds.put("5", R.drawable.js_go);
        iconResIds.put("6", R.drawable.js_back);
        iconResIds.put("15", R.drawable.js_back);
        iconResIds.put("16", R.drawable.js_back);
        iconResIds.put("7", R.drawable.js_refresh);
        iconResIds.put("8", R.drawable.js_close);
        iconResIds.put("9", R.drawable.js_slide);
    }

    /**
     * Parses the text of the `replace` asset into a static, so the rules are shared across the
     * app. On malformed JSON the exception is printed and any previously loaded rules stay in
     * place; other exceptions propagate to `init`.
     */
    private void loadReplaceConfig() {
        String replaceJson = AppUtils.readAssetText(context, "replace");
        try {
            ReplaceConfig.replaceRules = JsonUtils.parseReplaceRules(replaceJson);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The nav colours are parsed only when the nav bar is enabled, so they stay 0 otherwise. The
     * status bar colour is always parsed, so `statusBarColor` must hold a string that
     * `Color.parseColor` accepts, or `init` throws here.
     */
    private void applyNavColors(Context context) {
        if (nav) {
            navColorValue = Color.parseColor(navColor);
            navTextColorValue = Color.parseColor(navTextColor);
        }
        statusBarColorValue = Color.parseColor(statusBarColor);
        // Turns the image name from XML into a resource id through `ResourceUtils`, using the
        // context passed to `init`.
        leftBgResId = ResourceUtils.getResourceId(context, leftBgImage);
    }

    @XStreamAlias("mainUrl")
    public String mainUrl;
    @XStreamAlias("webType")
    public String webType;
    @XStreamAlias("enterType")
    public String enterType;
    @XStreamAlias("apiNewWind")
    public boolean apiNewWindow;
    @XStreamAlias("isQuickLogin")
    public boolean quickLogin;
    @XStreamAlias("jsCallNativeNav")
    public boolean jsCallNativeNav;

    /**
     * Decides whether `navColor` and `navTextColor` are parsed during `init`.
     */
    @XStreamAlias("is_nav")
    public boolean nav;
    /**
     * May be switched off by `init` when every left menu item is invalid.
     */
    @XStreamAlias("is_left_menu")
    public boolean leftMenu;
    /**
     * May be switched off by `init` when no valid tabs remain; the tab list is then a single
     * `mainUrl` item.
     */
    @XStreamAlias("is_bottom_menu")
    public boolean bottomMenu;
    /**
     * The default true comes from the field initializer, which runs only when the constructor
     * runs.
     */
    @XStreamAlias("isNavTitle")
    public boolean navTitle = true;

    @XStreamAlias("is_loading")
    public boolean loading;
    @XStreamAlias("load_animation")
    public String loadAnimation;
    @XStreamAlias("splashWaitTime")
    public int splashWaitTime;

    @XStreamAlias("is_share")
    public boolean share;
    @XStreamAlias("appoint_browser")
    public String appointBrowser;
    @XStreamAlias("isIntentExternal")
    public boolean intentExternal;

    @XStreamAlias("is_exit_dialog")
    public boolean exitDialog;

    @XStreamAlias("is_login")
    public boolean login;

    @XStreamAlias("is_pay")
    public boolean pay;
    @XStreamAlias("is_adve")
    public boolean adve;
    @XStreamAlias("notNetAdName")
    public String notNetAdName;

    @XStreamAlias("open_new_window")
    public boolean openNewWindow;
    @XStreamAlias("is_timeout")
    public boolean timeout;

    @XStreamAlias("is_copyrightBtn")
    public boolean copyrightBtn;

    /**
     * Parsed into `navColorValue` only when `nav` is true.
     */
    @XStreamAlias("nav_color")
    public String navColor;
    @XStreamAlias("NavigationBarColor")
    public String navigationBarColor;

    @XStreamAlias("navBackgroundType")
    public int navBackgroundType;
    @XStreamAlias("navBackgroundImage")
    public String navBackgroundImage;

    @XStreamAlias("NavBarLineColor")
    public String navBarLineColor;

    @XStreamAlias("nav_text_color")
    public String navTextColor;
    @XStreamAlias("NavigationBarButtonColor")
    public int navigationBarButtonColor;

    @XStreamAlias("LeftBGImage")
    public String leftBgImage;

    @XStreamAlias("is_qrcode")
    public boolean qrCode;
    @XStreamAlias("isAudioSwitch")
    public boolean audioSwitch;
    @XStreamAlias("is_Refresh")
    public boolean refresh;

    /**
     * Derived by `init`; it stays 0 when `nav` is false.
     */
    @XStreamOmitField
    public int navColorValue;
    @XStreamOmitField
    public int navTextColorValue;


    @XStreamAlias("StatusBarColor")
    public String statusBarColor;
    /**
     * Derived from `statusBarColor` on every `init`.
     */
    @XStreamOmitField
    public int statusBarColorValue;
    @XStreamAlias("stateBarTextColor")
    public int stateBarTextColor;
    @XStreamOmitField
    public int leftBgResId;
    @XStreamAlias("is_js_navigator")
    public boolean jsNavigator;
    @XStreamAlias("is_js_LeftMenu")
    public boolean jsLeftMenu;
    @XStreamAlias("is_js_BottomTab")
    public boolean jsBottomTab;
    @XStreamAlias("is_js_screen")
    public boolean jsScreen;
    @XStreamAlias("isTodayOpenNumber")
    public boolean todayOpenNumberEnabled;
    @XStreamAlias("todayOpenNumber")
    public int todayOpenNumber;
    @XStreamAlias("isOpenSplash")
    public boolean splashOpen;
    @XStreamAlias("isNetMethod")
    public boolean netMethod;
    @XStreamAlias("splashType")
    public int splashType;
    @XStreamOmitField
    public ArrayList<String> urlList;
    @XStreamAlias("is_push_message")
    public boolean pushMessage;
    /**
     * Gates `cacheTime`: when false, `cacheTimeMillis` is -1 regardless of `cacheTime`.
     */
    @XStreamAlias("is_clear_cache")
    public boolean clearCache;
    @XStreamAlias("isAliBC")
    public boolean aliBc;
    @XStreamAlias("x5_video_full")
    public boolean x5VideoFull;
    @XStreamAlias("isOpenADfilter")
    public boolean adFilter;
    @XStreamAlias("isOpenStatistics")
    public boolean openStatistics;
    @XStreamAlias("isBaiduAIText")
    public boolean baiduAiText;
    @XStreamAlias("slideHideNavWithTabBar")
    public boolean slideHideNavWithTabBar;
    @XStreamAlias("is_tag_push")
    public boolean tagPush;
    @XStreamAlias("isShareByPlatform")
    public boolean shareByPlatform;
    @XStreamAlias("isCheckAppInstall")
    public boolean checkAppInstall;
    @XStreamAlias("is_browser")
    public boolean browser;
    @XStreamAlias("is_imei")
    public boolean imei;
    @XStreamAlias("clear_load_animation")
    public String clearLoadAnimation;
    @XStreamAlias("exit_mode")
    public String exitMode;
    @XStreamAlias("downloadOpenFileDialog")
    public boolean downloadOpenFileDialog;
    @XStreamAlias("keyListen")
    public boolean keyListen;
    @XStreamAlias("mtaSwitch")
    public boolean mtaSwitch;
    @XStreamAlias("nav_back_icon")
    public String navBackIcon;
    @XStreamAlias("IsAutoClearCache")
    public boolean autoClearCache;
    /**
     * Kept as text from XML; `parseCacheTime` converts it into `cacheTimeMillis`.
     */
    @XStreamAlias("CacheTime")
    public String cacheTime;
    @XStreamAlias("isFinger")
    public boolean fingerprint;
    @XStreamAlias("mtjSwitch")
    public boolean mtjSwitch;
    @XStreamAlias("isJsScreenshot")
    public boolean jsScreenshot;
    @XStreamAlias("is_portrait")
    public boolean portrait;
    @XStreamAlias("splashAnimator")
    public int splashAnimator;


    @XStreamAlias("controlHidenNavBar")
    public String hideNavBarControl;

    @XStreamAlias("controlHidenTabBar")
    public String hideTabBarControl;

    @XStreamAlias("SlideHideNavWithTabLayout")
    public boolean slideHideNavWithTabLayout;
    @XStreamAlias("isGuideEvery")
    public boolean guideEvery;
    @XStreamAlias("guide_images")
    public GuideImages guideImagesConfig;
    @XStreamAlias("isFloatBt")
    public boolean floatButton;
    @XStreamAlias("floatBtLocation")
    public String floatButtonLocation;
    @XStreamAlias("is_location")
    public boolean location;
    @XStreamAlias("loactionService")
    public int locationService;
    @XStreamAlias("jsButtonMethod")
    public String jsButtonMethod;
    @XStreamAlias("inid")
    public String inid;
    @XStreamAlias("isOpenPrivacyStatement")
    public boolean openPrivacyStatement;
    @XStreamAlias("everyPrivacyStatement")
    public boolean everyPrivacyStatement;
    @XStreamAlias("is_guid_images")
    public boolean showGuideImages;
    @XStreamAlias("title_text_size")
    public String titleTextSize;
    @XStreamAlias("jsAudioSwitch")
    public boolean jsAudioSwitch;
    @XStreamAlias("is_ssid")
    public boolean ssid;
    @XStreamAlias("is_left_menu_top_image")
    public boolean leftMenuTopImage;
    @XStreamAlias("is_left_menu_top_image_circle")
    public boolean leftMenuTopImageCircle;
    @XStreamAlias("isReadResource")
    public boolean readResource;
    @XStreamAlias("IsBrightness")
    public boolean brightness;
    @XStreamAlias("isReadContacts")
    public boolean readContacts;
    @XStreamAlias("isOpenStep")
    public boolean openStep;
    @XStreamAlias("isReadPhone")
    public boolean readPhone;
    @XStreamAlias("isOpenSeepchRecog")
    public boolean speechRecognition;
    @XStreamAlias("isShowSkip")
    public boolean showSkip;
    @XStreamAlias("notification_icon")
    public String notificationIcon;
    @XStreamAlias("AboutSlideLength")
    public int aboutSlideLength;
    @XStreamAlias("isPushSound")
    public boolean pushSound;
    @XStreamAlias("jsControlRefresh")
    public boolean jsControlRefresh;
    @XStreamAlias("exit_type")
    public String exitType;
    /**
     * Read from XML but forced to false by `init` when the share-install string resources are
     * empty.
     */
    @XStreamAlias("isShareInstall")
    public boolean shareInstall;
    @XStreamAlias("wx_mch_id")
    public String wxMchId;
    @XStreamAlias("wx_mch_key")
    public String wxMchKey;
    @XStreamAlias("wx_pay_notif_url")
    public String wxPayNotifUrl;
    @XStreamAlias("NavBarLeftBtnFunction")
    public String navBarLeftBtnFunction;
    @XStreamAlias("NavBarRightBtnFunction")
    public String navBarRightBtnFunction;
    @XStreamAlias("NavBarAlpha")
    public String navBarAlpha;

    @XStreamAlias("TabbarAlpha")
    public String tabBarAlpha;

    /**
     * Set by `init` from `navBarAlpha` through `AppUtils.toAlphaValue`.
     */
    @XStreamOmitField
    public String navBarAlphaValue;

    @XStreamOmitField
    public String tabBarAlphaValue;
    @XStreamAlias("loadingTime_70")
    public String loadingTime70;
    @XStreamAlias("api_adve")
    public String apiAdve;
    @XStreamAlias("isFree")
    public boolean free;
    @XStreamAlias("file_upload_type")
    public int fileUploadType;
    @XStreamAlias("upload_image_compress")
    public boolean uploadImageCompress;
    @XStreamAlias("upload_image_compress_quality")
    public int uploadImageCompressQuality;
    @XStreamAlias("TabBarLineColor")
    public String tabBarLineColor;
    @XStreamAlias("loadingTime_100")
    public String loadingTime100;
    @XStreamAlias("start_page_time")
    public String startPageTime;
    /**
     * The default of 100 comes from the field initializer, so, like the other initialized fields,
     * it may not apply to an instance built without the constructor.
     */
    @XStreamAlias("CacheLimitSize")
    public int cacheLimitSize = 100;

    /**
     * -1 marks "no positive cache time"; otherwise it holds the parsed `cacheTime` value.
     */
    @XStreamOmitField
    public long cacheTimeMillis;
    @XStreamAlias("CustomUA")
    public String customUa;

    @XStreamAlias("isLongClick")
    public boolean longClick;
    @XStreamAlias("longClickSaveImage")
    public boolean longClickSaveImage;
    @XStreamAlias("longClickCopyImageUrl")
    public boolean longClickCopyImageUrl;
    @XStreamAlias("longClickCopyUrl")
    public boolean longClickCopyUrl;

    @XStreamAlias("left_menu_type")
    public String leftMenuType;
    @XStreamAlias("qrCallbackType")
    public String qrCallbackType;
    @XStreamAlias("is_swipe")
    public String swipe;
    @XStreamAlias("interceptVideo")
    public boolean interceptVideo;
    @XStreamAlias("hiddeLunchImgProsess")
    public String hiddenLaunchImageProcess;
    @XStreamAlias("LeftBtn")
    public String leftBtn;
    @XStreamAlias("RightBtn")
    public String rightBtn;

    @XStreamAlias("userAgentType")
    public String userAgentType;
    @XStreamAlias("loadType")
    public String loadType;
    @XStreamAlias("api_updata")
    public String apiUpdate;

    @XStreamAlias("api_updata2")
    public String updateCheckUrl;
    @XStreamAlias("hbMark")
    public String hbMark;
    @XStreamAlias("tabBackgroundType")
    public int tabBackgroundType;

    @XStreamAlias("tabBackgroundImage")
    public String tabBackgroundImage;
    @XStreamAlias("back_key_func")
    public int backKeyFunc;//安卓虚拟键按返回键功能

    @XStreamAlias("isSelectFolder")
    public boolean selectFolder;
    @XStreamAlias("jsOpenXCX")
    public boolean jsOpenXcx;
    @XStreamAlias("jsDownloadFile")
    public boolean jsDownloadFile;
    @XStreamAlias("isNoNetworkToReplace")
    public boolean noNetworkToReplace;
    @XStreamOmitField
    public String extraText;
    @XStreamOmitField
    public String extraName;

    /**
     * Null until `init` calls `initIconMap`.
     */
    @XStreamOmitField
    public Map<String, Integer> iconResIds;

    /**
     * Filled lazily by `getIpEntries` and then reused.
     */
    @XStreamOmitField
    public List<IpEntry> ipEntries;

    /**
     * Returns the cached list once a query has succeeded. If the DAO query throws, the error is
     * printed and null is returned with the cache left empty, so the next call queries again. A
     * query that returns null is also not cached and is repeated on each call.
     */
    public List<IpEntry> getIpEntries() {
        if (ipEntries != null) {
            return ipEntries;
        }
        try {
            ipEntries = MainApplication.ipDao.queryAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ipEntries;
    }

    @XStreamAlias("isNotNetAd")
    public boolean notNetAd;
    @XStreamAlias("adveType")
    public String adveType;
}
