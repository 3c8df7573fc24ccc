/*
 * Retrofit description of the tracking backend's POST endpoints. Each call sends a string map as
 * the request body. Each call is asynchronous: Retrofit runs the request and passes the parsed
 * result or an error to the Callback, which is why every method returns void. Device search and
 * device info both reply with a list of Device.
 */
package com.torletec.ewetracker.Service;

import com.torletec.ewetracker.Model.Device;
import com.torletec.ewetracker.Model.GPSData;
import com.torletec.ewetracker.Model.LoginResult;
import com.torletec.ewetracker.Model.ServiceResult;

import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ServiceInterface {

    @POST("/User/Login")
    void login(@Body HashMap<String, String> params, Callback<LoginResult> cb);

    @POST("/Device/Search")
    void getDevicesForUser(@Body HashMap<String, String> params, Callback<ServiceResult<List<Device>>> cb);

    @POST("/Device/LiveTracking")
    void getLiveTrackingForDevice(@Body HashMap<String, String> params, Callback<ServiceResult<List<GPSData>>> cb);

    @POST("/Device/GetDeviceInfo")
    void getInfoForDevice(@Body HashMap<String, String> params, Callback<ServiceResult<List<Device>>> cb);
}
