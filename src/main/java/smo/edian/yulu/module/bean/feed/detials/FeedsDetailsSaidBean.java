/*
 * Adds nothing to FeedsSaidBean; only its class differs.
 */
package smo.edian.yulu.module.bean.feed.detials;

import smo.edian.yulu.module.bean.feed.FeedsSaidBean;

/**
 * 详情页头部的图文动态
 */
public class FeedsDetailsSaidBean extends FeedsSaidBean {

    private static final long serialVersionUID = -6805503277983410835L;
}
