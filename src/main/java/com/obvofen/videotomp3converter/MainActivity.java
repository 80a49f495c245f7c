/*
 * Launcher screen with two buttons that start the choose-video and converted-audio activities. A
 * label shows the name last saved under the "videoName" default preference.
 */
package com.obvofen.videotomp3converter;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * The launcher: opens the choose-video screen and the converted-audio screen, and shows the video
 * chosen last, which InputActivity hands on through the "videoName" preference.
 */
public class MainActivity extends AppCompatActivity {

    private TextView chosenVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        chosenVideo = findViewById(R.id.chosenVideo);

        findViewById(R.id.openInput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, InputActivity.class));
            }
        });
        findViewById(R.id.openOutput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, OutputActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the preference in onResume, not only in onCreate, refreshes the label each time
        // the user comes back, such as after picking a video on the choose-video screen. Reading
        // it in onCreate alone would keep showing the name from when the screen was created.
        String videoName = PreferenceManager.getDefaultSharedPreferences(this).getString("videoName", null);
        if (videoName != null) {
            chosenVideo.setText(videoName);
        } else {
            // Null means no name has been saved yet, so the placeholder string shows.
            chosenVideo.setText(R.string.no_video_chosen);
        }
    }
}
