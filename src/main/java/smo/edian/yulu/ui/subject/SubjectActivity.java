/*
 * Shows the content list for one subject, passed as a serializable "subject" extra. start drops a
 * null or invalid item before launching, and shouldContinueCreate reads the extra again and stops
 * creation unless it is present and valid, so getDataViewBean and the share methods can read
 * subjectItem without null checks.
 */
package smo.edian.yulu.ui.subject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.quavatro.core.bean.view.DataViewBean;

import smo.edian.yulu.module.bean.subject.SubjectItemBean;
import smo.edian.yulu.ui.common.CommonDataViewActivity;

public class SubjectActivity extends CommonDataViewActivity {

    public SubjectItemBean subjectItem;

    public static void start(Context context, SubjectItemBean item) {
        if (context == null || item == null || !item.isValid()) {
            return;
        }
        Intent intent = new Intent(context, SubjectActivity.class);
        intent.putExtra("subject", item);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean shouldContinueCreate(Bundle savedInstanceState) {
        subjectItem = getIntent() != null ? (SubjectItemBean) getIntent().getSerializableExtra("subject") : null;
        // The check runs before super.shouldContinueCreate, so a missing or invalid subject stops
        // creation before the base check is reached.
        return subjectItem != null && subjectItem.isValid() && super.shouldContinueCreate(savedInstanceState);
    }


    @Override
    public DataViewBean getDataViewBean() {
        // The title falls back to a fixed text when the name is empty, and the path ends with the
        // id, so id 12 gives "app/subject/12".
        return new DataViewBean(
                "subject",
                TextUtils.isEmpty(subjectItem.getName()) ? "专题详情" : subjectItem.getName(),
                "app/subject/" + subjectItem.getId(),
                new int[]{102, 101, 20, 10},
                false,
                true,
                true,
                1,
                false,
                "专题丢了呢",
                "我是有底线的",
                1
        );
    }

    @Override
    public String getShareType() {
        return "subject";
    }

    @Override
    public String getShareExtra() {
        // Concatenating with an empty string turns the id into its decimal string, such as "12".
        return subjectItem.getId() + "";
    }
}
