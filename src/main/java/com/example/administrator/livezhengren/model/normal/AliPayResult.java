/*
 * Copies the resultStatus, result and memo entries out of a string map at construction; a null map
 * leaves all three fields null.
 */
package com.example.administrator.livezhengren.model.normal;

import java.util.Map;

/** The result map of Alipay's PayTask.payV2 ("9000" = paid). */
public class AliPayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    /**
     * Returns null when the map was null or had no resultStatus key.
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
