/*
 * Horizontal section whose items are UserBean, keeping the title, more and non-empty-list validity
 * unchanged.
 */
package smo.edian.yulu.module.bean.common;

import smo.edian.yulu.module.bean.user.UserBean;

public class UserRecommendBean extends BaseHorizontalBean<UserBean> {
}
