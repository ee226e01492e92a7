// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase), which no registry serves in a
// support-library-era form and whose push server can't be had: it holds this device's push token, null until
// one is issued with setToken (which exists only in this stand-in).
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
