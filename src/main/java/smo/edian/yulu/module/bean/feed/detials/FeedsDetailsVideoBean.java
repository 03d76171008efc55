/*
 * Adds nothing to FeedsVideoBean; only its class differs.
 */
package smo.edian.yulu.module.bean.feed.detials;

import smo.edian.yulu.module.bean.feed.FeedsVideoBean;

/**
 * 详情页头部的视频动态
 */
public class FeedsDetailsVideoBean extends FeedsVideoBean {

    private static final long serialVersionUID = -6453692685077668356L;
}
