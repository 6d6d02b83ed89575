package nl.renmelix.data;

import java.util.Locale;
import java.util.Map;

/**
 * Each key maps to its texts per language code, e.g. {"delete": {"en": "Delete", "nl": "Verwijderen"}}.
 */
public class I18nData extends AbstractCachedMapData<String> {

    public String translateKey(String key) {
        Object texts = get(key);
        return texts instanceof Map ? (String) ((Map) texts).get(Locale.getDefault().getLanguage()) : null;
    }
}
