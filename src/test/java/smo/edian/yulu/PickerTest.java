/*
 * Opens the subject picker as another screen would, for a result, and checks the outcome of a
 * search, a tap on a result or on the create row, and the create sheet. Each of these must end
 * with the picker finishing and handing back the chosen subject. subjectPicker waits until the
 * list holds two subjects, and create searches for an unmatched name and waits for the sheet to
 * appear. The tests then read the result code and intent from Robolectric's shadow.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import presenter.ItemDataPresenter;
import smo.edian.yulu.module.bean.subject.SubjectCreateItemBean;
import smo.edian.yulu.module.bean.subject.SubjectItemBean;
import smo.edian.yulu.ui.subject.SubjectSelectActivity;

/**
 * Pickers that return a choice to the screen that opened them.
 */
public class PickerTest extends AppTest {

    private static SubjectSelectActivity subjectPicker() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SubjectSelectActivity.start(from);
        // The picker is started for a result, so its intent comes from the for-result queue.
        // Building the picker from that intent lets it set a result when it finishes.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        SubjectSelectActivity picker = Robolectric.buildActivity(SubjectSelectActivity.class, started).setup().get();
        idleUntil(() -> ListTest.items(picker.getPresenter()) == 2);
        return picker;
    }

    @Test
    public void aSubjectIsFoundAndPicked() {
        SubjectSelectActivity picker = subjectPicker();
        ItemDataPresenter presenter = picker.getPresenter();
        picker.searchEdit.setText("治愈");
        // Waits until the request carries this keyword and the list has narrowed to one subject.
        idleUntil(() -> "治愈".equals(server.last("app/search/subject").param("q")) && ListTest.items(presenter) == 1);
        // Data rows follow the header rows, so the first result sits at the header count: with one
        // header row, it is position 1.
        int position = presenter.getAdapter().getOrCreateGroup("header").size();
        idleUntil(() -> presenter.getRecyclerView().findViewHolderForAdapterPosition(position) != null);
        ListJobsTest.tap(presenter.getRecyclerView().findViewHolderForAdapterPosition(position).itemView);

        // Tapping a result finishes the picker with RESULT_OK and puts subject 21 in the data
        // extra.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(21, ((SubjectItemBean) shadowOf(picker).getResultIntent().getSerializableExtra("data")).getId());
    }

    @Test
    public void aNameWithAnAmpersandIsSearchedAndOfferedWhole() {
        // Built with no start intent. The ampersand must reach the server as part of the keyword
        // rather than splitting the query, and the create row offered first carries the whole
        // name.
        SubjectSelectActivity picker = Robolectric.buildActivity(SubjectSelectActivity.class).setup().get();
        idleUntil(() -> ListTest.items(picker.getPresenter()) > 0);
        picker.searchEdit.setText("咖啡&茶");
        idleUntil(() -> picker.getPresenter().getAdapter().getItem(0) instanceof SubjectCreateItemBean);
        assertEquals("咖啡&茶", server.last("app/search/subject").param("q"));
        assertEquals("咖啡&茶", ((SubjectCreateItemBean) picker.getPresenter().getAdapter().getItem(0)).getName());
    }

    /** Searches for a name no subject has and taps the create row: the create sheet. */
    private static void create(SubjectSelectActivity picker, String name) {
        picker.searchEdit.setText(name);
        // An unmatched name puts the create row first.
        idleUntil(() -> picker.getPresenter().getAdapter().getItem(0) instanceof SubjectCreateItemBean);
        // Clears the click guard before tapping the create row.
        ListJobsTest.later();
        ListJobsTest.tap(ListJobsTest.row(picker.getPresenter(), b -> b instanceof SubjectCreateItemBean).itemView);
        idleUntil(() -> picker.createDialog != null && picker.createDialog.getView() != null);
    }

    @Test
    public void aNewSubjectIsCreatedAndPickedButNotWithAOneCharacterName() {
        FeedActionsTest.login("13800000001");
        SubjectSelectActivity picker = subjectPicker();
        create(picker, "晴");
        picker.createDialog.getView().findViewById(R.id.submit).performClick();
        // A one-character name is refused at submit with the name-failure toast, and the picker
        // stays open.
        assertEquals("主题名称获取失败!", ShadowToast.getTextOfLatestToast());

        // A two-character name with a description creates the subject. The picker finishes and
        // returns the subject by name, and the server store keeps the description as its text.
        create(picker, "露营");
        picker.createDialog.descriptionInput.setText("周末去山里");
        picker.createDialog.getView().findViewById(R.id.submit).performClick();
        idleUntil(picker::isFinishing);
        assertEquals("专题创建成功!", ShadowToast.getTextOfLatestToast());
        SubjectItemBean created = (SubjectItemBean) shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals("露营", created.getName());
        assertEquals("周末去山里", server.store().subjects.get(created.getId()).get("text").getAsString());
    }
}
