package nl.renmelix.data;

import java.util.List;
import java.util.Map;

/**
 * The versions file: the data sets with their versions ("data"), the app configs ("configs") and
 * the service settings. The cloud URL defaults to the system property cloud.url when set.
 */
public class VersionsData extends AbstractCachedMapData<Object> {
    private boolean upToDate = false;

    public VersionsData() {
        name = "versions";
        initData();
    }

    private String getString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : (String) value;
    }

    public String cloudUrl() {
        return getString("cloud_url", System.getProperty("cloud.url", "https://storage.googleapis.com"));
    }

    public String commUrl() {
        return getString("comm_url", "https://storage.googleapis.com/commentarydata/commentary.html");
    }

    public String poolUrl() {
        return getString("pool_url", "https://pool.example");
    }

    public String supportMail() {
        return getString("support_mail", null);
    }

    /**
     * @return name -> "[basePath/]version" of each data set
     */
    public Map<String, Object> getDataDict() {
        return (Map<String, Object>) get("data");
    }

    public Map<String, Object> getConfig(String name) {
        Map<String, Object> configs = (Map<String, Object>) get("configs");
        return configs == null ? null : (Map<String, Object>) configs.get(name);
    }

    public List<String> poolLangs() {
        return (List<String>) get("pool_langs");
    }

    public int getIntegerValue(String key, int defaultValue) {
        Number value = (Number) get(key);
        return value == null ? defaultValue : value.intValue();
    }

    public Number getAdFrequency() {
        return getIntegerValue("ad_frequency", 5);
    }

    public String getAdType() {
        return getString("ad_type", "bf");
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    public void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }

    public void save() {
        save(dataDict);
        upToDate = true;
    }

    /**
     * Compares dotted versions part by part as numbers, so 5.10 is above 5.9.
     *
     * @return below 0 when current is below min, 0 when equal, above 0 when above
     */
    public static int versionCompare(String min, String current) {
        String[] minParts = min.split("\\.");
        String[] currentParts = current.split("\\.");
        for (int idx = 0; idx < Math.max(minParts.length, currentParts.length); idx++) {
            int minPart = idx < minParts.length ? Integer.parseInt(minParts[idx].trim()) : 0;
            int currentPart = idx < currentParts.length ? Integer.parseInt(currentParts[idx].trim()) : 0;
            if (minPart != currentPart) {
                return Integer.compare(currentPart, minPart);
            }
        }
        return 0;
    }
}
