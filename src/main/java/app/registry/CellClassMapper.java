/*
 * Resolves a numeric item type code to the ItemCell class that renders items of that type. It
 * overrides CellMapper.get and falls back to it for unhandled codes. Its cases match
 * BeanClassMapper code for code, so when a type is changed or added, both switches must be updated
 * together, or a parsed bean could end up with no cell or the wrong one. As in BeanClassMapper,
 * code 100000 depends on whether ads may be shown.
 */
package app.registry;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import mapping.CellMapper;

import smo.edian.yulu.App;
import smo.edian.yulu.module.cell.comment.CommentHeaderItemCell;
import smo.edian.yulu.module.cell.comment.CommentItemCell;
import smo.edian.yulu.module.cell.comment.CommentTitleItemCell;
import smo.edian.yulu.module.cell.common.CommonTipItemCell;
import smo.edian.yulu.module.cell.common.CommonTitleItemCell;
import smo.edian.yulu.module.cell.common.MediaItemCell;
import smo.edian.yulu.module.cell.feed.FeedsOldSaidCell;
import smo.edian.yulu.module.cell.feed.FeedsSaidCell;
import smo.edian.yulu.module.cell.feed.FeedsVideoCell;
import smo.edian.yulu.module.cell.feed.detials.FeedsDetailsSaidItemCell;
import smo.edian.yulu.module.cell.feed.detials.FeedsDetailsVideoItemCell;
import smo.edian.yulu.module.cell.menu.MenuToolCell;
import smo.edian.yulu.module.cell.notice.CommonNoticeItemCell;
import smo.edian.yulu.module.cell.subject.SubjectCreateItemCell;
import smo.edian.yulu.module.cell.subject.SubjectItemCell;
import smo.edian.yulu.module.cell.topic.TopicCreateItemCell;
import smo.edian.yulu.module.cell.topic.TopicItemCell;
import smo.edian.yulu.module.cell.topic.header.TopicHeaderItemCell;
import smo.edian.yulu.module.cell.topic.header.TopicHotHeaderItemCell;
import smo.edian.yulu.module.cell.user.UserItemCell;
import smo.edian.yulu.module.cell.user.UserRecommendItemCell;

public class CellClassMapper extends CellMapper {

    @Override
    public Class<? extends ItemCell> get(Integer type) {
        Class<? extends ItemCell> mapper;
        // Switching on the boxed Integer unboxes it, so a null type throws NullPointerException.
        switch (type) {
            case 31: //默认提示
                mapper = CommonTipItemCell.class;
                break;

            //用户信息数据
            case 113: //用户数据
                mapper = UserItemCell.class;
                break;
            // 113 is the plain user item and 112 the recommended-user header layout, matching
            // UserItemCell and UserRecommendBean on the bean side.
            case 112: //推荐用户header样式
                mapper = UserRecommendItemCell.class;
                break;

            //话题数据
            case 111: //话题数据
                mapper = TopicItemCell.class;
                break;
            // 121 and 122 map to cells in the topic header package, paired with
            // TopicHeaderItemBean and TopicHeaderItemHotBean.
            case 121: //话题页面header
                mapper = TopicHeaderItemCell.class;
                break;
            case 122: //热门话题页面title
                mapper = TopicHotHeaderItemCell.class;
                break;


            case 32:
                mapper = CommonTitleItemCell.class;
                break;
            case 117:
                mapper = SubjectItemCell.class;
                break;
            case 118:
                mapper = SubjectCreateItemCell.class;
                break;
            case 116:
                mapper = TopicCreateItemCell.class;
                break;
            case 102:
                mapper = FeedsVideoCell.class;
                break;
            case 101:
                mapper = FeedsSaidCell.class;
                break;
            case 201:
                mapper = FeedsOldSaidCell.class;
                break;
            case 131:
                mapper = FeedsDetailsSaidItemCell.class;
                break;
            case 132:
                mapper = FeedsDetailsVideoItemCell.class;
                break;

            //comment
            case 90:
                mapper = CommentTitleItemCell.class;
                break;
            case 91:
                mapper = CommentItemCell.class;
                break;
            case 93:
                mapper = CommentHeaderItemCell.class;
                break;

            //menu tool
            case 92:
                mapper = MenuToolCell.class;
                break;

            //notice
            case 115:
                mapper = CommonNoticeItemCell.class;
                break;
            case 100000:
                // Checks the same canShowAd condition as BeanClassMapper; when it is false the
                // result is null and the base CellMapper is not consulted.
                mapper = App.getInstance().canShowAd() ? MediaItemCell.class : null;
                break;
            default:
                // Unlisted codes are resolved by the base CellMapper.
                mapper = super.get(type);
                break;
        }
        return mapper;
    }
}
