/*
 * A response whose data payload is a plain String, with nothing declared beyond what
 * BaseResponseEntity already has.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponseCodeAndMsgEntity extends BaseResponseEntity<String> {
}
