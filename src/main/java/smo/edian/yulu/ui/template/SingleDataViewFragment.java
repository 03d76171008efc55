/*
 * Data-view fragment that adds nothing to BaseDataViewFragment.
 */
package smo.edian.yulu.ui.template;

import smo.edian.yulu.ui.template.base.BaseDataViewFragment;

public class SingleDataViewFragment extends BaseDataViewFragment {
}
