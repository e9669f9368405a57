/*
 * Response whose payload is one String, with no nested fields.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponsePayOrderAliInfoEntity extends BaseResponseEntity<String> {
}
