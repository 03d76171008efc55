/*
 * Callback contract for search input events, covering submit, text and length changes, focus,
 * keyword picks and cancel.
 */
package contract;

/**
 * 搜索页的输入事件, 由 SearchPresenter/HistoryPresenter/SuggestPresenter 通知宿主
 */
public interface SearchCallback {

    /**
     * 提交搜索
     */
    void onSearch(String text);

    /**
     * 输入框文字变化
     */
    void onInputChanged(String text);

    /**
     * 输入框文字长度变化
     */
    void onInputLengthChanged(int count);

    /**
     * True when the input box gains focus, false when it loses it.
     */
    void onInputFocusChanged(boolean focused);

    /**
     * 选中了历史或联想中的关键词
     */
    void onKeywordSelected(String text);

    /**
     * 点击了取消
     */
    void onCancel();
}
