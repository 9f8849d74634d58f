/*
 * Drives the member-search, preferences, gallery and full-profile screens under Robolectric and
 * checks both what the screens show and the calls recorded in server.requests. The static helpers
 * read adapter rows, drag range-bar thumbs with synthetic touch events, type text one character at
 * a time and collect the words that chip ImageSpans cover. settle and last wait on the request log
 * before a test asserts on it. Most tests follow the same order: signIn, start the screen, wait
 * for the city spinner's adapter, then settle so the country → state → city requests have finished
 * before acting. server, signIn, start, waitFor, waitForCalls and nextStarted come from
 * AppTestBase.
 */
package com.telbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

    /** The texts a spinner shows for its rows. */
    static List<String> rows(AdapterView<?> view) {
        List<String> out = new ArrayList<>();
        Adapter adapter = view.getAdapter();
        // The null check lets a spinner with no adapter yet give an empty list, so a waitFor
        // condition that compares rows can be polled before any data arrives.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built with getView(i, null, view) and cast to TextView, so the cast
            // throws for an adapter whose row view is anything else.
            out.add(((TextView) adapter.getView(i, null, view)).getText().toString());
        }
        return out;
    }

    /**
     * Reads the username field of every row by building each row view through the adapter; unlike
     * rows, it needs the adapter to be set already.
     */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.username)).getText().toString());
        }
        return out;
    }

    /** Drags the thumbs of a bar with bounds min..max so that it selects lo..hi. */
    static void drag(View bar, int min, int max, int lo, int hi) {
        // 12dp converted to pixels is taken as the inset at each end of the track, and values are
        // mapped linearly onto the width between the insets. Example: bar 18..80 that is 324 px
        // wide at density 1, selecting 40..45: pad 12, span 300, low x = 12 + 300*22/62 ≈ 118.5,
        // high x = 12 + 300*27/62 ≈ 142.6.
        float pad = 12 * bar.getResources().getDisplayMetrics().density;
        float span = bar.getWidth() - 2 * pad;
        // The low value is dragged from x = 0 and the high value from x = getWidth(), the two ends
        // of the bar.
        touch(bar, 0, pad + span * (lo - min) / (max - min));
        touch(bar, bar.getWidth(), pad + span * (hi - min) / (max - min));
    }

    static void touch(View bar, float from, float to) {
        // All three events share one down and event time t; DOWN is at from, MOVE and UP are at
        // to, and all are at the bar's vertical middle.
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            // step[1] == 0 marks the press, which is the only step placed at from.
            MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1] == 0 ? from : to, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            // The obtained event goes back to the pool once it has been dispatched.
            e.recycle();
        }
    }

    static void type(EditText edit, String text) {
        for (char c : text.toCharArray()) {
            // Appending one character at a time fires the text-change callbacks once per
            // character, as real typing would, so a watcher sees each space as it arrives.
            edit.append(String.valueOf(c));
        }
    }

    /** The words that chips cover, in order. */
    static String spans(Editable text) {
        // Keying by span start orders the chips by their position in the text, whatever order
        // getSpans returns. Two spans that start at the same index keep only the later one. "music
        // travel " with both words chipped gives "music|travel|".
        TreeMap<Integer, String> words = new TreeMap<>();
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            words.put(text.getSpanStart(span), text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + "|");
        }
        return String.join("", words.values());
    }

    /** Waits until the server has had no new call for a while (the spinners' cascades ended). */
    void settle() throws Exception {
        // seen[0] is the request count at the last poll and seen[1] is how many polls in a row it
        // has stayed the same. An array is used because the lambda can capture only effectively
        // final locals.
        int[] seen = {-1, 0};
        waitFor(() -> {
            int n = server.requests.size();
            // Any new request resets the streak to 0; the first poll compares against -1, so it
            // also starts at 0.
            seen[1] = n == seen[0] ? seen[1] + 1 : 0;
            seen[0] = n;
            // Ten unchanged polls in a row end the wait, so how long that takes depends on
            // waitFor's polling interval.
            return seen[1] >= 10;
        });
    }

    String last(String action) throws Exception {
        // First waits until some request of that action is logged, then calls waitForCalls with
        // the current count before reading. The value returned is the newest entry overall, which
        // need not be of that action.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith(action)));
        waitForCalls(server.requests.size());
        return server.requests.get(server.requests.size() - 1);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Job 8: cascade, seeking, both ranges and chips go into the search, whose screen lists the match. */
    @Test
    public void advancedSearchListsTheMatchingMembers() throws Exception {
        // Signs in as member 1; this id comes back as UserId=1 in the search query.
        signIn(server, "1");
        Advance_Search_Activity search = start(Advance_Search_Activity.class, null);
        Spinner city = search.findViewById(R.id.edt_city);
        // The city spinner is filled at the end of the country → state → city chain of requests
        // asserted below.
        waitFor(() -> city.getAdapter() != null);
        settle();
        assertTrue(server.requests.containsAll(List.of("DisplayCountry?", "DisplayState?CountryId=1", "DisplayCity?StateId=1")));
        assertEquals(List.of("India", "Monaco", "Canada"), rows(search.findViewById(R.id.edt_country)));
        assertEquals(List.of("Maharashtra", "Karnataka"), rows(search.findViewById(R.id.edt_state)));
        assertEquals(List.of("Mumbai", "Pune"), rows(city));

        // Row 1 of the city spinner is Pune, which the query carries as city=2. Row 2 of the
        // seeking spinner goes out as seeking=Business Owner.
        city.setSelection(1);
        ((Spinner) search.findViewById(R.id.edt_select)).setSelection(2);
        // The age bar spans 18..80, and the screen toasts the chosen range as "lo-hi".
        drag(search.findViewById(R.id.seekbar1), 18, 80, 40, 45);
        assertEquals("40-45", ShadowToast.getTextOfLatestToast());
        // The height bar spans 1..48; 10..20 goes out as fromheight=10&toheight=20.
        drag(search.findViewById(R.id.seekbar2), 1, 48, 10, 20);
        assertEquals("10-20", ShadowToast.getTextOfLatestToast());
        EditText interests = search.findViewById(R.id.interest_edt);
        // Each word followed by a space is shown as a chip, as the spans check confirms.
        type(interests, "music travel ");
        assertEquals("music|travel|", spans(interests.getText()));
        search.findViewById(R.id.search_btn).performClick();

        // The search screen only builds the intent. The result screen, started here with that
        // intent, is the one that sends AdvanceSearch2.
        Intent query = nextStarted(search);
        assertEquals(Advance_Search_Result_View_Activity.class.getName(), query.getComponent().getClassName());
        Advance_Search_Result_View_Activity result = start(Advance_Search_Result_View_Activity.class, query);
        // Interests go out comma-joined with a trailing comma. state=1 and Country=1 come from the
        // untouched first rows, and city=2 is the chosen Pune.
        assertEquals("AdvanceSearch2?seeking=Business Owner&fromage=40&fromto=45&fromheight=10&toheight=20"
                + "&state=1&city=2&interests=music,travel,&UserId=1&Country=1", last("AdvanceSearch2"));
        assertEquals(List.of("Meera"), names(result.findViewById(R.id.advance_search_list)));
    }

    /** Monaco (no states) shows the placeholder; choosing it asks no cities and keeps the earlier state. */
    @Test
    public void countryWithoutStatesShowsThePlaceholderAndKeepsTheEarlierState() throws Exception {
        signIn(server, "1");
        Advance_Search_Activity search = start(Advance_Search_Activity.class, null);
        Spinner country = search.findViewById(R.id.edt_country);
        Spinner state = search.findViewById(R.id.edt_state);
        Spinner city = search.findViewById(R.id.edt_city);
        waitFor(() -> city.getAdapter() != null);
        settle();
        // Choosing Karnataka reloads the city list down to Bengaluru alone.
        state.setSelection(1);
        waitFor(() -> rows(city).equals(List.of("Bengaluru")));
        settle();
        // Monaco, at row 1, has no states, so the state list holds the single placeholder row and
        // is requested with CountryId=2.
        country.setSelection(1);
        waitFor(() -> rows(state).equals(List.of("No Data Available")));
        settle();
        assertTrue(server.requests.contains("DisplayState?CountryId=2"));
        // Calls the listener directly with position 0, as picking the placeholder would. The
        // placeholder must not lead to a DisplayCity?StateId=0 request.
        state.getOnItemSelectedListener().onItemSelected(state, null, 0, 0);
        settle();
        assertFalse(server.requests.contains("DisplayCity?StateId=0"));

        search.findViewById(R.id.search_btn).performClick();
        Intent query = nextStarted(search);
        // The query keeps the new country 2 but state 2 (Karnataka) and city 3 (Bengaluru), which
        // were chosen before Monaco.
        assertEquals(Arrays.asList("2", "2", "3"), Arrays.asList(query.getStringExtra("countryid1"),
                query.getStringExtra("stateid1"), query.getStringExtra("cityid1")));
    }

    /** A country chosen together with a state shows that country's states once its reply arrives. */
    @Test
    public void eachPlaceReplyFillsItsOwnList() throws Exception {
        signIn(server, "1");
        // The same steps run on both screens that carry the place spinners.
        for (Class<? extends Activity> screen : List.of(Advance_Search_Activity.class, Preferences_Activity.class)) {
            Activity form = start(screen, null);
            Spinner state = form.findViewById(R.id.edt_state);
            Spinner city = form.findViewById(R.id.edt_city);
            waitFor(() -> city.getAdapter() != null);
            settle();
            ((Spinner) form.findViewById(R.id.edt_country)).setSelection(2);
            state.setSelection(1);
            settle();
            // The screen's name is the assertion message, so a failure shows which of the two
            // screens went wrong.
            assertEquals(screen.getName(), List.of("Ontario"), rows(state));
            assertEquals(List.of("No Data Available"), rows(city));
        }
    }

    /** An untouched age bar saves the range that it shows. */
    @Test
    public void untouchedAgeBarSavesTheRangeItShows() throws Exception {
        signIn(server, "1");
        Preferences_Activity prefs = start(Preferences_Activity.class, null);
        waitFor(() -> ((Spinner) prefs.findViewById(R.id.edt_city)).getAdapter() != null);
        settle();
        // Submitting untouched sends the bar's initial 18..80, the first place rows (id 1),
        // NearMe=10 from distance row 0, and empty Seeking and Interest.
        prefs.findViewById(R.id.submit_btn).performClick();
        assertEquals("SettingPreferenc?UserId=1&Seeking=&Agefrom=18&AgeTo=80&Country=1&State=1&City=1&NearMe=10"
                + "&Interest=", last("SettingPreferenc"));
    }

    /** Interests with URL characters reach the server as one value; a missing seeking goes as "null". */
    @Test
    public void searchEncodesItsValues() throws Exception {
        // Builds the extras the search screen would pass but leaves out seeking, so the result
        // screen sends seeking=null.
        Intent query = new Intent().putExtra("from_Age_val1", "0").putExtra("to_Age_val1", "0")
                .putExtra("from_Height_val1", "0").putExtra("to_Height_val1", "0").putExtra("stateid1", "1")
                .putExtra("cityid1", "1").putExtra("interest_edt1", "R&D 100%+#1,art").putExtra("userid1", "1")
                .putExtra("countryid1", "1");
        start(Advance_Search_Result_View_Activity.class, query);
        waitForCalls(1);
        // The log holds decoded parameters in order. The interests value appears whole and is
        // followed by UserId and Country, which shows that its &, %, + and # were encoded rather
        // than splitting the query.
        assertEquals("AdvanceSearch2?seeking=null&fromage=0&fromto=0&fromheight=0&toheight=0&state=1&city=1"
                + "&interests=R&D 100%+#1,art&UserId=1&Country=1", server.requests.get(0));
        // The result screen answers this query's reply with the "Try Again..." toast.
        assertEquals("Try Again...", ShadowToast.getTextOfLatestToast());
    }

    /** Job 11: the chosen place, age range, distance and interests are saved; the reply is shown. */
    @Test
    public void preferencesSaveTheChosenValues() throws Exception {
        signIn(server, "1");
        Preferences_Activity prefs = start(Preferences_Activity.class, null);
        Spinner state = prefs.findViewById(R.id.edt_state);
        Spinner city = prefs.findViewById(R.id.edt_city);
        waitFor(() -> city.getAdapter() != null);
        settle();
        // The screen first loads the member's saved preferences before filling the place lists.
        assertTrue(server.requests.contains("DisplayPreferenceSettingbyUserId?UserId=1"));
        assertEquals(List.of("Maharashtra", "Karnataka"), rows(state));
        state.setSelection(1);
        waitFor(() -> rows(city).equals(List.of("Bengaluru")));
        settle();
        // Selects ages 25..35, which go out as Agefrom=25&AgeTo=35.
        drag(prefs.findViewById(R.id.seekbar1), 18, 80, 25, 35);
        ((Spinner) prefs.findViewById(R.id.near_me_spiner)).setSelection(1);
        EditText interests = prefs.findViewById(R.id.interest_edt);
        type(interests, "R&D chess ");
        assertEquals("R&D|chess|", spans(interests.getText()));
        // The investor and female buttons only set the val_ fields checked at the end; the
        // request's Seeking stays empty.
        prefs.findViewById(R.id.investor).performClick();
        prefs.findViewById(R.id.female).performClick();
        prefs.findViewById(R.id.submit_btn).performClick();

        // State=2 and City=3 are Karnataka and Bengaluru; the chip words go out comma-joined with
        // a trailing comma.
        assertEquals("SettingPreferenc?UserId=1&Seeking=&Agefrom=25&AgeTo=35&Country=1&State=2&City=3&NearMe=20"
                + "&Interest=R&D,chess,", last("SettingPreferenc"));
        assertEquals("Preferences saved", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("0", "1", "0", "0", "0", "1"), List.of(prefs.val_entrepreneur, prefs.val_investor,
                prefs.val_businessowner, prefs.val_worker, prefs.val_male, prefs.val_female));
    }

    /** Job 12: the grid holds one item per gallery image of the member given as "Id". */
    @Test
    public void galleryShowsTheMembersImages() throws Exception {
        // There is no signIn here: the member shown is taken only from the "Id" extra.
        Gallery_Activity gallery = start(Gallery_Activity.class, new Intent().putExtra("Id", "1"));
        GridView grid = gallery.findViewById(R.id.gallery_grid);
        waitFor(() -> grid.getAdapter() != null);
        // Comparing the whole log also proves the screen made no other call.
        assertEquals(List.of("DisplayGalleryImage?UserId=1"), server.requests);
        List<String> pics = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertTrue(grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_view_image) instanceof ImageView);
            // Grid items are SetgetMost_Viewed objects, and getpic gives each image's file name in
            // the reply's order.
            pics.add(((SetgetMost_Viewed) grid.getAdapter().getItem(i)).getpic());
        }
        assertEquals(List.of("gallery1_a.png", "gallery1_b.png", "gallery1_c.png"), pics);
    }

    /** Job 6: the profile shows the member, like sends a friend request, camera opens their gallery, chat the conversation. */
    @Test
    public void fullProfileShowsTheMemberAndActsOnIt() throws Exception {
        signIn(server, "1");
        // dob and height are passed as plain numbers; the screen shows height 27 as 6’2”, as
        // asserted below.
        Intent ravi = new Intent().putExtra("Id", "2").putExtra("Name", "Ravi").putExtra("pic", "ravi.png")
                .putExtra("countryname", "India").putExtra("statename", "Maharashtra").putExtra("cityname", "Mumbai")
                .putExtra("dob", "32").putExtra("height", "27").putExtra("Interst", "Music,cricket");
        Full_Profile_View_Activity profile = start(Full_Profile_View_Activity.class, ravi);
        assertEquals("Ravi", profile.getSupportActionBar().getTitle());
        assertEquals(List.of("Ravi", "Ravi", "Mumbai,Maharashtra,India", "6\u20192\u201d", "Music", "cricket"),
                List.of(text(profile, R.id.name), text(profile, R.id.name_titel), text(profile, R.id.city_location),
                        text(profile, R.id.hight), text(profile, R.id.interest1), text(profile, R.id.interest2)));
        // Two interests fill the first two slots, so the third slot and the More button stay
        // invisible.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.interest3).getVisibility());
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.more_btn).getVisibility());

        profile.findViewById(R.id.like_btn).performClick();
        waitForCalls(1);
        // Liking sends the signed-in id 1 as UserId and the profile's id 2 as FriendId.
        assertEquals("SendFriendReqeust?UserId=1&FriendId=2", server.requests.get(0));
        assertEquals("Friend request sent", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.camera_btn).performClick();
        Intent gallery = nextStarted(profile);
        assertEquals(Gallery_Activity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("2", gallery.getStringExtra("Id"));
        profile.findViewById(R.id.chat_btn).performClick();
        Intent chat = nextStarted(profile);
        assertEquals(Chat_View_Activity.class.getName(), chat.getComponent().getClassName());
        // Chat receives the member's id, name and picture under the keys "id", "name" and
        // "Sender_Pic".
        assertEquals(List.of("2", "Ravi", "ravi.png"),
                List.of(chat.getStringExtra("id"), chat.getStringExtra("name"), chat.getStringExtra("Sender_Pic")));

        // With four interests, which is more than the three slots, the More button reads "More".
        ravi.putExtra("Interst", "Music,cricket,golf,chess");
        assertEquals("More", text(start(Full_Profile_View_Activity.class, ravi), R.id.more_btn));
        // An empty interest string hides even the first slot and the More button.
        ravi.putExtra("Interst", "");
        profile = start(Full_Profile_View_Activity.class, ravi);
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.interest1).getVisibility());
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.more_btn).getVisibility());
    }
}
