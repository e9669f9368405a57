/*
 * Reuses ResponseClassDetailEntity.DataBean.ListBean as its single payload object.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseResDetailEntity extends BaseResponseEntity<ResponseClassDetailEntity.DataBean.ListBean> {
}
