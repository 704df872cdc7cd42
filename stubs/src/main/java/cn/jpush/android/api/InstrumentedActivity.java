// Stand-in for JPush's InstrumentedActivity: the JPush client's base Activity (WelcomeActivity extends it).
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
