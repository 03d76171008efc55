/*
 * Contract for a list presenter: bind a DataViewContract, expose its content view, save and
 * restore state in a map, reload, destroy.
 */
package presenter;

import android.view.View;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 数据视图的加载与显示逻辑
 */
public interface DataPresenter {

    void attachView(DataViewContract view);

    View getContentView();

    boolean saveState(HashMap<String, Serializable> state);

    void restoreState(HashMap<String, Serializable> state) throws Exception;

    void reload();

    void destroy();
}
