/*
 * Applies a navigation bar style sent from the web page as JSON to the native bar of the hosting
 * browser. excuteFunction collects the nav bar, progress bar and web view client from the browser
 * into fields, then configNavBar converts the JSON to a NewNavMenu and sets visibility, colors,
 * divider and progress bar before rebuilding the left, right and title items. Each built item with
 * a non-empty callback name gets a click listener that calls that named page handler through the
 * stored web view client, so excuteFunction must fill the fields before any item is configured.
 * The page gets code 400 when no browser is given and code 0 once configNavBar runs to its end.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.selrivo.bridgelibrary.R;
import com.selrivo.youpu.attachment.IWWCaptureActivity;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.WebViewWrapper;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces.IHorizontalProgressBarOut;
import com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces.INavBarOut;
import com.selrivo.youpu.vo.h5.NewNavMenu;
import com.selrivo.youpu.vo.h5.NewNavMenuItem;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.view.NavBar;

import java.util.List;

import org.json.JSONObject;

public class SettingNavBarBridge extends JsBridgeModel {
	/**
	 * Last menu parsed from the page JSON; configNavLeftView also reads its left-button-hidden
	 * flag.
	 */
	private NewNavMenu currentNewNavMenu;
	
	private INavBarOut iNavBarOut;
	private IWebBrowser mIWebBrowser;
	private WebViewWrapper.MyWebViewClient viewClient;
	private IHorizontalProgressBarOut iHorizontalProgressBarOut;
	/**
	 * Text color for the whole bar taken from the menu; when set, it overrides the color chosen
	 * from the background.
	 */
	private String tintColor;

	public SettingNavBarBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
		super(responseCallback);
	}

	@Override
	public void excuteFunction(IWebBrowser context, JSONObject data) {
		if(context == null) {
			callback("400", null, null);
			return;
		}
		
		mIWebBrowser = context;
		
		// The bar field is set only when the browser returns one; otherwise it keeps any value
		// from an earlier call.
		if(context.getINavBarOut() instanceof INavBarOut) {
			iNavBarOut = (NavBar) context.getINavBarOut();
		}
		iHorizontalProgressBarOut = context.getIHorizontalProgressBarOut();
		viewClient = mIWebBrowser.getWebViewClient();
		
		// If any of these three is missing, nothing is configured and no reply is sent to the
		// page.
		if(iNavBarOut == null ||
				iHorizontalProgressBarOut == null ||
				viewClient == null) {
			return;
		}
		
		configNavBar(context, data);
	}

	@Override
	public void release() {
	
	}

	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
		
	}

	/**
	 * 自定义导航栏
	 * @param context
	 */
	private void configNavBar(IWebBrowser context, JSONObject jsonObject) {
		if(jsonObject == null || context == null) return;
		
		// Gson mapping of the whole request; a null result ends the call without a reply.
		currentNewNavMenu = GsonUtils.toObject(jsonObject, NewNavMenu.class);
		if(currentNewNavMenu == null) return;
		
		//使用新版导航栏样式
		currentNewNavMenu.setPage(1);
		
		// Page is forced to 1 just above, so this branch depends only on the activity type: an
		// IWWCaptureActivity supplies its own nav bar in place of the browser's.
		if(currentNewNavMenu.getPage() == 1 && 
		   context.getActivity() instanceof IWWCaptureActivity) {
			Activity tempActivity = context.getActivity();
			IWWCaptureActivity iwwActivity = (IWWCaptureActivity) tempActivity;
			if(tempActivity != null) {
				iNavBarOut = iwwActivity.getNavbar();
			}
		}
		
		if(iNavBarOut == null) return;
		
		context.setNewNavMenu(currentNewNavMenu);
		
		tintColor = currentNewNavMenu.getTintColor();
		
		// 隐藏导航栏
		if(currentNewNavMenu.getHide() == 1) {
			// A hide value of 1 hides the bar and skips all styling below, but the success reply
			// is still sent.
			iNavBarOut.setVisibility(View.GONE);
			mIWebBrowser.setHideNavbarValue(true);
			// 显示导航栏
		} else {
			iNavBarOut.setVisibility(View.VISIBLE);
			mIWebBrowser.setHideNavbarValue(false);
			// 设置导航栏背景颜色
			if (!TextUtils.isEmpty(currentNewNavMenu.getBackgroundColor())
					&& isParsableColor(currentNewNavMenu.getBackgroundColor())) {
				// Color.parseColor throws IllegalArgumentException on a string it cannot parse,
				// such as a missing '#'. Such a color is skipped and the rest of the setup goes on.
				int bgColor = Color.parseColor(currentNewNavMenu.getBackgroundColor());
				iNavBarOut.setBackgroundColor(bgColor);
				
				// 与默认背景色一致则使用主文字颜色，否则文字设为白色
				int nav_color_bg = context.getActivity().getResources()
						.getColor(R.color.nav_bg);
				
				if(bgColor == nav_color_bg) {
					iNavBarOut.setAllTextColor(context.getActivity().getResources()
							.getColor(R.color.main_text_color));
				} else {
					iNavBarOut.setAllTextColor(context.getActivity().getResources().getColor(
							R.color.color_white));
				}
			}
			
			// 是否显示底部分割线
			int visibility = currentNewNavMenu.getHideShadowImage() == 0 ? View.VISIBLE
					: View.GONE;
			// A hideShadowImage of 0 shows the divider; any other value hides it.
			iNavBarOut.setDividerVisibility(visibility);
			
			// 需要显示导航栏的进度条
			if (!TextUtils.isEmpty(currentNewNavMenu.getProgressBarColor())) {
				// Any non-empty progressBarColor shows the progress bar, and the string is passed
				// unparsed to the bar's setColor.
				iHorizontalProgressBarOut.setVisibility(View.VISIBLE);
				iHorizontalProgressBarOut.setColor(currentNewNavMenu.getProgressBarColor());
			}
			// 取消导航栏进度条
			else {
				iHorizontalProgressBarOut.setVisibility(View.GONE);
			}
			
			// 设置所有文字的颜色
			if(!StringUtil.isEmptyOrNull(tintColor)) {
				// Runs after the background-based text color, so a tint color takes precedence
				// over it.
				iNavBarOut.setAllTextColor(tintColor);
			}
			
			//配置导航栏左视图
			configNavLeftView(currentNewNavMenu.getLeftItems());
			//配置导航栏右视图
			configNavRightView(currentNewNavMenu.getRightItems());
			//配置导航栏标题
			if (currentNewNavMenu.getCenterItems() != null
					&& currentNewNavMenu.getCenterItems().size() > 0) {
				// Only the first center item becomes the title; further entries are ignored.
				configNavTitleView(currentNewNavMenu.getCenterItems().get(0));
			}

		}
		
		callback("0", "set navigation bar style successful", null);
	}

	/**
	 * Trial parse used as a guard so the real parse in configNavBar is reached only for strings
	 * Color.parseColor accepts.
	 */
	private static boolean isParsableColor(String color) {
		try {
			Color.parseColor(color);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * 配置导航栏左视图
	 */
	private void configNavLeftView(List<NewNavMenuItem> leftItems) {
		// The hidden flag and the first-page rule both hide the left area and return before any
		// items are rebuilt, so existing left views are not removed.
		if(currentNewNavMenu.isLeftBtnHidden()) {
			mIWebBrowser.toggleNavLeftView(false);
			return;
		}
		
		//隐藏首个页面的返回按钮
		if(mIWebBrowser.isFirstPage() && mIWebBrowser.shouldHideNavBackOnFirstPage()) {
			mIWebBrowser.toggleNavLeftView(false);
			return;
		} else {
			mIWebBrowser.toggleNavLeftView(true);
		}
		
		// A null list leaves the current left views untouched, while an empty list clears them.
		if(leftItems == null) return;
		
		iNavBarOut.removeAllLeftViews();
		
		for (int i = 0; i < leftItems.size(); i++) {
			NewNavMenuItem newNavMenuItem = leftItems.get(i);
			if (newNavMenuItem == null) {
				continue;
			}
			// Items after index 0 are passed notFirst as true; null entries are skipped but still
			// take up their index, so a null at 0 leaves no item with notFirst false.
			boolean notFirst = false;
			if(i > 0) {
				notFirst = true;
			}
			View btnLeftItem = iNavBarOut.setNavLeftView(newNavMenuItem.toJSON(), notFirst);
			bindNavItemClickCallback(newNavMenuItem.getCallback(), newNavMenuItem.toJSON(), btnLeftItem);
		}
	}
	
	/**
	 * 配置导航栏中间标题
	 */
	private void configNavTitleView(NewNavMenuItem centerItem) {
		View btnTitleItem = iNavBarOut.setNavTitleView(centerItem.getTitle(), centerItem.getTitleColor(),
				centerItem.getIcon(), centerItem.getTitlePosition(), centerItem.getFontSize(), 
				centerItem.getSubTitle(), centerItem.getSubTitleColor());
		bindNavItemClickCallback(centerItem.getCallback(), centerItem.toJSON(), btnTitleItem);
	}
	
	/**
	 * 配置导航栏右视图
	 */
	private void configNavRightView(List<NewNavMenuItem> rightItems) {
		if(rightItems == null) return;
		
		iNavBarOut.removeAllRightViews();
		
		// Right items are added from last to first; only index 0, the final one added, gets
		// isHideMoreIcon false.
		for(int i = rightItems.size() - 1; i >= 0; i--) {
			NewNavMenuItem newNavMenuItem = rightItems.get(i);
			if (newNavMenuItem == null) continue;
			
			boolean isHideMoreIcon = false;
			if(i > 0) {
				isHideMoreIcon = true;
			}
			
			View btnRightItem = iNavBarOut.setNavRightView(
					newNavMenuItem.toJSON(), isHideMoreIcon);
			
			bindNavItemClickCallback(newNavMenuItem.getCallback(), newNavMenuItem.toJSON(), btnRightItem);
		}
	}
	
	/**
	 * 绑定导航栏按钮点击回调
	 * @param callBack
	 * @param jsonObject
	 * @param view
	 */
	private void bindNavItemClickCallback(final String callBack, final JSONObject jsonObject, View view) {
		//有回调函数则需进行监听
		if(!TextUtils.isEmpty(callBack)) {
			// A click sends the item's own JSON to the page handler named by callBack, and the
			// handler's reply is ignored; with an empty callBack no listener is set.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewClient.callHandler(callBack, jsonObject, new WVJBWebViewClient.WVJBResponseCallback() {
						@Override
						public void callback(Object object) {
						}
					});
				}
			});
		}
	}

}
