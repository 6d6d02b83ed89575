/*
 * Lists the members of a pool and, for the pool owner only, lets rows be swiped to remove a
 * member. A swipe calls onItemDelete, which checks the ids and asks for confirmation in a dialog.
 * Confirming fetches credentials from UserManager and asks PoolDataManager to remove the member;
 * the row leaves the adapter only when that removal succeeds. Cancel, the back key, a credentials
 * failure and a row that cannot be removed call notifyItemChanged, which redraws the swiped row in
 * place.
 */
package nl.renmelix.fragment;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.auth0.android.result.Credentials;

import java.util.Objects;

import nl.renmelix.adapters.AbstractRecycleAdapter;
import nl.renmelix.adapters.UserRankingItemDataProvider;
import nl.renmelix.data.CommonDataManager;
import nl.renmelix.data.PoolDataManager;
import nl.renmelix.data.UserManager;
import nl.renmelix.state.PoolMembersState;
import nl.renmelix.utils.LogUtils;
import nl.renmelix.utils.UIUtils;

public class PoolMembersRecycleFragment extends PoolRankingsRecycleFragment<PoolMembersState>
		implements AbstractRecycleAdapter.SwipeToDeleteCallback.OnDeleteListener {
	private static final String TAG = LogUtils.makeLogTag(PoolMembersRecycleFragment.class);

	public static PoolMembersRecycleFragment newInstance(PoolMembersState membersState) {
		PoolMembersRecycleFragment membersFragment = new PoolMembersRecycleFragment();
		membersFragment.state = membersState;
		return membersFragment;
	}

	@Override
	protected void onSetAdapter(AbstractRecycleAdapter<UserRankingItemDataProvider, ? extends AbstractRecycleAdapter.ViewHolder> adapter, RecyclerView recyclerView) {
		super.onSetAdapter(adapter, recyclerView);
		// No swipe handler is attached when the state is null or the user does not own the pool.
		if (state != null && state.isOwner()) {
			ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
					new AbstractRecycleAdapter.SwipeToDeleteCallback(getActivity(), this) {
						@Override
						public boolean canDelete(RecyclerView.ViewHolder viewHolder) {
							// Only rows of view type 0 can be swiped; rows of other types stay in
							// place.
							return viewHolder.getItemViewType() == 0;
						}
					});
			itemTouchHelper.attachToRecyclerView(recyclerView);
		}
	}

	@Override
	public void onItemDelete(int position) {
		PoolDataManager.MemberPool group = state.getMemberPool();
		Context context = getContext();
		if (context != null && group != null) {
			UserRankingItemDataProvider item = mAdapter.getItem(position);
			if (item != null) {
				String myMid = group.getMid();
				String pid = group.getPid();
				String mid = item.id;
				String uid = item.uid;
				// All three ids must be present, and the row must not be the current user's own
				// membership, which is compared by member id. Objects.equals also copes with a
				// null myMid.
				if (pid != null && mid != null && uid != null && !Objects.equals(myMid, mid)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					String groupName = group.getPoolName();
					String userName = item.name;
					String deleteLabel = CommonDataManager.getInstance().i18n().translateKey("delete");
					String message = CommonDataManager.getInstance().i18n().translateKey("confirm_delete_from");
					if (message != null) {
						// The translated text uses "%@" placeholders, which become "%s" for
						// formatting. For example, "Remove %@ from %@?" turns into "Remove %s from
						// %s?" and is filled with the user name and then the pool name, styled
						// with UIUtils.BOLD_STYLE. A missing name shows as "???".
						message = message.replaceAll("%@", "%s");
						CharSequence builtMsg = UIUtils.buildFormatStyleSnippet(message, UIUtils.BOLD_STYLE,
								(userName!=null) ? userName : "???",
								(groupName!=null) ? groupName : "???");
						builder.setMessage(builtMsg);
					} else {
						// With no translated message, the dialog shows only the delete label.
						builder.setMessage(deleteLabel);
					}
					builder.setTitle(context.getResources().getString(android.R.string.dialog_alert_title));
					// Credentials are requested only after the user confirms the dialog.
					builder.setPositiveButton(deleteLabel, (dialog, which) -> UserManager.getInstance().getCredentials(
							new UserManager.CredentialsCallback() {
								@Override
								public void onSuccess(Credentials credentials) {
									// If the fragment UI is no longer active, no removal request
									// is sent.
									if (PoolMembersRecycleFragment.this.isFragmentUIActive()) {
										PoolDataManager.getInstance().removeMemberUser(credentials, pid, mid, uid,
												callResult -> {
													// The row is removed only after the server call
													// succeeds, using the position captured when the
													// swipe happened.
													mAdapter.remove(position, true);
													dialog.dismiss();
												}, e -> {
													dialog.dismiss();
													PoolMembersRecycleFragment.this.showMessageWhenError.onCallback(e);
												});
									}
								}

								@Override
								public void onFailure(Exception e) {
									LogUtils.LOGE(TAG, e.getMessage(), e);
									// The row is redrawn out of its swiped state because no
									// removal was attempted.
									mAdapter.notifyItemChanged(position);
									PoolMembersRecycleFragment.this.showMessageWhenError.onCallback(e);
								}
							}));

					builder.setNegativeButton(context.getResources().getString(android.R.string.cancel),
							(dialog, which) -> {
								mAdapter.notifyItemChanged(position);
								dialog.dismiss();
							});
					AlertDialog alert = builder.create();
					// Touches outside do not close the dialog. The buttons remove or restore the
					// swiped row; the back key restores it too.
					alert.setCanceledOnTouchOutside(false);
					alert.setOnCancelListener(dialog -> mAdapter.notifyItemChanged(position));
					alert.show();
				} else {
					// No removal is possible, so the row is redrawn out of its swiped-away state.
					mAdapter.notifyItemChanged(position);
				}
			}
		}
	}
}
