package com.ralrelix.internal.experience.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.ralrelix.internal.experience.ActionImpl;
import com.ralrelix.internal.experience.factory.ExperienceFragmentFactory;
import com.ralrelix.internal.json.JsonMapper;

/**
 * Shows an experience action (given as JSON in {@link #EXTRA_ACTION}) in the fragment for its type.
 */
public final class ExperienceActivity extends FragmentActivity {

    public static final String EXTRA_ACTION = "com.ralrelix.experience.ACTION";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // the action's fragment is made anew from the intent each time, never restored
        super.onCreate(null);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.content + 1);
        setContentView(root);
        ActionImpl action = new JsonMapper().readValue(ActionImpl.class, getIntent().getStringExtra(EXTRA_ACTION));
        Fragment fragment = ExperienceFragmentFactory.createFragment(action);
        if (fragment == null) {
            finish();
        } else {
            getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
        }
    }
}
