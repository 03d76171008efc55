/*
 * Resolves a numeric item type code to the bean class that holds that item's data. It overrides
 * BeanMapper.get and defers to it for any code not handled here. The switch covers the same codes
 * as CellClassMapper, so one code picks a data bean here and its view cell there. Code 100000 is
 * the only case whose answer depends on runtime state rather than on the code alone.
 */
package app.registry;

import cn.quavatro.core.bean.BaseBean;

import mapping.BeanMapper;

import smo.edian.yulu.App;
import smo.edian.yulu.module.bean.comment.CommentBean;
import smo.edian.yulu.module.bean.comment.CommentHeaderBean;
import smo.edian.yulu.module.bean.comment.CommentTitleBean;
import smo.edian.yulu.module.bean.common.CommonTipBean;
import smo.edian.yulu.module.bean.common.CommonTitleBean;
import smo.edian.yulu.module.bean.common.MediaBean;
import smo.edian.yulu.module.bean.common.UserRecommendBean;
import smo.edian.yulu.module.bean.feed.FeedsOldSaidBean;
import smo.edian.yulu.module.bean.feed.FeedsSaidBean;
import smo.edian.yulu.module.bean.feed.FeedsVideoBean;
import smo.edian.yulu.module.bean.feed.detials.FeedsDetailsSaidBean;
import smo.edian.yulu.module.bean.feed.detials.FeedsDetailsVideoBean;
import smo.edian.yulu.module.bean.menu.MenuToolBean;
import smo.edian.yulu.module.bean.notice.CommonNoticeBean;
import smo.edian.yulu.module.bean.subject.SubjectCreateItemBean;
import smo.edian.yulu.module.bean.subject.SubjectItemBean;
import smo.edian.yulu.module.bean.topic.TopicCreateItemBean;
import smo.edian.yulu.module.bean.topic.TopicHeaderItemBean;
import smo.edian.yulu.module.bean.topic.TopicHeaderItemHotBean;
import smo.edian.yulu.module.bean.topic.TopicItemBean;
import smo.edian.yulu.module.bean.user.UserBean;

public class BeanClassMapper extends BeanMapper {
    @Override
    public Class<? extends BaseBean> get(Integer type) {

        Class<? extends BaseBean> mapper;
        // The switch unboxes the Integer parameter, so a null type throws NullPointerException
        // before any case is tried.
        switch (type) {
            //配置基础类型
            case 31: //默认提示
                mapper = CommonTipBean.class;
                break;

            case 113: //用户数据
                mapper = UserBean.class;
                break;
            case 112: //推荐用户header样式
                mapper = UserRecommendBean.class;
                break;

            case 111: //话题数据
                mapper = TopicItemBean.class;
                break;
            case 121: //话题页面header
                mapper = TopicHeaderItemBean.class;
                break;
            case 122: //热门话题页面title
                mapper = TopicHeaderItemHotBean.class;
                break;
            case 32:
                mapper = CommonTitleBean.class;
                break;

            case 117:
                mapper = SubjectItemBean.class;
                break;
            case 118:
                mapper = SubjectCreateItemBean.class;
                break;
            case 116:
                mapper = TopicCreateItemBean.class;
                break;
            // Codes 101, 102 and 201 map to the feed list beans and 131 and 132 to the feed detail
            // beans; CellClassMapper pairs each with a cell under the same number.
            case 102:
                mapper = FeedsVideoBean.class;
                break;
            case 101:
                mapper = FeedsSaidBean.class;
                break;
            case 201:
                mapper = FeedsOldSaidBean.class;
                break;
            case 131:
                mapper = FeedsDetailsSaidBean.class;
                break;
            case 132:
                mapper = FeedsDetailsVideoBean.class;
                break;

            //comment
            case 90:
                mapper = CommentTitleBean.class;
                break;
            case 91:
                mapper = CommentBean.class;
                break;
            case 93:
                mapper = CommentHeaderBean.class;
                break;

            //menu tool
            case 92:
                mapper = MenuToolBean.class;
                break;

            //notice
            case 115:
                mapper = CommonNoticeBean.class;
                break;

            // Returns MediaBean only while App reports that ads may be shown; otherwise it returns
            // null without asking the base mapper, so callers must handle a null class for this
            // code.
            case 100000:
                mapper = App.getInstance().canShowAd() ? MediaBean.class : null;
                break;
            default:
                // Any code not listed here, including codes the base mapper defines, falls through
                // to BeanMapper; a code listed above overrides the base mapping for that number.
                mapper = super.get(type);
                break;
        }
        return mapper;
    }
}
