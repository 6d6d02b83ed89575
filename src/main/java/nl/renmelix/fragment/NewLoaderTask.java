package nl.renmelix.fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.renmelix.adapters.ItemDataProvider;
import nl.renmelix.state.FragmentState;

/**
 * Puts rows into a fragment's adapter: the rows given to execute, or else the rows that the state
 * fetches (none when the fetch fails).
 */
public class NewLoaderTask<S extends FragmentState<List<T>>, T extends ItemDataProvider, F extends NewStandardRecycleFragment<S, T>> {
	private final S state;
	private final F frag;

	public NewLoaderTask(S state, F frag, boolean showLoading) {
		this.state = state;
		this.frag = frag;
	}

	public void execute(Object... params) {
		if (params != null && params.length > 0 && params[0] instanceof List) {
			set((List<T>) params[0]);
		} else if (state != null) {
			state.fetch(frag, (e, args) -> {
				if (e != null) {
					frag.ignoreMessageWhenError.onCallback(e);
				}
				set(e == null && args.length > 0 ? (List<T>) args[0] : Collections.emptyList());
			});
		}
	}

	private void set(List<T> items) {
		if (frag.isFragmentUIActive()) {
			List<T> list = new ArrayList<>(items);
			frag.onBeforeItemsSet(list);
			frag.mAdapter.setItems(list);
			frag.showEmpty(list.isEmpty());
			onItemsSet(frag);
		}
	}

	protected void onItemsSet(F frag) {
	}
}
