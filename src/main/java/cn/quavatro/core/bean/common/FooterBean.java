/*
 * State for a list footer: one of four status codes plus an optional message. The no-argument
 * constructor starts in STATUS_SUCCESS with a null message.
 */
package cn.quavatro.core.bean.common;

import androidx.annotation.IntDef;

import cn.quavatro.core.bean.BaseBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FooterBean extends BaseBean {

    public FooterBean() {
        status = STATUS_SUCCESS;
    }

    public FooterBean(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    @IntDef({STATUS_SUCCESS, STATUS_LOADING, STATUS_NO_DATA, STATUS_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * 底部无异常
     */
    public static final int STATUS_SUCCESS = 0;
    /**
     * 底部加载中（包含开始、错误重试加载中等）
     */
    public static final int STATUS_LOADING = 1;
    /**
     * 底部无数据
     */
    public static final int STATUS_NO_DATA = 2;
    /**
     * 底部加载错误
     */
    public static final int STATUS_ERROR = 3;


    private static final long serialVersionUID = 1443649687550015589L;

    private int status;
    private String msg;

    public String getMsg() {
        return msg;
    }


    public int getStatus() {
        return status;
    }

    /**
     * Sets status and message together, so no message from an earlier state is left behind.
     */
    public void set(@Status int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(@Status int status) {
        this.status = status;
    }
}
