/* Stand-in for the support library's FragmentManager: wraps a platform FragmentManager, adding support Fragments
 * through their SupportFragmentHost. */
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager mPlatform;

    FragmentManager(final android.app.FragmentManager platform) {
        mPlatform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mPlatform.beginTransaction());
    }

    public boolean executePendingTransactions() {
        return mPlatform.executePendingTransactions();
    }

    public Fragment findFragmentByTag(final String tag) {
        final android.app.Fragment host = mPlatform.findFragmentByTag(tag);
        return host instanceof SupportFragmentHost ? ((SupportFragmentHost) host).mFragment : null;
    }
}
