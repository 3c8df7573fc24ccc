/*
 * Binds the login screen's two text fields, language switch and login button into ActivityLogin,
 * failing if any ID is missing from the layout. It routes debounced button clicks to login with
 * the clicked view.
 */
package com.torletec.ewetracker;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ActivityLogin$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ActivityLogin target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.usernameText, "field 'usernameText'");
    target.usernameText = (EditText) view;
    view = finder.findRequiredView(source, R.id.passwordText, "field 'passwordText'");
    target.passwordText = (EditText) view;
    view = finder.findRequiredView(source, R.id.languageSwitch, "field 'languageSwitch'");
    target.languageSwitch = (SegmentedGroup) view;
    view = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'login'");
    target.loginButton = (Button) view;
    // A repeat click that fires before the listener re-enables itself is dropped, so it does not
    // start a second login request.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.login(p0);
        }
      });
  }

  /**
   * Drops the four view references; the button keeps its click listener.
   */
  public static void reset(ActivityLogin target) {
    target.usernameText = null;
    target.passwordText = null;
    target.languageSwitch = null;
    target.loginButton = null;
  }
}
