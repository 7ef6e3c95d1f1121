/*
 * Mutable result of one business step: a success flag, whether the flow may go on, a code, a
 * message and typed data. cleanData puts all five back to their defaults, so one instance can
 * carry the result of several steps in turn.
 */
package com.privevia.rechargesdk.model;

/**
 * 业务流程结果：是否成功、是否可以继续下一步、结果码、说明和数据
 */
public class HRBusinessResultModel<T> {
    private boolean status;
    private boolean next;
    private int code;
    private String message;
    private T data;

    /**
     * Resets to exactly the values a new instance has: false, false, 0, null and null.
     */
    public void cleanData() {
        status = false;
        next = false;
        code = 0;
        message = null;
        data = null;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, so the output depends on the type T.
        return "HRBusinessResultModel{" +
                "status=" + status +
                ", next=" + next +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
