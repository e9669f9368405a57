/*
 * Holds one city id, set in the constructor, beside a fixed method name.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "County". */
public class RequestCountyEntity {

    private String method = "County";
    private int cityId;

    public RequestCountyEntity(int cityId) {
        this.cityId = cityId;
    }
}
