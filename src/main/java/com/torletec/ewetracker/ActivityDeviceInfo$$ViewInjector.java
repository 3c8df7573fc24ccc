/*
 * Binds the device info screen's views into ActivityDeviceInfo's fields and wires its close
 * button; it runs when that activity calls ButterKnife.inject(this) after setContentView. Both
 * layouts the activity may load need every ID looked up here, because findRequiredView fails on a
 * missing view and the quoted text names the field or method in that error.
 */
package com.torletec.ewetracker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ActivityDeviceInfo$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ActivityDeviceInfo target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.accountText, "field 'accountText'");
    target.accountText = (TextView) view;
    view = finder.findRequiredView(source, R.id.driverNameText, "field 'driverNameText'");
    target.driverNameText = (TextView) view;
    view = finder.findRequiredView(source, R.id.lastUpdateText, "field 'lastUpdateText'");
    target.lastUpdateText = (TextView) view;
    view = finder.findRequiredView(source, R.id.speedText, "field 'speedText'");
    target.speedText = (TextView) view;
    view = finder.findRequiredView(source, R.id.addressText, "field 'addressText'");
    target.addressText = (TextView) view;
    view = finder.findRequiredView(source, R.id.engineStatus, "field 'engineStatus'");
    target.engineStatus = (ImageView) view;
    view = finder.findRequiredView(source, R.id.gpsStatus, "field 'gpsStatus'");
    target.gpsStatus = (ImageView) view;
    view = finder.findRequiredView(source, R.id.closeButton, "method 'closeDialog'");
    // The debouncing listener drops a repeat click that arrives before it re-enables itself, so a
    // quick double tap calls closeDialog only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.closeDialog();
        }
      });
  }

  /**
   * Clears the seven view fields; the close button keeps its click listener.
   */
  public static void reset(ActivityDeviceInfo target) {
    target.accountText = null;
    target.driverNameText = null;
    target.lastUpdateText = null;
    target.speedText = null;
    target.addressText = null;
    target.engineStatus = null;
    target.gpsStatus = null;
  }
}
