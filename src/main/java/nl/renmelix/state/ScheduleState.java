/*
 * Builds the schedule rows for the configured start competition. It loads that competition's
 * matches, walks them in order and puts a header row of type 0 before each run of matches that
 * share a round. With no start competition it reports an empty list straight away.
 */
package nl.renmelix.state;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import nl.renmelix.adapters.ItemDataProvider;
import nl.renmelix.adapters.MatchItemDataProvider;
import nl.renmelix.data.CommonDataManager;
import nl.renmelix.data.MatchesData;

/**
 * The matches of the config's start competition, each round under a header row (type 0).
 */
public class ScheduleState implements FragmentState<List<ItemDataProvider>> {

    @Override
    public int pageIndex() {
        return 0;
    }

    @Override
    public void fetch(Fragment fragment, FetchCallBack back) {
        String competition = CommonDataManager.getInstance().startComp();
        // No start competition is reported as an empty result, not as an error.
        if (competition == null) {
            back.onCallback(null, new ArrayList<ItemDataProvider>());
            return;
        }
        new MatchesData(competition).fetch(true, (e, args) -> {
            if (e != null) {
                // On failure only the error is passed on, with no rows.
                back.onCallback(e);
                return;
            }
            List<ItemDataProvider> rows = new ArrayList<>();
            String round = null;
            for (Map<String, Object> item : ((MatchesData) args[0]).matches()) {
                MatchItemDataProvider match = new MatchItemDataProvider(item, competition);
                // A header opens each run of equal rounds, so rounds A, A, B, A give headers
                // before the first, third and fourth match. The isEmpty test adds the first header
                // even when the round is null.
                if (rows.isEmpty() || !Objects.equals(round, match.round)) {
                    round = match.round;
                    rows.add(new ItemDataProvider(0, round));
                }
                rows.add(match);
            }
            back.onCallback(null, rows);
        });
    }
}
