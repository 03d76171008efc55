/*
 * List bean for an ad slot that carries only the slot style string read by getType.
 */
package smo.edian.yulu.module.bean.common;

import cn.quavatro.core.bean.BaseBean;

/**
 * 列表中的广告位, type 为广告位样式(如 feeds、comment)
 */
public class MediaBean extends BaseBean {

    private static final long serialVersionUID = -5092542815471089641L;

    private String type;

    public String getType() {
        return type;
    }
}
