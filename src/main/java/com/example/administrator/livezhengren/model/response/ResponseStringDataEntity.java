/*
 * Generic response whose whole payload is one String value with nothing nested.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponseStringDataEntity extends BaseResponseEntity<String> {
}
