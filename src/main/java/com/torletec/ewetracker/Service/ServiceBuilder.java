package com.torletec.ewetracker.Service;

import retrofit.RestAdapter;

/**
 * Makes the backend's ServiceInterface. The endpoint comes from the system property
 * ewetracker.endpoint, by default this machine's port 8080.
 */
public class ServiceBuilder {

    public static ServiceInterface getService() {
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty("ewetracker.endpoint", "http://localhost:8080"))
                .build()
                .create(ServiceInterface.class);
    }
}
