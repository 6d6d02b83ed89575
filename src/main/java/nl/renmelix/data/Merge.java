package nl.renmelix.data;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A diff is a JSON array of changes, applied in order: {"path": ["a", "b"], "value": v} sets
 * dict.a.b to v (creating dict.a when missing), a change without "value" removes dict.a.b, and
 * an empty path replaces the whole dict. A diff sets the new version with the path ["version"].
 */
public class Merge {

    /**
     * @return the new dict, or null when the diff changes nothing
     */
    public static Object merge(Object dict, List<Object> diffs) {
        Gson gson = new Gson();
        Object result = gson.fromJson(gson.toJson(dict == null ? new LinkedHashMap<>() : dict), Object.class);
        for (Object diff : diffs) {
            Map<String, Object> change = (Map<String, Object>) diff;
            List<Object> path = (List<Object>) change.get("path");
            if (path == null || path.isEmpty()) {
                result = change.get("value");
                continue;
            }
            Map<String, Object> node = (Map<String, Object>) result;
            for (Object key : path.subList(0, path.size() - 1)) {
                node = (Map<String, Object>) node.computeIfAbsent(String.valueOf(key), k -> new LinkedHashMap<>());
            }
            String last = String.valueOf(path.get(path.size() - 1));
            if (change.containsKey("value")) {
                node.put(last, change.get("value"));
            } else {
                node.remove(last);
            }
        }
        return Objects.equals(result, dict) ? null : result;
    }
}
