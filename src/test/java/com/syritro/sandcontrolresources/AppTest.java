/*
 * Robolectric tests that start the app through its launcher intent and act as a user would:
 * opening the drawer, tapping entries and toolbar shortcuts, swiping, pressing back, searching and
 * rotating. Each test then checks the toolbar title, the spans in the main text view, the drawer
 * state or the back history. A search leaves MainActivity paused and stopped, runs the started
 * SearchActivity's list, then restarts MainActivity. The result reaches MainActivity through its
 * statics, which launch resets before every test. idle must follow each action so that posted work
 * and drawer slides finish before anything is asserted.
 */
package com.syritro.sandcontrolresources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What a user does with the app, each run as a user would through the launcher entry, then the
 * rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Kept so that search can pause and stop this same MainActivity, pick can restart and resume
     * it, and rotation can apply a configuration change to it.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * Reassigned after a configuration change, because the controller may then hold a new
     * instance.
     */
    private MainActivity activity;

    /** MainActivity keeps its history and the search result in statics; start each test clean. */
    @Before
    public void launch() throws Exception {
        // The field is private and static, so it is read by reflection with a null receiver; it
        // must hold a List for clear to work.
        Field history = MainActivity.class.getDeclaredField("navMenuIdHistory");
        history.setAccessible(true);
        ((List<?>) history.get(null)).clear();
        MainActivity.searchId = -1;
        // The launch intent resolves whatever activity the manifest marks as the launcher, so the
        // tests start the app the way the launcher does rather than naming a class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syritro.sandcontrolresources");
        // Built as a plain Activity and then cast, so the cast fails if the launcher entry is
        // anything other than MainActivity.
        controller = start(intent, Activity.class);
        activity = (MainActivity) controller.get();
        idle();
    }

    /** Starts the activity that the intent names, as Android would. */
    private static <T extends Activity> ActivityController<? extends T> start(Intent intent, Class<T> type)
            throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not of the given type; setup
        // runs create, start, resume and makes the activity visible.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(type), intent).setup();
    }

    /** Lets time pass and draws a frame, as the screen would, so that the drawer's slide ends. */
    private void idle() {
        // One second of fake time runs delayed tasks such as the drawer's open and close
        // animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = activity.getWindow().getDecorView();
        // Drawing needs a laid-out window, because createBitmap rejects a zero width or height.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs whatever the draw pass posted to the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private TextView textView() {
        return (TextView) activity.findViewById(R.id.text_view);
    }

    /**
     * Assumes the text view holds styled text; plain String text would make this cast throw.
     */
    private Spanned text() {
        return (Spanned) textView().getText();
    }

    private DrawerLayout drawerLayout() {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /** The first text view under the root that shows the text, or null. */
    private static View find(View view, String text) {
        // contentEquals compares characters, so styled text matches plain text with the same
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth-first and returns the first match in child order; the instanceof check
        // ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the nearest ancestor that takes clicks. */
    private void tap(View root, String text) {
        View view = find(root, text);
        // The text must be on screen and some ancestor must have a click listener; otherwise find
        // returns null or the walk climbs past the top view, and the test throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private void openDrawer() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ArrayList<View> buttons = new ArrayList<>();
        // The drawer toggle sets this string as its content description, so the first match is the
        // navigation button.
        toolbar.findViewsWithText(buttons, activity.getString(R.string.navigation_drawer_open),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        idle();
    }

    /** Opens the drawer, scrolls its list down to the entry and taps it. */
    private void drawerTap(String title) {
        openDrawer();
        // Entries that are scrolled off screen have no views yet, hence the scrolling loop; it
        // never ends if no entry shows the title.
        View list = ((ViewGroup) activity.findViewById(R.id.nav_view)).getChildAt(0);
        while (find(list, title) == null) {
            // Scrolls 200 px per step, and idle lays the list out again before the next look.
            list.scrollBy(0, 200);
            idle();
        }
        tap(list, title);
    }

    private void swipe(float downX, float upX, float dy) {
        // All three events share one down time and are 50 ms apart, starting at y = 200. For
        // example, swipe(300, 150, 40) moves 150 px left while drifting 40 px down.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, downX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, upX, 200 + dy, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, upX, 200 + dy, 0));
        idle();
    }

    private void pressBack() {
        // Both halves are sent because the platform acts on back when the key comes up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void shortcut(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private MenuItem searchItem() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
    }

    /**
     * Types the query into the search box and submits it; returns SearchActivity's list. A phone's
     * SearchManager reads the box's searchable info from the manifest; Robolectric's knows none,
     * so the box is given what the phone's would read.
     */
    private ListView search(String query) throws Exception {
        // The box is expanded as a user's tap would expand it, before it is given a query.
        searchItem().expandActionView();
        SearchView box = (SearchView) searchItem().getActionView();
        ActivityInfo info = activity.getPackageManager().getActivityInfo(
                new ComponentName(activity, SearchActivity.class), PackageManager.GET_META_DATA);
        // The last argument is the user id, 0 for the device's first user.
        box.setSearchableInfo(SearchableInfo.getActivityMetaData(activity, info, 0));
        // Submitting starts the search intent; Robolectric records it instead of starting it, and
        // the next line reads it back.
        box.setQuery(query, true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // MainActivity is paused and stopped as it would be when SearchActivity covers it.
        controller.pause().stop();
        // The recorded intent must name a ListActivity, or asSubclass throws.
        return start(intent, ListActivity.class).get().getListView();
    }

    /** Taps a row of SearchActivity's list and returns to MainActivity. */
    private void pick(ListView list, int row) {
        // Calls the list's item click listener for the row, as a tap would.
        shadowOf(list).performItemClick(row);
        // No intent is delivered back, so the picked row can reach MainActivity only through its
        // static search result.
        controller.restart().resume();
        idle();
    }

    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Assumes the adapter's items are Strings.
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    private ImageSpan image() {
        // Takes the first image span; it throws if the screen has no image.
        return text().getSpans(0, text().length(), ImageSpan.class)[0];
    }

    /*---------------------------------------------------------------------------------------------
    What a user does
    ---------------------------------------------------------------------------------------------*/

    @Test
    public void start() {
        assertScreen("Start");
        assertTrue(text().toString().startsWith("Sand Control Resources"));
        // At launch no drawer entry is checked.
        assertNull(((NavigationView) activity.findViewById(R.id.nav_view)).getCheckedItem());
    }

    @Test
    public void drawer() {
        openDrawer();
        assertTrue(drawerLayout().isDrawerOpen(GravityCompat.START));
        tap(activity.findViewById(R.id.nav_view), "Casing");
        assertScreen("Casing");
        assertTrue(text().toString().startsWith("Casing"));
        // The tapped entry becomes the checked one, and the drawer closes after the tap.
        assertEquals(R.id.nav_well_casing,
                ((NavigationView) activity.findViewById(R.id.nav_view)).getCheckedItem().getItemId());
        assertFalse(drawerLayout().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void optionsShortcuts() {
        // actions and titles are parallel arrays; each shortcut's screen heading must begin with
        // the toolbar title.
        int[] actions = {R.id.action_instructions, R.id.action_syritro, R.id.action_packpro_software,
                R.id.action_app_info};
        String[] titles = {"Instructions", "Syritro", "PackPro Software", "Application Info"};
        for (int i = 0; i < actions.length; i++) {
            shortcut(actions[i]);
            assertEquals(titles[i], title());
            assertTrue(text().toString().startsWith(titles[i]));
        }
    }

    @Test
    public void swipes() {
        // A left swipe of 150 px with 40 px of drift still counts and moves forward, so from the
        // launch screen it reaches Introduction; a right swipe moves back.
        swipe(300, 150, 40);
        assertEquals("Introduction", title());
        swipe(300, 150, 40);
        assertEquals("Sand Production Causes", title());
        swipe(150, 300, 40);
        assertEquals("Introduction", title());
    }

    @Test
    public void back() {
        // One back undoes the drawer pick; the second, on the launch screen, finishes the
        // activity.
        drawerTap("Gravel");
        pressBack();
        assertEquals("Start", title());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void search() throws Exception {
        // The mixed-case query still matches, and the rows show screen titles rather than the
        // matched text.
        ListView list = search("ALPHA wave");
        assertEquals(List.of("Alpha Beta Wave"), rows(list));
        pick(list, 0);
        assertEquals("Alpha Beta Wave", title());
        assertTrue(text().toString().contains("alpha wave fills"));
        // After a pick, the box is cleared and collapsed.
        assertEquals("", ((SearchView) searchItem().getActionView()).getQuery().toString());
        assertFalse(searchItem().isActionViewExpanded());
    }

    @Test
    public void rotation() {
        drawerTap("Introduction");
        // Both sizes are read in portrait, before the rotation.
        int portraitWidth = activity.findViewById(R.id.scroll_view).getWidth();
        int toolbarHeight = activity.findViewById(R.id.toolbar).getHeight();
        // "+land" adds landscape to the current qualifiers instead of replacing them.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(activity.getResources().getConfiguration());
        activity = (MainActivity) controller.visible().get();
        idle();
        assertEquals("Introduction", title());
        // sized in onCreate, before layout, from the sizes saved in portrait: the landscape
        // height is the portrait width less the toolbar, and the aspect ratio is kept
        Rect bounds = image().getDrawable().getBounds();
        // For example, a 480 px portrait width and a 56 px toolbar give a height of 424, and a
        // width of 424 * 200 / 120 = 706 after integer division.
        assertEquals(portraitWidth - toolbarHeight, bounds.height());
        assertEquals(bounds.height() * 200 / 120, bounds.width());
        // Back still returns to the launch screen, so the history outlives the recreated activity.
        pressBack();
        assertEquals("Start", title());
    }

    @Test
    public void imagesAndLinks() {
        drawerTap("Introduction");
        View scroll = activity.findViewById(R.id.scroll_view);
        Rect bounds = image().getDrawable().getBounds();
        // The image fills the scroll view's width: a 480 px width gives a height of 480 * 120 /
        // 200 = 288.
        assertEquals(scroll.getWidth(), bounds.width());
        assertEquals(scroll.getWidth() * 120 / 200, bounds.height());
        drawerTap("References");
        // The links are clickable only with this movement method, and exactly one link span is
        // expected.
        assertTrue(textView().getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(1, text().getSpans(0, text().length(), URLSpan.class).length);
    }

    /*---------------------------------------------------------------------------------------------
    The rules behind it
    ---------------------------------------------------------------------------------------------*/

    /** Left through every screen in drawer order and right back; neither end goes further. */
    @Test
    public void everyScreenInSwipeOrder() {
        // Titles are gathered in drawer order: an entry without a submenu gives its own title, and
        // an entry with one gives each of its items' titles instead.
        List<String> titles = new ArrayList<>();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            Menu about = menu.getItem(i).getSubMenu();
            // When about is null, the inner loop runs exactly once.
            for (int j = 0; j < (about == null ? 1 : about.size()); j++) {
                titles.add((about == null ? menu.getItem(i) : about.getItem(j)).getTitle().toString());
            }
        }
        // titles.get(0) must match the screen shown at launch, so the menu's first entry is the
        // launch screen.
        for (int i = 0; i < titles.size(); i++) {
            assertScreen(titles.get(i));
            swipe(300, 150, 0);
        }
        // The final left swipe, made on the last screen, leaves that screen in place.
        assertEquals("Application Info", title());
        // The loop stops at index 1, so the last right swipe is made on titles.get(1), which must
        // be Introduction.
        for (int i = titles.size() - 1; i > 0; i--) {
            assertScreen(titles.get(i));
            swipe(150, 300, 0);
        }
        // Introduction has no previous screen
        assertEquals("Introduction", title());
    }

    /** The screen's heading is orange to its end; only Application Info is centred. */
    private void assertScreen(String title) {
        assertEquals(title, title());
        // The heading is the text up to the first line break.
        String heading = text().toString().split("\\n")[0];
        ForegroundColorSpan colour = text().getSpans(0, 1, ForegroundColorSpan.class)[0];
        assertEquals(0xFFFF6308, colour.getForegroundColor());
        // The colour span must start at offset 0 and end exactly where the heading ends, without
        // covering the line break.
        assertEquals(heading.length(), text().getSpanEnd(colour));
        // The mask keeps only the horizontal bits, including relative START.
        assertEquals(title.equals("Application Info") ? Gravity.CENTER_HORIZONTAL : Gravity.START,
                textView().getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void movesThatAreNoSwipes() {
        // Starting from a middle screen means a swipe that wrongly counted would change the title
        // in either direction.
        drawerTap("Sand Production Causes");
        swipe(300, 240, 0); // short
        swipe(300, 150, 80); // x less than twice y
        swipe(310, 10, 120); // y beyond the slop
        swipe(50, 250, 0); // from the left edge
        // While the drawer is open, even a swipe that would otherwise count leaves the screen
        // unchanged.
        openDrawer();
        swipe(300, 150, 0);
        assertEquals("Sand Production Causes", title());
    }

    @Test
    public void backClosesTheDrawerThenRetracesEveryKindOfMove() throws Exception {
        // Builds one history step from each kind of move: a drawer pick, a shortcut, a swipe and a
        // search pick; the swipe moves from the shortcut's screen to the next one.
        drawerTap("Gravel");
        shortcut(R.id.action_syritro);
        swipe(300, 150, 0);
        pick(search("high rate"), 0);
        openDrawer();
        // The first back only closes the drawer; each following back undoes one move, newest
        // first.
        pressBack();
        assertFalse(drawerLayout().isDrawerOpen(GravityCompat.START));
        assertEquals("HRWP Frac", title());
        for (String screen : List.of("PackPro Software", "Syritro", "Gravel", "Start")) {
            pressBack();
            assertEquals(screen, title());
        }
        // The last back lands on the launch screen without finishing, since only a back pressed
        // there finishes the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchSkipsHiddenStartAndNotFoundChangesNothing() throws Exception {
        // A match in a submenu entry's screen is still listed.
        ListView list = search("menu button"); // only in a submenu entry
        assertEquals(List.of("Instructions"), rows(list));
        pick(list, 0);
        list = search("pocket reference"); // only on the hidden Start screen
        // With no match, the list shows a single placeholder row; picking it changes neither the
        // screen nor the history, so one back returns from Instructions to the launch screen.
        assertEquals(List.of("Search text not found"), rows(list));
        pick(list, 0);
        assertEquals("Instructions", title());
        pressBack();
        assertEquals("Start", title());
    }

    @Test
    public void unknownImageShowsNothing() throws Exception {
        // The inner class is found by its binary name; its constructor takes the outer
        // MainActivity as its only parameter.
        Constructor<?> getter = Class.forName(MainActivity.class.getName() + "$ImageGetter")
                .getDeclaredConstructor(MainActivity.class);
        getter.setAccessible(true);
        // An image name with no matching image yields null rather than an exception.
        assertNull(((Html.ImageGetter) getter.newInstance(activity)).getDrawable("no_such_image.png"));
    }
}
