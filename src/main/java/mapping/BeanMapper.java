/*
 * Maps list item type codes to their bean classes: 10 to FooterBean, 20 to BannerBean, 30 to
 * ImageBean, and null for any other code.
 */
package mapping;

import cn.quavatro.core.bean.BaseBean;
import cn.quavatro.core.bean.banner.BannerBean;
import cn.quavatro.core.bean.common.FooterBean;
import cn.quavatro.core.bean.common.ImageBean;

import registry.TypeEntry;

/**
 * 列表项类型到数据实体的默认映射: 基础库自带的底部状态、轮播图与图片
 */
public class BeanMapper implements TypeEntry<Integer, Class<? extends BaseBean>> {

    @Override
    public Class<? extends BaseBean> get(Integer type) {
        // Switching on the Integer unboxes it, so a null type throws NullPointerException instead
        // of returning null.
        switch (type) {
            case 10:
                return FooterBean.class;
            case 20:
                return BannerBean.class;
            case 30:
                return ImageBean.class;
            default:
                return null;
        }
    }
}
