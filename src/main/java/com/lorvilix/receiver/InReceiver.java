/*
 * Reacts to package-added broadcasts by matching the new package against download records in the
 * saved GlobalInfo and reporting the install to the ad controller for that record's ad type. When
 * no controllers are live, it first tries to rebuild one from stored user info; if there is still
 * none, it finds an app key by type directly, removes the download record and either reports the
 * install at once or schedules a delayed parallel install check. Broadcasts for this app's own
 * package are ignored in every branch, and direct install reports use code 7.
 */
package com.lorvilix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.lorvilix.constants.Constants;
import com.lorvilix.i.AppUtil;
import com.lorvilix.i.TimeUtil;
import com.lorvilix.manager.AdController;
import com.lorvilix.manager.install.InstallCheckTask;
import com.lorvilix.model.AppInfo;
import com.lorvilix.model.GlobalInfo;
import com.lorvilix.model.UserInfo;
import com.lorvilix.model.ad.bean.AdInfo;

import java.util.HashMap;
import java.util.Map;

public class InReceiver extends BroadcastReceiver {

	private static String TAG = InReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, final Intent intent) { 
		// Only the package-added action is handled; any other action passes through with no
		// effect.
		if (intent.getAction().equals(Constants.actionPackageAdded)) {

			// With no controllers in memory, tries to recreate one so that the check below can
			// take the controller path.
			if (AdController.getControllers().size() == 0) {

				// The data string has the form "package:<name>"; removing the prefix leaves the
				// package name.
				String packageName = intent.getDataString().replace("package:",
						"");
				if (packageName.equals(AppUtil.getAppPackage(context))) {
					return;
				}

				GlobalInfo globalInfo = AdController.loadGlobalInfo(AdController
						.getGlobalKey(context));

				if (globalInfo != null) {
					HashMap<String, AppInfo> downloadAppInfo = globalInfo.downloadAppInfo;

					int adType = 0;
					AppInfo appInfo = null;
					if (downloadAppInfo != null) {
						appInfo = downloadAppInfo.get(packageName);
						if (appInfo != null) {
							adType = appInfo.getAdType();
						}
					}
					AdController controller = null;
					// An adType of 0 means no record was found for this package, so the loop picks
					// a type.
					if (adType == 0) {
						// Types are tried in this order and the first whose stored user info has a
						// non-empty app key wins; e.g. if only type 3 has a key, type 2 is skipped
						// and 3 is used.
						int adTypes[] = new int[] { 2, 3, 1, 4, 5 };
						for (int i = 0; i < adTypes.length; i++) {
							if (!TextUtils.isEmpty(AdController.normalizeUserInfo(
									AdController.loadUserInfo(context, adTypes[i]))
									.appKey)) {
								adType = adTypes[i];
								controller = AdController.createController(
										context, adType);
								break;
							}
						}

					} else {
						controller = AdController.createController(context,
								adType);
					}

					if (controller != null) {
						// Registers the rebuilt controller both in memory and in storage under the
						// chosen type.
						AdController.putController(adType, controller);
						AdController.saveController(context, controller, adType);
					}
				}
			}

			// Checked again after the rebuild above, so a successful rebuild leads into this
			// branch in the same call.
			if (AdController.getControllers().size() != 0) {
				if (intent.getAction().equals(Constants.actionPackageAdded)) {
					String packageName = intent.getDataString().replace(
							"package:", "");
					if (packageName.equals(AppUtil.getAppPackage(context))) {
						return;
					}

					HashMap<String, AppInfo> appInfoMap = AdController.loadGlobalInfo(
							AdController.getGlobalKey(context)).downloadAppInfo;
					AppInfo appInfo = appInfoMap.get(packageName);

					// No record, or no live controller for the record's type: the work goes to the
					// first controller that has an install check task.
					if (appInfo == null
							|| AdController.getControllers().get(
									appInfo.getAdType()) == null) {
						Map<Integer, AdController> controllers = AdController
								.getControllers();
						for (java.util.Map.Entry<Integer, AdController> entry : controllers
								.entrySet()) {
							AdController controller = entry.getValue();
							if (controller != null
									&& controller.installCheckTask != null) {// 其中一个check task不为空的时候
								final InstallCheckTask checkTask = entry.getValue().installCheckTask;
								// The check runs 10 seconds later on a Handler bound to the
								// current thread's looper; the break means only one task is
								// scheduled.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										checkTask.checkAppInstall();
									}
								}, 10000);
								break;
							}
						}
					} else {
						// 从appInfoMap中获取adType
						int adType = appInfo.getAdType();
						AdController controller = AdController.getControllers().get(
								adType);
						// Known record with a live controller: report the install, then mark the
						// AppInfo installed and save it.
						controller.onInstalled(packageName);
						appInfo.setInstall(true);
						AdController.saveAppInfo(context, appInfo);
					}
				}
			} else {
				if (intent.getAction().equals(Constants.actionPackageAdded)) {
					final String packageName = intent.getDataString().replace(
							"package:", "");
					if (packageName.equals(AppUtil.getAppPackage(context))) {
						return;
					}
					AppInfo appInfo = null;
					int adType = 0;
					String appKey = "";
					GlobalInfo globalInfo = AdController.loadGlobalInfo(AdController
							.getGlobalKey(context));
					if (globalInfo != null) {
						HashMap<String, AppInfo> appInfoMap = globalInfo.downloadAppInfo;
						if (appInfoMap != null) {
							appInfo = appInfoMap.get(packageName);
							if (appInfo != null) {
								// 从appInfoMap中获取adType
								adType = appInfo.getAdType();
								UserInfo userInfo = AdController.normalizeUserInfo(
										AdController.loadUserInfo(context, adType));
								appKey = userInfo.appKey;
							}
						}

						if (TextUtils.isEmpty(appKey)) {

							// Types 2, 3, 1 and 4 are searched in order; type 5, tried in the
							// rebuild loop above, is not in this list.
							int adTypes[] = new int[] { 2, 3, 1, 4 };
							for (int i = 0; i < adTypes.length; i++) {
								UserInfo userInfo = AdController.normalizeUserInfo(
										AdController.loadUserInfo(context, adTypes[i]));
								if (!TextUtils.isEmpty(userInfo.appKey)) {
									appKey = userInfo.appKey;
									adType = adTypes[i];
									break;
								}
							}

						}
					}

					// The download record is removed before any decision below, whatever its
					// outcome.
					AdController.removeDownloadRecord(context, packageName);

					if (!TextUtils.isEmpty(appKey)) {

						if (appInfo == null || !appInfo.isInstall()) {

							boolean useGlobalCheck = true;
							long downloadTime = 0;
							if (appInfo != null) {
								downloadTime = appInfo.getDownloadTime();
								// Now holds the time elapsed since the download; a result of 0 is
								// treated like having no record.
								downloadTime = TimeUtil.elapsedSince(downloadTime);
							}
							// More than 30 minutes (1800000 ms) since download, or no timing,
							// falls back to the delayed check; e.g. 600000 ms (10 minutes) reports
							// the install directly.
							if (appInfo == null || downloadTime == 0
									|| downloadTime > 1800000L) {
								useGlobalCheck = true;
							} else {
								if (appInfo != null) {
									AdInfo adInfo = appInfo.getAdInfo();
									AdController.handleInstallForPackage(context, adType, adInfo,
											adInfo.getAdId(),
											7,
											packageName);
									appInfo.setInstall(true);
									AdController.saveAppInfo(context, appInfo);

									useGlobalCheck = false;
								}
							}

							if (useGlobalCheck) {
								final int checkAdType = adType;
								// After 10 seconds, creates a new controller for the chosen type
								// and runs a parallel install check on an AdInfo from nullInfo
								// with only the package name set.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										AdInfo adInfo = AdInfo.nullInfo();
										adInfo.setAppPackage(packageName);
										AdController controller = AdController.createController(
												context, checkAdType);
										if (controller != null) {
											controller.installCheckTask
													.checkInstallParallel(adInfo);
										}
									}
								}, 10000);
							}
						} else {
							// The AppInfo is already flagged installed, so it is passed to
							// handleInstall with code 7 and false instead of running a check.
							if (appInfo != null) {
								AdController.handleInstall(context, adType,
										appInfo.getAdInfo(), 7,
										false);
							}
						}
					}
				}
			}
		}
	}

}
