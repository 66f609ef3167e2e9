/*
 * Holds the state for one ad type: the user info and cached RootNode loaded from that type's
 * AdStorage at construction, plus an InstallCheckTask. Controllers are registered by ad type in a
 * static concurrent map and created on the first getController call. The GlobalInfo download
 * records live in a separate type-0 storage held in a static field. The Context-taking static
 * methods open that storage, and loadGlobalInfo reads whichever one was opened last, so one of
 * those methods must run before loadGlobalInfo or getDownloadState.
 */
package com.lorvilix.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.AdRequestFactory;
import com.lorvilix.manager.install.InstallCheckTask;
import com.lorvilix.model.AppInfo;
import com.lorvilix.model.GlobalInfo;
import com.lorvilix.model.UserInfo;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.node.DeviceNode;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.request.task.RequestExecutor;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一种广告的控制器: 用户信息, 缓存的根节点(设备, 设置, 广告列表)和安装检查
 */
public class AdController<T extends AdInfo> {

    private static final String userInfoKey = "userInfo";
    private static final String rootNodeKey = "rootNode";
    private static final String globalInfoKey = "globalInfo";
    /** 所有广告共用的缓存(类型 0), 存下载记录; 由带 Context 的方法打开 */
    private static AdStorage globalStorage;
    /**
     * Registry of controllers keyed by ad type; putController replaces any earlier entry for the
     * same type.
     */
    private static final Map<Integer, AdController> controllers = new ConcurrentHashMap<Integer, AdController>();

    final Context context;
    private final int adType;
    private final UserInfo userInfo;
    private final RootNode<T> cachedRootNode;
    public InstallCheckTask installCheckTask;

    private AdController(Context context, int adType) {
        this.context = context.getApplicationContext();
        this.adType = adType;
        AdStorage storage = AdManager.getAdStorage(context, adType);
        // A missing user-info entry becomes a new UserInfo, so userInfo is never null.
        this.userInfo = loadUserInfo(storage);
        // The stored root is deserialized with the root-node type that AdRequestFactory gives for
        // this ad type; a missing or expired entry yields a fresh empty RootNode.
        RootNode<T> stored = (RootNode<T>) storage.readCache(rootNodeKey, getTypeToken().getType());
        this.cachedRootNode = stored == null ? createRootNode() : stored;
        this.installCheckTask = new InstallCheckTask(this);
    }

    public static Map<Integer, AdController> getControllers() {
        return controllers;
    }

    /**
     * 取得已注册的控制器, 没有时创建并注册
     */
    public static AdController<?> getController(Context context, int adType) {
        // The registry is checked first. Only on a miss is a controller built from storage and
        // registered, and it is not saved at that point.
        AdController<?> controller = controllers.get(adType);
        if (controller == null) {
            controller = createController(context, adType);
            putController(adType, controller);
        }
        return controller;
    }

    /**
     * 从保存的状态创建控制器
     */
    public static AdController<?> createController(Context context, int adType) {
        return new AdController<AdInfo>(context, adType);
    }

    public static void putController(int adType, AdController controller) {
        controllers.put(adType, controller);
    }

    public static void putController(Context context, AdController controller, int adType) {
        putController(adType, controller);
        saveController(context, controller, adType);
    }

    /**
     * Writes the controller's cached root node and user info to that type's storage, both without
     * expiry.
     */
    public static void saveController(Context context, AdController controller, int adType) {
        AdStorage storage = AdManager.getAdStorage(context, adType);
        storage.writeCache(rootNodeKey, controller.cachedRootNode, 0);
        saveUserInfo(storage, controller.userInfo);
    }

    public static UserInfo loadUserInfo(AdStorage storage) {
        return normalizeUserInfo((UserInfo) storage.readCache(userInfoKey, UserInfo.class));
    }

    /**
     * 读取一种广告保存的用户信息, 没有时返回 null
     */
    public static UserInfo loadUserInfo(Context context, int adType) {
        // Unlike loadUserInfo(AdStorage), this overload does not put a new UserInfo in place of a
        // missing entry.
        return (UserInfo) AdManager.getAdStorage(context, adType).readCache(userInfoKey, UserInfo.class);
    }

    /**
     * 所有广告共用的用户信息
     */
    public static UserInfo loadUserInfo(Context context) {
        // Reopens the shared type-0 storage and keeps it in globalStorage for later loadGlobalInfo
        // calls.
        globalStorage = AdManager.getAdStorage(context, 0);
        return loadUserInfo(globalStorage);
    }

    /**
     * 下载记录的键
     */
    public static String getGlobalKey(Context context) {
        // Besides returning the fixed key, this points globalStorage at the type-0 storage.
        globalStorage = AdManager.getAdStorage(context, 0);
        return globalInfoKey;
    }

    /**
     * 下载记录: 应用内所有广告和用户共用一份
     */
    public static GlobalInfo getDownloadState(UserInfo userInfo) {
        return loadGlobalInfo(globalInfoKey);
    }

    public static GlobalInfo loadGlobalInfo(String key) {
        GlobalInfo globalInfo = (GlobalInfo) globalStorage.readCache(key, GlobalInfo.class);
        // A missing or expired record yields an empty GlobalInfo, so callers can read
        // downloadAppInfo without a null check.
        return globalInfo == null ? new GlobalInfo() : globalInfo;
    }

    /**
     * 按包名记下下载的应用
     */
    public static void saveAppInfo(Context context, AppInfo appInfo) {
        // Read-modify-write of the whole record: load it, put the entry under the ad's package
        // name (replacing any earlier entry for that package), then write it back without expiry.
        GlobalInfo globalInfo = loadGlobalInfo(getGlobalKey(context));
        globalInfo.downloadAppInfo.put(appInfo.getAdInfo().getPackageName(), appInfo);
        globalStorage.writeCache(globalInfoKey, globalInfo, 0);
    }

    public static void removeDownloadRecord(Context context, String packageName) {
        GlobalInfo globalInfo = loadGlobalInfo(getGlobalKey(context));
        globalInfo.downloadAppInfo.remove(packageName);
        globalStorage.writeCache(globalInfoKey, globalInfo, 0);
    }

    /**
     * 上报广告应用的状态(安装广播在没有注册的控制器时调用; 包名和广告 id 即 adInfo 的)
     */
    public static void handleInstallForPackage(Context context, int adType, AdInfo adInfo, int adId, int status,
                                               String packageName) {
        // Resolves the controller for the type, creating it if needed, and reports the status for
        // adInfo through its install task.
        getController(context, adType).installCheckTask.reportStatus(context, adInfo, status, null);
    }

    /**
     * 同上, 用于已记为安装过的应用
     */
    public static void handleInstall(Context context, int adType, AdInfo adInfo, int status, boolean firstInstall) {
        getController(context, adType).installCheckTask.reportStatus(context, adInfo, status, null);
    }

    public static void saveUserInfo(AdStorage storage, UserInfo userInfo) {
        storage.writeCache(userInfoKey, userInfo, 0);
    }

    public static UserInfo normalizeUserInfo(UserInfo userInfo) {
        return userInfo == null ? new UserInfo() : userInfo;
    }

    public RootNode<T> createRootNode() {
        return new RootNode<T>();
    }

    public TypeToken<?> getTypeToken() {
        return TypeToken.get(AdRequestFactory.getRootNodeType(adType));
    }

    public Context getContext() {
        return context;
    }

    public int getAdType() {
        return adType;
    }

    public Integer getLastAdId() {
        return userInfo.lastAdId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public RootNode<T> getCachedRootNode() {
        return cachedRootNode;
    }

    /**
     * 取得设备信息, full 时重新采集完整的信息
     */
    public DeviceNode getDevice(boolean full) {
        // A full request always collects the device info again; otherwise the cached device is
        // reused and is collected only when absent.
        if (full || cachedRootNode.getDevice() == null) {
            return refreshDevice(full);
        }
        return cachedRootNode.getDevice();
    }

    public DeviceNode refreshDevice(boolean full) {
        // The new device replaces the one in the cached root, but it is only persisted when save
        // runs.
        DeviceNode device = AdRequestFactory.createDevice(context, userInfo.appKey, full);
        cachedRootNode.setDevice(device);
        return device;
    }

    /**
     * 从缓存的广告列表中删除一条广告
     */
    public void deleteAd(int adId) {
        // Removes every entry with a matching id, not just the first, through the iterator so the
        // list can change during the loop. It saves only when an ad list exists.
        if (cachedRootNode.getAd() != null && cachedRootNode.getAd().getAdList() != null) {
            Iterator<T> iterator = cachedRootNode.getAd().getAdList().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getAdId() == adId) {
                    iterator.remove();
                }
            }
            save();
        }
    }

    public void submit(Runnable task) {
        RequestExecutor.submit(task);
    }

    public void save() {
        saveController(context, this, adType);
    }

    /**
     * 下载记录中的应用装好了: 上报安装
     */
    public void onInstalled(String packageName) {
        // Looks the package up in the shared download records and reports status 7 (installed) for
        // its ad.
        AppInfo appInfo = getDownloadState(loadUserInfo(context)).downloadAppInfo.get(packageName);
        installCheckTask.reportStatus(context, appInfo.getAdInfo(), 7, null);
    }
}
