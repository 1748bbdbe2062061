/*
 * Compile-time placeholder for android.support.v4.app.Fragment (support library, which no Maven
 * registry serves). Glide 3.7's Glide.with() has an overload taking this type, so javac must see
 * the class to choose among the overloads, and Glide's RequestManagerRetriever names it at run
 * time. Nothing in the app uses it; the app's fragments are androidx ones.
 */
package android.support.v4.app;

/**
 * Empty here, unlike the support library's Fragment, which holds the whole fragment lifecycle.
 */
public class Fragment {
}
