/*
 * Robolectric tests for the member's own profile screen and its editors, run against the same
 * recording server. Each test signs in, starts a screen and waits for a set number of recorded
 * requests. It then checks the shown texts, the preferences, and the server's member record after
 * a save. Permission answers are delivered by dispatching a built result intent through the
 * activity. Image loads are checked by reading the model from the Glide request held in the view's
 * tag. Every save checked here opens the profile view screen next.
 */
package com.telbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.request.GenericRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The permissions are granted to the whole application, so the activity's permission checks
     * see them as held.
     */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Delivers the answer to the last permission request as the system does. */
    static void answer(Activity activity, int result) {
        // The last request is read back so the answer carries that request's code and permission
        // names.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The extras use the framework's keys for permission results. Only one result is given,
        // which fits a request for a single permission, as the chain makes.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Dispatching under this prefix sends the result to the activity's permission callback
        // instead of its activity-result callback.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, data);
    }

    /** Job 15: DetailsbyuserId fills the screen and the preferences, CountGalleryImage the count; each edit icon opens its editor. */
    @Test
    public void viewProfileFillsScreenAndOpensEditors() throws Exception {
        // Education and Description are preset to other values, so the checks below prove the
        // screen overwrote them from the reply.
        signIn(server, "1").edit().putString("Education", "old").putString("Description", "").commit();
        View_Profile_Activity view = start(View_Profile_Activity.class, null);
        // Two calls are expected: the details at index 0, and the gallery count, whose reply fills
        // pic_details.
        waitForCalls(2);
        assertEquals("DetailsbyuserId?UserId=1", server.requests.get(0));
        assertEquals("Asha", text(view, R.id.name));
        assertEquals("asha@example.com", text(view, R.id.email_txt));
        assertEquals("MBA", text(view, R.id.education_txt));
        // The expected text comes from the same converter, applied to the server's code 18.
        assertEquals(HeightConverter.convert("18"), text(view, R.id.height));
        assertEquals("music", text(view, R.id.interest1));
        assertEquals("startups", text(view, R.id.interest3));
        assertEquals("3", text(view, R.id.pic_details));
        assertEquals("MBA", prefs().getString("Education", ""));
        assertEquals("Loves live music and weekend trips", prefs().getString("Description", ""));
        assertFalse(prefs().contains("Password"));

        Object[][] editors = {
                {R.id.edit_name_btn, Edit_Profile_View_Activity.class}, {R.id.edit_age_btn, Edit_Profile_View_Activity.class},
                {R.id.edit_height_btn, Edit_Profile_View_Activity.class}, {R.id.edt_intersin_btn, Edit_Profile_View_Activity.class},
                {R.id.edit_email_btn, Edit_Email_Activity.class}, {R.id.edit_education_btn, Edit_Education_Activity.class},
                {R.id.edit_interest_btn, Edit_Interest_Activity.class}};
        // Each icon must start its editor. The first four icons all open the combined name, age,
        // height and seeking editor.
        for (Object[] e : editors) {
            view.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Job 15: camera picture, crop, multipart upload to UploadImage, then the details reload. */
    @Test
    public void cameraPictureIsCroppedAndUploaded() throws Exception {
        signIn(server, "1");
        // With all three permissions held and a camera feature declared, the button goes straight
        // to the picker dialog.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        View_Profile_Activity view = start(View_Profile_Activity.class, null);
        waitForCalls(2);
        ShadowActivity shadow = shadowOf(view);

        view.findViewById(R.id.camera_btn).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the Camera choice, as the permission test confirms.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent capture = nextStarted(view);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The capture result carries no data; the activity goes on to start the crop screen.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = nextStarted(view);
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());

        // The crop result points to a real image file in the cache for the upload.
        File image = new File(view.getCacheDir(), "cropped.png");
        Files.copy(Paths.get("stubs/images/luc.png"), image.toPath());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image)));
        // Five calls are recorded in all. Index 2 must be the upload and index 3 the details
        // reload.
        waitForCalls(5);
        assertEquals("UploadImage?UserId=1", server.requests.get(2));
        assertEquals("DetailsbyuserId?UserId=1", server.requests.get(3));
        // The server gives the upload a new file name, so the test reads the name back instead of
        // fixing it.
        String picture = server.member("1").get("ProfilePicture");
        assertNotEquals("asha.png", picture);
        // The preferences follow the reloaded details, which may be applied after the calls are
        // recorded; hence the wait.
        waitFor(() -> picture.equals(prefs().getString("ProfilePicture", "")));
        String url = "http://profiles.example/ProfileImage/" + picture;
        // Both the round image and the background must load the profile image address built from
        // the new name.
        assertEquals(List.of(url, url), List.of(glideModel(view.findViewById(R.id.profile_image)),
                glideModel(view.findViewById(R.id.bg_profile))));
    }

    /** The address that Glide was last asked to load into the view (its request's model). */
    static Object glideModel(View view) throws Exception {
        // model is a private field of Glide's request. The view's tag holds that request once
        // Glide has loaded into the view.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(view.getTag());
    }

    /** The permission chain: CAMERA, then WRITE, then READ storage, then the picker; a denial stops it. */
    @Test
    public void permissionsAreAskedInTurn() throws Exception {
        signIn(server, "1");
        View_Profile_Activity view = start(View_Profile_Activity.class, null);
        waitForCalls(2);
        view.findViewById(R.id.camera_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(view).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // A denial must toast, and it must neither ask again nor show the picker; the last request
        // stays the same object.
        answer(view, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, shadowOf(view).getLastRequestedPermission());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        view.findViewById(R.id.camera_btn).performClick();
        // Each granted answer moves the chain to the next permission. The picker must not appear
        // until all three are granted.
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}) {
            assertEquals(permission, shadowOf(view).getLastRequestedPermission().requestedPermissions[0]);
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            // Granting before answering lets the next permission check see this one as held.
            grant(permission);
            answer(view, PackageManager.PERMISSION_GRANTED);
        }
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertEquals("Camera", picker.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /** Job 16: name, age, height and seeking go to EditNameAge, and the profile screen follows. */
    @Test
    public void editNameAgeHeightSeeking() throws Exception {
        signIn(server, "1");
        Edit_Profile_View_Activity edit = start(Edit_Profile_View_Activity.class, null);
        EditText name = edit.findViewById(R.id.edt_name);
        EditText age = edit.findViewById(R.id.edt_age);
        Spinner height = edit.findViewById(R.id.edt_height);
        Spinner seeking = edit.findViewById(R.id.spiner_category);
        assertEquals("Asha", name.getText().toString());
        assertEquals("28", age.getText().toString());
        assertEquals(17, height.getSelectedItemPosition());
        assertEquals("Male", seeking.getSelectedItem());

        // The & checks that the value survives request encoding.
        name.setText("Asha & Rao");
        age.setText("29");
        // Save sends the spinner position plus one, so position 20 is stored as "21".
        height.setSelection(20);
        // Position 1 of the seeking list is Investor.
        seeking.setSelection(1);
        edit.findViewById(R.id.save_btn).performClick();
        assertEquals(View_Profile_Activity.class.getName(), nextStarted(edit).getComponent().getClassName());
        Map<String, String> member = server.member("1");
        assertEquals("Asha & Rao", member.get("UserName"));
        // The age box is saved under DateofBirth.
        assertEquals("29", member.get("DateofBirth"));
        assertEquals("21", member.get("Height"));
        assertEquals("Investor", member.get("Seeking"));
    }

    /** A stored height or seeking that the lists lack selects their first entries, which save sends. */
    @Test
    public void unknownHeightAndSeekingSaveTheFirstEntries() throws Exception {
        // Blank stored values match no list entry, so both spinners stay at position 0. Save sends
        // position 0 as "1" and "Entrepreneur".
        signIn(server, "1").edit().putString("Height", "").putString("Seeking", "").commit();
        Edit_Profile_View_Activity edit = start(Edit_Profile_View_Activity.class, null);
        edit.findViewById(R.id.save_btn).performClick();
        assertEquals(View_Profile_Activity.class.getName(), nextStarted(edit).getComponent().getClassName());
        assertEquals(List.of("1", "Entrepreneur"), List.of(server.member("1").get("Height"), server.member("1").get("Seeking")));
    }

    /** Job 17: the email editor is prefilled and saves EditEmail. */
    @Test
    public void editEmail() throws Exception {
        signIn(server, "1");
        Edit_Email_Activity email = start(Edit_Email_Activity.class, null);
        EditText box = email.findViewById(R.id.edt_email);
        assertEquals("asha@example.com", box.getText().toString());
        // The + must be escaped on the way to the server, or it would arrive as a space.
        box.setText("asha+new@example.com");
        email.findViewById(R.id.save_btn).performClick();
        assertEquals(View_Profile_Activity.class.getName(), nextStarted(email).getComponent().getClassName());
        assertEquals("asha+new@example.com", server.member("1").get("Email"));
    }

    /**
     * Shared body for the one-field editors. It checks the value prefilled from the signed-in
     * member, saves the new value, then reads it back from the server record under key.
     */
    void editField(Class<? extends Edit_Field_Activity> screen, String key, String before, String after) throws Exception {
        signIn(server, "1");
        Edit_Field_Activity edit = start(screen, null);
        EditText field = edit.findViewById(R.id.edt_field);
        assertEquals(before, field.getText().toString());
        field.setText(after);
        edit.findViewById(R.id.save_btn).performClick();
        assertEquals(View_Profile_Activity.class.getName(), nextStarted(edit).getComponent().getClassName());
        assertEquals(after, server.member("1").get(key));
    }

    /** Job 18: EditEducation. */
    @Test
    public void editEducation() throws Exception {
        // The & again checks that encoding keeps the value intact.
        editField(Edit_Education_Activity.class, "Education", "MBA", "PhD & MBA");
    }

    /** Job 19: EditInterest. */
    @Test
    public void editInterests() throws Exception {
        // Interests are one comma-separated string, saved exactly as typed.
        editField(Edit_Interest_Activity.class, "InterestingTags", "music,travel,startups", "music,chess");
    }
}
