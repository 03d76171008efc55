/*
 * Image-text post adding an icons list. getIcons returns the field itself, with no empty-list
 * default.
 */
package smo.edian.yulu.module.bean.feed;

import java.util.ArrayList;

import smo.edian.yulu.module.bean.common.Icon;

/**
 * 图文动态
 */
public class FeedsSaidBean extends BaseFeedsBean {

    private static final long serialVersionUID = -7102055722479057026L;

    private ArrayList<Icon> icons;

    public ArrayList<Icon> getIcons() {
        return icons;
    }
}
