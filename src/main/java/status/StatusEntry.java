/*
 * Supplies one status page's parameters as a Bundle, read by StatusDelegate when that status
 * shows.
 */
package status;

import android.os.Bundle;

/**
 * 状态布局中一个状态页的参数
 */
public interface StatusEntry {

    Bundle toBundle();
}
