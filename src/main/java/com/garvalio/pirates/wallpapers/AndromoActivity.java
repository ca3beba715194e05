package com.garvalio.pirates.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the subclass's content, shows its title on the action bar,
 * and shows Up to the parent screen when one can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class parent = item.getItemId() == android.R.id.home ? findParentClass() : null;

        if (parent == null) {
            return super.onOptionsItemSelected(item);
        }
        Intent intent = new Intent(this, parent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        return true;
    }

    /** The first class named in getParentClassNamesArray() that loads and is not this screen's. */
    private Class findParentClass() {
        for (String className : getParentClassNamesArray()) {
            try {
                Class clx = Class.forName(className);
                if (clx != getClass()) {
                    return clx;
                }
            } catch (ClassNotFoundException exception) {
            }
        }
        return null;
    }

    /** Called for a banner that loads once the screen shows; the base screen has none. */
    public void onDelayedAdLoad() {
    }

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public static class ParentReachability {

        /** Whether the screen has a parent screen to go Up to. */
        public boolean isReachable(Context context, String style) {
            return context instanceof AndromoActivity
                    && ((AndromoActivity) context).findParentClass() != null;
        }
    }
}
