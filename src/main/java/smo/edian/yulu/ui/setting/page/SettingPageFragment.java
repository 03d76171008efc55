/*
 * The main settings screen. initViews attaches one click listener to every row, and onClick
 * dispatches on the view id to open sub-pages, dialogs or actions. loadData fills the derived
 * labels: autoplay mode, cache size, version or update text, and whether the logout button shows.
 * Cache clearing runs on an io scheduler and re-measures the size a second later through the
 * static helpers. applyVideoPlayMode changes the mode in memory; it is persisted only when chosen
 * from the mode dialog.
 */
package smo.edian.yulu.ui.setting.page;

import update.UpdateInfo;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.navigation.PageFragmentFactory;
import app.net.rx.BaseObserver;
import app.user.UserManager;

import cn.quavatro.ui.FragmentHandlerActivity;

import io.reactivex.Observable;

import app.util.AppInfoUtils;

import java.io.Serializable;
import java.util.HashMap;

import config.ConfigStore;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.App;
import smo.edian.yulu.R;
import smo.edian.yulu.ui.common.CommonActivity;
import smo.edian.yulu.ui.restricted.MinorModePasswordActivity;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;
import smo.edian.yulu.ui.user.common.page.UserAuthorizePageFragment;

import common.ToastUtils;

import updater.UpdateChecker;

public class SettingPageFragment extends FragmentHandlerActivity.HandlerFragment implements View.OnClickListener {

	public TextView clearSizeView;
	public TextView videoModeText;
	public TextView logoutButton;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_setting;
	}

	@Override
	public String getTitle() {
		return "系统设置";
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
	public void initViews(View root) {

		logoutButton = root.findViewById(R.id.id_btn);
		clearSizeView = root.findViewById(R.id.id_clear_size);
		videoModeText = root.findViewById(R.id.id_video_mode_text);
		// Each id must exist in fragment_setting, because the loop calls setOnClickListener on
		// each lookup with no null check.
		int[] ids = new int[]{
				R.id.id_minor_mode,
				R.id.id_video_mode,
				R.id.id_clear_cache,
				R.id.id_check_uppdate,
				R.id.id_push,
				R.id.id_about,
				R.id.id_user_feedback,
				R.id.id_privacy,
				R.id.id_user_agreement,
				R.id.id_qqqun,
				R.id.id_account,
				R.id.id_btn,
				R.id.id_cprivacy,
				R.id.id_clear_privacy
		};
		for (int id : ids) {
			root.findViewById(id).setOnClickListener(this);
		}
		View joinQq = root.findViewById(R.id.id_qqqun);
		if (joinQq != null) {
			// The row is hidden when no "qqun" value is configured. onClick still handles the
			// empty case with a toast.
			joinQq.setVisibility(TextUtils.isEmpty(ConfigStore.getInstance().get("qqun", "")) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void loadData() {
		// The stored mode is passed through applyVideoPlayMode, which also writes it back into the
		// config unchanged.
		applyVideoPlayMode(App.getInstance().getParamConfig().getVideoPlayMode());
		updateCacheSize();
		updateVersionText();
		logoutButton.setVisibility(UserManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Modes 0, 1 and 2 match the dialog items in onClick in the same order, so the dialog's index
	 * is the mode. Any other value shows the mode-0 label but is still stored as given.
	 */
	public final void applyVideoPlayMode(int mode) {
		switch (mode) {
			default:
			case 0:
				videoModeText.setText("关闭自动播放");
				break;
			case 1:
				videoModeText.setText("仅WIFI网络自动播放");
				break;
			case 2:
				videoModeText.setText("总是自动播放");
				break;
		}
		App.getInstance().getParamConfig().setVideoPlayMode(mode);
	}

	public final void updateCacheSize() {
		if (clearSizeView == null) {
			return;
		}
		clearSizeView.setVisibility(View.VISIBLE);

		long size = App.getInstance().getCacheSize();
		// A zero or negative size shows "0.00B".
		if (size <= 0) {
			clearSizeView.setText("0.00B");
		} else {
			// Division happens in float, so both values keep their fraction: 500 gives
			// "500B", 1536 gives "1.5KB".
			float kb = size / 1024f;
			float mb = size / 1024f / 1024f;
			// Under 1024 bytes the raw byte count is shown, under 1048576 the KB value, and
			// otherwise MB. For example, 3145728 gives mb 3.0 and shows "3.0MB".
			if (kb < 1) {
				clearSizeView.setText(size + "B");
			} else if (kb >= 1 && mb < 1) {
				clearSizeView.setText(kb + "KB");
			} else if (mb >= 1) {
				clearSizeView.setText(mb + "MB");
			}
		}
	}

	public final void updateVersionText() {
		// A non-null latest update means a newer version was found, so the label turns the accent
		// colour and reads the new-version text. Otherwise it is grey and shows "V " plus the
		// version name. getView() must already exist when this is called.
		UpdateInfo update = UpdateChecker.getLatestUpdate();
		TextView versionView = getView().findViewById(R.id.id_clear_ver);
		if (update == null) {
			versionView.setTextColor(Color.parseColor("#aa666666"));
		} else {
			versionView.setTextColor(getResources().getColor(R.color.colorAccent));
		}
		versionView.setText(update != null ? "发现新版本" : "V " + AppInfoUtils.getVersionName(getContext(), null));
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.id_cprivacy:
				openPage("cprivacy", "https://static.app.example/app/view/children_sprivacy.html?t=1", true);
				break;

			case R.id.id_privacy:
				openPage("privacy", "https://static.app.example/app/view/privacy.html?t=1", true);
				break;

			case R.id.id_user_agreement:
				openPage("user", "https://static.app.example/app/view/user_agreement.html?t=1", true);
				break;

			case R.id.id_about:
				openPage(AboutPageFragment.class.getSimpleName(), null, true);
				break;

			case R.id.id_minor_mode:
				showMinorModeDialog();
				break;

			case R.id.id_video_mode:
				String[] items = new String[]{"关闭自动播放", "仅WIFI网络自动播放", "总是自动播放"};
				AlertDialog.Builder modeDialog = new AlertDialog.Builder(v.getContext());
				// The tapped index is the mode, and unlike the call in loadData, this choice is
				// saved with saveParamConfig.
				modeDialog.setItems(items, (dialog, which) -> {
					applyVideoPlayMode(which);
					App.getInstance().saveParamConfig();
				});
				modeDialog.show();
				break;

			case R.id.id_account:
				// A logged-out user is sent to sign in; a logged-in user opens the account page
				// through the page factory.
				if (!UserManager.getInstance().isLoggedIn()) {
					UserAuthorizeActivity.start(getContext(), null);
				} else {
					FragmentHandlerActivity.startPage(getContext(),
							PageFragmentFactory.class,
							UserAuthorizePageFragment.class.getSimpleName(),
							null, null, CommonActivity.class);
				}
				break;

			case R.id.id_user_feedback:
				ClipboardManager manager = (ClipboardManager) v.getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (manager != null) {
					manager.setPrimaryClip(ClipData.newPlainText("用户反馈邮箱", "feedback@app.example"));
					ToastUtils.showMessage("邮箱已复制到剪贴板");
				}
				break;

			case R.id.id_qqqun:
				String qqun = ConfigStore.getInstance().get("qqun", "");
				if (TextUtils.isEmpty(qqun)) {
					ToastUtils.showMessage("该QQ群暂时关闭，待恢复后再进行开放!");
					return;
				}

				// The configured id is appended to a URL that is already encoded inside a deep
				// link. If no installed app can handle it, startActivity throws and the toast is
				// shown instead.
				Intent intent = new Intent();
				intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqun));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					getActivity().startActivity(intent);
				} catch (Exception e) {
					ToastUtils.showMessage("未安装手Q或安装的版本不支持!");
				}

				break;

			case R.id.id_btn:
				UserManager.getInstance().logout();
				// The button is hidden at once; loadData would also keep it hidden while logged
				// out.
				logoutButton.setVisibility(View.GONE);
				break;

			case R.id.id_clear_cache:
				ToastUtils.showMessage("开始清理缓存...");
				Observable.just(1)//这里不需要发起网络请求
						.subscribeOn(Schedulers.io())
						.map(appInfo -> {
							App.getInstance().clearDataCache();
							return true;
						})
						.observeOn(Schedulers.io())
						.subscribe(new BaseObserver<Boolean>() {

							public final void onClearFinished() {
								refreshClearSize(SettingPageFragment.this);
								ToastUtils.showMessage("缓存清理完毕!");
							}

							@Override
							public void onNext(@NonNull Boolean r) {
								//清理结束后重新计算缓存
								getClearSizeView(SettingPageFragment.this).postDelayed(() -> onClearFinished(), 1000);
							}
						});

				break;
			case R.id.id_check_uppdate:
				// When the first flag is true, the up-to-date toast appears only if isWarn is
				// false. When it is false, the callback's message is shown as given.
				UpdateChecker.checkUpdate(getActivity(), true, 0, (isActiveCheck, message, isWarn, updateInfo) -> {
					if (isActiveCheck) {
						if (!isWarn) {
							ToastUtils.showMessage("当前为最新版本!");
						}
					} else {
						ToastUtils.showToast(message);
					}
				});
				break;

			case R.id.id_clear_privacy:
				new AlertDialog.Builder(getContext())
						.setMessage("确认撤销隐私授权？撤销授权后，再次启动APP需要重新进行隐私授权。")
						.setPositiveButton("确认", (dialogInterface, i) -> {
							// Consent is revoked and app state is cleared; the user must restart
							// the app for consent to be asked again.
							App.getInstance().getPrivacyManager().revokeConsent(App.getInstance());
							App.getInstance().clearState();
							ToastUtils.showMessage("已撤销隐私授权，请重新启动应用");
						})
						.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
						.show();
				break;

			case R.id.id_push:
				openPage(PushPageFragment.class.getSimpleName(), null, true);
				break;
		}
	}

	/**
	 * Confirming this dialog continues to the four-digit password setup; cancelling just closes
	 * it.
	 */
	public final void showMinorModeDialog() {
		new AlertDialog.Builder(getContext())
				.setTitle("开启未成年模式")
				.setMessage("开启后仅可浏览定制内容，不能登录、支付、复制、收藏、点赞或分享。请设置4位数字密码，退出未成年模式时需要输入该密码。")
				.setPositiveButton("继续", (dialog, which) -> openMinorModePassword(dialog, which))
				.setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
				.show();
	}

	public final void openMinorModePassword(DialogInterface dialog, int which) {
		MinorModePasswordActivity.launchSetup(getContext());
	}

	/**
	 * Static helpers let the anonymous cache observer reach this fragment's label and refresh
	 * method.
	 */
	public static TextView getClearSizeView(SettingPageFragment fragment) {
		return fragment.clearSizeView;
	}

	public static void refreshClearSize(SettingPageFragment fragment) {
		fragment.updateCacheSize();
	}
}
