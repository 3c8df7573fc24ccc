/*
 * Serializable record of one tracked vehicle as the device service returns it, with position,
 * speed, group, driver, ignition, online state and minutes since the last update.
 */
package com.torletec.ewetracker.Model;

import java.io.Serializable;

public class Device implements Serializable {
    public int DeviceID;
    public String DeviceName;
    public String PlateNumber;
    public String GPSDate;
    public float Latitude;
    public float Longitude;
    public int Speed;
    public String GroupName;
    public String DriverName;
    public int GroupID;
    public String markerID;
    public boolean IsOnLine;
    public boolean Ignition;
    public int LastUpdatesInMinuts;
    public int Satellite;

}
