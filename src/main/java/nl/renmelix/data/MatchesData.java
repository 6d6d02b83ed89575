package nl.renmelix.data;

import android.content.Intent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import nl.renmelix.state.FetchCallBack;

/**
 * The matches of one competition, from <cloud>/commondata/<competition>.json.
 */
public class MatchesData extends AbstractCachedMapData<Object> {

    public MatchesData(String competition) {
        name = competition;
    }

    /**
     * Fetches the matches; with broadcast, "ON_UPDATE_LIVE_MATCHES" tells the open match pages.
     */
    public void fetch(boolean broadcast, FetchCallBack back) {
        CommonDataManager manager = CommonDataManager.getInstance();
        manager.fetchCommon(manager.cloudUrl(), this, 0, false,
                broadcast ? new Intent("ON_UPDATE_LIVE_MATCHES") : null, back);
    }

    public List<Map<String, Object>> matches() {
        Object matches = get("matches");
        return matches == null ? Collections.emptyList() : (List<Map<String, Object>>) matches;
    }
}
