/*
 * Walks the house search flow across its screens. The landing screen loads the URL extra and shows
 * the search hint, and tapping its search box opens the keyword screen. Submitting a keyword
 * finishes that screen and starts a results screen whose URL ends with the keyword. Opening the
 * keyword screen again lists that keyword as history, and clearing it shows a toast, hides the
 * list and empties the database. The web search screen rejects an empty keyword, escapes the
 * keyword into a JavaScript call and records it with the screen's type, even when started without
 * a URL.
 */
package com.quanora.dolphins.ui.home.activity;

import static com.quanora.dolphins.Screens.tap;
import static com.quanora.dolphins.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanora.dolphins.R;
import com.quanora.dolphins.model.db.DolphinsSQLiteOpenHelper;
import com.quanora.dolphins.model.db.RecordManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {
    private static final String LANDING = "file:///data/webroot/dolphin/index.html#/home/houseSearch";

    /**
     * Resetting the helper before every test gives each test an empty history, which the count of
     * one below depends on.
     */
    @Before
    public void freshDatabase() {
        // The helper is a singleton; this test's app gets its own database file.
        DolphinsSQLiteOpenHelper.destoryDBHelper();
    }

    /**
     * The tap helper returns whatever intent the click started, so this first checks that the
     * intent targets the expected class. setup() then takes the activity through create, start and
     * resume.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** J08 */
    @Test
    public void keywordIsKeptAndOpensTheResultsPageAndHistoryClears() throws Exception {
        HomSearchNewActivity landing = open(HomSearchNewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomSearchNewActivity.class).putExtra("url", LANDING).putExtra("type", "house"));
        assertEquals(LANDING, shadowOf(landing.getWebView()).getLastLoadedUrl());
        assertEquals(landing.getString(R.string.home_search_hint), text(landing, R.id.home_title_search));

        // Screens.tap clicks the view and returns the intent the click started.
        HomeSearchActivity search = open(HomeSearchActivity.class, tap(landing.findViewById(R.id.home_search_ll)));
        // No keyword has been searched yet, so the history list stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_recycle).getVisibility());
        ((EditText) search.findViewById(R.id.search_title_text)).setText("Beach");
        Intent found = tap(search.findViewById(R.id.search_title_btn));
        assertTrue(search.isFinishing());
        // The keyword is appended as a path segment after the landing route.
        assertTrue(found.getStringExtra("url"), found.getStringExtra("url").endsWith("index.html#/home/houseSearch/Beach"));
        SearchWebActivity results = open(SearchWebActivity.class, found);
        assertEquals("Beach", text(results, R.id.home_title_search));
        assertEquals(found.getStringExtra("url"), shadowOf(results.getWebView()).getLastLoadedUrl());

        search = open(HomeSearchActivity.class, tap(results.findViewById(R.id.home_search_ll)));
        ListView history = (ListView) search.findViewById(R.id.search_recycle);
        assertEquals(View.VISIBLE, history.getVisibility());
        // Exactly one entry: the database was reset before the test and only "Beach" was searched.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("Beach", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.searchKey)).getText().toString());
        // Clearing shows a toast, hides the list and removes the records themselves, not only the
        // rows on screen.
        tap(search.findViewById(R.id.search_clear));
        assertEquals("清除成功", toast());
        assertEquals(View.GONE, history.getVisibility());
        assertTrue(new RecordManager(search).queryData("").isEmpty());
    }

    /** J08 */
    @Test
    public void webSearchPageHandsTheKeywordToThePage() throws Exception {
        HomSearchWebActivity page = open(HomSearchWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomSearchWebActivity.class).putExtra("url", LANDING).putExtra("type", "friend"));
        assertEquals(page.getString(R.string.friend_search_hint), ((EditText) page.findViewById(R.id.web_search_et)).getHint());
        // With the field empty, the click shows a prompt toast and loads nothing into the page.
        page.findViewById(R.id.search_title_btn).performClick();
        assertEquals("请输入关键字", toast());
        ((EditText) page.findViewById(R.id.web_search_et)).setText("It's \"quiet\"");
        page.findViewById(R.id.search_title_btn).performClick();
        // The keyword is escaped for a single-quoted JavaScript string: the apostrophe becomes \'
        // and each double quote becomes \" inside the javascript: call.
        assertEquals("javascript:$$.EventListener.searchKey('It\\'s \\\"quiet\\\"')", shadowOf(page.getWebView()).getLastLoadedUrl());
        // Querying "quiet" finds the record saved for It's "quiet", so the query matches part of a
        // keyword, and the record keeps the "friend" type extra.
        assertEquals("friend", new RecordManager(page).queryData("quiet").get(0).getType());
    }

    @Test
    public void webSearchPageWithoutAUrlStillKeepsTheKeyword() {
        // Built with no intent extras at all, so there is no URL to load.
        HomSearchWebActivity page = Robolectric.buildActivity(HomSearchWebActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.web_search_et)).setText("Harbour");
        page.findViewById(R.id.search_title_btn).performClick();
        assertTrue(new RecordManager(page).hasData("Harbour"));
    }
}
