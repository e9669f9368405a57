/*
 * Response carrying one String payload, with no fields or parsing of its own.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponseUserTokenEntity extends BaseResponseEntity<String> {
}
