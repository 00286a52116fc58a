/* Stand-in for the support library's FragmentTransaction: wraps a platform FragmentTransaction, acting on each
 * support Fragment's SupportFragmentHost. */
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction mPlatform;

    FragmentTransaction(final android.app.FragmentTransaction platform) {
        mPlatform = platform;
    }

    public FragmentTransaction add(final int containerViewId, final Fragment fragment) {
        mPlatform.add(containerViewId, fragment.getHost());
        return this;
    }

    public FragmentTransaction add(final int containerViewId, final Fragment fragment, final String tag) {
        mPlatform.add(containerViewId, fragment.getHost(), tag);
        return this;
    }

    public FragmentTransaction replace(final int containerViewId, final Fragment fragment, final String tag) {
        mPlatform.replace(containerViewId, fragment.getHost(), tag);
        return this;
    }

    public FragmentTransaction remove(final Fragment fragment) {
        mPlatform.remove(fragment.getHost());
        return this;
    }

    public FragmentTransaction hide(final Fragment fragment) {
        mPlatform.hide(fragment.getHost());
        return this;
    }

    public FragmentTransaction show(final Fragment fragment) {
        mPlatform.show(fragment.getHost());
        return this;
    }

    public FragmentTransaction detach(final Fragment fragment) {
        mPlatform.detach(fragment.getHost());
        return this;
    }

    public FragmentTransaction attach(final Fragment fragment) {
        mPlatform.attach(fragment.getHost());
        return this;
    }

    public int commit() {
        return mPlatform.commit();
    }

    public int commitAllowingStateLoss() {
        return mPlatform.commitAllowingStateLoss();
    }
}
