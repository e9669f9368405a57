package com.example.administrator.livezhengren.model.response;

import java.util.List;

/** The VIP question banks of a major; each bank as in its detail answer. */
public class ResponseVipExamListEntity extends BaseResponseEntity<List<ResponseVipExamDetailEntity.DataBean>> {
}
