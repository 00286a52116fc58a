package com.ralrelix.internal.experience.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrelix.internal.experience.ActionImpl;

/**
 * Shows a WEBVIEW action's page.
 */
public final class WebFragment extends Fragment {

    private final ActionImpl action;

    public WebFragment(final ActionImpl action) {
        this.action = action;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl(action.getUrl());
        return webView;
    }
}
