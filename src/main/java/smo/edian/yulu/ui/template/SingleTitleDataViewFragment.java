/*
 * Single data view under a title bar showing the data view's name and a back button. The search
 * icon is set but hidden, and a click on the view with id more opens search with empty text.
 */
package smo.edian.yulu.ui.template;

import android.view.View;

import titlebar.TitleBar;

import smo.edian.yulu.R;
import smo.edian.yulu.ui.search.SearchActivity;

public class SingleTitleDataViewFragment extends SingleDataViewFragment implements View.OnClickListener{
    public TitleBar titleBar;

    @Override
    public void initViews(View root) {
        super.initViews(root);
        titleBar = new TitleBar(root,this);

        titleBar.setSearchVisibility(View.GONE);
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setSearchIcon(R.mipmap.ic_btn_search);

        // Without a DataViewBean the title text is left unchanged.
        if(getDataViewBean()!=null){
            titleBar.setTitleText(getDataViewBean().getName());
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_title_data_view;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.more){
            SearchActivity.startWithText(getActivity(),"");
        }
    }
}
