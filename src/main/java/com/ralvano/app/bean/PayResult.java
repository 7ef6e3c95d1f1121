package com.ralvano.app.bean;

import java.util.Map;

/**
 * The answer of the payment service to a payment: resultStatus "9000" means paid, result is the
 * service's signed result text.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
