/*
 * Adds moderation entries to a settings menu, but only for a user holding the "app:posts:post"
 * permission; otherwise the menu comes back unchanged. A chosen entry is routed by its value key.
 * The audit entry opens the audit screen, and the user-posts entry opens a generic list screen
 * configured inline. The subject entry starts a picker whose result returns through
 * onActivityResult, which then opens the picked subject.
 */
package smo.edian.yulu.ui.setting.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.model.KeyValuePair;
import app.user.UserManager;

import cn.quavatro.core.bean.view.DataViewBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import audit.PostAuditLauncher;

import smo.edian.yulu.module.bean.subject.SubjectItemBean;
import smo.edian.yulu.ui.common.CommonDataViewActivity;
import smo.edian.yulu.ui.setting.menus.MenusFragment;
import smo.edian.yulu.ui.subject.SubjectActivity;
import smo.edian.yulu.ui.subject.SubjectSelectActivity;

public class ManagerPageFragment extends MenusFragment {


	@Override
	public List<KeyValuePair> buildMenus(List<KeyValuePair> menus) {
		// The list passed in is extended in place and the same list is returned.
		boolean display = UserManager.getInstance().hasPermission("app:posts:post");
		if (display) {
			menus.add(new KeyValuePair("内容审核", "posts_audit"));
			menus.add(new KeyValuePair("用户投稿", "posts_user"));
			menus.add(new KeyValuePair("专题内容", "posts_subject"));
		}
		return menus;
	}


	@Override
	public void onMenuSelected(KeyValuePair menu) {
		// Routing compares the value key, not the display label, so a label can change without
		// breaking dispatch. An unknown key does nothing.
		if ("posts_audit".equals(menu.getValue())) {
			PostAuditLauncher.launch(getContext());
		} else if ("posts_user".equals(menu.getValue())) {
			// The list screen is described inline, and its id "posts_user" matches the menu key
			// that opens it.
			CommonDataViewActivity.start(getContext(), null, new DataViewBean("posts_user", "用户投稿",
					"app/lists/new?rid=0", new int[]{102, 101, 20, 10, 30},
					false, true, false,
					1, false, "暂无投稿哦～", "我是有底线的", 1));
		} else if ("posts_subject".equals(menu.getValue())) {
			// The picked subject comes back to onActivityResult below and is matched by
			// REQUEST_CODE_SELECT.
			SubjectSelectActivity.startFromFragment(this);
		}
	}

	@Override
	public String getTitle() {
		return "管理页面";
	}

	@Override
	public boolean onSaveState(Bundle savedData, HashMap<String, Serializable> configs) {
		return false;
	}

	@Override
	public boolean onResumeState(Bundle resumeData, HashMap<String, Serializable> resumeConfigs) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Only a successful pick that carries data is handled: the subject is read from the "data"
		// extra as a SubjectItemBean. Any other result, including a cancel, is passed to super.
		if (requestCode == SubjectSelectActivity.REQUEST_CODE_SELECT && resultCode == Activity.RESULT_OK && data != null) {
			SubjectItemBean item = (SubjectItemBean) data.getSerializableExtra("data");
			SubjectActivity.start(getContext(), item);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
