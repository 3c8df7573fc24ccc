/*
 * One timestamped latitude and longitude point from live tracking.
 */
package com.torletec.ewetracker.Model;

public class GPSData {
    public String GPSDate;
    public float Latitude;
    public float Longitude;

}
