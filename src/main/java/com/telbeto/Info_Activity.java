/*
 * Subclasses pass a title and a text string resource through a no-argument constructor, which
 * Android needs in order to create the activity. onCreate builds the toolbar, whose arrow acts as
 * Back, and puts the text into info_text.
 */
package com.telbeto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * One of the information screens that Settings opens: a toolbar with its title, and its text.
 */
abstract class Info_Activity extends AppCompatActivity {
    /**
     * String resource ids, fixed at construction and read only in onCreate.
     */
    final int title, text;

    Info_Activity(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.info_text)).setText(text);
    }
}
