/* Stand-in for the support library's FragmentManager: wraps the platform's FragmentManager. */
package android.support.v4.app;

public class FragmentManager extends android.app.FragmentManager {

    private final android.app.FragmentManager mPlatform;

    FragmentManager(final android.app.FragmentManager platform) {
        mPlatform = platform;
    }

    @Override
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mPlatform.beginTransaction());
    }

    @Override
    public boolean executePendingTransactions() {
        return mPlatform.executePendingTransactions();
    }

    @Override
    public android.app.Fragment findFragmentById(final int a0) {
        return mPlatform.findFragmentById(a0);
    }

    @Override
    public android.app.Fragment findFragmentByTag(final java.lang.String a0) {
        return mPlatform.findFragmentByTag(a0);
    }

    @Override
    public void popBackStack() {
        mPlatform.popBackStack();
    }

    @Override
    public boolean popBackStackImmediate() {
        return mPlatform.popBackStackImmediate();
    }

    @Override
    public void popBackStack(final java.lang.String a0, final int a1) {
        mPlatform.popBackStack(a0, a1);
    }

    @Override
    public boolean popBackStackImmediate(final java.lang.String a0, final int a1) {
        return mPlatform.popBackStackImmediate(a0, a1);
    }

    @Override
    public void popBackStack(final int a0, final int a1) {
        mPlatform.popBackStack(a0, a1);
    }

    @Override
    public boolean popBackStackImmediate(final int a0, final int a1) {
        return mPlatform.popBackStackImmediate(a0, a1);
    }

    @Override
    public int getBackStackEntryCount() {
        return mPlatform.getBackStackEntryCount();
    }

    @Override
    public android.app.FragmentManager.BackStackEntry getBackStackEntryAt(final int a0) {
        return mPlatform.getBackStackEntryAt(a0);
    }

    @Override
    public void addOnBackStackChangedListener(final android.app.FragmentManager.OnBackStackChangedListener a0) {
        mPlatform.addOnBackStackChangedListener(a0);
    }

    @Override
    public void removeOnBackStackChangedListener(final android.app.FragmentManager.OnBackStackChangedListener a0) {
        mPlatform.removeOnBackStackChangedListener(a0);
    }

    @Override
    public void putFragment(final android.os.Bundle a0, final java.lang.String a1, final android.app.Fragment a2) {
        mPlatform.putFragment(a0, a1, a2);
    }

    @Override
    public android.app.Fragment getFragment(final android.os.Bundle a0, final java.lang.String a1) {
        return mPlatform.getFragment(a0, a1);
    }

    @Override
    public java.util.List<android.app.Fragment> getFragments() {
        return mPlatform.getFragments();
    }

    @Override
    public android.app.Fragment.SavedState saveFragmentInstanceState(final android.app.Fragment a0) {
        return mPlatform.saveFragmentInstanceState(a0);
    }

    @Override
    public boolean isDestroyed() {
        return mPlatform.isDestroyed();
    }

    @Override
    public void registerFragmentLifecycleCallbacks(final android.app.FragmentManager.FragmentLifecycleCallbacks a0, final boolean a1) {
        mPlatform.registerFragmentLifecycleCallbacks(a0, a1);
    }

    @Override
    public void unregisterFragmentLifecycleCallbacks(final android.app.FragmentManager.FragmentLifecycleCallbacks a0) {
        mPlatform.unregisterFragmentLifecycleCallbacks(a0);
    }

    @Override
    public android.app.Fragment getPrimaryNavigationFragment() {
        return mPlatform.getPrimaryNavigationFragment();
    }

    @Override
    public void dump(final java.lang.String a0, final java.io.FileDescriptor a1, final java.io.PrintWriter a2, final java.lang.String[] a3) {
        mPlatform.dump(a0, a1, a2, a3);
    }

    @Override
    public boolean isStateSaved() {
        return mPlatform.isStateSaved();
    }
}
