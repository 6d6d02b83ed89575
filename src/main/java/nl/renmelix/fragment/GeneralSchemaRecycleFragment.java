/*
 * Shows a list of match rows and other rows, picks one row to scroll to, and inserts a banner ad
 * at that row. Before each new item list is set, calculatePreferredPosition scans the matches and
 * stores preferredPosition, then insertAd puts the ad at that index. reloadData starts a
 * LoaderTask, which scrolls to the stored position in onItemsSet when asked to. The ad view is
 * created in onActivityCreated and loaded once, on the recycler view's first global layout.
 */
package nl.renmelix.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.renmelix.activity.StandardActivity;
import nl.renmelix.adapters.AbstractRecycleAdapter;
import nl.renmelix.adapters.ItemDataProvider;
import nl.renmelix.adapters.MatchItemDataProvider;
import nl.renmelix.adapters.SchemaRecycleAdapter;
import nl.renmelix.state.FragmentState;
import nl.renmelix.utils.LogUtils;
import nl.renmelix.wk2014_base.AdManager;
import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.MatchRecycleActivity;
import nl.renmelix.wk2014_base.R;

import org.apache.commons.lang3.time.DateUtils;

public abstract class GeneralSchemaRecycleFragment<S extends FragmentState<List<ItemDataProvider>>> extends NewStandardRecycleFragment<S, ItemDataProvider> {
	static final int MAX_PAGER_MATCHES = 100;
	private static final String TAG = LogUtils.makeLogTag(GeneralSchemaRecycleFragment.class);

	/**
	 * Zero or less turns off the rule that sends the list back to the top once the final match is
	 * more than this many weeks in the past.
	 */
	private int scrollDeltaWeeks           = 0;
	/**
	 * -1 means no target was found: scrollToPreferredPosition then does nothing and insertAd uses
	 * index 0.
	 */
	private int preferredPosition          = -1;
	/**
	 * The layout listener stays registered, so this flag makes the ad load on the first global
	 * layout only.
	 */
	private boolean initialLayoutComplete  = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emptyTitleResId = R.string.empty_message_matches;
		emptyDescriptionResId = R.string.empty_message_matches_detail;
	}

	@Override
	protected void onSetAdapter(AbstractRecycleAdapter<ItemDataProvider, ? extends AbstractRecycleAdapter.ViewHolder> adapter, RecyclerView recyclerView) {
		super.onSetAdapter(adapter, recyclerView);
		recyclerView.addItemDecoration(new SchemaRecycleAdapter.SchemaItemDecoration(recyclerView.getContext(), 0, 0));
	}

	@Override
	protected void onBeforeItemsSet(List<ItemDataProvider> items) {
		super.onBeforeItemsSet(items);
		// The position is found before the ad goes in, and the ad is inserted at that index.
		// Scrolling to preferredPosition afterwards therefore brings the ad into view, with the
		// target row just below it.
		calculatePreferredPosition(items);
		insertAd(items);
	}

    @Override
    public void reloadData(boolean showLoading, boolean scrollToPreferredPosition, Object ... params) {
        new LoaderTask<>(state, this, showLoading, scrollToPreferredPosition).execute(params);
    }

	void openMatch(int matchPos, ArrayList<MatchItemDataProvider> matches) {
		FragmentActivity activity = getActivity();
		if (activity != null && !(activity.isFinishing() || activity.isDestroyed())) {
			MatchRecycleActivity.show((StandardActivity) activity, matchPos, matches);
			AdManager.adInstance().showInterstitial(activity);
		}
	}

	private void scrollToPreferredPosition(int offset) {
		if (preferredPosition >= 0) {
			mAdapter.scrollToPosition(preferredPosition, offset);
		}
	}

	public void setScrollDeltaWeeks(int scrollDeltaWeeks) {
		this.scrollDeltaWeeks = scrollDeltaWeeks;
	}

	private void insertAd(List<ItemDataProvider> list) {
		if (list != null && list.size() > 0 && adView != null) {
			// The ad sits at the scroll target, or at the top when preferredPosition is -1.
			list.add(Math.max(preferredPosition, 0), new AbstractRecycleAdapter.AdItemDataProvider(3, adView));
		}
	}

	/**
	 * Only MatchItemDataProvider entries are counted, so the result is smaller than list.size()
	 * when the list has headers or ad rows.
	 */
	private int size(List<ItemDataProvider> list) {
		int count = 0;
		for (ItemDataProvider item : list) {
			if (item instanceof MatchItemDataProvider)
				count ++;
		}
		return count;
	}

	/**
	 * Walks the items in order. A live match ends the scan at its own index. A match with no date
	 * is counted but never chosen. A past match becomes the candidate and the scan goes on. The
	 * first future match ends the scan. Example: [header, past A, past B, future C] gives pos 1,
	 * then 2, then 3, where it stops; the walk back below then moves it to 0, the header.
	 */
	private void calculatePreferredPosition(List<ItemDataProvider> list) {
		Date now = new Date();
		int size = size(list);
		// Counts matches already passed, which equals the current match's index among matches. So
		// matchIndex == size-1 means the final match.
		int matchIndex = 0;
		int pos = -1;

		for (int idx=0; idx < list.size(); idx++) {
			Object item = list.get(idx);
			if (item instanceof MatchItemDataProvider) {
				MatchItemDataProvider match = (MatchItemDataProvider) item;
				if (match.live) {
					pos = idx;
					break;
				} else if (match.dateTime == null) {
					matchIndex++;
				} else if (now.after(match.dateTime))  {
					// Example: with scrollDeltaWeeks 2 and a final match three weeks ago, now
					// minus two weeks is still after that match, so the target becomes the top of
					// the list.
					if (scrollDeltaWeeks > 0 && matchIndex == size-1) { // Last date?
						Date nowMinusPeriod = DateUtils.addWeeks(now, -scrollDeltaWeeks);
						if (nowMinusPeriod.after(match.dateTime)) {
							pos = 0; // top
							break;
						}
					}
					pos = idx;
					matchIndex++;
				} else {
					pos = idx;
					break;
				}
			}
		}

		// Moves up past the block of adjacent matches to the nearest non-match row above them,
		// such as a header. It stops at index 0 even when that row is a match.
		while (pos > 0 && list.get(pos) instanceof MatchItemDataProvider) {
			pos--;
		}

		preferredPosition = pos;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// This runs before super.onActivityCreated, so adView is already set when the superclass
		// setup runs.
		if (FootballApplication.getApplication().shouldShowAdBanner() && state != null) {
			FragmentActivity activity = getActivity();
			if (adView == null && activity != null) {
				adView = AdManager.adInstance().createBannerAd(activity, state.pageIndex());
			}
			mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
				if (!initialLayoutComplete) {
					if (activity != null && adView != null) {
						AdManager.adInstance().loadAd(activity, mRecyclerView, adView);
					}
					initialLayoutComplete = true;
				}
			});
		}
		super.onActivityCreated(savedInstanceState);
	}

    public static class LoaderTask<S extends FragmentState<List<ItemDataProvider>>> extends NewLoaderTask<S, ItemDataProvider, GeneralSchemaRecycleFragment<S>> {
        private boolean scrollToPreferred;

        LoaderTask(S state, GeneralSchemaRecycleFragment<S> frag, boolean showLoading, boolean scrollToPreferred) {
            super(state, frag, showLoading);
            this.scrollToPreferred = scrollToPreferred;
        }

        @Override
        protected void onItemsSet(GeneralSchemaRecycleFragment<S> schemaFrag) {
            super.onItemsSet(schemaFrag);
            // preferredPosition was recomputed in onBeforeItemsSet, so it refers to the new items,
            // ad included.
            if (scrollToPreferred)
                schemaFrag.scrollToPreferredPosition(0);
        }
    }

	/**
	 * Errors are reported to the user only when the loading indicator is shown; a silent refresh
	 * uses the callback that ignores them.
	 */
	void fetchOnRefresh(boolean showLoading) {
		fetch(showLoading ? showMessageWhenError : ignoreMessageWhenError, showLoading);
	}
}
