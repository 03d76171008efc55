/*
 * Creates list cells either straight from a cell class or by looking up a type number in the
 * type-to-class entries that the application registers. Each call returns a new instance, built by
 * reflection through its no-argument constructor.
 */
package factory;

import java.util.ArrayList;
import java.util.List;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.core.widget.adapter.cell.ItemCell;

import registry.TypeEntry;

/**
 * 创建列表单元: 按类直接创建, 或按列表项类型在 Application 注册的映射中查找单元类再创建
 */
public class ItemCellFactory {

    /**
     * volatile makes the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ItemCellFactory instance;

    private final List<TypeEntry<Integer, Class<? extends ItemCell>>> entries = new ArrayList<>();

    public ItemCellFactory() {
        BaseApplication application = BaseApplication.getInstance();
        if (application != null) {
            // The application fills entries with its type-to-cell mappings; without an application
            // the list stays empty and every type lookup gives null.
            application.registerItemCells(entries);
        }
    }

    public static ItemCellFactory getInstance() {
        if (instance == null) {
            synchronized (ItemCellFactory.class) {
                // Rechecks inside the lock so only one instance is created when threads race.
                if (instance == null) {
                    instance = new ItemCellFactory();
                }
            }
        }
        return instance;
    }

    /**
     * @return 新的单元实例, 没有无参构造方法或创建失败时为 null
     */
    public ItemCell getCellByClass(Class<?> cellClass) {
        // Rejects null and classes that are not ItemCell before any reflection is tried.
        if (cellClass == null || !ItemCell.class.isAssignableFrom(cellClass)) {
            return null;
        }
        try {
            return (ItemCell) cellClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible constructor, or one that throws, gives null.
            return null;
        }
    }

    /**
     * @return 类型对应的新单元实例, 没有注册该类型时为 null
     */
    public ItemCell getCellByType(int type) {
        for (TypeEntry<Integer, Class<? extends ItemCell>> entry : entries) {
            // Entries are checked in registration order and the first match wins, so a later entry
            // cannot override an earlier one for the same type.
            Class<? extends ItemCell> cellClass = entry.get(type);
            if (cellClass != null) {
                return getCellByClass(cellClass);
            }
        }
        return null;
    }
}
