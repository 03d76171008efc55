package cn.quavatro.core.bean.banner;

import cn.quavatro.core.bean.common.ImageBean;

/**
 * 轮播图中的一张图片: icon 为图片地址, url 为点击跳转地址
 */
public class BannerItemBean extends ImageBean {

    private static final long serialVersionUID = -9061375443680681805L;
}
