/*
 * Feeds Device objects to a sticky-header list, grouping rows under headers by GroupID and letting
 * the user narrow the list by text. The constructor uses one list as both the shown and the full
 * list, then counts devices per group. The filter searches the full list off the UI thread, and
 * publishResults swaps in the matches, recounts groups and refreshes the list. Every getter reads
 * only the shown list, so headerCounts must be rebuilt whenever that list changes.
 */
package com.torletec.ewetracker.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torletec.ewetracker.Model.Device;
import com.torletec.ewetracker.R;
import com.torletec.ewetracker.Views.DeviceRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DevicesAdapter extends BaseAdapter implements StickyListHeadersAdapter, Filterable {

    /**
     * Rows currently shown; after filtering this is a subset of allDevices, and all positions
     * index into it.
     */
    private List<Device> devices;
    /**
     * Full list searched by every filter pass; an empty query puts this same list back on display.
     */
    private List<Device> allDevices;
    private View.OnClickListener moreDetailListener;
    private ValueFilter valueFilter;
    private LayoutInflater inflater;
    /**
     * Devices per GroupID in the shown list, so header counts follow the current filter.
     */
    private HashMap<Integer, Integer> headerCounts;

    public DevicesAdapter(Context ctx, List<Device> devices, View.OnClickListener listener) {

        this.devices = devices;
        this.allDevices = devices;
        inflater = LayoutInflater.from(ctx);
        moreDetailListener = listener;
        calculateHeaders();
    }

    @Override
    public long getHeaderId(int position) {
        return devices.get(position).GroupID;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return devices.get(i).DeviceID;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reused rows carry their DeviceRow in the tag, so view lookups run once per inflated row.
        DeviceRow holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_device_row, viewGroup, false);
            holder = new DeviceRow(view);
            view.setTag(holder);
        } else {
            holder = (DeviceRow) view.getTag();
        }

        Device dev = devices.get(i);
        holder.title.setText(String.format("%s - %s", dev.DeviceName, dev.PlateNumber));
        holder.gpsDate.setText(dev.GPSDate);
        holder.speed.setText(String.format("%d km", dev.Speed));
        // Green needs ignition on, online and an update within 1440 minutes; yellow is ignition
        // on, offline, 6 to 1439 minutes; gray is ignition off within 2880 minutes; anything else
        // is red. For example, ignition on, offline, 3 minutes fails every test and shows red.
        if (dev.Ignition && dev.IsOnLine && dev.LastUpdatesInMinuts < 1440) {
            holder.status.setBackgroundColor(Color.GREEN);
        } else if (dev.Ignition && !dev.IsOnLine && dev.LastUpdatesInMinuts < 1440 && dev.LastUpdatesInMinuts > 5) {
            holder.status.setBackgroundColor(Color.YELLOW);
        } else if (!dev.Ignition && dev.LastUpdatesInMinuts < (24 * 60 * 2)) {
            holder.status.setBackgroundColor(Color.GRAY);
        } else {
            holder.status.setBackgroundColor(Color.RED);
        }
        // The row position is stored as a string so the shared listener can tell which row was
        // tapped; it indexes the shown list, not allDevices.
        holder.moreDetail.setTag(String.valueOf(i));
        holder.moreDetail.setOnClickListener(moreDetailListener);

        return view;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = inflater.inflate(R.layout.layout_device_header, viewGroup, false);
            holder.text = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);

        } else {
            holder = (HeaderViewHolder) view.getTag();
        }
        // The count comes from headerCounts for this row's group, giving text like "Trucks (3)".
        holder.text.setText(String.format("%s (%d)", devices.get(i).GroupName, headerCounts.get(devices.get(i).GroupID)));
        return view;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private void calculateHeaders()
    {
        // Rebuilt from scratch so counts from an earlier filter are dropped; GroupIDs 1, 1, 2 give
        // {1: 2, 2: 1}.
        headerCounts =new HashMap<Integer, Integer>();
        for(Device d: devices)
        {
            if (headerCounts.containsKey(d.GroupID))
                headerCounts.put(d.GroupID, headerCounts.get(d.GroupID) + 1);
            else
                headerCounts.put(d.GroupID, 1);
        }

    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // A null or empty query returns the whole list.
            if (constraint != null && constraint.length() > 0) {

                ArrayList<Device> filterList = new ArrayList<Device>();
                for (Device d : allDevices) {
                    // Case-sensitive substring match; a device is kept if either its name or its
                    // plate contains the query.
                    if (d.DeviceName.contains(constraint) || d.PlateNumber.contains(constraint))
                        filterList.add(d);
                }
                result.count = filterList.size();
                result.values = filterList;
            } else {
                result.count = allDevices.size();
                result.values = allDevices;

            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; headers are recounted before notifyDataSetChanged so redrawn
            // headers match the new rows.
            devices = (ArrayList<Device>) results.values;


            calculateHeaders();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the header's title view between reuses.
     */
    class HeaderViewHolder {
        TextView text;
    }
}
