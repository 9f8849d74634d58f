/*
 * Shows the intro layout and waits for its one button.
 */
package com.telbeto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The intro shown on the very first launch; its button leads on to LoginActivity.
 */
public class DefaultIntro extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        Button start_btn = (Button) findViewById(R.id.start_btn);
        start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DefaultIntro.this, LoginActivity.class));
                // Finishing removes the intro from the back stack, so Back on the login screen
                // does not come back to it.
                finish();
            }
        });
    }
}
