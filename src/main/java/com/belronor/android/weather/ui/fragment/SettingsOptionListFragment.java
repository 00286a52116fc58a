package com.belronor.android.weather.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.weather.R;

import java.util.List;

/**
 * A settings screen choosing one of a list of options: the header with the title and the close button, one row
 * ({@link #getLayoutItem()}) per option, the current option checked. A click on a row chooses its option.
 */
public abstract class SettingsOptionListFragment extends WSIAppFragment implements View.OnClickListener {

    private ViewGroup mOptionsContainer;

    @Override
    protected int getLayout() {
        return R.layout.settings_option_list;
    }

    /** The layout of one option's row: a CheckedTextView. */
    protected abstract int getLayoutItem();

    protected abstract String getHeaderTitle();

    protected abstract int getOptionsCount();

    protected abstract List<String> getOptionNames();

    protected abstract String getCurrentOption();

    protected abstract void onOptionClicked(String chosenOptionName);

    @Override
    protected void initializeContent(final LayoutInflater inflater, final View content) {
        super.initializeContent(inflater, content);
        content.findViewById(R.id.configuration_screen_header_close_button).setOnClickListener(this);
        ((TextView) content.findViewById(R.id.configuration_screen_header_title)).setText(getHeaderTitle());

        mOptionsContainer = (ViewGroup) content.findViewById(R.id.settings_option_list_container);
        final List<String> names = getOptionNames();
        for (int i = 0; i < getOptionsCount() && i < names.size(); i++) {
            final CheckedTextView item = (CheckedTextView) inflater.inflate(getLayoutItem(), mOptionsContainer, false);
            item.setText(names.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onOptionClicked(((TextView) v).getText().toString());
                    updateCheckedOption();
                }
            });
            mOptionsContainer.addView(item);
        }
        updateCheckedOption();
    }

    @Override
    public void onClick(final View v) {
        mComponentsProvider.getNavigator().popBackStack();
    }

    private void updateCheckedOption() {
        final String current = getCurrentOption();
        for (int i = 0; i < mOptionsContainer.getChildCount(); i++) {
            final CheckedTextView item = (CheckedTextView) mOptionsContainer.getChildAt(i);
            item.setChecked(item.getText().toString().equals(current));
        }
    }
}
