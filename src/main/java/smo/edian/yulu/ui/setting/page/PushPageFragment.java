/*
 * Manages push preferences. Two switches, essay and daily, mirror the param config and subscribe
 * or unsubscribe the push topics "news" and "hots", but only while system notifications are
 * enabled for the push channel. The personalised switch is saved to app settings whatever the
 * permission state. refreshPushState runs in loadData and on every onResume, so coming back from
 * system settings re-reads the permission and unlocks or locks the two topic switches.
 * pushPermitted is the flag refreshPushState sets and onCheckedChanged reads.
 */
package smo.edian.yulu.ui.setting.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.support.ServiceLocator;

import com.kyleduo.switchbutton.SwitchButton;
import cn.quavatro.push.PushManager;
import cn.quavatro.ui.FragmentHandlerActivity;

import notification.NotificationHelper;

import java.io.Serializable;
import java.util.HashMap;

import smo.edian.yulu.App;
import smo.edian.yulu.R;
import android.widget.CompoundButton;

public class PushPageFragment extends FragmentHandlerActivity.HandlerFragment implements SwitchButton.OnCheckedChangeListener, View.OnClickListener {

	public TextView tipText;
	public SwitchButton dailySwitch;
	public SwitchButton essaySwitch;
	public SwitchButton gexingSwitch;
	public View checkPushView;

	/**
	 * Written only by refreshPushState. While it is false, onCheckedChanged ignores the two topic
	 * switches, so unchecking them during a refresh neither saves anything nor unsubscribes.
	 */
	public boolean pushPermitted;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_push_setting;
	}

	@Override
	public void initViews(View root) {
		checkPushView = root.findViewById(R.id.id_check_push);
		tipText = root.findViewById(R.id.tip);
		essaySwitch = root.findViewById(R.id.switch_button_essay);
		dailySwitch = root.findViewById(R.id.switch_button_daily);
		gexingSwitch = root.findViewById(R.id.switch_button_gexing);

		essaySwitch.setOnCheckedChangeListener(this);
		dailySwitch.setOnCheckedChangeListener(this);
		gexingSwitch.setOnCheckedChangeListener(this);
		checkPushView.setOnClickListener(this);
		// The listener is already attached, so if this changes the switch state, onCheckedChanged
		// writes the same value back under "push_gx". A missing key defaults to on.
		gexingSwitch.setChecked(App.getInstance().getSettings().get("push_gx", Boolean.TRUE).booleanValue());
	}

	@Override
	public String getTitle() {
		return "个性化设置";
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
	public void onClick(View v) {
		// The check row opens system notification settings only while notifications are off. Any
		// other click comes from a switch's parent row, which gets this listener only while
		// notifications are off, so it shows the explaining dialog.
		if (R.id.id_check_push == v.getId()) {
			NotificationHelper helper = ServiceLocator.get(NotificationHelper.class);
			if (!helper.isEnabled(getContext().getApplicationContext(), App.getInstance().getPushChannelId(""))) {
				helper.openSettings(getContext());

			}
		} else {
			showPermissionDialog();
		}
	}

	public final void showPermissionDialog() {
		final NotificationHelper helper = ServiceLocator.get(NotificationHelper.class);
		// The permission is checked again here, so the dialog appears only if notifications are
		// still disabled.
		if (!helper.isEnabled(getContext().getApplicationContext(), App.getInstance().getPushChannelId(""))) {
			new AlertDialog.Builder(getContext()).setMessage("应用系统通知栏权限被关闭，将无法接收点赞评论等相关信息，是否前往通知管理开启通知？")
					.setPositiveButton("前往开启通知", (dialog, which) -> helper.openSettings(getContext()))
					.setNegativeButton("取消", (dialog, which) -> {
					})
					.show();
		}
	}


	@Override
	public void onResume() {
		super.onResume();

		// Refreshing on each resume picks up a permission change the user made in system settings
		// while away.
		refreshPushState();
	}

	@Override
	public void loadData() {
		refreshPushState();
	}

	/*
	 * 刷新用户设置
	 * */
	public final void refreshPushState() {
		// Returns early until initViews has bound the views, so a call before binding does
		// nothing.
		if (tipText == null || essaySwitch == null || dailySwitch == null) {
			return;
		}

		NotificationHelper helper = ServiceLocator.get(NotificationHelper.class);

		if (helper.isEnabled(getContext().getApplicationContext(), App.getInstance().getPushChannelId(""))) {
			tipText.setText("系统已开启");
			tipText.setTextColor(0xaa666666);
			if (checkPushView != null) {
				checkPushView.setEnabled(false);
			}
			essaySwitch.setEnabled(true);
			// pushPermitted is set only after these setChecked calls. If it was false before, any
			// onCheckedChanged they fire is ignored, so nothing is saved again or resubscribed.
			essaySwitch.setChecked(App.getInstance().getParamConfig().isPush());
			dailySwitch.setEnabled(true);
			dailySwitch.setChecked(App.getInstance().getParamConfig().isPush_hot());
			// Row clicks are removed because the switches now take taps themselves. Any exception
			// here, such as a missing or non-View parent, is swallowed.
			try {
				((View) essaySwitch.getParent()).setOnClickListener(null);
				((View) dailySwitch.getParent()).setOnClickListener(null);
			} catch (Exception e) {
			}
			pushPermitted = true;
		} else {
			// The flag is cleared before unchecking, so the resulting change events leave the
			// saved config and the subscriptions as they are.
			pushPermitted = false;
			tipText.setText("点击开启权限");
			tipText.setTextColor(0xffff0000);
			if (checkPushView != null) {
				checkPushView.setEnabled(true);
			}
			essaySwitch.setChecked(false);
			essaySwitch.setEnabled(false);
			dailySwitch.setChecked(false);
			dailySwitch.setEnabled(false);
			// The disabled switches no longer take taps, so their parent rows send taps to
			// onClick, which shows the permission dialog.
			try {
				((View) essaySwitch.getParent()).setOnClickListener(this);
				((View) dailySwitch.getParent()).setOnClickListener(this);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The personalised switch does not depend on the system permission and is stored straight
		// away.
		if (buttonView.getId() == R.id.switch_button_gexing) {
			App.getInstance().getSettings().put("push_gx", isChecked, 0L);
			return;
		}
		if (!pushPermitted) {
			return;
		}
		// Each topic switch saves the param config first, then subscribes or unsubscribes its
		// topic to match: daily maps to "hots" and essay maps to "news".
		switch (buttonView.getId()) {
			case R.id.switch_button_daily:
				App.getInstance().getParamConfig().setPush_hot(isChecked);
				App.getInstance().saveParamConfig();
				if (isChecked) {
					PushManager.getInstance().subscribe("hots");
				} else {
					PushManager.getInstance().unsubscribe("hots");
				}
				break;
			case R.id.switch_button_essay:
				App.getInstance().getParamConfig().setPush(isChecked);
				App.getInstance().saveParamConfig();
				if (isChecked) {
					PushManager.getInstance().subscribe("news");
				} else {
					PushManager.getInstance().unsubscribe("news");
				}
				break;
		}
	}
}
