/*
 * Hosts the profile fragment under a save label: a tap stores the fragment's profile, marks the
 * profile as needing an update in AppOptions and closes the screen.
 */
package com.lanravik.crbt2.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.BaseActivity;
import com.lanravik.crbt2.R;
import com.lanravik.crbt2.fragments.FragmentProfile;
import com.lanravik.crbt2.utils.Typefaces;
import com.lanravik.crbt2.utils.Utils;

public class ActivityProfileCRBT extends BaseActivity {

    FragmentProfile fragmentProfile;
    TextView textviewSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppOptions must be loaded before the click handler calls setNeedUpdateProfile.
        AppOptions.init(this);
        setContentView(R.layout.activity_crbt_profile);

        Utils.overrideFonts(this, findViewById(android.R.id.content), Typefaces.get(this, "iransans"));

        // The fragment is declared in the layout, so it can be found right after setContentView.
        fragmentProfile = (FragmentProfile) getSupportFragmentManager().findFragmentById(R.id.fragment_profile);
        textviewSave = (TextView) findViewById(R.id.txtview_profile_save);
        textviewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentProfile.saveProfileToDb();
                AppOptions.setNeedUpdateProfile(true);
                finish();
            }
        });


    }
}
