/*
 * Generic reply pairing a success flag with a typed Data payload.
 */
package com.torletec.ewetracker.Model;

public class ServiceResult<T> {
    public boolean Success;
    public T Data;

}
