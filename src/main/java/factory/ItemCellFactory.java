package factory;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.core.widget.adapter.cell.ItemCell;

import registry.TypeEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表单元工厂: 按类创建单元, 或按数据类型编号查找 Application 注册的单元类再创建
 */
public class ItemCellFactory {

    private static volatile ItemCellFactory instance;

    /**
     * Filled once from BaseApplication.registerItemCells on the first lookup by type after the
     * application exists.
     */
    private List<TypeEntry<Integer, Class<? extends ItemCell>>> entries;

    public static ItemCellFactory getInstance() {
        if (instance == null) {
            synchronized (ItemCellFactory.class) {
                if (instance == null) {
                    instance = new ItemCellFactory();
                }
            }
        }
        return instance;
    }

    /**
     * A new cell on every call, since cells keep per-adapter state. Returns null when the class
     * is null or has no public no-argument constructor.
     */
    public ItemCell getCellByClass(Class cellClass) {
        if (cellClass == null || !ItemCell.class.isAssignableFrom(cellClass)) {
            return null;
        }
        try {
            return (ItemCell) cellClass.getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Entries registered later win over earlier ones. Returns null for a code no entry maps.
     */
    public ItemCell getCellByType(int type) {
        List<TypeEntry<Integer, Class<? extends ItemCell>>> list = getEntries();
        for (int i = list.size() - 1; i >= 0; i--) {
            TypeEntry<Integer, Class<? extends ItemCell>> entry = list.get(i);
            Class<? extends ItemCell> cellClass = entry == null ? null : entry.get(type);
            if (cellClass != null) {
                return getCellByClass(cellClass);
            }
        }
        return null;
    }

    private synchronized List<TypeEntry<Integer, Class<? extends ItemCell>>> getEntries() {
        if (entries == null) {
            BaseApplication application = BaseApplication.getInstance();
            if (application == null) {
                // Not cached, so a lookup after the application starts still finds its entries.
                return new ArrayList<>();
            }
            List<TypeEntry<Integer, Class<? extends ItemCell>>> list = new ArrayList<>();
            application.registerItemCells(list);
            entries = list;
        }
        return entries;
    }
}
