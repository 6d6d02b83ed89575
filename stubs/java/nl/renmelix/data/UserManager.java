package nl.renmelix.data;

import com.auth0.android.result.Credentials;

import java.util.Date;

/**
 * Stand-in for the sign-in service, which can't be had here: it hands over credentials for one
 * configured user, the system property pool.user (default "u1"), whose access token is that
 * user's id, as the pool server stand-in expects.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public interface CredentialsCallback {
        void onSuccess(Credentials credentials);

        void onFailure(Exception e);
    }

    public static UserManager getInstance() {
        return instance;
    }

    public void getCredentials(CredentialsCallback callback) {
        String user = System.getProperty("pool.user", "u1");
        callback.onSuccess(new Credentials(user, user, "Bearer", null, new Date(System.currentTimeMillis() + 3600_000L), null));
    }
}
