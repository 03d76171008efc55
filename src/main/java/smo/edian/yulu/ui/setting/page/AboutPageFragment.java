/*
 * Shows an about page: loadData writes the installed app's version name into the version label
 * and, when the config store holds a non-empty "qr_code" value, loads that string as an image URI
 * into the icon view. initViews must run first, because loadData uses the two view fields it
 * fills.
 */
package smo.edian.yulu.ui.setting.page;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quavatro.ui.FragmentHandlerActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.HashMap;

import config.ConfigStore;

import smo.edian.yulu.R;

public class AboutPageFragment extends FragmentHandlerActivity.HandlerFragment {

	public SimpleDraweeView iconView;
	public TextView versionView;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_about;
	}

	@Override
	public String getTitle() {
		return "关于我们";
	}

	/**
	 * Nothing is kept across state changes; both state hooks just return false.
	 */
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
		iconView = root.findViewById(R.id.icon);
		versionView = root.findViewById(R.id.ver);
	}

	@Override
	public void loadData() {
		versionView.setText("Version " + getAppVersion());
		// The empty default means a missing key leaves the icon as the layout defines it, because
		// the image is set only for a non-empty value.
		String qrCode = ConfigStore.getInstance().get("qr_code", "");
		if (!TextUtils.isEmpty(qrCode)) {
			iconView.setImageURI(Uri.parse(qrCode));
		}
	}

	/**
	 * Reads the versionName recorded for this app's own package. If the lookup fails, the failure
	 * text is returned and shown in place of a version, so callers always get a string.
	 */
	public String getAppVersion() {
		String versionName = "";
		PackageManager pm = getContext().getPackageManager();
		try {
			PackageInfo pinfo = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "获取失败";
		}
		return versionName;
	}
}
