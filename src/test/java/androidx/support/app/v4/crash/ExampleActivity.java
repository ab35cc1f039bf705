package androidx.support.app.v4.crash;

import android.app.Activity;

/**
 * The example app's part: once its activity is in front, it asks the library to run its checks.
 */
public class ExampleActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        // Called after super.onResume, so the activity is in front and unpaused when
        // InitializationX looks for it.
        MVPst.InitializationX();
    }
}
