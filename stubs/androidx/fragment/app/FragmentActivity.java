/*
 * Stand-in for androidx.fragment.app.FragmentActivity: a plain Activity. The served fragment
 * library is an AAR family whose resources this build cannot link, and its one caller uses no
 * fragment.
 */
package androidx.fragment.app;

import android.app.Activity;

/**
 * Lacks getSupportFragmentManager() and the other fragment members of the library's
 * FragmentActivity.
 */
public class FragmentActivity extends Activity {
}
