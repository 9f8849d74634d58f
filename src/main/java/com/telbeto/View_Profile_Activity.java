/*
 * Shows the signed-in user's profile and lets them replace their profile picture. It first fills
 * fields from the "data" preferences, then asks the server for the user's details. A shared
 * Flag_operation value decides whether a response is parsed as the details or as the gallery image
 * count. The details response updates the views, rewrites the cached preferences and then requests
 * the gallery count. The camera button asks for the camera, write-storage and read-storage
 * permissions in turn, then offers gallery or camera; a camera shot is cropped square before both
 * kinds of picture are uploaded and the details are fetched again.
 */
package com.telbeto;

import Constants.ConstantsUrl;
import Constants.MultipartUtility;
import utility.Utility;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.Get_PickupTask;
import utility.Post_PickupTask;

/**
 * Implements the listener of both Get_PickupTask and Post_PickupTask, so the details request and
 * the gallery count request both report to the same on_PickSuccess method.
 */
public class View_Profile_Activity extends AppCompatActivity implements
        Get_PickupTask.ResponseListener_Pick, Post_PickupTask.ResponseListener_Pick {

    TextView name,height,age,email_txt,education_txt,interest1,interest2,interest3,interest4
            ,interest5,interest6,interest7,pic_details,intersest_spiner;
    ImageView camera_btn,profile_image,bg_profile,edit_name_btn,edit_age_btn,
            edit_height_btn,edit_email_btn,edit_education_btn,edit_interest_btn,edit_upload_btn,edt_intersin_btn;

    private String userChoosenTask;
    /**
     * Request code for the camera capture intent; onActivityResult matches it to send the shot to
     * the cropper.
     */
    protected static final int CAMERA_REQUEST = 0;
    /**
     * SELECT_FILE and GALLERY_PICTURE share the value 1; only GALLERY_PICTURE is passed to
     * startActivityForResult and tested in onActivityResult.
     */
    protected static final int SELECT_FILE = 1,GALLERY_PICTURE = 1;
    /**
     * CAMERA, WRITE_EXST and READ_EXST are permission request codes (5, 3, 4); each value picks
     * the next step of the permission chain.
     */
    static final int CAMERA = 5;
    static final int WRITE_EXST = 3;
    static final int READ_EXST = 4;
    /**
     * Path of the image to upload; uploadToServer skips the file part when it is null or empty,
     * and onActivityResult resets it to null before each result.
     */
    String selectedImagePath="";
    Bitmap bitmap;
    Context mContext = this;
    /**
     * Profile values cached from preferences; InterestingTags1 and ProfilePicture1 are later
     * overwritten by the server response and read by setinterestvalue and the image loading.
     */
    String userid,Name1,Height1,DateofBirth1,Email1,Education1,InterestingTags1,ProfilePicture1,Profile_Pic1,Interestin;
    SharedPreferences share;
    /**
     * Shared by both server requests: "1" means the next response is the details payload, "2"
     * means it is the gallery count; it starts empty, which matches neither branch.
     */
    String Flag_operation ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);

        // The same "data" preferences are rewritten in on_PickSuccess, so values read here are
        // those saved by the last successful details response or by other screens.
        share=mContext.getSharedPreferences("data", MODE_PRIVATE);
        userid = share.getString("Id", "");
        Name1 = share.getString("UserName", "");
        Height1 = share.getString("Height", "");
        DateofBirth1 = share.getString("DateofBirth", "");
        Email1 = share.getString("Email", "");
        Interestin= share.getString("Seeking", "");
        Education1 = share.getString("Education", "");
        InterestingTags1= share.getString("InterestingTags", "");
        ProfilePicture1 = share.getString("ProfilePicture", "");


        // Must run after userid is read, since the request URL carries it; with no saved "Id" the
        // query parameter is sent empty.
        DetailsbyuserId();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The title is set only after setSupportActionBar, because getSupportActionBar returns
            // the toolbar only once it is installed.
            getSupportActionBar().setTitle(R.string.view_profile_titel);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         //Tool bar back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow behaves like the system back button.
                onBackPressed();
            }
        });

        name =(TextView)findViewById(R.id.name);
        height =(TextView)findViewById(R.id.height);
        age =(TextView)findViewById(R.id.age);
        pic_details =(TextView)findViewById(R.id.pic_details);
        email_txt =(TextView)findViewById(R.id.email_txt);
        education_txt =(TextView)findViewById(R.id.education_txt);

        interest1 =(TextView)findViewById(R.id.interest1);
        interest2 =(TextView)findViewById(R.id.interest2);
        interest3 =(TextView)findViewById(R.id.interest3);
        interest4 =(TextView)findViewById(R.id.interest4);
        interest5 =(TextView)findViewById(R.id.interest5);
        interest6 =(TextView)findViewById(R.id.interest6);
        interest7 =(TextView)findViewById(R.id.interest7);
        camera_btn =(ImageView) findViewById(R.id.camera_btn);
        intersest_spiner =(TextView) findViewById(R.id.intersest_spiner);

        profile_image=(ImageView)findViewById(R.id.profile_image);
        bg_profile=(ImageView)findViewById(R.id.bg_profile);

        edit_name_btn=(ImageView)findViewById(R.id.edit_name_btn);
        edit_height_btn=(ImageView)findViewById(R.id.edit_height_btn);
        edit_age_btn=(ImageView)findViewById(R.id.edit_age_btn);
        edit_email_btn=(ImageView)findViewById(R.id.edit_email_btn);
        edit_education_btn=(ImageView)findViewById(R.id.edit_education_btn);
        edit_upload_btn=(ImageView)findViewById(R.id.edit_upload_btn);
        edit_interest_btn=(ImageView)findViewById(R.id.edit_interest_btn);
        edt_intersin_btn=(ImageView)findViewById(R.id.edt_intersin_btn);


        // interest7 is labelled "More" when there are seven or more tags, so tapping it opens the
        // interest editor.
        interest7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent regist = new Intent(View_Profile_Activity.this, Edit_Interest_Activity.class);
                startActivity(regist);
                finish();
            }
        });

        //edit name
        edit_name_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen from the back stack; the editor does not return
                // here, and a later visit creates it anew and reloads the profile in onCreate.
                Intent regist = new Intent(View_Profile_Activity.this,Edit_Profile_View_Activity.class);
                startActivity(regist);
                finish();
            }
        });


        //edit height
        edit_height_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent regist = new Intent(View_Profile_Activity.this,Edit_Profile_View_Activity.class);
                startActivity(regist);
                finish();
            }
        });


        //edit age
        edit_age_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent regist = new Intent(View_Profile_Activity.this,Edit_Profile_View_Activity.class);
                startActivity(regist);
                finish();
            }
        });



        //edit intrested
        edt_intersin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name, height, age and seeking buttons all open the same
                // Edit_Profile_View_Activity.
                Intent regist = new Intent(View_Profile_Activity.this,Edit_Profile_View_Activity.class);
                startActivity(regist);
                finish();
            }
        });




        //edit email
        edit_email_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent regist = new Intent(View_Profile_Activity.this,Edit_Email_Activity.class);
                startActivity(regist);
                finish();
            }
        });


        //edit education
        edit_education_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent regist = new Intent(View_Profile_Activity.this,Edit_Education_Activity.class);
                startActivity(regist);
                finish();
            }
        });


        //edit interest
        edit_interest_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent regist = new Intent(View_Profile_Activity.this,Edit_Interest_Activity.class);
                startActivity(regist);
                finish();
            }
        });





        // Permissions are chained: camera, write storage, read storage, then the picker dialog
        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting with the CAMERA code makes the first granted result move on to the
                // write-storage request.
                askForPermission(Manifest.permission.CAMERA, CAMERA);
            }
        });

    }


    /**
     * Requests this user's details; the callback passed to the task sets Flag_operation to "1" so
     * on_PickSuccess parses the reply as profile details.
     */
    private  void DetailsbyuserId()
    {
        Get_PickupTask park1 = new Get_PickupTask(this,ConstantsUrl.SERVER_URL+"DetailsbyuserId?UserId="+userid,
                () -> Flag_operation ="1");

        park1.execute();
    }

    /**
     * Asks for the number of gallery images with a Post task; its callback sets Flag_operation to
     * "2", so on_PickSuccess shows the reply text in pic_details.
     */
    private  void CountGalleryImage()
    {
        Post_PickupTask park1 = new Post_PickupTask(this, ConstantsUrl.SERVER_URL+"CountGalleryImage?UserId="+userid, () -> Flag_operation ="2");

        park1.execute();
    }

    /**
     * Reached only after all three permissions are granted; offers Gallery (positive), Camera
     * (negative) and Cancel (neutral).
     */
    private void startDialog() {

        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(mContext);

        myAlertDialog.setTitle("Choose Pictures Option");

        myAlertDialog.setMessage("How do you want to set your picture?");

        myAlertDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent pictureActionIntent = new Intent(

                                Intent.ACTION_PICK,

                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        // The gallery result returns with GALLERY_PICTURE and is uploaded
                        // directly, without cropping.
                        startActivityForResult(pictureActionIntent,

                                GALLERY_PICTURE);

                    }

                });

        myAlertDialog.setNegativeButton("Camera",

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Devices without a camera get a toast instead of a capture intent.
                        if (getApplicationContext().getPackageManager().hasSystemFeature(

                                PackageManager.FEATURE_CAMERA)) {

                            Uri outputFileUri = getCaptureImageOutputUri();

                            Intent intent = new Intent(

                                    MediaStore.ACTION_IMAGE_CAPTURE);

                            // EXTRA_OUTPUT asks the camera app to write the full image to the
                            // cache file, which getPickImageResultUri later resolves to the same
                            // URI.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

                            startActivityForResult(intent, CAMERA_REQUEST);

                        } else {

                            Toast.makeText(getApplication(), "Camera not supported", Toast.LENGTH_LONG).show();

                        }

                    }

                });

        myAlertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }

        });

        myAlertDialog.show();

    }

    /**
     * Builds the fixed cache file the camera writes to; each capture reuses the name
     * pickImageResult.jpeg, so a new shot replaces the last.
     */
    private Uri getCaptureImageOutputUri() {

        Uri outputFileUri = null;

        File getImage = getExternalCacheDir();

        if (getImage != null) {
            // Returns null when the external cache directory is unavailable, and that null is then
            // passed to the camera intent.
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), "pickImageResult.jpeg"));
        }

        return outputFileUri;
    }

    /**
     * Routes results by request code: camera shots go to the cropper, gallery picks are resolved
     * to a file path and uploaded, and crop results go to handleCrop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // Clearing state first keeps a path from an earlier pick from being uploaded again.
        bitmap = null;
        selectedImagePath=null;
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST) {

                Uri pic = getPickImageResultUri(data);
                // A camera shot is cropped first; the crop result comes back here under
                // Crop.REQUEST_CROP.
                beginCrop(pic);

        } else if (resultCode == RESULT_OK && requestCode == GALLERY_PICTURE) {

                if (data != null) {

                    Uri selectedImage = data.getData();

                    String[] filePath = {MediaStore.Images.Media.DATA};

                    // Reads the MediaStore DATA column to turn the picked content URI into a file
                    // path for the multipart upload.
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);

                    c.moveToFirst();

                    int columnIndex = c.getColumnIndex(filePath[0]);

                    selectedImagePath = c.getString(columnIndex);

                    c.close();
                    // Some providers return no DATA value; the upload starts only when a path was
                    // found.
                    if (!(selectedImagePath ==null)){

                        new View_Profile_Activity.uploadToServer().execute();
                    }

                } else {

                    Toast.makeText(getApplicationContext(), "Cancelled",

                            Toast.LENGTH_SHORT).show();

                }

        }
        else if (requestCode == Crop.REQUEST_CROP) {

            // handleCrop is reached for any crop result code, including a cancelled crop.
            handleCrop(resultCode, data);

        }

    }

    /**
     * Treats the result as a camera shot when there is no intent, no data URI, or the action is
     * ACTION_IMAGE_CAPTURE; only then is the fixed cache URI used, otherwise the returned data URI
     * is.
     */
    public Uri getPickImageResultUri(Intent data) {

        boolean isCamera = true;

        if (data != null && data.getData() != null) {

            String action = data.getAction();

            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);

        }

        // When data is null, isCamera stays true, so data.getData() is never called on null.
        return isCamera ? getCaptureImageOutputUri() : data.getData();

    }

    /**
     * Writes the cropped image to a new file named after the current time in milliseconds, so
     * crops do not overwrite each other.
     */
    private void beginCrop(Uri source) {

        File pro = new File(Utility.MakeDir("BOBL", mContext), System.currentTimeMillis() + ".jpg");

        Uri destination1 = Uri.fromFile(pro);

        // asSquare and withAspect(200, 200) both ask for a 1:1 crop.
        Crop.of(source, destination1).asSquare().withAspect(200, 200).start(this);

    }

    /**
     * Only a successful crop starts an upload; an error shows the cropper's message, and a
     * cancelled crop does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {

        if (resultCode == RESULT_OK) {


            // The output URI is the file URI built in beginCrop, so getPath gives the local file
            // path the upload needs.
            selectedImagePath = Crop.getOutput(result).getPath();

            new View_Profile_Activity.uploadToServer().execute();

        } else if (resultCode == Crop.RESULT_ERROR) {

            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Asks for one permission; if it is already granted, it moves straight to the next link of the
     * chain, so a user who granted everything goes directly to the picker dialog.
     */
    private void askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(View_Profile_Activity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            if (ActivityCompat.shouldShowRequestPermissionRationale(View_Profile_Activity.this, permission)) {

                ActivityCompat.requestPermissions(View_Profile_Activity.this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(View_Profile_Activity.this, new String[]{permission}, requestCode);
            }
        } else {

            // The chain below repeats the one in onRequestPermissionsResult, so a grant made now
            // or earlier both lead to the next request.
            Toast.makeText(View_Profile_Activity.this, permission + " is already granted.", Toast.LENGTH_SHORT).show();

            // Codes outside these three fall through with no next step.
            switch (requestCode) {

                case CAMERA:
                    askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
                    break;

                case WRITE_EXST:
                    askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXST);
                    break;

                case READ_EXST:
                    startDialog();
                    break;
            }
        }
    }




    /**
     * Each request asks for one permission, so checking permissions[0] tells whether this step was
     * granted; a denial ends the chain with a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ActivityCompat.checkSelfPermission(View_Profile_Activity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {

                case CAMERA:
                    askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
                    break;

                case WRITE_EXST:
                    askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXST);
                    break;

                case READ_EXST:
                    startDialog();
                    break;

            }
                // This toast shows after the next step has started, so it can appear on top of the
                // next permission prompt or the picker dialog.
                Toast.makeText(View_Profile_Activity.this, "Permission granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(View_Profile_Activity.this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both server tasks report here; a Status of "1" is a success and Flag_operation picks the
     * parser, while any other status shows the Details text as a toast.
     */
    @Override
    public void on_PickSuccess(String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            String status = jObject.getString("Status");

            if (status.equals("1")) {
                if (Flag_operation.equals("1"))
                {
                       // Every element of Details is applied in turn, so if several came back the
                       // last one would fill the views and preferences.
                       JSONArray ja = jObject.getJSONArray("Details");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jObject1 = ja.getJSONObject(i);
                        // These locals hide the fields of the same names; the fields keep the
                        // values read in onCreate.
                        String Name1 = jObject1.getString("UserName");
                        String Height1 = jObject1.getString("Height");
                        String Email1 = jObject1.getString("Email");
                        String Education1 = jObject1.getString("Education");
                        String Seeking1 = jObject1.getString("Seeking");
                        String DateofBirth1 = jObject1.getString("DateofBirth");
                        // InterestingTags1 and ProfilePicture1 are assigned to the fields, not
                        // locals, because setinterestvalue and the image loading below read the
                        // fields.
                        InterestingTags1 = jObject1.getString("InterestingTags");
                        ProfilePicture1 = jObject1.getString("ProfilePicture");

                        name.setText(Name1);
                        height.setText(HeightConverter.convert(Height1));
                        email_txt.setText(Email1);
                        education_txt.setText(Education1);
                        intersest_spiner.setText(Seeking1);
                        age.setText(DateofBirth1);
                        setinterestvalue();

                        // Rewrites the cached profile from the server copy; a key missing from the
                        // response throws JSONException, which stops the save before apply() and
                        // skips the rest of the handling.
                        share=mContext.getSharedPreferences("data", MODE_PRIVATE);
                        SharedPreferences.Editor editor = share.edit();
                        editor.putString("Id", jObject1.getString("Id"));
                        editor.putString("Email", jObject1.getString("Email"));
                        editor.putString("UserName", jObject1.getString("UserName"));
                        // The stored password is dropped each time the details are refreshed.
                        editor.remove("Password");
                        editor.putString("DateofBirth", jObject1.getString("DateofBirth"));
                        editor.putString("Country", jObject1.getString("Country"));
                        editor.putString("State", jObject1.getString("State"));
                        editor.putString("City", jObject1.getString("City"));
                        editor.putString("Iam", jObject1.getString("Iam"));
                        editor.putString("Seeking", jObject1.getString("Seeking"));
                        editor.putString("Height", jObject1.getString("Height"));
                        editor.putString("ProfilePicture", jObject1.getString("ProfilePicture"));
                        editor.putString("Education", jObject1.getString("Education"));
                        editor.putString("Description", jObject1.getString("Description"));
                        editor.putString("InterestingTags", jObject1.getString("InterestingTags"));
                        editor.putString("LastLoginTime", jObject1.getString("LastLoginTime"));
                        editor.putString("NumberofVisited", jObject1.getString("NumberofVisited"));
                        editor.putString("JoinedDate", jObject1.getString("JoinedDate"));
                        editor.putString("Status", jObject1.getString("Status"));
                        editor.apply();


                        // Sets Flag_operation to "2" through the task callback, so the next
                        // response is read as the gallery count.
                        CountGalleryImage();
                        //To download And show
                if (ProfilePicture1.equals(""))
                {
                    // An empty picture name shows the bundled placeholder instead of loading a
                    // remote image.
                    profile_image.setImageResource(R.drawable.smith);
                }else {
                    // The picture name is appended to the server's image folder path, and Glide
                    // fetches and shows it.
                    String galleryimg1 = "http://profiles.example/ProfileImage/" + ProfilePicture1;
                    Glide.with(mContext)
                            .load(galleryimg1)
                            .into(profile_image);
                }






                        // The background view uses the same picture as the profile image, with the
                        // same placeholder fallback.
                        if (ProfilePicture1.equals(""))
                        {
                            bg_profile.setImageResource(R.drawable.smith);
                        }else {
                            String galleryimg1 = "http://profiles.example/ProfileImage/" + ProfilePicture1;
                            Glide.with(mContext)
                                    .load(galleryimg1)
                                    .into(bg_profile);
                        }

                    }
                }
                else if (Flag_operation.equals("2"))
                {
                    // For the count request, Details is shown as text, so a numeric or string
                    // value both display.
                    String status1 = jObject.getString("Details");
                    pic_details.setText(status1);

                }
            }else
            {
                // On failure, the server's Details message is shown to the user.
                Toast.makeText(mContext, jObject.getString("Details"), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            // A malformed or incomplete response is only logged; views already set before the
            // error keep their new values.
            e.printStackTrace();
        }

    }
    /**
     * Fills up to seven tag slots from the comma-separated InterestingTags1 and hides unused slots
     * with INVISIBLE, which keeps their layout space.
     */
    public void setinterestvalue() {

        // "".split(",") returns one empty element, so an empty string is mapped to zero parts;
        // parts are not trimmed, so "a, b" gives "a" and " b".
        String parts[]=InterestingTags1.equals("") ? new String[0] : InterestingTags1.split(",");
        switch (parts.length)
        {

            case 0:
                interest1.setVisibility(View.INVISIBLE);
                interest2.setVisibility(View.INVISIBLE);
                interest3.setVisibility(View.INVISIBLE);
                interest4.setVisibility(View.INVISIBLE);
                interest5.setVisibility(View.INVISIBLE);
                interest6.setVisibility(View.INVISIBLE);
                interest7.setVisibility(View.INVISIBLE);
                break;


            case 1:
                interest1.setText(parts[0]);
                interest2.setVisibility(View.INVISIBLE);
                interest3.setVisibility(View.INVISIBLE);
                interest4.setVisibility(View.INVISIBLE);
                interest5.setVisibility(View.INVISIBLE);
                interest6.setVisibility(View.INVISIBLE);
                interest7.setVisibility(View.INVISIBLE);
                break;

            case 2:
                interest1.setText(parts[0]);
                interest2.setText(parts[1]);
                interest3.setVisibility(View.INVISIBLE);
                interest4.setVisibility(View.INVISIBLE);
                interest5.setVisibility(View.INVISIBLE);
                interest6.setVisibility(View.INVISIBLE);
                interest7.setVisibility(View.INVISIBLE);
                break;

            case 3:
                interest1.setText(parts[0]);
                interest2.setText(parts[1]);
                interest3.setText(parts[2]);
                interest4.setVisibility(View.INVISIBLE);
                interest5.setVisibility(View.INVISIBLE);
                interest6.setVisibility(View.INVISIBLE);
                interest7.setVisibility(View.INVISIBLE);
                break;

            case 4:
                interest1.setText(parts[0]);
                interest2.setText(parts[1]);
                interest3.setText(parts[2]);
                interest4.setText(parts[3]);
                interest5.setVisibility(View.INVISIBLE);
                interest6.setVisibility(View.INVISIBLE);
                interest7.setVisibility(View.INVISIBLE);
                break;


            case 5:
                interest1.setText(parts[0]);
                interest2.setText(parts[1]);
                interest3.setText(parts[2]);
                interest4.setText(parts[3]);
                interest5.setText(parts[4]);
                interest6.setVisibility(View.INVISIBLE);
                interest7.setVisibility(View.INVISIBLE);
                break;


            case 6:
                interest1.setText(parts[0]);
                interest2.setText(parts[1]);
                interest3.setText(parts[2]);
                interest4.setText(parts[3]);
                interest5.setText(parts[4]);
                interest6.setText(parts[5]);
                interest7.setVisibility(View.INVISIBLE);
                break;

            // Seven or more tags: the first six are shown and interest7 becomes "More". Example:
            // "a,b,c,d,e,f,g,h" splits into 8 parts, interest1..6 show a to f, and g and h are not
            // shown.
            default:
                interest1.setText(parts[0]);
                interest2.setText(parts[1]);
                interest3.setText(parts[2]);
                interest4.setText(parts[3]);
                interest5.setText(parts[4]);
                interest6.setText(parts[5]);
                interest7.setText("More");
                break;

        }
    }


    /**
     * Uploads selectedImagePath as a multipart request on a background thread, with a progress
     * dialog shown meanwhile, then reloads the profile so the new picture is fetched.
     */
    public class uploadToServer extends AsyncTask<Void, Void, String> {

        /**
         * Created with the task, so each upload needs a new uploadToServer instance; execute() can
         * be called only once on an AsyncTask.
         */
        private ProgressDialog pd = new ProgressDialog(View_Profile_Activity.this);

        protected void onPreExecute() {
            super.onPreExecute();

            pd.setMessage("Wait image uploading!");
            pd.show();

        }

        @Override

        protected String doInBackground(Void... params) {

            String res = "";

            try {

                String url = "http://profiles.example/api/HomeApi/UploadImage?UserId=" + userid;

                // Spaces in the URL are encoded as %20; a userid containing spaces would otherwise
                // break the request line.
                MultipartUtility mu = new MultipartUtility(url.replace(" ", "%20"), "UTF-8");

                // Without a path, the request is still sent, but with no file part.
                if (!(selectedImagePath == null) && !selectedImagePath.equals(""))
                {
                        mu.addFilePart("image", selectedImagePath);

                    Log.e("selectedImagePath 1 =","selectedImagePath 1 ="+selectedImagePath);
                }

                // finish() sends the request and returns the response body; any exception leaves
                // res as the empty string.
                res = mu.finish();

            } catch (Exception e) {

                e.printStackTrace();

            }

            return res;

        }

        @Override

        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // The dialog is dismissed before the reload so it does not stay over the refreshed
            // screen.
            pd.hide();
            pd.dismiss();
            // Reloading the details sets Flag_operation back to "1", and its response then
            // requests the gallery count again.
            DetailsbyuserId();



            try {
                // An empty or non-JSON result, such as "" after a failed upload, throws
                // JSONException, which is only logged.
                JSONObject jObject = new JSONObject(result);
                jObject.getString("Status").equals("1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
