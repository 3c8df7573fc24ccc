/*
 * Login reply: success flag with the user's id and name.
 */
package com.torletec.ewetracker.Model;

public class LoginResult {
    public boolean Success;
    public int UserID;
    public String Username;
}
