/*
 * Builds the row's label once, from one match dict of a competition's matches file. As a page
 * state, it fetches that competition's matches again and looks for the entry with the same id. The
 * rows it returns are a main row of type 1 with the label, then one type 2 row per event. When the
 * id is no longer found, it falls back to its own snapshot.
 */
package nl.renmelix.adapters;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import nl.renmelix.data.MatchesData;
import nl.renmelix.state.FetchCallBack;
import nl.renmelix.state.FragmentState;

/**
 * A schedule row (type 2) for one match of the competition's matches file; as the state of a
 * match page it fetches that match again and gives its detail rows.
 */
public class MatchItemDataProvider extends ItemDataProvider implements FragmentState<List<ItemDataProvider>> {
    public final String id;
    public final String competition;
    public final String round;
    public final boolean live;
    public final Date dateTime;
    private final String home;
    private final String away;
    private final String score;
    private final ArrayList<String> events = new ArrayList<>();

    public MatchItemDataProvider(Map<String, Object> match, String competition) {
        super(2, null);
        this.competition = competition;
        // Both here and in fetch the id goes through String.valueOf, so the two sides compare as
        // text whatever its JSON type.
        id = String.valueOf(match.get("id"));
        round = (String) match.get("round");
        // Only an actual Boolean true counts as live; a missing value or a string does not.
        live = Boolean.TRUE.equals(match.get("live"));
        Number time = (Number) match.get("time");
        // time is read as epoch milliseconds.
        dateTime = time == null ? null : new Date(time.longValue());
        home = (String) match.get("home");
        away = (String) match.get("away");
        score = (String) match.get("score");
        if (match.get("events") != null) {
            events.addAll((List<String>) match.get("events"));
        }
        // The date uses the device's default time zone, followed by two spaces.
        String date = dateTime == null ? "" : new SimpleDateFormat("dd-MM HH:mm").format(dateTime) + "  ";
        // For example, home "A", away "B", score "2-1" and live give "dd-MM HH:mm  A - B  2-1
        // LIVE", with the formatted date at the front.
        text = date + home + " - " + away + (score == null ? "" : "  " + score) + (live ? "  LIVE" : "");
    }

    @Override
    public int pageIndex() {
        return 1;
    }

    /**
     * The main row (type 1) and one row (type 2) per event.
     */
    @Override
    public void fetch(Fragment fragment, FetchCallBack back) {
        // false means no live-matches broadcast goes out for this refresh.
        new MatchesData(competition).fetch(false, (e, args) -> {
            if (e != null) {
                back.onCallback(e);
                return;
            }
            MatchItemDataProvider match = this;
            for (Map<String, Object> item : ((MatchesData) args[0]).matches()) {
                // The loop has no break, so with repeated ids the last match wins; with no match
                // the old snapshot is used.
                if (Objects.equals(id, String.valueOf(item.get("id")))) {
                    match = new MatchItemDataProvider(item, competition);
                }
            }
            List<ItemDataProvider> rows = new ArrayList<>();
            // The main row reuses the label of whichever match was chosen.
            rows.add(new ItemDataProvider(1, match.text));
            for (String event : match.events) {
                rows.add(new ItemDataProvider(2, event));
            }
            back.onCallback(null, rows);
        });
    }
}
