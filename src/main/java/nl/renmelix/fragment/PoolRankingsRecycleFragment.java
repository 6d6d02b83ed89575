/*
 * Lists the users its state fetches, one text row per name, using the base adapter unchanged.
 */
package nl.renmelix.fragment;

import android.os.Bundle;

import java.util.List;

import nl.renmelix.adapters.AbstractRecycleAdapter;
import nl.renmelix.adapters.UserRankingItemDataProvider;
import nl.renmelix.state.FragmentState;

/**
 * A list of pool users.
 */
public class PoolRankingsRecycleFragment<S extends FragmentState<List<UserRankingItemDataProvider>>>
		extends NewStandardRecycleFragment<S, UserRankingItemDataProvider> {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is set before loading, so the loaded rows have somewhere to go.
		setAdapter(new AbstractRecycleAdapter<UserRankingItemDataProvider, AbstractRecycleAdapter.ViewHolder>() {
		});
		reloadData(true, false);
	}
}
