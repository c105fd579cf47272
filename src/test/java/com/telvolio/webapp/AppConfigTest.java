package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kcbcoz.kvfwcye.R;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.db.DbHelper;
import com.telvolio.webapp.db.IpDao;
import com.telvolio.webapp.db.entity.IpEntry;
import com.telvolio.webapp.replace.ReplaceConfig;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.uiconfig.TabMenuConfig;
import com.telvolio.webapp.utils.AppUtils;
import com.telvolio.webapp.utils.JsonUtils;
import com.thoughtworks.xstream.XStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** AppConfig as the app's start fills it, and the rules of init. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private static final String MAIN = "http://main/";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // AppConfig is a shared instance. Clearing it keeps one test's values out of the next.
        AppConfig.setInstance(null);
    }

    @Test
    public void startDerivesTheRuntimeValuesFromConfigXml() {
        // Robolectric runs MainApplication.onCreate before each test, so this is the instance
        // loadConfig filled from the shipped assets.
        AppConfig config = AppConfig.getInstance(app);

        assertEquals("http://localhost:8765/", config.mainUrl);
        assertEquals(2, config.uiConfig.getBottomTab().getItems().size());
        assertEquals(config.mainUrl, config.uiConfig.getBottomTab().getItems().get(0).getUrl());
        assertTrue(config.leftMenu);
        assertEquals(Color.parseColor("#3949AB"), config.navColorValue);
        assertEquals("255", config.navBarAlphaValue);
        assertEquals(R.drawable.js_slide, config.leftBgResId);
        assertEquals(Integer.valueOf(R.drawable.js_back), config.iconResIds.get("15"));
        assertEquals(Integer.valueOf(R.drawable.js_slide), config.iconResIds.get("9"));
        assertEquals(3600, config.cacheTimeMillis);
        assertEquals("", ReplaceConfig.replaceRules.get("http://localhost:8765/ad.js"));
        assertFalse(config.shareInstall);
        assertNotNull(config.extraNavConfig);
        assertTrue(config.navTitle);
        assertEquals(100, config.cacheLimitSize);
    }

    @Test
    public void invalidBottomTabsAreRemovedAndTheSelectedOneGetsMainUrl() {
        // An item is kept only when it has a selectedIcon, a url and either a title or an icon.
        // The out-of-range selectedIndex 5 falls back to 0.
        AppConfig config = fresh("{bottomTab:{selectedIndex:5,items:["
                + "{title:A,selectedIcon:s,url:a},{selectedIcon:s,url:x},{title:X,url:x},"
                + "{icon:i,selectedIcon:s,url:b},{title:X,selectedIcon:s}]}}");
        config.bottomMenu = true;
        config.init(app);

        assertEquals("[A, null]", titles(config.uiConfig.getBottomTab().getItems()));
        assertEquals(0, config.uiConfig.getBottomTab().getSelectedIndex());
        // The selected tab's own url "a" is replaced by mainUrl.
        assertEquals(MAIN, config.uiConfig.getBottomTab().getItems().get(0).getUrl());
        assertEquals("b", config.uiConfig.getBottomTab().getItems().get(1).getUrl());
        assertTrue(config.bottomMenu);
    }

    @Test
    public void bottomMenuOffOrEmptyBecomesOneSelectedMainPage() {
        // bottomMenu is not switched on here, so even a valid item is replaced by the single main
        // page.
        AppConfig off = fresh("{bottomTab:{selectedIndex:1,items:[{title:A,selectedIcon:s,url:a}]}}");
        off.init(app);
        // Switched on, but no item has a selectedIcon, so none is valid and the menu turns off.
        AppConfig empty = fresh("{bottomTab:{items:[{title:A,url:a},{title:B}]}}");
        empty.bottomMenu = true;
        empty.init(app);

        for (AppConfig config : new AppConfig[]{off, empty}) {
            List<LayoutItem> items = config.uiConfig.getBottomTab().getItems();
            assertEquals(1, items.size());
            assertEquals(MAIN, items.get(0).getUrl());
            assertEquals("", items.get(0).getTitle());
            assertTrue(items.get(0).isSelected());
            assertEquals(0, config.uiConfig.getBottomTab().getSelectedIndex());
            assertFalse(config.bottomMenu);
        }
    }

    @Test
    public void invalidLeftMenuItemsAreRemovedAndAnEmptyMenuIsOff() {
        // A left menu item needs a menuUrl and either a title or a menuIcon.
        AppConfig config = fresh("{leftMenu:{items:[{menuUrl:x},{title:X},{menuIcon:m,menuUrl:b},{title:A,menuUrl:a}]}}");
        config.leftMenu = true;
        config.init(app);
        assertEquals("[null, A]", titles(config.uiConfig.getLeftMenu().getItems()));
        assertTrue(config.leftMenu);

        AppConfig none = fresh("{leftMenu:{items:[{menuUrl:x},{title:X}]}}");
        none.leftMenu = true;
        none.init(app);
        assertTrue(none.uiConfig.getLeftMenu().getItems().isEmpty());
        assertFalse(none.leftMenu);
    }

    @Test
    public void anInstanceBuiltFromXmlLoadsItsTabsAndMenuInInit() {
        XStream xStream = new XStream();
        xStream.processAnnotations(AppConfig.class);
        xStream.allowTypes(new Class[]{AppConfig.class});
        for (String menu : new String[]{"false", "true"}) {
            // XStream builds this instance without running the constructor, so uiConfig starts
            // null. init must load the tabs and menu itself, whatever is_bottom_menu says.
            AppConfig config = (AppConfig) xStream.fromXML("<config><mainUrl>" + MAIN
                    + "</mainUrl><StatusBarColor>#000000</StatusBarColor><is_bottom_menu>" + menu + "</is_bottom_menu></config>");
            AppConfig.setInstance(config);
            config.init(app);
            assertEquals(MAIN, config.uiConfig.getBottomTab().getItems().get(0).getUrl());
            assertFalse(config.uiConfig.getLeftMenu().getItems().isEmpty());
        }
    }

    @Test
    public void alphaColoursAndBackgroundFollowTheirSwitches() {
        AppConfig config = fresh("{}");
        // 0.5 of 255 truncates to 127. A value above 1, such as 2, gives 255.
        config.navBarAlpha = "0.5";
        config.tabBarAlpha = "2";
        // With nav off and an unparsable colour, navColorValue is 0. An unset leftBgImage also
        // gives 0.
        config.navColor = "not a colour";
        config.statusBarColor = "#102030";
        config.init(app);

        assertEquals("127", config.navBarAlphaValue);
        assertEquals("255", config.tabBarAlphaValue);
        assertEquals(0, config.navColorValue);
        assertEquals(Color.parseColor("#102030"), config.statusBarColorValue);
        assertEquals(0, config.leftBgResId);

        config.nav = true;
        config.navColor = "#FF0000";
        config.navTextColor = "#00FF00";
        // No drawable has this name, so the mipmap of the same name is used.
        config.leftBgImage = "ic_launcher";
        // An empty alpha also gives 255.
        config.tabBarAlpha = "";
        config.init(app);
        assertEquals(Color.RED, config.navColorValue);
        assertEquals(Color.GREEN, config.navTextColorValue);
        assertEquals(R.mipmap.ic_launcher, config.leftBgResId);
        assertEquals("255", config.tabBarAlphaValue);
    }

    @Test
    public void cacheTimeAppliesOnlyWhenClearingCacheWithAPositiveNumber() {
        AppConfig config = fresh("{}");
        config.cacheTime = "3600";
        config.init(app);
        // clearCache is off, so even a valid cacheTime gives -1.
        assertEquals(-1, config.cacheTimeMillis);

        config.clearCache = true;
        // Zero, text that is not a number, and null all give -1 as well.
        for (String time : new String[]{"0", "abc", null}) {
            config.cacheTime = time;
            config.init(app);
            assertEquals(-1, config.cacheTimeMillis);
        }
    }

    @Test
    public void replaceTextThatIsNotJsonThrowsTheExceptionThatKeepsTheOldRules() {
        try {
            JsonUtils.parseReplaceRules(AppUtils.readAssetText(app, "missing"));
            throw new AssertionError("parsed");
        } catch (JsonSyntaxException expected) {
            // AppConfig.loadReplaceConfig catches this and keeps ReplaceConfig.replaceRules.
        }
    }

    @Test
    public void ipEntriesAreReadOnceAndAskedAgainAfterAFailure() {
        DbHelper helper = new DbHelper(app);
        insertIp(helper, "10.0.0.1");
        AppConfig config = fresh("{}");
        IpDao dao = MainApplication.ipDao;

        // With no dao the read fails and returns null, and the next call tries again.
        MainApplication.ipDao = null;
        assertNull(config.getIpEntries());
        MainApplication.ipDao = dao;
        List<IpEntry> entries = config.getIpEntries();
        assertEquals(1, entries.size());
        assertEquals("10.0.0.1", entries.get(0).ip);

        // The list is kept after the first good read, so this later row does not appear.
        insertIp(helper, "10.0.0.2");
        assertSame(entries, config.getIpEntries());
        assertEquals(1, config.getIpEntries().size());
    }

    private static void insertIp(DbHelper helper, String ip) {
        ContentValues values = new ContentValues();
        values.put("ip", ip);
        helper.getWritableDatabase().insert(DbHelper.TABLE_IP, null, values);
    }

    private AppConfig fresh(String tabMenuJson) {
        AppConfig.setInstance(null);
        AppConfig config = AppConfig.getInstance(app);
        // Acts as if tab_menu.json held this JSON. mainUrl and statusBarColor get fixed values in
        // every test.
        config.uiConfig = new Gson().fromJson(tabMenuJson, TabMenuConfig.class);
        config.mainUrl = MAIN;
        config.statusBarColor = "#000000";
        return config;
    }

    private static String titles(List<LayoutItem> items) {
        List<String> titles = new ArrayList<>();
        for (LayoutItem item : items) {
            titles.add(item.getTitle());
        }
        return titles.toString();
    }
}
