/*
 * ButterKnife binding for DeviceRow. inject looks up each id in the source through the finder and
 * assigns the view to the matching field, casting it to that field's type; findRequiredView fails
 * when an id is missing and names the field in its message. All five fields are required.
 */
package com.torletec.ewetracker.Views;

import android.view.View;

import butterknife.ButterKnife;

import com.torletec.ewetracker.R;

public class DeviceRow$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final DeviceRow target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.status, "field 'status'");
            target.status = view;

            view = finder.findRequiredView(source, R.id.title, "field 'title'");
            target.title = (android.widget.TextView) view;

            view = finder.findRequiredView(source, R.id.gpsDate, "field 'gpsDate'");
            target.gpsDate = (android.widget.TextView) view;

            view = finder.findRequiredView(source, R.id.speed, "field 'speed'");
            target.speed = (android.widget.TextView) view;

            view = finder.findRequiredView(source, R.id.more_detail, "field 'moreDetail'");
            target.moreDetail = (android.widget.ImageButton) view;
    }

    /**
     * Clears every bound field so the holder no longer keeps the views.
     */
    public static void reset(DeviceRow target) {
        target.status = null;
        target.title = null;
        target.gpsDate = null;
        target.speed = null;
        target.moreDetail = null;
    }
}
