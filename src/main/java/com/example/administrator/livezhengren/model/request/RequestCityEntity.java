/*
 * Holds one province id; the method name is fixed and has no setter.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "City". */
public class RequestCityEntity {

    private String method = "City";
    private int provinceId;

    public RequestCityEntity(int provinceId) {
        this.provinceId = provinceId;
    }
}
