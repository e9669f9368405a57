/*
 * Carries one live unit as its payload, reusing ResponseLiveDetailEntity's serializable
 * UnitListBean and adding no fields.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseLiveUnitDetailEntity extends BaseResponseEntity<ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean> {
}
