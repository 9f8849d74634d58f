/*
 * Robolectric tests that drive the login, home, most-viewed and drawer screens against a local
 * server. The server's `requests` list records each call as a path and query string, in the order
 * it arrives, and its member records can be read back. Each test starts an activity, clicks views
 * or menu items, and waits for an asynchronous reply to change a toast or a list adapter. It then
 * checks the recorded request, the shown rows and the shared preferences. Request indexes assume
 * the list starts empty in each test. Private helpers read row texts by building each row view
 * from the adapter, and they wrap the click, wait and check steps for row buttons.
 */
package com.telbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import Constants.ConstantsUrl;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import utility.PickupTask;

public class HomeTest extends AppTestBase {

    /** Job 3: a refusal toasts the server's Details; the right password stores the record, not the password, and opens home. */
    @Test
    public void loginStoresTheMemberAndOpensHome() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // The refused attempt is request 0, which is why the accepted attempt below is read at
        // index 1.
        logIn(login, "wrong");
        // The reply comes back asynchronously, so the test waits for the refusal toast before
        // checking that no screen started.
        waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refusal must leave Id unset; the empty default is what a missing key returns.
        assertEquals("", prefs().getString("Id", ""));
        logIn(login, "asha123");
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("loginUser?Email=asha@example.com&Password=asha123", server.requests.get(1));
        // These values come from the member's server record, not from the form. isFirstTime "1" is
        // the logged-in value that logout later sets to "0".
        assertEquals("1", prefs().getString("Id", null));
        assertEquals("Asha", prefs().getString("UserName", null));
        assertEquals("India", prefs().getString("countryname", null));
        assertEquals("Mumbai", prefs().getString("cityname", null));
        assertEquals("1", prefs().getString("isFirstTime", null));
        // The typed password must not be written to the preferences at all, not even as a blank.
        assertFalse(prefs().contains("Password"));
    }

    /** Job 20: the pairs arrive form-encoded and the reply reaches the context's listener. */
    @Test
    public void pickupTaskPostsEncodedPairsAndHandsTheReplyToItsContext() throws Exception {
        // The activity is needed only as the context that receives the task's reply; no fields are
        // filled.
        LoginActivity login = start(LoginActivity.class, null);
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("Email", "asha@example.com"));
        // The value holds %, + and &, each of which form encoding must escape. The recorded
        // request has to give the value back exactly as typed, so a missing or doubled encoding
        // step would change the string at index 0.
        pairs.add(new BasicNameValuePair("Password", "p%41+q&r"));
        new PickupTask(login, pairs, ConstantsUrl.SERVER_URL + "loginUser").execute();
        // Any toast shows that the reply came back through the login screen. This password is
        // wrong, so the toast must be the refusal.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("loginUser?Email=asha@example.com&Password=p%41+q&r", server.requests.get(0));
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Job 4: matches then the online tab (rows per Flag_operation), the header, and every drawer/header link. */
    @Test
    public void homeListsMatchesAndOnlineMembersAndOpensEveryScreen() throws Exception {
        // The member signed in here has Id 1, which is why the list request carries UserId=1.
        signIn(server, "1");
        HomeActivity home = start(HomeActivity.class, null);
        // The first list loaded into this view is the interest matches, not the online members.
        ListView list = loaded(home);
        assertEquals("InterestMatch?UserId=1", server.requests.get(0));
        assertEquals(List.of("Ravi", "Meera", "Luc"), texts(list, R.id.username));
        // On a match row the time field shows the age with a Year suffix; on the online tab the
        // same field shows a timestamp.
        assertEquals(List.of("32 Year", "41 Year", "24 Year"), texts(list, R.id.time));
        View header = header(home);
        assertEquals("Asha", text(header, R.id.username));
        assertEquals("28", text(header, R.id.age));
        // The header shows the height converted from the stored code rather than the raw value;
        // the unknown-member test shows a bad code giving "-1".
        assertEquals("5’5”", text(header, R.id.height));

        // Both lists have three rows, so the count alone cannot show the switch. Keeping the old
        // adapter lets the wait detect that the online tab swapped in a new one.
        Object matches = list.getAdapter();
        home.findViewById(R.id.online_btn1).performClick();
        waitFor(() -> list.getAdapter() != matches);
        assertEquals("MembersOnline?UserId=1", server.requests.get(1));
        assertEquals(List.of("Ravi", "John", "Luc"), texts(list, R.id.username));
        // Only the first row's time is checked; on this tab it is the timestamp string as the
        // server sent it.
        assertEquals("2024-05-01 08:10:00", texts(list, R.id.time).get(0));

        // assertStarted takes the next started intent, so each check must follow its own click.
        header.findViewById(R.id.edt_image).performClick();
        assertStarted(home, Edit_Profile_View_Activity.class);
        header.findViewById(R.id.viewprofile).performClick();
        assertStarted(home, View_Profile_Activity.class);
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        Object[][] items = {{R.id.most_viewed, Most_Viewed_Activity.class}, {R.id.advance_search, Advance_Search_Activity.class},
                {R.id.chat, Chat_Activity.class}, {R.id.favorites, Favorites_Activity.class},
                {R.id.preferences, Preferences_Activity.class}, {R.id.gallery, Gallery_Activity.class},
                {R.id.setting, Settings_Activity.class}, {R.id.home, HomeActivity.class}};
        // Each drawer item must start its screen in the listed order. The last item, home, must
        // start HomeActivity again rather than do nothing.
        for (Object[] item : items) {
            menu.performIdentifierAction((Integer) item[0], 0);
            Intent next = assertStarted(home, (Class<?>) item[1]);
            // Gallery is the only screen that must carry the member's Id as an extra.
            if (item[1] == Gallery_Activity.class) {
                assertEquals("1", next.getStringExtra("Id"));
            }
        }
    }

    /** Job 5 (both adapters): each action reaches the server; a "1" reply removes the clicked row only. */
    @Test
    public void rowActionsReachTheServerAndRemoveTheClickedRow() throws Exception {
        signIn(server, "1");
        HomeActivity home = start(HomeActivity.class, null);
        ListView online = loaded(home);
        // The row is built with getView, so the click runs the adapter's own listener. Row 2 of
        // Ravi, Meera, Luc is Luc, whose Id is 5.
        online.getAdapter().getView(2, null, online).findViewById(R.id.online_image).performClick();
        Intent profile = assertStarted(home, Full_Profile_View_Activity.class);
        assertEquals("5", profile.getStringExtra("Id"));
        assertEquals("Luc", profile.getStringExtra("Name"));
        assertEquals("Monaco", profile.getStringExtra("countryname"));
        assertEquals("startups,sailing", profile.getStringExtra("Interst"));
        // Trace from Ravi, Meera, Luc: chat on row 1 removes Meera (FriendId 3). Like on the new
        // row 1 removes Luc (5). Star on row 0 removes Ravi (2), leaving no rows. Each row number
        // refers to the list as it stands after the previous step.
        act(online, 1, R.id.chat, "Dislikefriend?UserId=1&FriendId=3", "Ravi", "Luc");
        act(online, 1, R.id.like_image, "SendFriendReqeust?UserId=1&FriendId=5", "Ravi");
        act(online, 0, R.id.star, "SendFavoriteReqeust?UserId=1&FriendId=2");

        // The same three actions are checked on the most-viewed adapter, which loads its own list.
        Most_Viewed_Activity most = start(Most_Viewed_Activity.class, null);
        ListView viewed = most.findViewById(R.id.most_viewed_list);
        waitFor(() -> viewed.getAdapter() != null);
        // Trace from Luc, Ravi, Asha, Sam, Meera, John: chat removes row 1, Ravi (2). Like removes
        // row 2, Sam (6). Star removes row 3, John (4). Luc, Asha and Meera remain.
        act(viewed, 1, R.id.chat, "Dislikefriend?UserId=1&FriendId=2", "Luc", "Asha", "Sam", "Meera", "John");
        act(viewed, 2, R.id.like_image, "SendFriendReqeust?UserId=1&FriendId=6", "Luc", "Asha", "Meera", "John");
        act(viewed, 3, R.id.star, "SendFavoriteReqeust?UserId=1&FriendId=4", "Luc", "Asha", "Meera");
        // Row 2 is now Meera, so the extras must follow the shortened list, not the original
        // positions.
        viewed.getAdapter().getView(2, null, viewed).findViewById(R.id.most_view_image).performClick();
        profile = assertStarted(most, Full_Profile_View_Activity.class);
        assertEquals("3", profile.getStringExtra("Id"));
        assertEquals("Meera", profile.getStringExtra("Name"));
        assertEquals("Pune", profile.getStringExtra("cityname"));
        // The height extra is the raw code, unlike the converted text shown in the header.
        assertEquals("15", profile.getStringExtra("height"));
    }

    /** Job 5: when two rows are acted on before the first reply, each reply removes its own row. */
    @Test
    public void twoRowsActedOnAtOnceAreBothRemoved() throws Exception {
        signIn(server, "1");
        // Chat is clicked on rows 0 and 1 of Ravi, Meera, Luc before either reply arrives. Each
        // reply must remove the row it was sent for, leaving only Luc.
        ListView online = loaded(start(HomeActivity.class, null));
        actOnTwo(online, R.id.chat, "Luc");
        Most_Viewed_Activity most = start(Most_Viewed_Activity.class, null);
        ListView viewed = most.findViewById(R.id.most_viewed_list);
        waitFor(() -> viewed.getAdapter() != null);
        // Like on Luc and Ravi, the first two most-viewed rows, leaves the other four in their
        // order.
        actOnTwo(viewed, R.id.like_image, "Asha", "Sam", "Meera", "John");
    }

    /** Job 7: most visited first, each with its view count. */
    @Test
    public void mostViewedListsMostVisitedFirst() throws Exception {
        // There is no sign-in here: this list needs no member Id, so its request has an empty
        // query.
        Most_Viewed_Activity most = start(Most_Viewed_Activity.class, null);
        ListView list = most.findViewById(R.id.most_viewed_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("DisplayMostViewUsersALL?", server.requests.get(0));
        // Names must follow falling view counts, as the second assertion shows: 90, 75, 40, 20,
        // 12, 5.
        assertEquals(List.of("Luc", "Ravi", "Asha", "Sam", "Meera", "John"), texts(list, R.id.username));
        assertEquals(List.of("(90Views)", "(75Views)", "(40Views)", "(20Views)", "(12Views)", "(5Views)"),
                texts(list, R.id.views));
    }

    /** Job 14: logout takes the member offline, blanks the prefs and opens the login screen. */
    @Test
    public void logoutFromTheDrawer() throws Exception {
        signIn(server, "1");
        HomeActivity home = start(HomeActivity.class, null);
        // Waiting for the first list keeps its request at index 0, so the logout call is index 1.
        loaded(home);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        assertStarted(home, LoginActivity.class);
        assertEquals("logoutUser?UserId=1", server.requests.get(1));
        // Logout must also mark the server's record offline, not just clear local state.
        assertEquals("0", server.member("1").get("Online"));
        // Each key must still exist with an empty value; the null default would expose a removed
        // key rather than a blanked one.
        for (String key : new String[]{"Id", "Email", "UserName", "Password", "Height", "ProfilePicture"}) {
            assertEquals(key, "", prefs().getString(key, null));
        }
        assertEquals("0", prefs().getString("isFirstTime", null));
    }

    /** A Status other than "1" hides the list and toasts; an unknown height code shows "-1". */
    @Test
    public void unknownMemberGetsAHiddenListAndNoHeight() throws Exception {
        // There is no signIn here. Only Id and Height are set: an Id the server does not know, and
        // a height code that converts to "-1".
        prefs().edit().putString("Id", "99").putString("Height", "99").commit();
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> "Try Again...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("InterestMatch?UserId=99", server.requests.get(0));
        // When Status is not "1", the list is hidden rather than left empty.
        assertEquals(View.GONE, home.findViewById(R.id.online_listview).getVisibility());
        assertEquals("-1", text(header(home), R.id.height));
    }

    /** A reply whose record lacks a key leaves the shown list as it was. */
    @Test
    public void replyMissingAKeyKeepsTheList() throws Exception {
        signIn(server, "1");
        HomeActivity home = start(HomeActivity.class, null);
        ListView list = loaded(home);
        // The reply is passed straight to the handler. It has Status "1", but its record lacks
        // keys the rows need, so the rows shown must stay unchanged.
        home.on_PickSuccess("{\"Status\":\"1\",\"Details\":[{\"Id\":\"9\",\"UserName\":\"Zed\"}]}");
        assertEquals(List.of("Ravi", "Meera", "Luc"), texts(list, R.id.username));
    }

    /** The filter box keeps the names containing its text, in any case. */
    @Test
    public void filterBoxMatchesNamesIgnoringCase() throws Exception {
        signIn(server, "1");
        HomeActivity home = start(HomeActivity.class, null);
        ListView list = loaded(home);
        home.findViewById(R.id.search_image).performClick();
        ((EditText) home.findViewById(R.id.edit_magic_box)).setText("RA");
        // "RA" matches the start of Ravi and the end of Meera, ignoring case. Luc has no match and
        // drops out.
        assertEquals(List.of("Ravi", "Meera"), texts(list, R.id.username));
    }

    /**
     * The email is always the same, so only the password differs between attempts.
     */
    private static void logIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.edt_email)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /**
     * One list view shows both matches and online members. A non-null adapter means the first
     * reply has been shown.
     */
    private static ListView loaded(HomeActivity home) throws InterruptedException {
        ListView list = home.findViewById(R.id.online_listview);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Counting the requests before the click makes index `calls` the request sent by this click.
     * The wait ends only when the row count equals left.length, so a click that removes no row, or
     * more than one, never satisfies it.
     */
    private void act(ListView list, int row, int button, String call, String... left) throws Exception {
        int calls = server.requests.size();
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
        waitFor(() -> list.getAdapter().getCount() == left.length);
        assertEquals(call, server.requests.get(calls));
        assertEquals(List.of(left), texts(list, R.id.username));
    }

    /** Clicks the button on the first two rows before either reply arrives. */
    private void actOnTwo(ListView list, int button, String... left) throws Exception {
        int calls = server.requests.size();
        // Both row views are built before either reply arrives, so each click refers to its row's
        // original position.
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
        list.getAdapter().getView(1, null, list).findViewById(button).performClick();
        // Both requests must be recorded before the names are compared. The wait on the final
        // names accepts the two replies landing in either order.
        waitForCalls(calls + 2);
        waitFor(() -> List.of(left).equals(texts(list, R.id.username)));
    }

    /**
     * Returns the intent so callers can check its extras.
     */
    private static Intent assertStarted(Activity from, Class<?> screen) throws InterruptedException {
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static View header(HomeActivity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh view for each position from the adapter, so it reads the adapter's data
     * whether or not the list has laid out its children. An empty adapter gives an empty list.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return out;
    }
}
