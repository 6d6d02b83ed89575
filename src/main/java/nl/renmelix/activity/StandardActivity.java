package nl.renmelix.activity;

import androidx.appcompat.app.AppCompatActivity;

import nl.renmelix.data.CommonDataManager;

/**
 * Base of the app's screens; tells CommonDataManager when the last started one stops, i.e. when
 * the app goes to the background.
 */
public class StandardActivity extends AppCompatActivity {
    private static int started = 0;

    @Override
    protected void onStart() {
        super.onStart();
        started++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (--started == 0 && !isChangingConfigurations()) {
            CommonDataManager.getInstance().onAppBackgrounded();
        }
    }
}
