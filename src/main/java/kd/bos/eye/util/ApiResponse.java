/*
 * Mutable bean that handlers fill through its setters before it is serialised; an unset code stays
 * 0, and an unset data or msg stays null.
 */
package kd.bos.eye.util;

/**
 * The eye's JSON answer: code (0 for success), data and msg.
 */
public class ApiResponse<T> {
    private int code;
    private T data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
