/*
 * Common base for the app's screens. The chosen language is applied to the context before
 * creation. On creation the screen is recorded and the three init hooks run, which subclasses
 * override as needed.
 */
package com.bramerix.tourscool.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.bramerix.tourscool.TApplication;

import unnamed.LanguageUtil;

/**
 * Base of every screen. onCreate sets currentActivity, registers the screen on TApplication's
 * stack, then calls initParams, initView and initData in that order. It sets no layout: each
 * screen calls setContentView in its own initView (or onCreate). The answer to a permission request
 * is handed on to the screen's fragments, which ask through their activity. Each screen is shown
 * in the language chosen in LanguageUtil.
 */
public class BaseActivity extends AppCompatActivity {
    protected BaseActivity currentActivity;

    /**
     * This runs before onCreate, so every resource the hooks load already comes from the wrapped
     * context's language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Type 0 follows the system's language, which the context already has.
        super.attachBaseContext(LanguageUtil.getInstance().getLanguageType() == 0 ? newBase : LanguageUtil.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the window and fragment manager exist before the hooks run,
        // and subclasses can call setContentView in initView.
        super.onCreate(savedInstanceState);
        currentActivity = this;
        // The screen is pushed once per creation, so a recreated screen is pushed again as a new
        // instance.
        TApplication.getInstance().pushActivity(this);
        initParams();
        initView(savedInstanceState);
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // getFragments lists only the fragments this activity's support manager holds directly, so
        // child fragments nested inside them are not told.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Empty hooks: a subclass overrides only those it needs, and each runs once, from onCreate.
     */
    public void initParams() {
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initData() {
    }
}
