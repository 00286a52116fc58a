/*
 * Presents a feedback screen with a close button, two entries that open the UserVoice contact and
 * forum screens, and an optional email entry whose label and description come from the feedback
 * settings. Views are wired in initializeContent after the base class has set up the content.
 * Every click is routed through the single onClick switch on the view id.
 */
package com.belronor.android.weather.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.uservoice.uservoicesdk.UserVoice;
import com.belronor.android.framework.app.settings.WSIAppFeedbackSettings;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ShareUtils;
import com.belronor.android.weather.R;

public class FeedbackFragment extends WSIAppFragment implements View.OnClickListener {

    public FeedbackFragment() {

        super();
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.FEEDBACK;
    }

    @Override
    protected int getLayout() {

        return R.layout.feedback_fragment;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View contentView) {
        super.initializeContent(inflater, contentView);
        initView(contentView);
    }

    @Override
    public void onClick(View view) {

        // Any view id that initView did not wire falls through to the default case and does
        // nothing.
        switch (view.getId()) {
            case R.id.configuration_screen_header_close_button:
                mComponentsProvider.getNavigator().popBackStack();
                break;
            case R.id.feedback_report_app_problem:
                UserVoice.launchContactUs(getActivity());
                break;
            case R.id.feedback_suggest_idea:
                UserVoice.launchForum(getActivity());
                break;
            case R.id.feedback_email_name:
                WSIAppFeedbackSettings settings = mWsiApp.getSettingsManager().getSettings(
                    WSIAppFeedbackSettings.class);
                // The address is read from settings at click time rather than cached in initView,
                // and it is shared together with the app name and an empty default text.
                String emailDist = settings.getEmailAddress();
                String appName = mWsiApp.getAppName();
                String defaultText = "";
                ShareUtils.share(getActivity(), emailDist, appName,
                        defaultText);
                break;
            default:
                break;
        }
    }

    private void initView(View contentView) {

        contentView.findViewById(R.id.configuration_screen_header_close_button).setOnClickListener(
                this);
        TextView titleTextView = (TextView) contentView
                .findViewById(R.id.configuration_screen_header_title);
        titleTextView.setText(R.string.feedback_title);

        TextView emailName = (TextView) contentView.findViewById(R.id.feedback_email_name);

        // The email entry gets its listener even when no name is configured, and in that case it
        // keeps whatever visibility the layout gives it.
        emailName.setOnClickListener(this);

        contentView.findViewById(R.id.feedback_report_app_problem).setOnClickListener(this);
        contentView.findViewById(R.id.feedback_suggest_idea).setOnClickListener(this);

        final WSIAppFeedbackSettings feedbackSettings =
                mWsiApp.getSettingsManager().getSettings(WSIAppFeedbackSettings.class);

        String emailNameText = feedbackSettings.getEmailName();
        // An empty or null name leaves the entry as the layout defines it; only a non-empty name
        // makes it visible with that text.
        if (!TextUtils.isEmpty(emailNameText)) {
            emailName.setVisibility(View.VISIBLE);
            emailName.setText(emailNameText);
        }

        String emailDescriptionText = feedbackSettings.getEmailDescription();
        // The description view is looked up only when there is text to show.
        if (!TextUtils.isEmpty(emailDescriptionText)) {
            TextView emailDescription = (TextView) contentView
                    .findViewById(R.id.feedback_email_description);
            emailDescription.setVisibility(View.VISIBLE);
            emailDescription.setText(emailDescriptionText);
        }
    }
}
