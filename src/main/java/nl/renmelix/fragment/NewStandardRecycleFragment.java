/*
 * Inflates a layout that holds a RecyclerView and an empty-message view. Subclasses set state and
 * call setAdapter once those views exist, then call reloadData. reloadData hands the work to
 * NewLoaderTask, which either uses rows passed in or has the state fetch them, then fills the
 * adapter and toggles the empty message while the UI is still active. fetch differs in sending a
 * failed fetch to a callback the caller chooses, instead of only logging it.
 */
package nl.renmelix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;

import java.util.List;

import nl.renmelix.adapters.AbstractRecycleAdapter;
import nl.renmelix.adapters.ItemDataProvider;
import nl.renmelix.state.FragmentState;
import nl.renmelix.utils.Callback;
import nl.renmelix.utils.LogUtils;
import nl.renmelix.wk2014_base.R;

/**
 * A list of the rows that its state fetches, with an empty message when there are none.
 */
public abstract class NewStandardRecycleFragment<S extends FragmentState<List<T>>, T extends ItemDataProvider> extends Fragment {
	private static final String TAG = LogUtils.makeLogTag(NewStandardRecycleFragment.class);

	/**
	 * With state null, reloadData without rows does nothing, but fetch needs it set.
	 */
	protected S state;
	protected AbstractRecycleAdapter<T, ? extends AbstractRecycleAdapter.ViewHolder> mAdapter;
	protected RecyclerView mRecyclerView;
	protected View adView;
	/**
	 * Leaving the title at 0 turns off the empty message completely.
	 */
	protected int emptyTitleResId;
	protected int emptyDescriptionResId;
	private TextView emptyView;

	/**
	 * Only logs; the user sees nothing.
	 */
	protected final Callback<Throwable> ignoreMessageWhenError = e -> LogUtils.LOGE(TAG, e.getMessage(), e);
	protected final Callback<Throwable> showMessageWhenError = e -> {
		Context context = getContext();
		if (context != null) {
			// Falls back to the exception's class name when there is no message.
			Toast.makeText(context, e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName(), Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Authentication failures are only logged; every other error shows a toast.
	 */
	protected final Callback<Throwable> showMessageWhenErrorIgnoreAuth =
			e -> (e instanceof AuthFailureError ? ignoreMessageWhenError : showMessageWhenError).onCallback(e);

	/**
	 * An override must still provide the recycler_view and empty_view ids.
	 */
	protected int contentLayout() {
		return R.layout.fragment_recycle_standard;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(contentLayout(), container, false);
		mRecyclerView = view.findViewById(R.id.recycler_view);
		emptyView = view.findViewById(R.id.empty_view);
		return view;
	}

	protected void onSetAdapter(AbstractRecycleAdapter<T, ? extends AbstractRecycleAdapter.ViewHolder> adapter, RecyclerView recyclerView) {
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Must run after onCreateView, which is where mRecyclerView gets set.
	 */
	public void setAdapter(AbstractRecycleAdapter<T, ? extends AbstractRecycleAdapter.ViewHolder> adapter) {
		mAdapter = adapter;
		onSetAdapter(adapter, mRecyclerView);
	}

	protected void onBeforeItemsSet(List<T> items) {
	}

	void showEmpty(boolean empty) {
		if (empty && emptyTitleResId != 0) {
			// The title and description are shown on two lines.
			emptyView.setText(getString(emptyTitleResId) + "\n" + getString(emptyDescriptionResId));
		}
		emptyView.setVisibility(empty && emptyTitleResId != 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the rows given as params[0], or else the rows the state fetches.
	 */
	public void reloadData(boolean showLoading, boolean scrollToPreferredPosition, Object... params) {
		new NewLoaderTask<>(state, this, showLoading).execute(params);
	}

	/**
	 * Fetches the rows again and shows them; onError gets a failed fetch.
	 */
	public void fetch(Callback<Throwable> onError, boolean showLoading) {
		state.fetch(this, (e, args) -> {
			if (e != null) {
				onError.onCallback(e);
			} else {
				// args is passed on as the varargs, so the fetched row list becomes params[0] and
				// is shown without a second fetch.
				reloadData(showLoading, false, args);
			}
		});
	}

	public boolean isFragmentUIActive() {
		FragmentActivity activity = getActivity();
		// A fetch that finishes after the screen has gone finds this false, so no views are
		// touched.
		return isAdded() && activity != null && !activity.isFinishing() && getView() != null;
	}
}
