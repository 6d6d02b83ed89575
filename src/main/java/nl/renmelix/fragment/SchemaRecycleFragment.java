/*
 * Wraps the inherited list in a SwipeRefreshLayout, so a pull refreshes the schedule through
 * fetchOnRefresh. A tap on a match row opens a pager of the matches around it through openMatch.
 */
package nl.renmelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import nl.renmelix.adapters.ItemDataProvider;
import nl.renmelix.adapters.MatchItemDataProvider;
import nl.renmelix.adapters.SchemaRecycleAdapter;
import nl.renmelix.state.ScheduleState;

/**
 * The schedule of the competition that the config names; pulling the list down refreshes it.
 */
public class SchemaRecycleFragment extends GeneralSchemaRecycleFragment<ScheduleState> {

	public SchemaRecycleFragment() {
		// The state is set in the constructor, so it exists before onActivityCreated loads rows.
		state = new ScheduleState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SwipeRefreshLayout layout = new SwipeRefreshLayout(inflater.getContext());
		// The layout is passed as the parent only for layout parameters; the inherited inflate
		// does not attach the view.
		layout.addView(super.onCreateView(inflater, layout, savedInstanceState));
		// A pull starts a refresh only when the list is already at its top.
		layout.setOnChildScrollUpCallback((parent, child) -> mRecyclerView.canScrollVertically(-1));
		layout.setOnRefreshListener(() -> {
			// The spinner is hidden at once rather than kept during the fetch.
			layout.setRefreshing(false);
			fetchOnRefresh(true);
		});
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setAdapter(new SchemaRecycleAdapter() {
			@Override
			protected void onItemClick(int position) {
				openMatchAt(position);
			}
		});
		reloadData(true, true);
	}

	/**
	 * Opens the tapped match in a pager of at most MAX_PAGER_MATCHES matches around it.
	 */
	private void openMatchAt(int position) {
		ArrayList<MatchItemDataProvider> matches = new ArrayList<>();
		int matchPos = -1;
		for (int idx = 0; idx < mAdapter.getItemCount(); idx++) {
			ItemDataProvider item = mAdapter.getItem(idx);
			// Rows of other kinds are skipped, so matchPos counts only match rows.
			if (item instanceof MatchItemDataProvider) {
				if (idx == position) {
					matchPos = matches.size();
				}
				matches.add((MatchItemDataProvider) item);
			}
		}
		if (matchPos >= 0) {
			// With a window of 10 and 30 matches, a tap on match 3 gives start max(0, min(-2, 20))
			// = 0 and page 3. A tap on match 25 gives start 20 and page 5. When there are fewer
			// matches than the window, start is 0.
			int start = Math.max(0, Math.min(matchPos - MAX_PAGER_MATCHES / 2, matches.size() - MAX_PAGER_MATCHES));
			int end = Math.min(matches.size(), start + MAX_PAGER_MATCHES);
			// The subList view is copied into its own list before it is handed to the pager.
			openMatch(matchPos - start, new ArrayList<>(matches.subList(start, end)));
		}
	}
}
