/* Stand-in for the support library's FragmentTransaction: wraps the platform's FragmentTransaction. */
package android.support.v4.app;

public class FragmentTransaction extends android.app.FragmentTransaction {

    private final android.app.FragmentTransaction mPlatform;

    FragmentTransaction(final android.app.FragmentTransaction platform) {
        mPlatform = platform;
    }

    @Override
    public FragmentTransaction add(final android.app.Fragment a0, final java.lang.String a1) {
        mPlatform.add(a0, a1);
        return this;
    }

    @Override
    public FragmentTransaction add(final int a0, final android.app.Fragment a1) {
        mPlatform.add(a0, a1);
        return this;
    }

    @Override
    public FragmentTransaction add(final int a0, final android.app.Fragment a1, final java.lang.String a2) {
        mPlatform.add(a0, a1, a2);
        return this;
    }

    @Override
    public FragmentTransaction replace(final int a0, final android.app.Fragment a1) {
        mPlatform.replace(a0, a1);
        return this;
    }

    @Override
    public FragmentTransaction replace(final int a0, final android.app.Fragment a1, final java.lang.String a2) {
        mPlatform.replace(a0, a1, a2);
        return this;
    }

    @Override
    public FragmentTransaction remove(final android.app.Fragment a0) {
        mPlatform.remove(a0);
        return this;
    }

    @Override
    public FragmentTransaction hide(final android.app.Fragment a0) {
        mPlatform.hide(a0);
        return this;
    }

    @Override
    public FragmentTransaction show(final android.app.Fragment a0) {
        mPlatform.show(a0);
        return this;
    }

    @Override
    public FragmentTransaction detach(final android.app.Fragment a0) {
        mPlatform.detach(a0);
        return this;
    }

    @Override
    public FragmentTransaction attach(final android.app.Fragment a0) {
        mPlatform.attach(a0);
        return this;
    }

    @Override
    public FragmentTransaction setPrimaryNavigationFragment(final android.app.Fragment a0) {
        mPlatform.setPrimaryNavigationFragment(a0);
        return this;
    }

    @Override
    public boolean isEmpty() {
        return mPlatform.isEmpty();
    }

    @Override
    public FragmentTransaction setCustomAnimations(final int a0, final int a1) {
        mPlatform.setCustomAnimations(a0, a1);
        return this;
    }

    @Override
    public FragmentTransaction setCustomAnimations(final int a0, final int a1, final int a2, final int a3) {
        mPlatform.setCustomAnimations(a0, a1, a2, a3);
        return this;
    }

    @Override
    public FragmentTransaction setTransition(final int a0) {
        mPlatform.setTransition(a0);
        return this;
    }

    @Override
    public FragmentTransaction addSharedElement(final android.view.View a0, final java.lang.String a1) {
        mPlatform.addSharedElement(a0, a1);
        return this;
    }

    @Override
    public FragmentTransaction setTransitionStyle(final int a0) {
        mPlatform.setTransitionStyle(a0);
        return this;
    }

    @Override
    public FragmentTransaction addToBackStack(final java.lang.String a0) {
        mPlatform.addToBackStack(a0);
        return this;
    }

    @Override
    public boolean isAddToBackStackAllowed() {
        return mPlatform.isAddToBackStackAllowed();
    }

    @Override
    public FragmentTransaction disallowAddToBackStack() {
        mPlatform.disallowAddToBackStack();
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(final int a0) {
        mPlatform.setBreadCrumbTitle(a0);
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(final java.lang.CharSequence a0) {
        mPlatform.setBreadCrumbTitle(a0);
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(final int a0) {
        mPlatform.setBreadCrumbShortTitle(a0);
        return this;
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(final java.lang.CharSequence a0) {
        mPlatform.setBreadCrumbShortTitle(a0);
        return this;
    }

    @Override
    public FragmentTransaction setReorderingAllowed(final boolean a0) {
        mPlatform.setReorderingAllowed(a0);
        return this;
    }

    @Override
    public FragmentTransaction runOnCommit(final java.lang.Runnable a0) {
        mPlatform.runOnCommit(a0);
        return this;
    }

    @Override
    public int commit() {
        return mPlatform.commit();
    }

    @Override
    public int commitAllowingStateLoss() {
        return mPlatform.commitAllowingStateLoss();
    }

    @Override
    public void commitNow() {
        mPlatform.commitNow();
    }

    @Override
    public void commitNowAllowingStateLoss() {
        mPlatform.commitNowAllowingStateLoss();
    }
}
