/*
 * Holds the views of one device list row. The constructor has ButterKnife fill the annotated
 * fields from the inflated row, and DevicesAdapter keeps the holder in the row's tag for reuse.
 */
package com.torletec.ewetracker.Views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torletec.ewetracker.R;

public class DeviceRow {
    /**
     * A plain View whose background colour shows the device status.
     */
    @InjectView(R.id.status)
    public View status;
    @InjectView(R.id.title)
    public TextView title;
    @InjectView(R.id.gpsDate)
    public TextView gpsDate;
    @InjectView(R.id.speed)
    public TextView speed;
    @InjectView(R.id.more_detail)
    public ImageButton moreDetail;

    public DeviceRow(View view) {
        ButterKnife.inject(this, view);
    }
}
