package com.ellevik.ybcomponent.widget

import androidx.appcompat.app.AppCompatActivity
import org.robolectric.Robolectric

/** An AppCompat activity with a Material theme, set up, for the view tests. */
fun viewTestActivity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java)
    .also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light) }
    .setup().get()
