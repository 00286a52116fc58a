/*
 * Stand-in for the support library's Fragment. The platform Fragment's getActivity() and getChildFragmentManager()
 * are final and return platform types, so this Fragment is a plain class: the support FragmentManager adds it to the
 * platform through a SupportFragmentHost (a platform Fragment) that forwards its lifecycle here.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    SupportFragmentHost mHost;
    private Bundle mArguments;
    private FragmentManager mChildFragmentManager;

    SupportFragmentHost getHost() {
        if (mHost == null) {
            mHost = new SupportFragmentHost();
            mHost.mFragment = this;
        }
        return mHost;
    }

    public final FragmentActivity getActivity() {
        return mHost == null ? null : (FragmentActivity) mHost.getActivity();
    }

    public Context getContext() {
        return getActivity();
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(getHost().getChildFragmentManager());
        }
        return mChildFragmentManager;
    }

    public void setArguments(final Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public View getView() {
        return mHost == null ? null : mHost.getView();
    }

    public final Resources getResources() {
        return getHost().getResources();
    }

    public final String getString(final int resId) {
        return getResources().getString(resId);
    }

    public final String getString(final int resId, final Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final String getTag() {
        return mHost == null ? null : mHost.getTag();
    }

    public final boolean isAdded() {
        return mHost != null && mHost.isAdded();
    }

    public final boolean isDetached() {
        return mHost != null && mHost.isDetached();
    }

    public final boolean isHidden() {
        return mHost != null && mHost.isHidden();
    }

    public void startActivity(final Intent intent) {
        getHost().startActivity(intent);
    }

    public void onAttach(final Context context) {
    }

    public void onAttach(final Activity activity) {
    }

    public void onCreate(final Bundle savedInstanceState) {
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(final View view, final Bundle savedInstanceState) {
    }

    public void onActivityCreated(final Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onSaveInstanceState(final Bundle outState) {
    }

    public void onConfigurationChanged(final Configuration newConfig) {
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
    }
}
