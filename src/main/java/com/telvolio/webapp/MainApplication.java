package com.telvolio.webapp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.telvolio.webapp.api.ServerAPI;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.db.DbHelper;
import com.telvolio.webapp.db.IpDao;
import com.telvolio.webapp.modes.GuideImages;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.InputStream;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApplication extends Application {

    /**
     * Set in onCreate before any activity starts. AppConfig.getIpEntries reads it, and the tests
     * set it to null to make that read fail.
     */
    public static IpDao ipDao;

    private static ServerAPI serverAPI;

    public static ServerAPI getServerAPI() {
        return serverAPI;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ipDao = new IpDao(new DbHelper(this));
        // Every call passes its full URL, so the base URL is never requested. Callbacks run on
        // the main thread, where the updater shows its dialogs.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        serverAPI = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ServerAPI.class);
        // The config is filled here, before MainActivity reads mainUrl from it.
        loadConfig();
    }

    /**
     * Fills the shared AppConfig from assets/config.xml. XStream writes into the instance that
     * getInstance made, so the constructor's uiConfig and the field defaults stay where the XML
     * is silent.
     */
    private void loadConfig() {
        AppConfig appConfig = AppConfig.getInstance(this);
        XStream xStream = new XStream();
        xStream.processAnnotations(AppConfig.class);
        // XStream rejects element types that are not allowed. A new element type in config.xml
        // needs its class added to this list.
        xStream.allowTypes(new Class[]{AppConfig.class, GuideImages.class});
        try (InputStream in = getAssets().open("config.xml")) {
            xStream.fromXML(in, appConfig);
        } catch (IOException e) {
            // If config.xml is missing or unreadable, the defaults stay and init still runs on
            // them.
            e.printStackTrace();
        }
        appConfig.init(this);
    }
}
