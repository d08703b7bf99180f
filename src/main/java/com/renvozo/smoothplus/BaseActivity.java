package com.renvozo.smoothplus;

import android.app.Activity;

/**
 * Base of the screens built on the framework Activity.
 */
public class BaseActivity extends Activity {
}
