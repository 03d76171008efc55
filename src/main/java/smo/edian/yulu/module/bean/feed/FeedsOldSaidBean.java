/*
 * Legacy image-text post adding only an icons list. getIcons returns the field itself, which is
 * null when unset.
 */
package smo.edian.yulu.module.bean.feed;

import java.util.ArrayList;

import smo.edian.yulu.module.bean.common.Icon;

/**
 * 旧版本的图文内容, 只能浏览、分享和保存图片
 */
public class FeedsOldSaidBean extends BaseFeedsBean {

    private static final long serialVersionUID = 8028924169254788313L;

    private ArrayList<Icon> icons;

    public ArrayList<Icon> getIcons() {
        return icons;
    }
}
