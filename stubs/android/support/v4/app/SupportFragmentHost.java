/* Part of the support Fragment stand-in: the platform Fragment that hosts one support Fragment and forwards to it. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportFragmentHost extends android.app.Fragment {

    Fragment mFragment;

    public SupportFragmentHost() {
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mFragment.onAttach(context);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mFragment.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return mFragment.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        mFragment.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFragment.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mFragment.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragment.onResume();
    }

    @Override
    public void onPause() {
        mFragment.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mFragment.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mFragment.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mFragment.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mFragment.onDetach();
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mFragment.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mFragment.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
