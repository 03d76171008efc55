/*
 * Maps the same list item type codes to cell classes: 10 to FooterItemCell, 20 to BannerItemCell,
 * 30 to ImageItemCell, and null for any other code.
 */
package mapping;

import cn.quavatro.core.component.cell.BannerItemCell;
import cn.quavatro.core.component.cell.FooterItemCell;
import cn.quavatro.core.component.cell.ImageItemCell;
import cn.quavatro.core.widget.adapter.cell.ItemCell;

import registry.TypeEntry;

/**
 * 列表项类型到列表单元的默认映射, 与 BeanMapper 的类型一一对应
 */
public class CellMapper implements TypeEntry<Integer, Class<? extends ItemCell>> {

    @Override
    public Class<? extends ItemCell> get(Integer type) {
        // These codes must stay in step with BeanMapper so that a bean and its cell share one
        // type; a null type throws when it is unboxed.
        switch (type) {
            case 10:
                return FooterItemCell.class;
            case 20:
                return BannerItemCell.class;
            case 30:
                return ImageItemCell.class;
            default:
                return null;
        }
    }
}
