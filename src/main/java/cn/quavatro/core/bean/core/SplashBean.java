package cn.quavatro.core.bean.core;

import cn.quavatro.core.bean.common.ImageBean;

/**
 * 服务器下发的启动页图片: icon 为图片地址, url 为点击跳转地址; 没有图片时无效
 */
public class SplashBean extends ImageBean {

    private static final long serialVersionUID = -1762845202698408869L;
}
