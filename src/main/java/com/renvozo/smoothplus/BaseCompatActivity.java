package com.renvozo.smoothplus;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens built on AppCompatActivity.
 */
public class BaseCompatActivity extends AppCompatActivity {
}
