package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import presenter.ItemDataPresenter;
import smo.edian.yulu.module.bean.subject.SubjectItemBean;
import smo.edian.yulu.ui.subject.SubjectSelectActivity;

/**
 * Pickers that return a choice to the screen that opened them.
 */
public class PickerTest extends AppTest {

    @Test
    public void aSubjectIsFoundAndPicked() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SubjectSelectActivity.start(from);
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        SubjectSelectActivity picker = Robolectric.buildActivity(SubjectSelectActivity.class, started).setup().get();
        ItemDataPresenter presenter = picker.getPresenter();
        idleUntil(() -> ListTest.items(presenter) == 2);

        picker.searchEdit.setText("治愈");
        idleUntil(() -> "治愈".equals(server.last("app/search/subject").param("q")) && ListTest.items(presenter) == 1);
        int position = presenter.getAdapter().getOrCreateGroup("header").size();
        idleUntil(() -> presenter.getRecyclerView().findViewHolderForAdapterPosition(position) != null);
        ListJobsTest.tap(presenter.getRecyclerView().findViewHolderForAdapterPosition(position).itemView);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(21, ((SubjectItemBean) shadowOf(picker).getResultIntent().getSerializableExtra("data")).getId());
    }
}
