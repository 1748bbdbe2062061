/*
 * Turns taps on a more-options panel into launches of pickers and screens for result, each tagged
 * with its own request code so the caller's onActivityResult can tell the results apart. Video,
 * file and location results go to the fragment when this listener was built with one, and
 * otherwise to the activity. The location option asks DispatchManager for the map intent and gets
 * it back through a callback. The diary option opens a web page with the user's access token, and
 * speech input first asks for the microphone permission.
 */
package com.galnovex.cysatec.base.esn.attachment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.dispatch.DispatchAction;
import com.galnovex.cysatec.base.esn.dispatch.DispatchManager;
import com.galnovex.cysatec.base.esn.dispatch.IJumpCallBack;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.helper.RedirectHelper;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.view.MoreOptionContainerView;

public class MoreOptionClickListener implements MoreOptionContainerView.OnMoreOptionClickListener {

	/**
	 * 选图片
	 */
	public static final int OPTION_CHOOSE_PICTURE_REQUEST_CODE = 0x9100;
	/**
	 * 拍摄
	 */
	public static final int OPTION_CAPTURE_REQUEST_CODE = 0x9101;
	/**
	 * 文件
	 */
	public static final int OPTION_CHOOSE_ATTACHMENT_REQUEST_CODE = 0x9102;
	/**
	 * 视频
	 */
	public static final int OPTION_CHOOSE_VIDEO_REQUEST_CODE = 0x9103;
	/**
	 * 日志
	 */
	public static final int OPTION_DAILY_RECORD_REQUEST_CODE = 0x9109;
	/**
	 * 位置选择
	 */
	public static final int OPTION_ADD_LOCATION_REQUEST_CODE = 0x9104;
	/**
	 * 语音输入
	 */
	public static final int OPTION_ADD_VOICE_REQUEST_CODE = 0x9105;
	/**
	 * 发红包
	 */
	public static final int OPTION_SEND_PACKET_REQUEST_CODE = 0x910A;
	/**
	 * 拍名片
	 */
	public static final int OPTION_CAPTURE_SCANCARD_REQUEST_CODE = 0x9106;
	/**
	 * 选图片后拍名片
	 */
	public static final int OPTION_CHOOSE_PICTURE_SCANCARD_REQUEST_CODE = 0x9107;
	/**
	 * dudu
	 */
	public static final int OPTION_DUDU_REQUEST_CODE = 0x9108;

	/**
	 * Set by every constructor; it builds each intent and receives results when no fragment is
	 * present.
	 */
	protected Activity delegateActivity;
	/**
	 * Null unless the Fragment constructor was used; whether it is set decides who receives
	 * startActivityForResult results.
	 */
	protected Fragment delegateFragment;
	/**
	 * Forwarded to the map screen as "option_mode", but only when ESNUrlConstants.ISYINGXIAO is
	 * false.
	 */
	private int optionMode;




	public MoreOptionClickListener(Activity delegateActivity, int optionMode,
								   int enhanceType, int cardType) {
		this.delegateActivity = delegateActivity;
		this.optionMode = optionMode;
	}

	public MoreOptionClickListener(Activity delegateActivity, int optionMode) {
		this.delegateActivity = delegateActivity;
		this.optionMode = optionMode;
	}

	public MoreOptionClickListener(Fragment delegateFragment, int optionMode) {
		this.delegateFragment = delegateFragment;
		// getActivity() is read once here, so the fragment should already be attached; otherwise
		// delegateActivity stays null and intent building later fails.
		this.delegateActivity = delegateFragment.getActivity();
		this.optionMode = optionMode;
	}



	@Override
	public void onAddVideo() {
		// An empty string makes the overload skip the "maxselectnum" extra, leaving the gallery's
		// own default limit.
		onAddVideo("");
	}

	/**
	 * 添加视频--选择从相册选择的个数
	 */
	public void onAddVideo(String maxselectnum) {
		Intent intent = new Intent(delegateActivity,CustomGalleryActivity.class);
		intent.setAction("action_multiple_pick");
		intent.putExtra("req_media_type", 1);
		// The limit arrives as text and is parsed with Integer.valueOf, so a non-numeric value
		// such as "nine" throws NumberFormatException before anything is launched.
		if (!TextUtils.isEmpty(maxselectnum)) {
			intent.putExtra("maxselectnum", Integer.valueOf(maxselectnum));
		}
		if (delegateFragment != null) {
			delegateFragment.startActivityForResult(intent, OPTION_CHOOSE_VIDEO_REQUEST_CODE);
		} else {
			delegateActivity.startActivityForResult(intent, OPTION_CHOOSE_VIDEO_REQUEST_CODE);

		}

	}

	@Override
	public void onAddFile() {
		Intent intent = new Intent(delegateActivity,MyFileManagerActivity.class);
		if (delegateFragment != null) {
			delegateFragment.startActivityForResult(intent, OPTION_CHOOSE_ATTACHMENT_REQUEST_CODE);
		} else {
			delegateActivity.startActivityForResult(intent,
					OPTION_CHOOSE_ATTACHMENT_REQUEST_CODE);
		}
	}

	@Override
	public void onAddLog() {
		// The access token is appended as a query parameter. This path always goes through the
		// activity, even when a fragment was supplied.
		String url = ESNConstants.DIARY_MODEL_URL + "?token="+ UserInfoManager.getInstance().getAccessToken();
		RedirectHelper.startWebBrowserForResult(this.delegateActivity, url, true, OPTION_DAILY_RECORD_REQUEST_CODE, true);

	}

	@Override
	public void onSpeechInputPermissionCheck() {
		((MFragmentActivity) delegateActivity).requestPermission(2,
				"android.permission.RECORD_AUDIO",
				new PermissionCallBack() {
					@Override
					public void permissionResult(String[] permissions,
												 String[] result) {
						// Only the permission name in permissions[0] is compared; when it is
						// RECORD_AUDIO, onSpeechInput (empty here) runs.
						if (permissions != null && permissions.length > 0) {
							if ("android.permission.RECORD_AUDIO".equals(permissions[0])) {
								onSpeechInput();
							}
						}
					}
				});
	}

	@Override
	public void onAddLocation() {
		Bundle bundle = new Bundle();
		// The build flag picks what the map screen receives: either a "PersonalLetter" marker set
		// to "chat", or the option mode.
		if(ESNUrlConstants.ISYINGXIAO){
			bundle.putString("PersonalLetter", "chat");
		} else{
			bundle.putInt("option_mode", optionMode);
		}
		// DispatchManager resolves CHOOSE_MAP and hands back the intent through onJump instead of
		// starting it itself, so the request code can be attached here.
		DispatchManager.getInstance().dispatchEvent(
				DispatchAction.CHOOSE_MAP, delegateActivity,
				bundle, new IJumpCallBack() {
					@Override
					public void onJump(Intent intent) {
						// The location result goes to the fragment when one was supplied,
						// otherwise to the activity.
						if (delegateFragment != null) {
							delegateFragment.startActivityForResult(intent,
									OPTION_ADD_LOCATION_REQUEST_CODE);
						} else {
							delegateActivity.startActivityForResult(intent,
									OPTION_ADD_LOCATION_REQUEST_CODE);
						}
					}
				});
	}

	@Override
	public void onDudu() {
	}

	@Override
	public void onSpeechInput() {

	}

	@Override
	public void onMemail() {

	}


}
