package embedding;

import android.app.Activity;

/** The app's host activity. */
public class HostActivity extends Activity {
}
