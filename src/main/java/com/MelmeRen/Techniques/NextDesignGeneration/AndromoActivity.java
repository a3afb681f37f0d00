package com.MelmeRen.Techniques.NextDesignGeneration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail style to detail screens, sets the layout's toolbar
 * as the action bar and offers Up where a parent can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /** Tells whether a screen can navigate up to a parent. */
    public static class ParentNavigator {
        /**
         * A detail screen can always return to the grid it came from; another screen can when the
         * first parent class it names is not its own class.
         */
        public boolean isReachable(AndromoActivity activity, String theme) {
            if (activity.isDetailActivity()) {
                return true;
            }
            String[] parents = activity.getParentClassNamesArray();
            return parents != null && parents.length > 0
                    && !parents[0].equals(activity.getClass().getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (!isDetailActivity()) {
            try {
                Intent parentIntent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(parentIntent);
            } catch (ClassNotFoundException e) {
                return true;
            }
        }
        finish();
        return true;
    }

    /** The style laid over the theme of a detail screen. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Called when a delayed ad may be loaded; nothing in this app delays its ads. */
    public void onDelayedAdLoad() {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** Sets the screen's layout. */
    protected abstract void setContentView();
}
