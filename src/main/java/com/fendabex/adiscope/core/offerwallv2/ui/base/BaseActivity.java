/*
 * An abstract base for activities typed by a FlagViewModel subtype. It locks each subclass to
 * portrait in onCreate and provides empty setupToolbar and setupActionBar hooks that subclasses
 * can override.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.viewmodel.FlagViewModel;

public abstract class BaseActivity<VM extends FlagViewModel> extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void setupToolbar() {
    }

    protected void setupActionBar() {
    }
}
