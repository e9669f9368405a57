// Plain stand-in for the Bokecc (CC) live SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.bokecc.sdk.mobile.live.pojo;

/** The viewer a login admits, built from the login details. */
public class Viewer {
    private final String id;
    private final String name;

    public Viewer(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
