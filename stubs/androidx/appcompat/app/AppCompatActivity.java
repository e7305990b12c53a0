// Stand-in for AndroidX's AppCompatActivity, the type of Cordova's CordovaInterface.getActivity():
// AndroidX comes only as Android archives that a Maven build cannot merge, and the plugin needs only an Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends Activity directly, unlike AndroidX's class, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
