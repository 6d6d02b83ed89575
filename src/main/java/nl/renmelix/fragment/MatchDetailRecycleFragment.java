/*
 * Shows the detail items of one match, which is held as the fragment state, with a banner ad
 * placed after the main item and a set of open section names. onActivityCreated creates the
 * section set, the ad view and the adapter, then loads the items. While the fragment is resumed,
 * each resume and each "ON_UPDATE_LIVE_MATCHES" local broadcast calls updateData. updateData
 * fetches the match again and reloads the list only if the fragment is visible. The section
 * methods need openSections, which stays null until onActivityCreated has run.
 */
package nl.renmelix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import nl.renmelix.adapters.AbstractRecycleAdapter;
import nl.renmelix.adapters.ItemDataProvider;
import nl.renmelix.adapters.MatchDetailRecycleAdapter;
import nl.renmelix.adapters.MatchItemDataProvider;
import nl.renmelix.utils.LogUtils;
import nl.renmelix.wk2014_base.AdManager;
import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.R;

public class MatchDetailRecycleFragment extends NewStandardRecycleFragment<MatchItemDataProvider, ItemDataProvider> {
	private static final String TAG = LogUtils.makeLogTag(MatchDetailRecycleFragment.class);

	public enum Side {LEFT, RIGHT} // mark the side where item is rendered

	/**
	 * A TreeSet keeps the names sorted and unique, so marking a section as selected twice has no
	 * extra effect.
	 */
	private Set<String> openSections;
	private Side side;
	private boolean initialLayoutComplete = false;
	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts reach only a resumed
	 * fragment.
	 */
	private BroadcastReceiver onRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateData();
		}
	};

	public Set<String> getOpenSections() {
		return openSections;
	}

	public Side getSide() {
		return side;
	}

	public void setSide(Side side) {
		this.side = side;
	}

	/**
	 * Precondition: onActivityCreated must have run, or openSections is still null.
	 */
	public boolean isSectionSelected(String section) {
		return openSections.contains(section);
	}

	public void setSectionSelected(String section, boolean selected) {
		if (selected)
			openSections.add(section);
		else
			openSections.remove(section);
	}

	public MatchDetailRecycleFragment() {
		side = Side.LEFT;
	}

    public static MatchDetailRecycleFragment newInstance(MatchItemDataProvider match) {
        MatchDetailRecycleFragment fragment = new MatchDetailRecycleFragment();
        fragment.state = match;
        return fragment;
    }

	@Override
	protected int contentLayout() {
		return R.layout.fragment_recycle_standard;
	}

	@Override
	protected void onBeforeItemsSet(List<ItemDataProvider> items) {
		super.onBeforeItemsSet(items);
		insertAd(items);
	}

	/**
	 * Returns the index of the first item whose type is 1, or -1 if there is none.
	 */
	private int mainPosition(List<ItemDataProvider> items) {
		for (int idx = 0; idx < items.size(); idx++) {
			if (items.get(idx).type.intValue() == 1) {
				return idx;
			}
		}
		return -1;
	}

	private void insertAd(List<ItemDataProvider> list) {
		if (list != null && list.size() > 0 && adView != null) {
			// The ad goes right after the main item. Example: main item at index 2 puts the ad at
			// 3. With no main item, -1 + 1 places it at index 0.
			list.add(Math.max(mainPosition(list) + 1, 0), new AbstractRecycleAdapter.AdItemDataProvider(18, adView));
		}
	}

	@Override
	protected void onSetAdapter(AbstractRecycleAdapter<ItemDataProvider, ? extends AbstractRecycleAdapter.ViewHolder> adapter, RecyclerView recyclerView) {
		super.onSetAdapter(adapter, recyclerView);
		recyclerView.addItemDecoration(new MatchDetailRecycleAdapter.MatchItemDecoration(FootballApplication.getContext(), 0, 0));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		openSections = new TreeSet<>();

		if (FootballApplication.getApplication().shouldShowAdBanner() && state != null) {
			FragmentActivity activity = this.getActivity();
			if (adView == null && activity != null) {
				adView = AdManager.adInstance().createBannerAd(activity, state.pageIndex());
			}
			mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
				if (!initialLayoutComplete) {
					AdManager.adInstance().loadAd(getActivity(), mRecyclerView, adView);
					initialLayoutComplete = true;
				}
			});
		}
		FragmentActivity activity = getActivity();
		setAdapter(new MatchDetailRecycleAdapter(activity));
		// First load from the state as it stands; onResume follows with a fresh fetch through
		// updateData.
		reloadData(false, false);
	}

	private void updateData() {
		// A null error means success, and extra is passed on to reloadData as its params.
		state.fetch(this, (e, extra) -> {
			if (e == null) {
				// A fragment that is hidden or paused skips the reload and only logs.
				if (isResumed() && isFragmentUIActive() && isVisible()) {
					MatchDetailRecycleFragment.this.reloadData(false, false, extra);
				} else {
					LogUtils.LOGI(TAG, "NOT VISIBLE");
				}
			} else {
				showMessageWhenErrorIgnoreAuth.onCallback(e);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches at once on every resume, then listens for later live-match broadcasts until
		// onPause.
		updateData();
		LocalBroadcastManager.getInstance(FootballApplication.getContext()).registerReceiver(onRefreshReceiver, new IntentFilter("ON_UPDATE_LIVE_MATCHES"));
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(FootballApplication.getContext()).unregisterReceiver(onRefreshReceiver);
	}
}
