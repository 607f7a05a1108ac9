/*
 * Builds the about screen: the layout's toolbar becomes the action bar, and txtAbout shows the app
 * name over the version name read from this package's PackageManager entry.
 */
package com.brinoro;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the app's name and version under a toolbar titled with the app's name.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // If the package lookup fails the version stays empty, so the text ends in "Version " with
        // nothing after it.
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        TextView txtAbout = findViewById(R.id.txtAbout);
        txtAbout.setText(getString(R.string.app_name) + "\nVersion " + version);
    }
}
