/*
 * Robolectric tests for the chat list, a conversation, the favourites and the settings screens.
 * Each test stores a member with signIn and starts a screen. It then waits with waitForCalls until
 * the server has received a given number of calls. After that it checks the recorded paths in
 * server.requests, the adapters, the started intents and the toasts. Members and replies come from
 * stubs/data.txt, so the names and ids expected here must match that file.
 */
package com.telbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTestBase {

    /** Job 9: the member list, blocking a row (two at once too), its profile, and opening the conversation. */
    @Test
    public void chatListBlocksViewsAndOpensConversations() throws Exception {
        // signIn comes first so the preferences already hold member 1 when the screen is created.
        signIn(server, "1");
        Chat_Activity chat = start(Chat_Activity.class, null);
        // Without this wait the adapter could still be empty; waitForCalls also idles the main
        // looper after the reply.
        waitForCalls(1);
        ListView list = chat.findViewById(R.id.chat_list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        // The checks below show that member 1's list holds members 2, 4 and 5 in that order.
        SetgetMost_Viewed second = (SetgetMost_Viewed) adapter.getItem(1);
        assertEquals("4", second.getID());

        // A fresh row view is built for each click. No wait follows, so the profile is expected to
        // open at once, with no server call.
        adapter.getView(1, null, list).findViewById(R.id.view_profile).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(Full_Profile_View_Activity.class.getName(), profile.getComponent().getClassName());
        assertEquals("4", profile.getStringExtra("Id"));
        assertEquals("John", profile.getStringExtra("Name"));

        adapter.getView(1, null, list).findViewById(R.id.block).performClick();
        waitForCalls(2);
        // Call 0 loaded the list and call 1 blocks member 4. The row then leaves the adapter, so
        // rows 2, 4, 5 become 2, 5.
        assertEquals("Deletemember?UserId=1&FriendId=4", server.requests.get(1));
        assertEquals(2, adapter.getCount());
        assertEquals("5", ((SetgetMost_Viewed) adapter.getItem(1)).getID());

        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        Intent talk = shadowOf(chat).getNextStartedActivity();
        assertEquals(Chat_View_Activity.class.getName(), talk.getComponent().getClassName());
        assertEquals("Ravi", talk.getStringExtra("name"));
        assertEquals("2", talk.getStringExtra("id"));
        assertEquals("ravi.png", talk.getStringExtra("Sender_Pic"));

        // Both remaining rows are blocked before either reply arrives. Calls 2 and 3 must follow
        // and the list must end empty, so the second removal still finds member 5.
        adapter.getView(0, null, list).findViewById(R.id.block).performClick();
        adapter.getView(1, null, list).findViewById(R.id.block).performClick();
        waitForCalls(4);
        waitFor(() -> adapter.getCount() == 0);
    }

    static Chat_View_Activity conversation() {
        Intent intent = new Intent().putExtra("name", "Ravi").putExtra("id", "2").putExtra("Sender_Pic", "ravi.png");
        return start(Chat_View_Activity.class, intent);
    }

    /** Job 9 and the encoding rule: the thread shows, a sent message arrives intact and the thread reloads. */
    @Test
    public void sendingPostsTheMessageIntactAndReloads() throws Exception {
        signIn(server, "1");
        Chat_View_Activity view = conversation();
        // Opening a conversation makes two calls before the thread is checked.
        waitForCalls(2);
        ListView list = view.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Hello Asha, how are you?", ((ChatItem) list.getAdapter().getItem(1)).getmessage());

        // &, =, + and spaces each change the meaning of a query string, yet the request must carry
        // the text exactly as typed.
        String text = "Tea & cake = 1+1 ok?";
        EditText box = view.findViewById(R.id.edit_msg);
        box.setText(text);
        view.findViewById(R.id.send_btn).performClick();
        // Call 2 sends the message and call 3 reloads the thread.
        waitForCalls(4);
        assertEquals("Chatting?UserId=1&FriendId=2&Message=" + text, server.requests.get(2));
        // The successful reply empties the box; after a refusal the box keeps its text.
        assertEquals("", box.getText().toString());
        waitFor(() -> list.getAdapter().getCount() == 4);
        // The reloaded thread ends with the sent message.
        assertEquals(text, ((ChatItem) list.getAdapter().getItem(3)).getmessage());
    }

    /** A Chatting refusal (lowercase status "0") keeps the typed text and shows Details. */
    @Test
    public void refusedMessageIsKept() throws Exception {
        signIn(server, "1");
        Chat_View_Activity view = conversation();
        waitForCalls(2);
        EditText box = view.findViewById(R.id.edit_msg);
        // Whitespace-only text is still sent to the server, whose refusal is what the test checks.
        box.setText("   ");
        view.findViewById(R.id.send_btn).performClick();
        // Four calls are awaited as in the success case, so a refused send is also followed by one
        // more call.
        waitForCalls(4);
        assertEquals("Message is empty", ShadowToast.getTextOfLatestToast());
        assertEquals("   ", box.getText().toString());
        assertEquals(3, ((ListView) view.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    /** Job 10: favourites listed, a reused row shown in full, one removed by its SerialId and a friend request sent from the other at once, a chat opened. */
    @Test
    public void favouritesRemoveAndFriendRequest() throws Exception {
        signIn(server, "1");
        Favorites_Activity favs = start(Favorites_Activity.class, null);
        waitForCalls(1);
        RecyclerView recycler = favs.findViewById(R.id.my_recycler_view);
        Favourites_Recycler_Adapter adapter = (Favourites_Recycler_Adapter) recycler.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Holders are created and bound by hand, without layout, so each bind can be checked on
        // its own.
        Favourites_RecyclerViewHolder row = adapter.onCreateViewHolder(recycler, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Meera", row.name.getText().toString());
        assertEquals("finance", row.interest1.getText().toString());
        // interest3 being invisible means Meera's record holds fewer than three tags.
        assertEquals(View.INVISIBLE, row.interest3.getVisibility());
        // Four tags on the same holder must show the third tag and the more button, so a rebound
        // row does not keep the earlier invisibility.
        adapter.data.get(1).setInterst("startups,sailing,chess,golf");
        adapter.onBindViewHolder(row, 1);
        assertEquals(List.of(View.VISIBLE, View.VISIBLE), List.of(row.interest3.getVisibility(), row.more_btn.getVisibility()));

        Favourites_RecyclerViewHolder luc = adapter.onCreateViewHolder(recycler, 0);
        adapter.onBindViewHolder(luc, 1);
        assertEquals("Luc", luc.name.getText().toString());
        // The chat button opens the conversation directly, with no server call.
        luc.chat.performClick();
        Intent chat = shadowOf(favs).getNextStartedActivity();
        assertEquals(Chat_View_Activity.class.getName(), chat.getComponent().getClassName());
        assertEquals(List.of("5", "Luc"), List.of(chat.getStringExtra("id"), chat.getStringExtra("name")));

        // row goes back to Meera so its cancel button removes her. Luc's like button is pressed
        // before that reply arrives.
        adapter.onBindViewHolder(row, 0);
        row.cancal_btn.performClick();
        luc.like_btn.performClick();
        waitForCalls(3);
        // Call 0 was the list load.
        assertEquals(List.of("DelFavoriteMember?Id=1", "SendFriendReqeust?UserId=1&FriendId=5"), server.requests.subList(1, 3));
        // Both rows must leave the list: the removed favourite and the member sent a friend
        // request.
        waitFor(() -> adapter.getItemCount() == 0);
        assertEquals("Friend request sent", ShadowToast.getTextOfLatestToast());
    }

    /** Job 13: km/miles and the switches are sent by save and kept in the preferences; a refused save stays. */
    @Test
    public void settingsSaveSendsAndKeepsTheValues() throws Exception {
        signIn(server, "1");
        Settings_Activity settings = start(Settings_Activity.class, null);
        Switch sound = settings.findViewById(R.id.sound_switch);
        assertTrue(sound.isChecked());
        settings.findViewById(R.id.km_btn).performClick();
        sound.setChecked(false);
        ((Switch) settings.findViewById(R.id.notification_switch)).setChecked(false);
        settings.findViewById(R.id.save_btn).performClick();
        waitForCalls(1);
        assertEquals("SaveSetting?UserId=1&SoundStatus=false&VibrationStatus=true&NotificationStatus=false&DistanceMeasure=KM",
                server.requests.get(0));
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        // Each default is the opposite of the expected value, so a value that was never stored
        // fails the check.
        assertFalse(prefs().getBoolean("sound", true));
        assertTrue(prefs().getBoolean("vibration", false));
        assertFalse(prefs().getBoolean("notification", true));
        assertEquals("KM", prefs().getString("Distance", ""));

        settings.findViewById(R.id.miles_btn).performClick();
        settings.findViewById(R.id.save_btn).performClick();
        waitForCalls(2);
        assertTrue(server.requests.get(1).endsWith("DistanceMeasure=MILES"));
        assertEquals("MILES", prefs().getString("Distance", ""));
        // A new screen reads the stored sound setting back and shows the switch off.
        assertFalse(((Switch) start(Settings_Activity.class, null).findViewById(R.id.sound_switch)).isChecked());

        // Id 99 is unknown to the server, so the save is refused; the toast shows that the reply
        // arrived.
        prefs().edit().putString("Id", "99").commit();
        settings = start(Settings_Activity.class, null);
        settings.findViewById(R.id.save_btn).performClick();
        waitFor(() -> "Unknown member".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save starts no other screen.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /** Job 13: logout blanks the preferences; delete account removes the member; both open login. */
    @Test
    public void logoutAndDeleteAccountLeadToLogin() throws Exception {
        signIn(server, "1");
        Settings_Activity settings = start(Settings_Activity.class, null);
        settings.findViewById(R.id.logout_btn).performClick();
        // Checked right after the click, before any wait, so logout blanks the preferences at
        // once.
        assertEquals("", prefs().getString("Id", null));
        assertEquals("", prefs().getString("Email", null));
        assertEquals("0", prefs().getString("isFirstTime", null));
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        // Checked only after the login screen has started; the server then marks member 1 offline
        // with Online "0".
        assertEquals("logoutUser?UserId=1", server.requests.get(0));
        assertEquals("0", server.member("1").get("Online"));

        // Same test with a second member: server.requests keeps counting, so delete is call 1.
        signIn(server, "2");
        settings = start(Settings_Activity.class, null);
        settings.findViewById(R.id.delete_account_btn).performClick();
        assertEquals("", prefs().getString("UserName", null));
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertEquals("DelAccountUser?UserId=2", server.requests.get(1));
        // Deleting removes member 2 from the server's data.
        assertNull(server.member("2"));
    }

    /** Job 13: each information button opens its titled text screen. */
    @Test
    public void informationScreensOpenWithTitleAndText() throws Exception {
        signIn(server, "1");
        Settings_Activity settings = start(Settings_Activity.class, null);
        // Each row holds the button id, the screen it opens, and the title and text resources that
        // screen must show. The help button opens Terms_Activity.
        Object[][] screens = {
                {R.id.term_of_servies_btn, Terms_of_services_Activity.class, R.string.terms_of_services_titel, R.string.terms_of_services_text},
                {R.id.sefety_term_btn, Safety_terms_Activity.class, R.string.safety_terms_titel, R.string.safety_terms_text},
                {R.id.trust_security_btn, Security_Activity.class, R.string.security_titel, R.string.security_text},
                {R.id.true_compatibility_btn, True_compatibility_Activity.class, R.string.true_compatibility_titel, R.string.true_compatibility_text},
                {R.id.help_support_btn, Terms_Activity.class, R.string.terms_titel, R.string.terms_text}};
        for (Object[] s : screens) {
            settings.findViewById((Integer) s[0]).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(((Class<?>) s[1]).getName(), next.getComponent().getClassName());
            // The cast is unchecked because the table holds Class<?>; the screen is started with
            // the very intent Settings sent.
            @SuppressWarnings("unchecked")
            Info_Activity info = start((Class<Info_Activity>) s[1], next);
            assertEquals(info.getString((Integer) s[2]), info.getSupportActionBar().getTitle().toString());
            assertEquals(info.getString((Integer) s[3]), ((TextView) info.findViewById(R.id.info_text)).getText().toString());
        }
    }
}
