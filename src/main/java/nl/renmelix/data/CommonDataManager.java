/*
 * Keeps one shared manager that owns the app's named cached data sets, the versions and config
 * data, and the Volley request queue used to update them. Each data set is created once by
 * loadData and registered in a map under its name. refresh first downloads the versions document,
 * then, for each name it lists that is also registered, compares the listed version with the local
 * one and fetches a JSON diff that Merge applies to the stored dictionary. Updates are announced
 * through local broadcasts whose action is the data set's name, or an intent the caller passes in.
 * The remaining getters read settings from the versions data and its config section, with
 * fallbacks when values are absent.
 */
package nl.renmelix.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.renmelix.state.FetchCallBack;
import nl.renmelix.utils.CacheUtils;
import nl.renmelix.utils.Callback;
import nl.renmelix.utils.LogUtils;
import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.R;

/**
 * Singleton; obtain it through getInstance rather than constructing it, since the constructor is
 * private and only getInstance calls it.
 */
public class CommonDataManager {
    private static final String TAG = LogUtils.makeLogTag(CommonDataManager.class);

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CommonDataManager instance = null;
    /**
     * The four DEFAULT_ lengths are returned by the matching min/max getters when the versions
     * data has no integer for their key.
     */
    private static final int DEFAULT_MAX_USER_NAME_LENGTH = 40;
    private static final int DEFAULT_MIN_USER_NAME_LENGTH = 3;
    private static final int DEFAULT_MAX_POOL_NAME_LENGTH = 80;
    private static final int DEFAULT_MIN_POOL_NAME_LENGTH = 3;
    /**
     * Static, so it outlives any single caller; it is read by getConfig, supportMail, isActive's
     * config lookup and the broadcasts sent from request parsing.
     */
    private static Context context;
    private RequestQueue requestQueue;
    /**
     * Keyed by the names passed to loadData; refresh keeps only the versions entries whose names
     * appear here.
     */
    private Map<String, CachedData> dataObjects;
    /**
     * Supplies the cloud base URL, the per-name remote versions used by fetchDataForName, and the
     * config section read by most getters.
     */
    private VersionsData versionsData;

    private CommonDataManager(Context context) {
        // The application context lives as long as the process, so storing it in a static field
        // does not hold on to a shorter-lived context.
        CommonDataManager.context = context.getApplicationContext();
        dataObjects = new HashMap<>();
        versionsData = new VersionsData();
    }

    /**
     * instance is assigned before loadMain runs. A getInstance call made during loading on the
     * same thread gets this instance back, because the lock is reentrant. It does not build a
     * second one.
     */
    public static synchronized CommonDataManager getInstance() {
        if (instance == null) {
            instance = new CommonDataManager(FootballApplication.getContext());
            // Calling every accessor registers each named data object in dataObjects, so refresh
            // can later match those names against the versions list.
            instance.loadMain();
        }
        return instance;
    }

    public void loadMain() {
        i18n();
        namesI18n();
        compsI18n();
        teamsI18n();
        roundsI18n();

        teamsInfo();
        competitionsInfo();
        teamsSeasonsInfo();
        venuesInfo();
        continentsData();
        menRankingData();
        womenRankingData();
    }

    /**
     * Created on first use and then reused; fetchCommon also reads this queue's cache to find the
     * entry for its URL.
     */
    RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    private <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    private void registerDataObject(CachedData data) {
        // A second registration under the same name replaces the first; loadData only registers
        // names not yet in the map.
        dataObjects.put(data.getName(), data);
    }

    VersionsData versionsData() {
        return versionsData;
    }

    /**
     * The literal URLs in this and the next two getters are used only while versionsData is null.
     */
    public String cloudUrl() {
        if (versionsData == null) {
            return "https://storage.googleapis.com";
        } else {
            return versionsData.cloudUrl();
        }
    }

    public String commUrl() {
        if (versionsData == null) {
            return "https://storage.googleapis.com/commentarydata/commentary.html";
        } else {
            return versionsData.commUrl();
        }
    }

    public String poolUrl() {
        if (versionsData == null) {
            return "https://pool.example";
        } else {
            return versionsData.poolUrl();
        }
    }

    public String supportMail() {
        // Falls back to the string resource both when there is no versions data and when it
        // returns no mail address.
        String mail = versionsData == null ? null : versionsData.supportMail();
        if (mail == null) {
            mail = context.getString(R.string.mail_renmelix);
        }
        return mail;
    }

    /**
     * Each string share getter casts the config value, so a non-string value under its key throws
     * ClassCastException; a missing key or config gives null.
     */
    public String shareUrl() {
        Map<String, Object> config = getConfig();
        if (config != null) {
            return (String) config.get("share_web_url");
        }
        return null;
    }

    public String startComp() {
        Map<String, Object> config = getConfig();
        if (config != null) {
            return (String) config.get("start_comp");
        }
        return null;
    }

    public String shareDomainURIPrefix() {
        Map<String, Object> config = getConfig();
        if (config != null) {
            return (String) config.get("share_domain_prefix");
        }
        return null;
    }

    public String shareiOSAppStoreID() {
        Map<String, Object> config = getConfig();
        if (config != null) {
            return (String) config.get("share_ios_appstore_id");
        }
        return null;
    }

    /**
     * Missing config or a missing key both give false, as in forcedRedirectEnabled.
     */
    public boolean shareShort() {
        Map<String, Object> config = getConfig();
        if (config != null) {
            Boolean value = (Boolean) config.get("share_short");
            if (value != null) {
                return value;
            }
        }
        return false;
    }

    public boolean forcedRedirectEnabled() {
        Map<String, Object> config = getConfig();
        if (config != null) {
            Boolean value = (Boolean) config.get("forced_redirect_enabled");
            if (value != null) {
                return value;
            }
        }
        return false;
    }

    public String shareiOSApp() {
        Map<String, Object> config = getConfig();
        if (config != null) {
            return (String) config.get("share_ios");
        }
        return null;
    }

    public String shareiOSMinVersion() {
        Map<String, Object> config = getConfig();
        if (config != null) {
            return (String) config.get("share_ios_min_version");
        }
        return null;
    }

    public String shareAndroidApp() {
        Map<String, Object> config = getConfig();
        if (config != null) {
            return (String) config.get("share_android");
        }
        return null;
    }

    public String shareAndroidMinVersion() {
        Map<String, Object> config = getConfig();
        if (config != null) {
            return (String) config.get("share_android_min_version");
        }
        return null;
    }

    /**
     * Versions entries hold a path and a version joined by '/'; only the text after the last '/'
     * is the version, so "base/v12" gives "v12", and an entry with no '/' is used whole.
     */
    private String remoteCommonDataVersion(String name) {
        String remoteVersion = null;
        Map<String, Object> dataDict = versionsData.getDataDict();
        if (dataDict != null) {
            remoteVersion = (String) dataDict.get(name);
            if (remoteVersion != null) {
                int pos = remoteVersion.lastIndexOf("/");
                if (pos >= 0) {
                    remoteVersion = remoteVersion.substring(pos + 1);
                }
            }
        }
        return remoteVersion;
    }

    /**
     * Decides whether a registered data set needs a diff; every path ends in exactly one callback
     * to back, either here or from fetchDiff, and the data object is passed along when no diff
     * request is made.
     */
    private void fetchDataForName(String name, FetchCallBack back) {
        CachedData data = dataObjects.get(name);
        LogUtils.LOGI(TAG, "DIFF fetchDataForName:" + name);
        if (data != null) {
            try {
                String remoteVersion = null;
                String basePath = null;
                Map<String, Object> dataDict = versionsData.getDataDict();
                if (dataDict != null) {
                    remoteVersion = (String) dataDict.get(name);
                    if (remoteVersion != null) {
                        // Splits e.g. "base/v12" into basePath "base" and remoteVersion "v12";
                        // without a '/' basePath stays null and the whole entry is the version.
                        int pos = remoteVersion.lastIndexOf("/");
                        if (pos >= 0) {
                            basePath = remoteVersion.substring(0, pos);
                            remoteVersion = remoteVersion.substring(pos + 1);
                        }
                    }
                }
                if (dataDict != null && remoteVersion != null) {
                    String currentVersion = data.version();
                    // A local version of "fix" pins the data set, so it is never diffed even when
                    // the remote version differs.
                    if (!remoteVersion.equals(currentVersion) && !"fix".equals(currentVersion)) {
                        LogUtils.LOGI(TAG, "current version " + currentVersion);
                        LogUtils.LOGI(TAG, "new version " + dataDict.get(name));
                        String cloudUrl = versionsData.cloudUrl();
                        // basePath is resolved against cloudUrl as a relative URL, then the name
                        // is appended; with basePath null the result is cloudUrl + "/" + name +
                        // "/".
                        fetchDiff(
                                (basePath != null
                                        ? new URL(new URL(cloudUrl), basePath).toString()
                                        : cloudUrl) + "/" + name + "/",
                                data.version(),
                                data,
                                back);
                        return;
                    }
                }
            } catch (Exception e) {
                // A malformed URL or a non-string versions entry ends here and is reported with
                // the data object attached.
                back.onCallback(e, data);
                return;
            }
        }
        // Reached when the name is not registered (data is null), the versions data lists no
        // version for it, or the versions already match.
        back.onCallback(null, data);
    }

    /**
     * Requests the diff list that moves the data from the given local version to the latest,
     * merges it into cachedData and saves it; parseNetworkResponse runs on a Volley worker thread,
     * so the merge and save happen off the main thread while the listeners run on Volley's
     * delivery thread.
     */
    private <T, E> void fetchDiff(
            String url, String version, CachedData<T, E> cachedData, FetchCallBack back) {
        try {
            String versionedUrl;
            if (version == null) {
                // URLEncoder turns '#' into "%23", so it stays part of the file name instead of
                // starting a URL fragment; version "v7" requests url + "diff%23v7.json".
                versionedUrl = url + URLEncoder.encode("diff#latest.json", "utf-8");
            } else {
                versionedUrl = url + URLEncoder.encode("diff#" + version + ".json", "utf-8");
            }
            LogUtils.LOGI(TAG, "GET DIFF " + versionedUrl);
            JsonRequest req =
                    new JsonRequest<CachedData<T, E>>(
                            Request.Method.GET,
                            versionedUrl,
                            null,
                            data -> {
                                // data is the same cachedData object returned by
                                // parseNetworkResponse, already merged when a diff applied.
                                back.onCallback(null, data);
                            },
                            error -> {
                                // Retry once with the latest diff when the versioned one fails
                                if (version != null) {
                                    fetchDiff(url, null, cachedData, back);
                                } else {
                                    back.onCallback(error);
                                }
                            }) {

                        // Only a top-level JSON array is treated as a diff list; any other JSON
                        // leaves cachedData unchanged but still returns it as a success.
                        CachedData<T, E> from(String jsonString) {
                            Gson gson = new Gson();
                            Object dataObject = gson.fromJson(jsonString, Object.class);
                            LogUtils.LOGI(TAG, "FOUND DIFF " + cachedData.name);
                            if (dataObject instanceof List) {
                                List<Object> diffs = (List<Object>) dataObject;
                                Map<String, Object> newDataDict =
                                        (Map<String, Object>) Merge.merge(cachedData.dataDict, diffs);
                                if (newDataDict != null) {
                                    LogUtils.LOGI(TAG, "UPDATE DIFF " + cachedData.name);
                                    // The in-memory data is updated before it is persisted, so
                                    // readers see the new dictionary even if save fails and the
                                    // request reports an error.
                                    cachedData.updateData(newDataDict);
                                    cachedData.save(newDataDict);
                                }
                            }
                            return cachedData;
                        }

                        @Override
                        protected Response<CachedData<T, E>> parseNetworkResponse(
                                NetworkResponse response) {
                            try {
                                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                                String charset =
                                        HttpHeaderParser.parseCharset(
                                                response.headers, "UTF-8");
                                String json = new String(response.data, charset);
                                CachedData<T, E> data = from(json);
                                // Broadcast on every parsed response, including an empty or
                                // non-list diff, with the data set's name as the action.
                                Intent updateDataIntent = new Intent(data.getName());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(updateDataIntent);
                                return Response.success(data, cacheEntry);
                            } catch (Throwable t) {
                                // Any parse, merge or save failure becomes a VolleyError, which
                                // sends a versioned request to the retry branch above.
                                return Response.error(new VolleyError(t));
                            }
                        }
                    };
            // Diff responses are not stored in Volley's cache, so each refresh asks the server
            // again.
            req.setShouldCache(false);
            addToRequestQueue(req);
        } catch (Exception e) {
            LogUtils.LOGI(TAG, e.getMessage(), e);
            back.onCallback(e);
        }
    }

    <T> void fetchCommon(
            String url,
            AbstractCachedMapData<T> cachedData,
            long cacheExpiration,
            boolean useCache,
            FetchCallBack back) {
        // Same request without a completion broadcast.
        fetchCommon(url, cachedData, cacheExpiration, useCache, null, back);
    }

    <T> void fetchCommon(
            String url,
            AbstractCachedMapData<T> cachedData,
            long cacheExpiration,
            boolean useCache,
            Intent broadCast,
            FetchCallBack back) {
        try {
            String versionedUrl = url + "/commondata/" + cachedData.name + ".json";
            JsonRequest req =
                    new JsonRequest<AbstractCachedMapData<T>>(
                            Request.Method.GET,
                            versionedUrl,
                            null,
                            data -> {
                                back.onCallback(null, data);
                            },
                            error -> back.onCallback(error)) {
                        // Set from the request's markers; each addMarker call overwrites both
                        // flags, so they describe only the most recent marker.
                        private boolean networkHttpComplete;
                        private boolean cacheHit;

                        AbstractCachedMapData<T> from(String jsonString) {
                            Gson gson = new Gson();
                            Object dataObject = gson.fromJson(jsonString, Object.class);
                            // Only a JSON object updates the data; an array or scalar leaves the
                            // previous data in place.
                            if (dataObject instanceof Map) {
                                cachedData.updateData((Map<String, Object>) dataObject);
                            }
                            return cachedData;
                        }

                        @Override
                        public void addMarker(String tag) {
                            super.addMarker(tag);
                            // At parse time the latest marker is "network-http-complete" only for
                            // a fresh network response; a cache-hit parse leaves it false.
                            cacheHit = "cache-hit".equals(tag);
                            networkHttpComplete = "network-http-complete".equals(tag);
                        }

                        @Override
                        protected Response<AbstractCachedMapData<T>> parseNetworkResponse(
                                NetworkResponse response) {
                            try {
                                Cache cache = CommonDataManager.this.getRequestQueue().getCache();
                                Cache.Entry cacheEntry = cache.get(versionedUrl);
                                // Served from cache: keep the data already loaded
                                if (!networkHttpComplete) {
                                    return Response.success(cachedData, cacheEntry);
                                }
                                // parseCacheHeaders returns null when the response headers forbid
                                // caching, which is why a null entry is replaced below when
                                // useCache is set.
                                Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                                String charset =
                                        HttpHeaderParser.parseCharset(
                                                response.headers, "UTF-8");
                                String json = new String(response.data, charset);
                                if (useCache) {
                                    if (entry == null) {
                                        entry = CacheUtils.overrideNoCacheEntry(response);
                                    }
                                    // Both TTLs are absolute times: with cacheExpiration 3600000
                                    // the cached copy counts as fresh and needs no refresh for one
                                    // hour from now.
                                    long now = System.currentTimeMillis();
                                    entry.ttl = now + cacheExpiration;
                                    entry.softTtl = now + cacheExpiration;
                                }
                                AbstractCachedMapData<T> data = from(json);
                                // The intent is sent only after a network response has been
                                // applied, never for a cache hit.
                                if (broadCast != null) {
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
                                }
                                return Response.success(data, entry);
                            } catch (Throwable t) {
                                return Response.error(new VolleyError(t));
                            }
                        }
                    };
            // useCache controls both storing in Volley's cache and the TTL override above; refresh
            // passes false so the versions file is always fetched.
            if (useCache) {
                req.setShouldCache(true);
            } else {
                req.setShouldCache(false);
            }
            addToRequestQueue(req);
        } catch (Exception e) {
            LogUtils.LOGI(TAG, e.getMessage(), e);
            back.onCallback(e);
        }
    }

    /**
     * Returns the registered object for name, creating and registering it on first request; the
     * cast throws ClassCastException if the name was first loaded with a different class.
     */
    private <C extends CachedData> C loadData(Class<C> cType, String name) {
        C data = cType.cast(dataObjects.get(name));
        if (data == null) {
            LogUtils.LOGI(TAG, "LOADING DATA " + name);
            data = createData(cType, name);
            registerDataObject(data);
        }
        return data;
    }

    private <C extends CachedData> C createData(Class<C> cType, String name) {
        // Delegates construction to AbstractCachedMapData.create with the class and name.
        return AbstractCachedMapData.create(cType, name);
    }

    /**
     * Fetches the versions document, then diffs every registered data set it lists, and calls
     * onReadyRefresh once: with the versions error, with a thrown Throwable, or with null after
     * each listed fetch has called back.
     */
    public void refresh(Callback<Throwable> onReadyRefresh) {
        try {
            if (versionsData != null) {
                String cloudUrl = versionsData.cloudUrl();
                Intent updateDataIntent = new Intent("ON_UPDATE_VERSION_DATA");
                // Zero expiration and no caching force a network fetch of the versions file;
                // listeners get "ON_UPDATE_VERSION_DATA" once it is applied.
                fetchCommon(
                        cloudUrl,
                        versionsData,
                        0,
                        false,
                        updateDataIntent,
                        (error, args) -> {
                            if (error != null) {
                                LogUtils.LOGE(TAG, error.getMessage(), error);
                                onReadyRefresh.onCallback(error);
                            } else {
                                versionsData.save();
                                competitionsInfo().initData(); // trigger create
                                Map<String, Object> dataDict = versionsData.getDataDict();
                                // Copied into a new list so retainAll does not modify the versions
                                // dictionary; e.g. keys {teams_info, venues_info, extra} with only
                                // the first two registered leave two names.
                                Collection<String> names = new ArrayList<>(dataDict.keySet());
                                names.retainAll(dataObjects.keySet());
                                // Reports ready once every registered data object has been fetched
                                FetchCallBack callback =
                                        new FetchCallBack() {
                                            // Counts down one per fetch callback; fetch errors are
                                            // ignored here, so refresh still reports null when
                                            // individual diffs fail.
                                            private int count = names.size();

                                            @Override
                                            public void onCallback(Throwable fetchError, Object... fetchArgs) {
                                                if (--count <= 0) {
                                                    onReadyRefresh.onCallback(null);
                                                }
                                            }
                                        };
                                // With no names no callback would ever fire, so readiness is
                                // reported directly.
                                if (names.isEmpty()) {
                                    onReadyRefresh.onCallback(null);
                                }
                                // fetchDataForName may call back synchronously, so the count can
                                // reach zero inside this loop.
                                for (String name : names) {
                                    fetchDataForName(name, callback);
                                }
                            }
                        });
            }
        } catch (Throwable t) {
            onReadyRefresh.onCallback(t);
        }
    }

    /**
     * Each accessor returns the single object registered under its fixed name, creating it on
     * first call.
     */
    public I18nData i18n() {
        return loadData(I18nData.class, "general2_i18n");
    }

    public NamesI18nData namesI18n() {
        return loadData(NamesI18nData.class, "names2_i18n");
    }

    public CompsI18nData compsI18n() {
        return loadData(CompsI18nData.class, "comps_i18n");
    }

    public TeamsI18nData teamsI18n() {
        return loadData(TeamsI18nData.class, "teams_i18n");
    }

    public RoundsI18nData roundsI18n() {
        return loadData(RoundsI18nData.class, "rounds_i18n");
    }

    public CompetitionsInfo competitionsInfo() {
        return loadData(CompetitionsInfo.class, "comps_info");
    }

    public TeamsInfo teamsInfo() {
        return loadData(TeamsInfo.class, "teams_info");
    }

    public VenuesInfo venuesInfo() {
        return loadData(VenuesInfo.class, "venues_info");
    }

    public TeamsSeasonsInfo teamsSeasonsInfo() {
        return loadData(TeamsSeasonsInfo.class, "teams_seasons_info");
    }

    public ContinentsData continentsData() {
        return loadData(ContinentsData.class, "continents");
    }

    /**
     * The men's and women's rankings share a class but use different names, so they are two
     * separate registered objects.
     */
    public RankingData menRankingData() {
        return loadData(RankingData.class, "fifa_ranking");
    }

    public RankingData womenRankingData() {
        return loadData(RankingData.class, "fifa_women_ranking");
    }

    /**
     * Checks the running app version against the minimal version in the config.
     * The app stays active when no minimal version or no app version can be found.
     *
     * @return true if app is compatible with version on server
     */
    public boolean isActive() {
        // The minimal version is stored in the config under this app's package name.
        Map<String, Object> config = getConfig();
        String minVersion = config == null ? null : (String) config.get(context.getPackageName());
        boolean activeApp = true;
        try {
            Context context = FootballApplication.getContext();
            // Read from the package manager for the running package; a missing package leaves the
            // app active via the empty catch.
            String currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (minVersion != null && currentVersion != null) {
                int compareValue = VersionsData.versionCompare(minVersion, currentVersion);
                // Active when versionCompare with the minimal version first returns zero or more.
                activeApp = compareValue >= 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return activeApp;
    }

    private Map<String, Object> getConfig() {
        // The config section to use is chosen by the string resource, so different app builds can
        // read different sections of the same versions data.
        String configName = context.getResources().getString(R.string.config);
        return versionsData.getConfig(configName);
    }

    Collection<String> getConfigCompetitions() {
        Map<String, Object> config = getConfig();
        // The cast is unchecked, so the elements are only assumed to be strings until a caller
        // reads them.
        return config == null ? Collections.emptyList() : (Collection<String>) config.get("competitions");
    }

    private int appType() {
        Map<String, Object> config = getConfig();
        Number typeNumber = config == null ? null : (Number) config.get("type");
        // Without a config or a "type" number, 2 is used, which sets only the men's flag below.
        return typeNumber == null ? 2 : typeNumber.intValue();
    }

    public List<String> getPoolSeasons() {
        Map<String, Object> config = getConfig();
        if (config != null) {
            // Null or missing "active_pools" yields an empty list.
            List<String> list = (List) config.get("active_pools");
            if (list != null) return list;
        }
        return Collections.emptyList();
    }

    /**
     * appType is a bit set: 0x01 country, 0x02 men, 0x04 women, 0x08 youth, 0x40 pool; e.g. type 6
     * includes men and women only.
     */
    public boolean includeMen() {
        return (appType() & 0x02) == 0x02;
    }

    public boolean includeWomen() {
        return (appType() & 0x04) == 0x04;
    }

    public boolean includeYouth() {
        return (appType() & 0x08) == 0x08;
    }

    public boolean countryApp() {
        return (appType() & 0x01) == 0x01;
    }

    /**
     * The pool needs the 0x40 flag, an active app version and at least one active pool season;
     * e.g. type 0x42 with an empty season list gives false.
     */
    public boolean includePool() {
        int typeFilter = 0x40;
        if ((appType() & typeFilter) == typeFilter) {
            if (isActive() && !getPoolSeasons().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public List<String> poolLangs() {
        List<String> list = versionsData == null ? null : versionsData.poolLangs();
        // The fixed language list is used only when there is no versions data or it gives no pool
        // languages.
        return list == null ? Arrays.asList("nl", "en", "es", "fr", "de", "it", "pl", "cs", "da", "sv", "pt") : list;
    }

    private int getIntegerValue(String key, int defaultValue) {
        // Falls back to the caller's default when there is no versions data; otherwise
        // VersionsData decides, given the same default.
        return versionsData != null ? versionsData.getIntegerValue(key, defaultValue) : defaultValue;
    }

    public int maxPoolNameLength() {
        return getIntegerValue("max_pool_name_length", DEFAULT_MAX_POOL_NAME_LENGTH);
    }

    public int minPoolNameLength() {
        return getIntegerValue("min_pool_name_length", DEFAULT_MIN_POOL_NAME_LENGTH);
    }

    public int maxUserNameLength() {
        return getIntegerValue("max_user_name_length", DEFAULT_MAX_USER_NAME_LENGTH);
    }

    public int minUserNameLength() {
        return getIntegerValue("min_user_name_length", DEFAULT_MIN_USER_NAME_LENGTH);
    }

    public Integer getAdFrequency() {
        // 5 and "bf" below are the defaults used only without versions data.
        return versionsData != null ? versionsData.getAdFrequency().intValue() : 5;
    }

    public String getAdType() {
        return versionsData != null ? versionsData.getAdType() : "bf";
    }

    /**
     * Always false regardless of config.
     */
    public boolean shouldBlurIcons() {
        return false;
    }

    /**
     * True only when a local version exists and equals the text after the last '/' of the remote
     * entry; a null local version or a missing remote entry gives false.
     */
    public boolean isUptoDate(CachedData data) {
        String currentDataVersion = data.version();
        String remoteDataVersion = remoteCommonDataVersion(data.name);
        return currentDataVersion != null && currentDataVersion.equals(remoteDataVersion);
    }

    public boolean isVersionsUpToDate() {
        // False without versions data, otherwise the flag that onAppBackgrounded clears.
        return versionsData != null && versionsData.isUpToDate();
    }

    public void onAppBackgrounded() {
        // Marks the versions data stale, so isVersionsUpToDate reports false until VersionsData
        // sets the flag again.
        if (versionsData != null) {
            versionsData.setUpToDate(false);
        }
    }
}
