package com.syritro.sandcontrolresources;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one text screen per drawer item, read from a raw resource and rendered as HTML. Horizontal
 * swipes step through a fixed screen order, and the back key walks a history that survives the
 * activity being rebuilt.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * -1 means no pending selection. SearchActivity writes it and onResume consumes it, so it must
     * go back to -1 after each use.
     */
    protected static int searchId = -1; // saved id of menuItem selected after search
    private Menu optionsMenu; // options menu holding the search view
    /**
     * Set in onCreate and read by SearchActivity, which walks it to find searchable screens. It is
     * only set once MainActivity has been created.
     */
    protected static Menu drawerMenu; // reference to the application drawer menu
    /**
     * Static so it survives the activity being rebuilt. The last entry is always the screen on
     * display. Two equal ids are never adjacent, because onNavigationItemSelected skips a repeat
     * of the last id.
     */
    private static List<Integer> navMenuIdHistory = new ArrayList<Integer>(); // navigation history used to go back with "back" key
    /**
     * These three hold the sizes from before a rotation. ImageGetter falls back to them only while
     * the scroll view is unmeasured, and every screen load resets them to 0, so they affect at
     * most the first screen after a rotation.
     */
    private int toolbarHeight = 0; // saved toolbar height before a rotation
    private int scrollViewHeight = 0; // saved screen height before a rotation
    private int scrollViewWidth = 0; // saved screen width before a rotation

    /*---------------------------------------------------------------------------------------------
    Lifecycle
    ---------------------------------------------------------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /*Restore the size/position of the scroll view text after a rotation*/
        if (savedInstanceState != null) {
            // Restored before any screen is loaded below, since that first load runs before layout
            // and ImageGetter needs these sizes.
            toolbarHeight = savedInstanceState.getInt("TOOLBAR_HEIGHT");
            scrollViewHeight = savedInstanceState.getInt("SCROLLVIEW_HEIGHT");
            scrollViewWidth = savedInstanceState.getInt("SCROLLVIEW_WIDTH");
        }

        setContentView(R.layout.activity_main);

        /*Show menu button on the toolbar and bind with table of contents*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        /*Prepare auxiliary variables*/
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerMenu = navigationView.getMenu(); // save reference to search throughout the menu entries
        if (navMenuIdHistory.size() == 0) {
            selectMenuItem(R.id.nav_start); // load the nav_start screen by default on application startup
        } else {
            // Reloading the last id does not grow the history, because onNavigationItemSelected
            // skips a repeat of the last entry.
            selectMenuItem(navMenuIdHistory.get(navMenuIdHistory.size() - 1)); // reload current screen (activity rebuilt on rotations)
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        /*
        Save the size/position of the scroll view text so that it can be restored after a rotation.
        This is needed because the initial size/position of the image views are computed in the
        ImageGetter class.
        */
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // The smaller side of the toolbar is its height in either orientation. It is read here
        // because the rebuilt views have no size until they are laid out.
        savedInstanceState.putInt("TOOLBAR_HEIGHT", Math.min(toolBar.getHeight(), toolBar.getWidth()));
        savedInstanceState.putInt("SCROLLVIEW_HEIGHT", scrollView.getHeight());
        savedInstanceState.putInt("SCROLLVIEW_WIDTH", scrollView.getWidth());

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        /*Load the screen returned from a search*/
        if (searchId != -1) {
            selectMenuItem(searchId);
        }
        // Reset even when nothing was loaded, so a later resume does not reload the same screen.
        // The "not found" result also stores -1 and so loads nothing.
        searchId = -1; // reset after a successful search

        /*Collapse the SearchView input box on the options menu after the SearchActivity is closed*/
        if (optionsMenu != null) {
            MenuItem searchItem = optionsMenu.findItem(R.id.search); // find the search menu
            SearchView searchView = (SearchView) searchItem.getActionView(); // get the search view
            // The query is cleared before collapsing so the box starts empty the next time it
            // opens.
            searchView.setQuery("", false); // clear the query text in the search view
            searchItem.collapseActionView(); // close the search action view
        }
    }

    /*---------------------------------------------------------------------------------------------
    User interaction
    ---------------------------------------------------------------------------------------------*/

    // The next two variables will keep track of the coordinates of the initial touch event
    private float mDownX, mDownY;
    private float xDelta, yDelta;
    /**
     * In the pixel units of MotionEvent coordinates.
     */
    private final int mSlop = 100; // minimum touch distance for a horizontal swipe
    private boolean mSwiping; // true if a touch event has been designated a swipe event

    /**
     * Handled at activity level so swipes are seen before the scroll view or text links can
     * consume the events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean superWasCalled = true; // default return value for this method

        /**
         Use swipe right and left to show the next screen or go back to the previous screen.
         */

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        /**
         * Do not swipe screens if the drawer is open. Otherwise, call super.dispatchTouchEvent(ev).
         */
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // With the drawer open, events pass straight through and the swipe state is left
            // untouched.
            superWasCalled = super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mSwiping = false; // reset swiping flag
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    xDelta = ev.getX() - mDownX;
                    yDelta = ev.getY() - mDownY;

                    /**
                     * Mark an event as a swipe only in the following conditions:
                     * - mDownX above the slop (not starting at the left edge of the screen)
                     * - absolute difference in x direction above the slop
                     * - absolute difference in x direction two times that of the difference in y direction
                     * - absolute difference in y direction under the slop
                     */
                    if (mDownX > mSlop && Math.abs(xDelta) > mSlop && Math.abs(yDelta) < mSlop
                            && Math.abs(xDelta) / 2 > Math.abs(yDelta)) {
                        // Example: down at x=300, moving to x=150 with y changed by 40 gives
                        // |dx|=150 > 100, |dy|=40 < 100 and 75 > 40, so it is a swipe. The same
                        // move with y changed by 80 fails the 75 > 80 test.
                        mSwiping = true;
                        // A move judged a swipe is not passed to the children, so the scroll view
                        // does not scroll during it. The UP or CANCEL that follows is still passed
                        // on.
                        return superWasCalled;
                    }
                    // Every move is judged again, so the last move before release decides whether
                    // the gesture counts as a swipe.
                    mSwiping = false;
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // xDelta comes from the last MOVE. A CANCEL after a swipe changes the screen
                    // just as an UP does.
                    if (mSwiping) {
                        if (xDelta < 0) { // swipe left; go to the next screen
                            goToNextScreen();
                        } else if (xDelta > 0) { // swipe right; go to the previous screen
                            goToPreviousScreen();
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            superWasCalled = super.dispatchTouchEvent(ev);
        }
        return superWasCalled;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (navMenuIdHistory.size() > 1) {
            // Remove current screen from list.
            navMenuIdHistory.remove(navMenuIdHistory.size() - 1);
            // Save previous screen Id.
            int prevId = navMenuIdHistory.get(navMenuIdHistory.size() - 1);
            // Delete previous screen Id from history, selectMenuItem will add it again.
            navMenuIdHistory.remove(navMenuIdHistory.size() - 1);
            // Finally, load the previous screen Id.
            selectMenuItem(prevId);
        } else { // no more saved screens left; just exit app
            super.onBackPressed();
        }
    }

    /*---------------------------------------------------------------------------------------------
    Set menus
    ---------------------------------------------------------------------------------------------*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add options menu items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        /*Add search view in the top menu bar*/
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        ComponentName cn = new ComponentName(this, SearchActivity.class);
        // The searchable configuration comes from SearchActivity's manifest entry. Submitting a
        // query starts SearchActivity with ACTION_SEARCH.
        SearchableInfo searchInfo = searchManager.getSearchableInfo(cn);
        searchView.setSearchableInfo(searchInfo);
        // Shows the query box expanded whenever the action view is open, rather than as an icon.
        searchView.setIconifiedByDefault(false);

        // Save options menu for reference in onResume();
        optionsMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        /*Options menu list provides fast access to few nav menu items*/
        if (id == R.id.action_instructions) {
            selectMenuItem(R.id.nav_instructions);
        } else if (id == R.id.action_syritro) {
            selectMenuItem(R.id.nav_syritro);
        } else if (id == R.id.action_packpro_software) {
            selectMenuItem(R.id.nav_packpro_software);
        } else if (id == R.id.action_app_info) {
            selectMenuItem(R.id.nav_app_info);
        }

        // Super is called even for handled items, so its return value is what the caller gets.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called both for drawer taps and by selectMenuItem, so every screen change, including swipes,
     * search results and back, passes through here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        /*Get info of the menu item selected*/
        int selectedMenuId = item.getItemId();

        /*Populate screen with info in the respective text file*/
        String text = readRawTextFile(this, item);
        TextView textView = (TextView) findViewById(R.id.text_view);
        // ImageGetter runs inside fromHtml, before layout on the first load. That is why the saved
        // sizes are cleared only after this call.
        textView.setText(Html.fromHtml(text, new ImageGetter(), null));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (selectedMenuId == R.id.nav_app_info) { // for the Application info, center text
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            textView.setGravity(Gravity.START);
        }

        /*Change the title of the toolbar*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(item.getTitle().toString());

        /*Save item id in navigation history*/
        if (navMenuIdHistory.size() == 0 || selectedMenuId != navMenuIdHistory.get(navMenuIdHistory.size() - 1)) {
            navMenuIdHistory.add(selectedMenuId);
            /*Move the scroll view to the top of the new screen*/
            ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
            scrollView.scrollTo(0, 0);
        }

        /*Reset scrollView settings*/
        toolbarHeight = 0;
        scrollViewHeight = 0;
        scrollViewWidth = 0;

        /*Close the navigation drawer*/
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /*---------------------------------------------------------------------------------------------
    Format text
    ---------------------------------------------------------------------------------------------*/

    /**
     * Read in the text from a raw resource text file into a html formatted string.
     *
     * @param activity activity using this routine
     * @param menuItem menu item corresponding to the screen being created
     * @return screen text file content formatted in html, with colored headings
     */
    protected static String readRawTextFile(Context activity, MenuItem menuItem) {

        /*
         * Convert title into file name, e.g. "Application Info" becomes "application_info".
         * Make sure your text files are included in the "raw" directory!
         */
        String title = menuItem.getTitle().toString();
        // Titles must match raw resource names after lowercasing and turning spaces into
        // underscores. Other characters are kept, and lowercasing uses the default locale.
        String fileName = title.toLowerCase().replace(" ", "_");

        /*Open the raw resource as an input stream*/
        int fileID = activity.getResources().getIdentifier(fileName, "raw", activity.getPackageName());
        // A title with no matching raw file gives id 0, and openRawResource then throws
        // Resources.NotFoundException.
        InputStream inputStream = activity.getResources().openRawResource(fileID);
        InputStreamReader inputReader = new InputStreamReader(inputStream);
        BufferedReader buffReader = new BufferedReader(inputReader);
        StringBuilder text = new StringBuilder();

        /*Read the text into a string*/
        String line;
        try {
            while ((line = buffReader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with nothing between them. All
                // layout must come from HTML tags in the file.
                text.append(line);
            }
        } catch (IOException e) {
            /*Show an empty screen.*/
            return "";
        } finally {
            /*Close the reader and the raw resource stream under it*/
            try {
                buffReader.close();
            } catch (IOException e) {
                // The text is read; nothing is lost.
            }
        }

        int textIndexStart = 0; // current index of text being inserted into
        int textIndexFinal; // index of the end tag
        String headingFontTagOpen = "<font color=#FF6308>";
        String headingFontTagClose = "</font>";

        /*Format the html headers*/
        while (textIndexStart < text.length()) {
            // The search resumes just past the opening h1 tag, so the heading already colored is
            // not matched again.
            textIndexStart = text.indexOf("<h1>", textIndexStart);
            if (textIndexStart >= 0) {
                textIndexStart = textIndexStart + 4;
                text.insert(textIndexStart, headingFontTagOpen);
                textIndexFinal = text.indexOf("</h1>", textIndexStart);
                text.insert(textIndexFinal, headingFontTagClose);
            } else {
                break;
            }
        }

        return text.toString();
    }

    /**
     * Sizes each image drawable to fit inside the scroll view while keeping its aspect ratio.
     * Images can be scaled up as well as down.
     */
    private class ImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {

            /*Get resource by removing file extension from the source name*/
            int extensionIndex = source.lastIndexOf(".");
            // The source must contain a dot, e.g. "diagram.png" gives "diagram". Without one,
            // lastIndexOf is -1 and substring throws.
            String resourceName = source.substring(0, extensionIndex);
            int id = getResources().getIdentifier(resourceName, "drawable", getPackageName());
            Drawable drawable = null;
            // getIdentifier returns 0 when no drawable has that name, and null is then returned.
            if (id > 0) {

                /*Get the image from the drawable resource*/
                drawable = ResourcesCompat.getDrawable(getResources(), id, null);

                /*Resize the image so that it fits within the scroll view*/
                int srcWidth = drawable.getIntrinsicWidth();
                int srcHeight = drawable.getIntrinsicHeight();
                ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
                int dstWidth = scrollView.getWidth();
                int dstHeight = scrollView.getHeight();

                /*If the scroll view has no size yet, use the dimensions saved before a rotation*/
                if (dstWidth <= 0 || dstHeight <= 0) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // width gains the toolbar height, height loses it
                        dstWidth = Math.min(scrollViewHeight, scrollViewWidth)
                                + toolbarHeight;
                        dstHeight = Math.max(scrollViewHeight, scrollViewWidth) - toolbarHeight;
                    } else {
                        // width gains the toolbar height, height loses it
                        dstWidth = Math.max(scrollViewHeight, scrollViewWidth)
                                + toolbarHeight;
                        dstHeight = Math.min(scrollViewHeight, scrollViewWidth) - toolbarHeight;
                    }
                }

                /*Compute the scaled size of the image, rounded down*/
                double scaleFactor = Math.min((double) dstWidth / srcWidth, (double) dstHeight / srcHeight);
                int scaleWidth = (int) Math.floor(srcWidth * scaleFactor);
                int scaleHeight = (int) Math.floor(srcHeight * scaleFactor);

                /*Adjust boundaries of the image accordingly*/
                drawable.setBounds(0, 0, scaleWidth, scaleHeight);
            }
            return drawable;
        }
    }

    /*---------------------------------------------------------------------------------------------
    Helper functions
    ---------------------------------------------------------------------------------------------*/

    private void goToNextScreen() {

        /*Find the index of the current screen and push the next screen*/
        int currMenuId = navMenuIdHistory.get(navMenuIdHistory.size() - 1);
        // The swipe order is fixed here, not taken from the history or the drawer. A new screen
        // has to be added both to this chain and to goToPreviousScreen. Any id not listed,
        // including the last screen nav_app_info, keeps 0.
        int nextMenuId = 0;
        if (currMenuId == R.id.nav_start) {
            nextMenuId = R.id.nav_intro;
        } else if (currMenuId == R.id.nav_intro) {
            nextMenuId = R.id.nav_intro_scCauses;
        } else if (currMenuId == R.id.nav_intro_scCauses) {
            nextMenuId = R.id.nav_intro_scMethods;
        } else if (currMenuId == R.id.nav_intro_scMethods) {
            nextMenuId = R.id.nav_well;
        } else if (currMenuId == R.id.nav_well) {
            nextMenuId = R.id.nav_well_general;
        } else if (currMenuId == R.id.nav_well_general) {
            nextMenuId = R.id.nav_well_casing;
        } else if (currMenuId == R.id.nav_well_casing) {
            nextMenuId = R.id.nav_well_reservoir;
        } else if (currMenuId == R.id.nav_well_reservoir) {
            nextMenuId = R.id.nav_completion;
        } else if (currMenuId == R.id.nav_completion) {
            nextMenuId = R.id.nav_completion_lower;
        } else if (currMenuId == R.id.nav_completion_lower) {
            nextMenuId = R.id.nav_completion_runningString;
        } else if (currMenuId == R.id.nav_completion_runningString) {
            nextMenuId = R.id.nav_completion_shuntTubes;
        } else if (currMenuId == R.id.nav_completion_shuntTubes) {
            nextMenuId = R.id.nav_completion_icd;
        } else if (currMenuId == R.id.nav_completion_icd) {
            nextMenuId = R.id.nav_fluids;
        } else if (currMenuId == R.id.nav_fluids) {
            nextMenuId = R.id.nav_gravel;
        } else if (currMenuId == R.id.nav_gravel) {
            nextMenuId = R.id.nav_pumping;
        } else if (currMenuId == R.id.nav_pumping) {
            nextMenuId = R.id.nav_pumping_initial;
        } else if (currMenuId == R.id.nav_pumping_initial) {
            nextMenuId = R.id.nav_pumping_alpha_beta;
        } else if (currMenuId == R.id.nav_pumping_alpha_beta) {
            nextMenuId = R.id.nav_pumping_slurry;
        } else if (currMenuId == R.id.nav_pumping_slurry) {
            nextMenuId = R.id.nav_pumping_shunt_tube;
        } else if (currMenuId == R.id.nav_pumping_shunt_tube) {
            nextMenuId = R.id.nav_pumping_hrwp_frac;
        } else if (currMenuId == R.id.nav_pumping_hrwp_frac) {
            nextMenuId = R.id.nav_prejob_design;
        } else if (currMenuId == R.id.nav_prejob_design) {
            nextMenuId = R.id.nav_postjob_evaluation;
        } else if (currMenuId == R.id.nav_postjob_evaluation) {
            nextMenuId = R.id.nav_modeling_software;
        } else if (currMenuId == R.id.nav_modeling_software) {
            nextMenuId = R.id.nav_references;
        } else if (currMenuId == R.id.nav_references) {
            nextMenuId = R.id.nav_instructions;
        } else if (currMenuId == R.id.nav_instructions) {
            nextMenuId = R.id.nav_syritro;
        } else if (currMenuId == R.id.nav_syritro) {
            nextMenuId = R.id.nav_packpro_software;
        } else if (currMenuId == R.id.nav_packpro_software) {
            nextMenuId = R.id.nav_app_info;
        }

        // Resource ids are positive, so 0 means there is no next screen. Selecting pushes onto the
        // history, so the back key retraces swipes.
        if (nextMenuId > 0) {
            selectMenuItem(nextMenuId);
        }

    }

    private void goToPreviousScreen() {

        /*Find the index of the current screen and push the previous screen*/
        int currMenuId = navMenuIdHistory.get(navMenuIdHistory.size() - 1);
        int prevMenuId = 0;
        if (currMenuId == R.id.nav_start || currMenuId == R.id.nav_intro) {
            // Neither the start screen nor the intro has a previous screen, so a right swipe from
            // the intro does not return to nav_start.
            prevMenuId = 0;
        } else if (currMenuId == R.id.nav_intro_scCauses) {
            prevMenuId = R.id.nav_intro;
        } else if (currMenuId == R.id.nav_intro_scMethods) {
            prevMenuId = R.id.nav_intro_scCauses;
        } else if (currMenuId == R.id.nav_well) {
            prevMenuId = R.id.nav_intro_scMethods;
        } else if (currMenuId == R.id.nav_well_general) {
            prevMenuId = R.id.nav_well;
        } else if (currMenuId == R.id.nav_well_casing) {
            prevMenuId = R.id.nav_well_general;
        } else if (currMenuId == R.id.nav_well_reservoir) {
            prevMenuId = R.id.nav_well_casing;
        } else if (currMenuId == R.id.nav_completion) {
            prevMenuId = R.id.nav_well_reservoir;
        } else if (currMenuId == R.id.nav_completion_lower) {
            prevMenuId = R.id.nav_completion;
        } else if (currMenuId == R.id.nav_completion_runningString) {
            prevMenuId = R.id.nav_completion_lower;
        } else if (currMenuId == R.id.nav_completion_shuntTubes) {
            prevMenuId = R.id.nav_completion_runningString;
        } else if (currMenuId == R.id.nav_completion_icd) {
            prevMenuId = R.id.nav_completion_shuntTubes;
        } else if (currMenuId == R.id.nav_fluids) {
            prevMenuId = R.id.nav_completion_icd;
        } else if (currMenuId == R.id.nav_gravel) {
            prevMenuId = R.id.nav_fluids;
        } else if (currMenuId == R.id.nav_pumping) {
            prevMenuId = R.id.nav_gravel;
        } else if (currMenuId == R.id.nav_pumping_initial) {
            prevMenuId = R.id.nav_pumping;
        } else if (currMenuId == R.id.nav_pumping_alpha_beta) {
            prevMenuId = R.id.nav_pumping_initial;
        } else if (currMenuId == R.id.nav_pumping_slurry) {
            prevMenuId = R.id.nav_pumping_alpha_beta;
        } else if (currMenuId == R.id.nav_pumping_shunt_tube) {
            prevMenuId = R.id.nav_pumping_slurry;
        } else if (currMenuId == R.id.nav_pumping_hrwp_frac) {
            prevMenuId = R.id.nav_pumping_shunt_tube;
        } else if (currMenuId == R.id.nav_prejob_design) {
            prevMenuId = R.id.nav_pumping_hrwp_frac;
        } else if (currMenuId == R.id.nav_postjob_evaluation) {
            prevMenuId = R.id.nav_prejob_design;
        } else if (currMenuId == R.id.nav_modeling_software) {
            prevMenuId = R.id.nav_postjob_evaluation;
        } else if (currMenuId == R.id.nav_references) {
            prevMenuId = R.id.nav_modeling_software;
        } else if (currMenuId == R.id.nav_instructions) {
            prevMenuId = R.id.nav_references;
        } else if (currMenuId == R.id.nav_syritro) {
            prevMenuId = R.id.nav_instructions;
        } else if (currMenuId == R.id.nav_packpro_software) {
            prevMenuId = R.id.nav_syritro;
        } else if (currMenuId == R.id.nav_app_info) {
            prevMenuId = R.id.nav_packpro_software;
        }

        if (prevMenuId > 0) {
            selectMenuItem(prevMenuId);
        }
    }

    /**
     * Loads a screen as if its drawer entry were tapped. The id must exist in the drawer menu,
     * since onNavigationItemSelected reads the title of the item found here.
     */
    private void selectMenuItem(int itemId) {

        // Set current menu item as checked; do not do so if the intro is loaded
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (itemId != R.id.nav_start) {
            navigationView.setCheckedItem(itemId);
        }

        // Retrieve current menu item and load corresponding screen
        MenuItem selectedItem = navigationView.getMenu().findItem(itemId);
        onNavigationItemSelected(selectedItem);
    }
}
