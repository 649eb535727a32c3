package com.lanravik.crbt2;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the SDK's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
