/*
 * Connects an ad's web page to native Android features. Page script calls methods on an object
 * exposed to the WebView, and each call is moved onto the main thread and performs a check, a
 * share, a notification or a view change. Results go back to the page by loading a javascript: URL
 * that invokes vrvsdk.executeCallback with a JSON reply. Sharing is the longest path: share
 * validates input, may request storage permission and wait for the answer through a local
 * broadcast receiver, may download the image behind a cancellable progress dialog, and then builds
 * a service-specific Intent and starts it. Scroll data flows the other way, from onScrollData
 * through sendScrollDataEvent to vrvsdk.executeListener. The progress dialog and the pending share
 * receiver are state shared by these steps.
 */
package com.garrotor.advert.internal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import com.garrotor.advert.AdView;
import com.garrotor.advert.VRVSDKJavascriptInterface;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.internal.mraidtools.Dialogs;
import com.garrotor.advert.internal.mraidtools.DownloadImageTask;
import com.garrotor.advert.internal.mraidtools.ProgressUpdate;
import com.garrotor.advert.internal.mraidtools.SharedImageProvider;
import com.garrotor.advert.permissions.Permission;
import com.garrotor.advert.permissions.PermissionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRVSDKBridge {

    /**
     * Name under which initJavascriptInterface exposes jsInterface to page script; page code must
     * use this exact name to reach the bridge's methods.
     */
    static final String INTERFACE_NAME = "inova_android_vrvsdk";

    /**
     * Holds the share arguments across a storage permission request, so the share can resume once
     * the permission result arrives as a broadcast; url is set through setUrl from the superclass.
     */
    abstract class PendingShareReceiver extends DownloadPermissionReceiver {
        protected String service;
        protected String text;
        protected String imageUrl;
        protected String callbackId;

        public void setService(String service) {
            this.service = service;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setCallbackId(String callbackId) {
            this.callbackId = callbackId;
        }
    }

    /**
     * Proxy wrapping the JavascriptInterfaceImpl; the page reaches it after
     * initJavascriptInterface, and Java code such as onScrollData and the share receiver also
     * calls through this field.
     */
    VRVSDKJavascriptInterface jsInterface;
    /**
     * Weak so the bridge does not keep the ad view alive; every use checks get() for null because
     * the view may already be collected.
     */
    private WeakReference<AdView> adViewRef = new WeakReference<AdView>(null);
    /**
     * Non-null only while a permission request for a share is pending; registerShareReceiver
     * creates it and unregisterShareReceiver clears it.
     */
    private PendingShareReceiver shareReceiver;
    /**
     * Created by handleDownload, read by the download listener, dismissed by runShareIntent or
     * cancelled by onAdViewDetached; the last two set it back to null.
     */
    private ProgressDialog progressDialog;
    private AdWebView webContainer;

    /**
     * Context of the WebView, used for starting activities, package queries, preferences and the
     * broadcast manager; unlike getAttachedContext it does not depend on the ad view having a
     * parent.
     */
    private Context getHostContext() {
        return webContainer.getContext();
    }

    /**
     * Creates a receiver only on API 23 (M) and above, where runtime permissions exist, and only
     * if none is pending, so a second share during a request reuses the first receiver and its
     * setters overwrite the stored arguments.
     */
    private void registerShareReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shareReceiver == null) {
            shareReceiver = new PendingShareReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A granted result for request code 60003 resumes the share with the image
                    // download, and a denied result shares without the image. Any broadcast,
                    // matching or not, unregisters the receiver afterwards, so it handles at most
                    // one result.
                    int requestCode = intent.getIntExtra("RequestPermissionActivity.BroadCast.RequestCode", 0);
                    if (requestCode == 60003) {
                        if (intent.getBooleanExtra("RequestPermissionActivity.BroadCast.Result", false)) {
                            if (jsInterface != null) {
                                jsInterface.handleDownload(service, text, url, imageUrl, callbackId);
                            }
                        } else {
                            jsInterface.runShareIntent(service, text, url, null, callbackId);
                        }
                    }
                    unregisterShareReceiver();
                }
            };
            // Registered on the LocalBroadcastManager of the application context;
            // unregisterShareReceiver reaches the same manager the same way, which removing the
            // receiver requires.
            LocalBroadcastManager.getInstance(getHostContext().getApplicationContext()).registerReceiver(shareReceiver, new IntentFilter("RequestPermissionActivity.Broadcast"));
        }
    }

    /**
     * Does nothing below API 23 or when no receiver is registered, so calls after the first have
     * no effect.
     */
    final void unregisterShareReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shareReceiver != null) {
            LocalBroadcastManager.getInstance(getHostContext().getApplicationContext()).unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
    }

    /**
     * The reference assigned here replaces the empty one from the field initializer; jsInterface
     * is built here so it exists before initJavascriptInterface exposes it.
     */
    public VRVSDKBridge(AdView adView, AdWebView container) {
        adViewRef = new WeakReference<AdView>(adView);
        webContainer = container;
        jsInterface = new VRVSDKJavascriptCallsProxy(new JavascriptInterfaceImpl());
    }

    /**
     * Returns the context of the ad view's parent, used for the permission check and the progress
     * dialog. It returns null if the ad view was collected or has no parent, and share then
     * replies "AdView is not attached to window."
     */
    private Context getAttachedContext() {
        AdView v = adViewRef.get();
        if (v != null) {
            ViewParent vp = v.getParent();
            if (vp != null) {
                return ((View) vp).getContext();
            }
        }

        return null;
    }

    /**
     * Closes a showing download dialog and drops the reference, so later progress updates and
     * runShareIntent find no dialog to touch.
     */
    public void onAdViewDetached() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        progressDialog = null;
    }

    /**
     * Builds two small JSON objects from the points and pushes them to page listeners; for
     * containerSize (320, 480) and scrollXY (0, 120) it sends {"width":320, "height":480} and
     * {"x":0, "y":120}.
     */
    public void onScrollData(Point containerSize, Point scrollXY) {
        String containerSizeStr, scrollOffsetStr;
        containerSizeStr = "{\"width\":" + containerSize.x + ", \"height\":" + containerSize.y + "}";
        scrollOffsetStr = "{\"x\":" + scrollXY.x + ", \"y\":" + scrollXY.y + "}";
        jsInterface.sendScrollDataEvent(containerSizeStr, scrollOffsetStr);
    }

    /**
     * Exposes jsInterface to page script under INTERFACE_NAME; without this call the page cannot
     * reach any of the annotated methods below.
     */
    public void initJavascriptInterface(AdWebView the_view) {
        the_view.addJavascriptInterface(jsInterface, INTERFACE_NAME);
    }

    /**
     * Implements the calls reachable from page script. Each annotated method defers its work
     * through runOnMainThread and answers through runCallbackFunction, while handleDownload and
     * runShareIntent are also invoked directly from Java by the share receiver.
     */
    private class JavascriptInterfaceImpl implements VRVSDKJavascriptInterface {

        /**
         * Treats null and the empty string alike as missing.
         */
        private boolean isValid(String the_str) {
            return (the_str != null) && (the_str.length() > 0);
        }

        /**
         * Unlike runCallbackFunction, this needs no callback id; it calls vrvsdk.executeListener
         * with both strings escaped, and does nothing once the container is destroyed.
         */
        private void runListenerFunction(String containerSize, String scrollData) {
            if (!webContainer.isDestroyed()) {
                Logger.logDebug("VRVSDK executeListener - result:" + containerSize + scrollData);
                // Tabs and newlines become spaces after formatting because escapeJsString leaves
                // them as they are, and a raw newline inside a quoted JavaScript string would end
                // the literal.
                String the_req = String.format("javascript:vrvsdk.executeListener('%s','%s');", escapeJsString(containerSize), escapeJsString(scrollData));
                webContainer.loadUrl(the_req.replace('\t', ' ').replace('\n', ' '));
            } else {
                Logger.logDebug("VRVSDK executeListener - container destroyed or callback not set");
            }
        }

        /**
         * Delivers a JSON reply by loading javascript:vrvsdk.executeCallback(result, callbackId).
         * The call is skipped when the WebView is destroyed or the page gave no callback id, so
         * callers need no checks of their own.
         */
        private void runCallbackFunction(String the_str, String the_js_callback) {
            if (!webContainer.isDestroyed() && the_js_callback != null && the_js_callback.length() != 0) {
                Logger.logDebug("VRVSDK executeCallback - result:" + the_str);
                String callback_req = String.format("javascript:vrvsdk.executeCallback('%s','%s');", escapeJsString(the_str), escapeJsString(the_js_callback));
                webContainer.loadUrl(callback_req.replace('\t', ' ').replace('\n', ' '));
            } else {
                Logger.logDebug("VRVSDK executeCallback - container destroyed or callback not set");
            }
        }

        /**
         * Escapes a value for a single-quoted JavaScript string inside a javascript: URL, so It's
         * "ok" becomes It\'s \x22ok\x22. Percent signs are escaped so the URL cannot read them as
         * percent-encoded bytes. A null value becomes the text null through String.valueOf.
         */
        private String escapeJsString(String value) {
            String the_value = String.valueOf(value);
            StringBuilder sb = new StringBuilder(the_value.length());
            for (int i = 0; i < the_value.length(); i++) {
                char c = the_value.charAt(i);
                switch (c) {
                    case '\\': sb.append("\\\\"); break;
                    case '\'': sb.append("\\'"); break;
                    case '"': sb.append("\\x22"); break;
                    case '%': sb.append("\\x25"); break;
                    case '<': sb.append("\\x3c"); break;
                    case '>': sb.append("\\x3e"); break;
                    case '\r': sb.append("\\r"); break;
                    // U+2028 and U+2029 end a line inside string literals in older JavaScript, so
                    // they are escaped like \r.
                    case '\u2028': sb.append("\\u2028"); break;
                    case '\u2029': sb.append("\\u2029"); break;
                    default: sb.append(c); break;
                }
            }
            return sb.toString();
        }

        /**
         * Formats the failure reply, e.g. errorResult("Service unknown.") gives
         * {"success":false,"error":"Service unknown."}. The message is inserted without escaping,
         * and every caller here passes a fixed message with no quotes.
         */
        private String errorResult(String the_err) {
            return String.format("{\"success\":false,\"error\":\"%s\"}", the_err);
        }

        /**
         * Replies with result true or false depending on whether Utils.isIntentAvailable accepts
         * an ACTION_VIEW intent for the URL, so success with result false means the URL was given
         * but nothing handles it; a null or empty URL gives an error instead.
         */
        @JavascriptInterface
        @Override
        public void canOpen(final String the_url, final String the_js_callback) {
            Logger.logDebug("VRVSDK canOpen - url:" + the_url);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!isValid(the_url)) {
                        runCallbackFunction(errorResult("Invalid Scheme/URL."), the_js_callback);
                    } else {
                        Intent the_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(the_url));
                        if (Utils.isIntentAvailable(getHostContext(), the_intent)) {
                            runCallbackFunction("{\"success\":true,\"result\":true}", the_js_callback);
                        } else {
                            runCallbackFunction("{\"success\":true,\"result\":false}", the_js_callback);
                        }
                    }
                }
            });
        }

        /**
         * Chooses among three routes: with no text, URL or image it replies with an error; with an
         * image URL it goes through the parent-context check, an optional permission request and
         * then handleDownload; with only text or URL it calls runShareIntent with no image.
         */
        @JavascriptInterface
        @Override
        public void share(final String the_service, final String the_text, final String the_url, final String the_image_url, final String the_js_callback) {
            Logger.logDebug("VRVSDK share - service:" + the_service + ", text:" + the_text + ", url:" + the_url + ", imageUrl:" + the_image_url);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!isValid(the_text) && !isValid(the_url) && !isValid(the_image_url)) {
                        runCallbackFunction(errorResult("No data to share."), the_js_callback);
                    } else if (isValid(the_image_url)) {
                        Context attachedContext;

                        attachedContext = getAttachedContext();
                        if (attachedContext == null) {
                            runCallbackFunction(errorResult("AdView is not attached to window."), the_js_callback);
                        } else if (!PermissionHelper.hasStoragePermission(attachedContext) && VerveAdSDK.instance().handleStoragePermission()) {
                            // Creates shareReceiver, so it must run before the setters below.
                            registerShareReceiver();
                            shareReceiver.setService(the_service);
                            shareReceiver.setText(the_text);
                            shareReceiver.setUrl(the_url);
                            shareReceiver.setImageUrl(the_image_url);
                            shareReceiver.setCallbackId(the_js_callback);
                            PermissionHelper.requestPermission(getHostContext().getApplicationContext(), Permission.WRITE_STORAGE, 60003);
                        } else {
                            /* If share with image - download image first */
                            handleDownload(the_service, the_text, the_url, the_image_url, the_js_callback);
                        }
                    } else {
                        runShareIntent(the_service, the_text, the_url, null, the_js_callback);
                    }
                }
            });
        }

        /**
         * Downloads the image into SharedImageProvider's folder, then calls runShareIntent with
         * the saved path on success or with no image on failure, so the share still goes ahead
         * when the download fails. The dialog is created and shown before the task starts, so
         * progress updates find it showing.
         */
        @Override
        public void handleDownload (String the_service, String the_text, final String the_url, final String the_image_url, final String the_js_callback) {
        /* If share with image - download image first */
            final String the_service_name = the_service;
            final String the_text_value = the_text;
            final DownloadImageTask downloadTask = new DownloadImageTask(the_image_url, SharedImageProvider.getFolder(), new DownloadImageTask.DownloadImageTaskListener() {
                @Override
                public void failed(String theImageme) {
                    Logger.logDebug("VRVSDK share - image download failed.");
                    runShareIntent(the_service_name, the_text_value, the_url, null, the_js_callback);
                }

                @Override
                public void successful(String imageFullPath) {
                    Logger.logDebug("VRVSDK share - image download successful.");
                    runShareIntent(the_service_name, the_text_value, the_url, imageFullPath, the_js_callback);
                }

                @Override
                public void progressUpdate(ProgressUpdate result) {
                    // Progress is applied only while the dialog is showing. A negative current or
                    // total switches the bar to indeterminate. Math.min caps current at total, so
                    // 50 of 200 shows 25 and 250 of 200 shows 100.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        int percent = 0;
                        double current = result.getCurrent();
                        double total = result.getTotalLength();

                        if (current < 0 || total < 0) {
                            progressDialog.setIndeterminate(true);
                        } else {
                            percent = (int) (((Math.min(current, total) / total) * 100));
                            progressDialog.setIndeterminate(false);
                            progressDialog.setProgress(percent);
                            progressDialog.setMax(100); // that's the 100% of the progress bar
                        }
                    }
                }
            });

            // The dialog uses the parent view's context, not the WebView's context used elsewhere.
            Context attachedContext = getAttachedContext();
            progressDialog = Dialogs.createProgressDialog(attachedContext, new Dialogs.ProgressDialogListener() {

                @Override
                public void onCancel() {
                    Logger.logDebug("VRVSDK share - image download canceled.");
                    // The dialog's cancel button stops the download task started below.
                    downloadTask.cancel(false);
                }
            }, "Preparing content. Please wait...", "Cancel");
            // Shown before execute, since progressUpdate ignores updates while the dialog is not
            // showing.
            progressDialog.show();
            downloadTask.execute();
        }

        /**
         * Closes any download dialog first, then picks an intent builder by case-insensitive
         * service name. A null service uses the generic share, and any other unknown name replies
         * "Service unknown." without starting anything. Any exception while starting, including a
         * null intent from a builder that found no matching app, replies "Service unavailable."
         * instead of propagating.
         */
        @Override
        public void runShareIntent(String the_service, String the_text, String the_url, String the_image_sdfullpath, String the_js_callback) {
            Intent the_intent = null;

            // Closing the dialog here handles both download outcomes, because the listener calls
            // this method from failed and from successful.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;

            if ("text".equalsIgnoreCase(the_service)) {
                the_intent = prepareTextShareIntent(the_text, the_url, the_image_sdfullpath);
            } else if ("mail".equalsIgnoreCase(the_service)) {
                the_intent = prepareEmailShareIntent(the_text, the_url, the_image_sdfullpath);
            } else if ("twitter".equalsIgnoreCase(the_service)) {
                the_intent = prepareTwitterShareIntent(the_text, the_url, the_image_sdfullpath);
            } else if ("facebook".equalsIgnoreCase(the_service)) {
                the_intent = prepareFacebookShareIntent(the_text, the_url, the_image_sdfullpath);
            } else {
                if (the_service != null) {
                    runCallbackFunction(errorResult("Service unknown."), the_js_callback);
                    return;
                } else {
                    the_intent = prepareDefaultShareIntent(the_text, the_url, the_image_sdfullpath);
                }
            }

            try {
                // Lets the receiving app read the content URI of a shared image.
                the_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getHostContext().startActivity(the_intent);
                runCallbackFunction("{\"success\":true}", the_js_callback);
            } catch (Exception e) {
                runCallbackFunction(errorResult("Service unavailable."), the_js_callback);
            }
        }

        private Intent prepareDefaultShareIntent(String the_text, String the_url, String the_image_sdfullpath) {
            String the_text_reps = the_text;

            if (the_text_reps != null && the_url != null) {
                the_text_reps = String.format("%s\n\n%s", the_text, the_url);
            } else if (the_text_reps == null) {
                if (the_url != null) {
                    the_text_reps = the_url;
                } else {
                    the_text_reps = "";
                }
            }

            Intent the_intent = null;
            if (isValid(the_image_sdfullpath)) {
                the_intent = new Intent(Intent.ACTION_SEND);
                the_intent.putExtra(Intent.EXTRA_TEXT, the_text_reps);
                the_intent.putExtra(Intent.EXTRA_STREAM, SharedImageProvider.getUri(getHostContext(), the_image_sdfullpath));
                the_intent.setType("image/*");
            } else {
                the_intent = new Intent(android.content.Intent.ACTION_SEND);
                the_intent.putExtra(Intent.EXTRA_TEXT, the_text_reps);
                the_intent.setType("text/plain");
            }

            return the_intent;
        }

        /**
         * Targets messaging apps. Without an image it opens an sms: SENDTO with the joined text as
         * sms_body. With an image it looks up apps that handle mms: and builds an image share for
         * them.
         */
        private Intent prepareTextShareIntent(String the_text, String the_url, String the_image_sdfullpath) {
            String the_text_reps = the_text;
            if (the_text_reps != null && the_url != null) {
                the_text_reps = String.format("%s\n\n%s", the_text, the_url);
            } else if (the_text_reps == null) {
                if (the_url != null) {
                    the_text_reps = the_url;
                } else {
                    the_text_reps = "";
                }
            }

            Intent the_intent = null;
            if (isValid(the_image_sdfullpath)) {
                Intent aScheme = new Intent(Intent.ACTION_SENDTO, Uri.parse("mms:"));
                List<ResolveInfo> theCandidates = getHostContext().getPackageManager().queryIntentActivities(aScheme, 0);
                // Candidates are sorted by label and each gets its own package-bound ACTION_SEND.
                // The last becomes the chooser's main intent and the rest go in
                // EXTRA_INITIAL_INTENTS, so with labels A, B, C the chooser wraps C and lists A
                // and B as extras. With exactly one candidate it is targeted directly, and with
                // none the result stays null.
                if (theCandidates.size() > 1) {
                    List<Intent> theTargets = new ArrayList<Intent>();
                    Collections.sort(theCandidates, new AppLabelComparator());
                    for (ResolveInfo aCandidate : theCandidates) {
                        Intent anIntent = new Intent(android.content.Intent.ACTION_SEND);
                        anIntent.putExtra(Intent.EXTRA_TEXT, the_text_reps);
                        anIntent.putExtra(Intent.EXTRA_STREAM, SharedImageProvider.getUri(getHostContext(), the_image_sdfullpath));
                        anIntent.setType("image/*");
                        anIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        anIntent.setPackage(aCandidate.activityInfo.packageName);
                        theTargets.add(anIntent);
                    }

                    the_intent = Intent.createChooser(theTargets.remove(theTargets.size() - 1), "Complete action using");
                    the_intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, theTargets.toArray(new Parcelable[]{}));
                } else if (theCandidates.size() == 1) {
                    the_intent = new Intent(android.content.Intent.ACTION_SEND);
                    the_intent.putExtra(Intent.EXTRA_TEXT, the_text_reps);
                    the_intent.putExtra(Intent.EXTRA_STREAM, SharedImageProvider.getUri(getHostContext(), the_image_sdfullpath));
                    the_intent.setType("image/*");
                    the_intent.setPackage(theCandidates.get(0).activityInfo.packageName);
                }
            } else {
                the_intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
                the_intent.putExtra("sms_body", the_text_reps);
            }

            return the_intent;
        }

        /**
         * Orders ResolveInfo entries by app label, ignoring case, loading both labels from the
         * host PackageManager at every comparison.
         */
        private class AppLabelComparator implements Comparator {
            @Override
            public int compare(Object o1, Object o2) {
                return (compareLabels((ResolveInfo) o1, (ResolveInfo) o2));
            }

            public int compareLabels(ResolveInfo ri1, ResolveInfo ri2) {
                PackageManager aPmgr = getHostContext().getPackageManager();
                String label1 = ri1.loadLabel(aPmgr).toString();
                String label2 = ri2.loadLabel(aPmgr).toString();
                return (label1.compareToIgnoreCase(label2));
            }
        }

        /**
         * Same shape as the text builder but for mail apps: the candidate lookup uses mailto:, and
         * without an image it opens a mailto: SENDTO carrying the joined text as EXTRA_TEXT.
         */
        private Intent prepareEmailShareIntent(String the_text, String the_url, String the_image_sdfullpath) {
            String the_text_reps = the_text;
            if (the_text_reps != null && the_url != null) {
                the_text_reps = String.format("%s\n\n%s", the_text, the_url);
            } else if (the_text_reps == null) {
                if (the_url != null) {
                    the_text_reps = the_url;
                } else {
                    the_text_reps = "";
                }
            }

            Intent the_intent = null;
            if (isValid(the_image_sdfullpath)) {
                Intent aScheme = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                List<ResolveInfo> theCandidates = getHostContext().getPackageManager().queryIntentActivities(aScheme, 0);
                if (theCandidates.size() > 1) {
                    List<Intent> theTargets = new ArrayList<Intent>();
                    Collections.sort(theCandidates, new AppLabelComparator());
                    for (ResolveInfo aCandidate : theCandidates) {
                        Intent anIntent = new Intent(android.content.Intent.ACTION_SEND);
                        anIntent.putExtra(Intent.EXTRA_TEXT, the_text_reps);
                        anIntent.putExtra(Intent.EXTRA_STREAM, SharedImageProvider.getUri(getHostContext(), the_image_sdfullpath));
                        anIntent.setType("image/*");
                        anIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        anIntent.setPackage(aCandidate.activityInfo.packageName);
                        theTargets.add(anIntent);
                    }

                    the_intent = Intent.createChooser(theTargets.remove(theTargets.size() - 1), "Complete action using");
                    the_intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, theTargets.toArray(new Parcelable[]{}));
                } else if (theCandidates.size() == 1) {
                    the_intent = new Intent(android.content.Intent.ACTION_SEND);
                    the_intent.putExtra(Intent.EXTRA_TEXT, the_text_reps);
                    the_intent.putExtra(Intent.EXTRA_STREAM, SharedImageProvider.getUri(getHostContext(), the_image_sdfullpath));
                    the_intent.setType("image/*");
                    the_intent.setPackage(theCandidates.get(0).activityInfo.packageName);
                }
            } else {
                the_intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                the_intent.putExtra(Intent.EXTRA_TEXT, the_text_reps);
            }

            return the_intent;
        }

        /**
         * Joins text and URL with a comma and space, e.g. "Hi, u", then binds the intent to the
         * first app, in query order, whose lowercased package name starts with the prefix checked
         * below. If none matches it returns null, which runShareIntent reports as "Service
         * unavailable."
         */
        private Intent prepareTwitterShareIntent(String the_text, String the_url, String the_image_sdfullpath) {
            String the_text_reps = the_text;
            if (the_text_reps != null && the_url != null) {
                the_text_reps = String.format("%s, %s", the_text, the_url);
            } else if (the_text_reps == null) {
                if (the_url != null) {
                    the_text_reps = the_url;
                } else {
                    the_text_reps = "";
                }
            }

            Intent the_intent = null;
            if (isValid(the_image_sdfullpath)) {
                the_intent = new Intent(android.content.Intent.ACTION_SEND);
                the_intent.putExtra(Intent.EXTRA_TEXT, the_text_reps);
                the_intent.putExtra(Intent.EXTRA_STREAM, SharedImageProvider.getUri(getHostContext(), the_image_sdfullpath));
                the_intent.setType("image/*");
            } else {
                the_intent = new Intent(android.content.Intent.ACTION_SEND);
                the_intent.putExtra(Intent.EXTRA_TEXT, the_text_reps);
                the_intent.setType("text/plain");
            }

            boolean the_found = false;
            PackageManager the_pm = getHostContext().getPackageManager();
            List<ResolveInfo> the_activity_list = the_pm.queryIntentActivities(the_intent, 0);
            for (final ResolveInfo the_app : the_activity_list) {
                if ((the_app.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android"))) {
                    the_intent.setPackage(the_app.activityInfo.packageName);
                    the_found = true;
                    break;
                }
            }

            if (!the_found) {
                the_intent = null;
            }
            return the_intent;
        }

        /**
         * Ignores the text and shares only the URL, or an empty string when it is null; package
         * binding and the null result when no app matches work as in prepareTwitterShareIntent.
         */
        private Intent prepareFacebookShareIntent(String the_text, String the_url, String the_image_sdfullpath) {
            String the_text_reps = "";
            Intent the_intent = null;
            if (isValid(the_image_sdfullpath)) {
                the_text_reps = the_url;
                the_text_reps = (the_text_reps != null) ? the_text_reps : "";

                the_intent = new Intent(android.content.Intent.ACTION_SEND);
                the_intent.putExtra(Intent.EXTRA_TEXT, the_text_reps);
                the_intent.putExtra(Intent.EXTRA_STREAM, SharedImageProvider.getUri(getHostContext(), the_image_sdfullpath));
                the_intent.setType("image/*");
            } else {
                the_text_reps = the_url;
                the_text_reps = (the_text_reps != null) ? the_text_reps : "";

                the_intent = new Intent(android.content.Intent.ACTION_SEND);
                the_intent.putExtra(Intent.EXTRA_TEXT, the_text_reps);
                the_intent.setType("text/plain");
            }

            boolean the_found = false;
            PackageManager the_pm = getHostContext().getPackageManager();
            List<ResolveInfo> the_activity_list = the_pm.queryIntentActivities(the_intent, 0);
            for (final ResolveInfo the_app : the_activity_list) {
                if ((the_app.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana"))) {
                    the_intent.setPackage(the_app.activityInfo.packageName);
                    the_found = true;
                    break;
                }
            }

            if (!the_found) {
                the_intent = null;
            }
            return the_intent;
        }

        /**
         * Checks the text, then parses the date with Utils.parseLocalNotificationDate; only when
         * both are present is the notification stored and scheduled. The raw date string is
         * stored, and storeLocalNotificationToPref parses it again on later calls to prune old
         * entries.
         */
        @JavascriptInterface
        @Override
        public void scheduleLocalNotification(final String the_text, final String the_date_str, final String the_js_callback) {
            Logger.logDebug("VRVSDK scheduleLocalNotification - text:" + the_text + ", date:" + the_date_str);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!isValid(the_text)) {
                        runCallbackFunction(errorResult("Notification text missing."), the_js_callback);
                    } else {
                        Date the_date = Utils.parseLocalNotificationDate(the_date_str);
                        if (the_date == null) {
                            runCallbackFunction(errorResult("Notification date missing or invalid."), the_js_callback);
                        } else {
                            storeLocalNotificationToPref(the_text, the_date_str);
                            Utils.scheduleLocalNotification(getHostContext(), the_text, the_date);
                            runCallbackFunction("{\"success\":true}", the_js_callback);
                        }
                    }
                }
            });
        }

        /**
         * Makes the ad view's background transparent if the view still exists, and replies success
         * either way.
         */
        @JavascriptInterface
        @Override
        public void setWindowTransparent(final String the_js_callback) {
            Logger.logDebug("VRVSDK setViewTransparent");
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (adViewRef != null && adViewRef.get() != null) {
                        adViewRef.get().setBackgroundTransparent();
                    }
                    runCallbackFunction("{\"success\":true}", the_js_callback);
                }
            });
        }

        /**
         * Acknowledges the subscription without changing any state; onScrollData sends events
         * whether or not the page has subscribed.
         */
        @JavascriptInterface
        @Override
        public void onSubscribeScrollDataListener(final String the_js_callback) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    runCallbackFunction("{\"success\":true}", the_js_callback);
                }
            });
        }

        /**
         * Acknowledges without changing any state, so scroll events keep arriving after an
         * unsubscribe.
         */
        @JavascriptInterface
        @Override
        public void onUnsubscribeScrollDataListener(final String the_js_callback) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    runCallbackFunction("{\"success\":true}", the_js_callback);
                }
            });
        }

        /**
         * Reached from onScrollData through jsInterface and also exposed to page script; both
         * strings go to the page listener unchanged apart from escaping.
         */
        @JavascriptInterface
        @Override
        public void sendScrollDataEvent(final String the_container_size, final String the_scroll_data) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    runListenerFunction(the_container_size, the_scroll_data);
                }
            });
        }

        /**
         * Reports the ad view's own setting as result true or false, or an error when the weak
         * reference is empty.
         */
        @JavascriptInterface
        @Override
        public void getMediaPlaybackRequiresUserAction(final String the_js_callback) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (adViewRef != null && adViewRef.get() != null) {
                        if (adViewRef.get().getMediaPlaybackRequiresUserAction()) {
                            runCallbackFunction("{\"success\":true,\"result\":true}", the_js_callback);
                        } else {
                            runCallbackFunction("{\"success\":true,\"result\":false}", the_js_callback);
                        }
                    } else {
                        runCallbackFunction(errorResult("No instance of adView"), the_js_callback);
                    }
                }
            });
        }

        /**
         * Keeps a JSON list of scheduled notifications in the private "verveapi" preferences under
         * ad_notifications, shaped as {"notifications":[{"notifText":...,"notifDate":...}]}. Each
         * call rewrites the list: old entries are kept only if their date parses and lies after
         * now, and then the new one is appended.
         */
        private void storeLocalNotificationToPref(String theText, String theDate) {
            String JSON_ARRAY_KEY = "notifications";
            String JSON_TEXT_KEY = "notifText";
            String JSON_DATE_KEY = "notifDate";
            String VERVE_PREF = "verveapi";
            String PREF_KEY = "ad_notifications";

            JSONArray notifArray = new JSONArray();
            SharedPreferences pref = getHostContext().getSharedPreferences(VERVE_PREF, Context.MODE_PRIVATE);
            if (pref.contains(PREF_KEY)) {
                // only store valid notifications dated after now
                String notifsStr = pref.getString(PREF_KEY, "");
                // A failure while reading stops the copying at that entry; entries already copied
                // are kept, the rest are dropped, and the new notification is still stored below.
                try {
                    Date currentDate = new Date();
                    JSONObject anObj = new JSONObject(notifsStr);
                    JSONArray notifs = anObj.getJSONArray(JSON_ARRAY_KEY);
                    for (int i = 0; i < notifs.length(); i++) {
                        anObj = notifs.getJSONObject(i);
                        Date aDate = Utils.parseLocalNotificationDate(anObj.getString(JSON_DATE_KEY));
                        if (aDate != null && aDate.getTime() > currentDate.getTime()) {
                            notifArray.put(anObj);
                        }
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }

            try {
                // add the current new notification
                JSONObject aNewNotif = new JSONObject();
                aNewNotif.put(JSON_TEXT_KEY, theText);
                aNewNotif.put(JSON_DATE_KEY, theDate);
                notifArray.put(aNewNotif);

                // create pref item
                JSONObject aNotsObj = new JSONObject();
                aNotsObj.put(JSON_ARRAY_KEY, notifArray);
                // apply writes to disk asynchronously, while reads through the same preferences
                // see the new value at once.
                pref.edit().putString(PREF_KEY, aNotsObj.toString()).apply();
            } catch (JSONException e) {
                // do nothing
            }
        }
    }

	/* Utility Methods */
    private void runOnMainThread(Runnable r) {
        // Methods called from page script run on a WebView background thread, while loadUrl,
        // dialogs and view changes need the main thread. Posting always defers the runnable, even
        // from the main thread, so every reply reaches the page after the calling JavaScript
        // method has returned.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(r);
    }
}
