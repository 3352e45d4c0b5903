/*
 * Shows the activity_display_infromation layout and does nothing beyond the usual
 * AppCompatActivity setup.
 */
package com.cloud.fotodust.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cloud.fotodust.R;

public class DisplayInfromation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_infromation);
    }
}
