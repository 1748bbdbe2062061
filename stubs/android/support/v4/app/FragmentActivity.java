/*
 * Compile-time placeholder for android.support.v4.app.FragmentActivity (support library, which no
 * Maven registry serves). Glide 3.7's Glide.with() has an overload taking this type, so javac must
 * see the class to choose among the overloads, and Glide's RequestManagerRetriever tests contexts
 * against it at run time. It extends Activity as the real class does; nothing in the app extends
 * it, so that test is always false and Glide takes its plain Activity/Context path.
 */
package android.support.v4.app;

import android.app.Activity;

/**
 * Empty here; the support library's class adds fragment hosting, such as
 * getSupportFragmentManager.
 */
public class FragmentActivity extends Activity {
}
