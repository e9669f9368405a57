/*
 * Carries a list of live units that reuses ResponseHomeEntity's LiveListBean and adds nothing of
 * its own.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseLiveAdvanceEntity extends BaseResponseEntity<List<ResponseHomeEntity.DataBean.LiveListBean>> {
}
