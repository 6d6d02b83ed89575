/*
 * Supplies a list fragment with the members of one pool. fetch asks PoolDataManager for the
 * members of the pool's id and hands either the list or the failure to the callback.
 */
package nl.renmelix.state;

import androidx.fragment.app.Fragment;

import java.util.List;

import nl.renmelix.adapters.UserRankingItemDataProvider;
import nl.renmelix.data.PoolDataManager;

/**
 * The members of the signed-in user's pool.
 */
public class PoolMembersState implements FragmentState<List<UserRankingItemDataProvider>> {
    private final PoolDataManager.MemberPool memberPool;

    public PoolMembersState(PoolDataManager.MemberPool memberPool) {
        this.memberPool = memberPool;
    }

    public boolean isOwner() {
        return memberPool.isOwner();
    }

    public PoolDataManager.MemberPool getMemberPool() {
        return memberPool;
    }

    @Override
    public int pageIndex() {
        // The pool members page reports index 2, where the schedule reports 0.
        return 2;
    }

    @Override
    public void fetch(Fragment fragment, FetchCallBack back) {
        // On success the member list becomes args[0] with a null error. On failure the method
        // reference passes the failure to back.onCallback with no rows.
        PoolDataManager.getInstance().members(memberPool.getPid(), members -> back.onCallback(null, members), back::onCallback);
    }
}
