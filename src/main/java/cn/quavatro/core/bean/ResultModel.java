package cn.quavatro.core.bean;

import java.io.Serializable;

/**
 * 服务器通用返回结构 {code, msg, data}: code 为 0 表示成功, -3000 表示登录失效
 */
public class ResultModel<T> implements Serializable {

    private static final long serialVersionUID = -2265291417146409839L;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
