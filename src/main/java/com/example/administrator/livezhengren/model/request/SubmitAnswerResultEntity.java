/*
 * Reports one answered question: the exam id, the user id, an int isRight and the answer text, all
 * set once by the constructor. isRight is an int, not a boolean, so any int value is accepted.
 */
package com.example.administrator.livezhengren.model.request;

/** Server request "SubmitAnswerResult". */
public class SubmitAnswerResultEntity {

    private String method = "SubmitAnswerResult";
    private int examId;
    private int userId;
    private int isRight;
    private String answer;

    public SubmitAnswerResultEntity(int examId, int userId, int isRight, String answer) {
        this.examId = examId;
        this.userId = userId;
        this.isRight = isRight;
        this.answer = answer;
    }
}
