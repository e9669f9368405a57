/*
 * The payload is a plain list of ResponseExamEntity.DataBean.ExamListBean entries.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseSignInExamEntity extends BaseResponseEntity<List<ResponseExamEntity.DataBean.ExamListBean>> {
}
