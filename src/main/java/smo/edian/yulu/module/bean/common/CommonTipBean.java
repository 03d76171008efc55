/*
 * Holds an int res and a text string, both given to the constructor and changeable later; it adds
 * no validity rule.
 */
package smo.edian.yulu.module.bean.common;

import cn.quavatro.core.bean.BaseBean;

public class CommonTipBean extends BaseBean {
    private int res;
    private String text;

    public CommonTipBean(int res, String text) {
        this.res = res;
        this.text = text;
    }

    public int getRes() {
        return res;
    }

    public String getText() {
        return text;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public void setText(String text) {
        this.text = text;
    }
}
