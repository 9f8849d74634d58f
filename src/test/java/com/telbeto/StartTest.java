/*
 * Checks where LoadingActivity leads: on first launch to DefaultIntro after its progress bar
 * reaches 100, on later launches to LoginActivity when signed out or HomeActivity when signed in.
 * It also checks that DefaultIntro's start button opens LoginActivity. Each test starts screens
 * through AppTestBase and reads the next started intent.
 */
package com.telbeto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ProgressBar;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchFillsTheBarThenShowsTheIntroOnce() throws Exception {
        LoadingActivity loading = start(LoadingActivity.class, null);
        Intent next = nextStarted(loading);
        assertEquals(DefaultIntro.class.getName(), next.getComponent().getClassName());
        assertEquals(100, ((ProgressBar) loading.findViewById(R.id.progressBar)).getProgress());
        // The second launch, still signed out, goes to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(start(LoadingActivity.class, null)).getComponent().getClassName());
    }

    @Test
    public void signedInLaunchOpensHome() throws Exception {
        // Setting pref_previously_started marks the intro as already seen, so this launch goes
        // straight to HomeActivity.
        prefs().edit().putBoolean("pref_previously_started", true).commit();
        signIn(server, "1");
        assertEquals(HomeActivity.class.getName(), nextStarted(start(LoadingActivity.class, null)).getComponent().getClassName());
    }

    @Test
    public void introLeadsToLogin() throws Exception {
        DefaultIntro intro = start(DefaultIntro.class, null);
        ((Button) intro.findViewById(R.id.start_btn)).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
