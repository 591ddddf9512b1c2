package com.syritro.sandcontrolresources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** One test a job of ../shared/JOBS.md, each run as a user would. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private ActivityController<? extends Activity> controller;
    private MainActivity activity;

    /** MainActivity keeps its history and the search result in statics; start each test clean. */
    @Before
    public void launch() throws Exception {
        Field history = MainActivity.class.getDeclaredField("navMenuIdHistory");
        history.setAccessible(true);
        ((List<?>) history.get(null)).clear();
        MainActivity.searchId = -1;
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syritro.sandcontrolresources");
        controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        activity = (MainActivity) controller.get();
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private Spanned text() {
        return (Spanned) ((TextView) activity.findViewById(R.id.text_view)).getText();
    }

    @Test
    public void start() {
        assertEquals("Start", title());
        assertTrue(text().toString().startsWith("Sand Control Resources"));
        ForegroundColorSpan[] colours = text().getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(0xFFFF6308, colours[0].getForegroundColor());
        assertNull(((android.support.design.widget.NavigationView) activity.findViewById(R.id.nav_view)).getCheckedItem());
    }
}
