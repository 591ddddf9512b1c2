package com.syritro.sandcontrolresources;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;

/**
 * Lists the visible drawer screens whose text contains the query, ignoring case. The tapped one is
 * handed back through MainActivity.searchId.
 */
public class SearchActivity extends ListActivity {

    /**
     * menuTitles and menuIds are parallel: the same index holds one result's title and id.
     */
    private ArrayList<String> menuTitles = new ArrayList<>(); // search result titles
    private ArrayList<Integer> menuIds = new ArrayList<>(); // ids of search results used to load menu item
    private ArrayAdapter<String> adapter; // adapter to display search results

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, menuTitles);
        setListAdapter(adapter);

        // Show the selected menu item on MainActivity when user taps a search result.
        ListView listView = getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The placeholder row stores -1, so tapping it just returns without loading a
                // screen.
                MainActivity.searchId = menuIds.get(position); // MainActivity selects this menu item during resume
                finish(); // finish SearchActivity and go back to MainActivity
            }
        });

        // Get the intent, verify the action and get the query
        Intent intent = getIntent();
        searchResources(intent);
    }

    private void searchResources(Intent intent) {
        // Any other intent leaves the list empty.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            String searchPhrase = intent.getStringExtra(SearchManager.QUERY);
            Menu drawerMenu = MainActivity.drawerMenu;
            if (drawerMenu == null) { // no MainActivity yet, e.g. after the process was recreated
                drawerMenu = new PopupMenu(this, getListView()).getMenu();
                getMenuInflater().inflate(R.menu.activity_main_drawer, drawerMenu);
            }
            for (int i = 0; ; i++) { // walk the menu until no item is left
                MenuItem item;
                try {
                    item = drawerMenu.getItem(i);
                } catch (Exception e) { // thrown once i is past the last menu item
                    break;
                }

                // If item has submenus then search through each submenu, else search the file content
                if (item.hasSubMenu()) {
                    for (int j = 0; ; j++) {
                        MenuItem subItem;
                        try {
                            subItem = item.getSubMenu().getItem(j);
                        } catch (Exception e) {
                            break;
                        }
                        // Only one level of submenus is searched, and the parent item itself is
                        // not.
                        searchRawTextFile(searchPhrase, subItem);
                    }
                } else {
                    searchRawTextFile(searchPhrase, item);
                }
            }

            // Show a default message if no content matches the search phrase
            if (menuTitles.size() == 0) {
                menuIds.add(-1);
                menuTitles.add("Search text not found");
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void searchRawTextFile(String phrase, MenuItem item) {
        if (item.isVisible()) {
            // The match runs over the text the screen shows, without the HTML tags. Lowercasing
            // uses the default locale.
            String text = Html.fromHtml(MainActivity.readRawTextFile(this, item)).toString();
            if (text.toLowerCase().contains(phrase.toLowerCase())) {
                menuIds.add(item.getItemId());
                menuTitles.add(item.getTitle().toString());
            }
        }
    }
}
