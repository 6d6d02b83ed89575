/*
 * Opens the signed-in user's pool. It gets the user's credentials, asks PoolDataManager for that
 * user's pool and shows a members fragment for it. A credential failure is only logged; a pool
 * failure shows a long toast.
 */
package nl.renmelix.wk2014_base;

import android.os.Bundle;
import android.widget.Toast;

import com.auth0.android.result.Credentials;

import nl.renmelix.activity.StandardActivity;
import nl.renmelix.data.PoolDataManager;
import nl.renmelix.data.UserManager;
import nl.renmelix.fragment.PoolMembersRecycleFragment;
import nl.renmelix.state.PoolMembersState;
import nl.renmelix.utils.LogUtils;

/**
 * The members of the signed-in user's pool.
 */
public class PoolMembersActivity extends StandardActivity {
    private static final String TAG = LogUtils.makeLogTag(PoolMembersActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.getInstance().getCredentials(new UserManager.CredentialsCallback() {
            @Override
            public void onSuccess(Credentials credentials) {
                PoolDataManager.getInstance().memberPool(credentials, pool -> {
                    // The pool arrives later, so no fragment is added if the activity is already
                    // finishing. commitAllowingStateLoss lets the commit go through even after the
                    // state has been saved.
                    if (!isFinishing()) {
                        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                                PoolMembersRecycleFragment.newInstance(new PoolMembersState(pool))).commitAllowingStateLoss();
                    }
                }, e -> Toast.makeText(PoolMembersActivity.this, String.valueOf(e), Toast.LENGTH_LONG).show());
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.LOGE(TAG, e.getMessage(), e);
            }
        });
    }
}
