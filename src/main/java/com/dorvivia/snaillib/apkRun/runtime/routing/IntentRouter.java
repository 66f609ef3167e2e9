package com.dorvivia.snaillib.apkRun.runtime.routing;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dorvivia.core.util.StringDecoder;
import com.dorvivia.snaillib.apkRun.runtime.RuntimeConfig;
import com.dorvivia.snaillib.apkRun.runtime.RuntimeLauncher;
import com.dorvivia.snaillib.apkRun.utils.ComponentType;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 1.负责在插件容器环境中查找Intent与插件环境之间的隐射;
 * 2.插件环境中缺省的Intent查找.
 */
public final class IntentRouter {
    // 运行中的组件记录
    private Map records;
    //用于决定下一个直接使用的action是否可用
    private Map slotBits;
    //有透明背景的主题
    private List translucentThemes;
    private List intentFilters;

    private Context context;
    // 插件组件信息
    private ComponentRegistry activityInfos;
    private ReceiverRegistry resolver;

    public IntentRouter(ReceiverRegistry resolver, ComponentRegistry activityInfos, RuntimeConfig config, Context context) {
        this.records = new HashMap();
        this.slotBits = new HashMap();
        this.translucentThemes = new ArrayList();
        this.resolver = resolver;
        this.activityInfos = activityInfos;
        this.context = context;

        BitSet slots = new BitSet(25);
        slots.clear();
        slotBits.put(ComponentType.ACTIVITY.code, slots.clone());
        slotBits.put(ComponentType.SIACTIVITY.code, slots.clone());
        slotBits.put(ComponentType.STACTIVITY.code, slots.clone());
        slotBits.put(ComponentType.TTSACTIVITY.code, slots.clone());
        slotBits.put(ComponentType.SERVICE.code, slots.clone());
        slotBits.put(ComponentType.RECEIVER.code, slots.clone());

        intentFilters = new Vector();
        IntentFilterSpec homeFilter = new IntentFilterSpec();
        homeFilter.criteria.put("action", "android.intent.action.MAIN");
        homeFilter.criteria.put("category", "android.intent.category.HOME");
        String action = AppActionProvider.getHomeAction();
        homeFilter.intent = new Intent(action);
        intentFilters.add(homeFilter);

        if (config.fullscreen) {
            IntentFilterSpec installShortcutFilter = new IntentFilterSpec();
            installShortcutFilter.criteria.put("action", "com.android.launcher.action.INSTALL_SHORTCUT");
            this.intentFilters.add(installShortcutFilter);
            IntentFilterSpec uninstallShortcutFilter = new IntentFilterSpec();
            uninstallShortcutFilter.criteria.put("action", "com.android.launcher.action.UNINSTALL_SHORTCUT");
            this.intentFilters.add(uninstallShortcutFilter);
        }
        this.translucentThemes.add(Integer.valueOf(this.context.getResources().getIdentifier("Theme.Translucent", "style", "android")));
        this.translucentThemes.add(Integer.valueOf(this.context.getResources().getIdentifier("Theme.Translucent.NoTitleBar", "style", "android")));
        this.translucentThemes.add(Integer.valueOf(this.context.getResources().getIdentifier("Theme.Translucent.NoTitleBar.Fullscreen", "style", "android")));

    }

    /**
     * 把source的flags加到target上，并把source作为extra放入target;
     *
     * @param target
     * @param source
     */
    private static void copyIntentTo(Intent target, Intent source){
        target.addFlags(source.getFlags());
        target.putExtra(StringDecoder.decode("", ""), source);
    }

    private static String findActivityName(List list, Context context) {
        String name = null;
        if (list.size() == 1)
          name = ((ResolveInfo)list.get(0)).activityInfo.name;
        else if (list.size() >= 2) {
            for (Object info : list) {
                if (((ResolveInfo) info).activityInfo.packageName
                        .equals(context.getPackageName()))
                    name = ((ResolveInfo) info).activityInfo.name;
            }
        }
        return name;
    }

    private static String findServiceName(List list, Context context) {
        String name = null;
        if (list.size() == 1)
            name = ((ResolveInfo)list.get(0)).serviceInfo.name;
        else if (list.size() > 1) {
            for (Object info : list) {
                if (((ResolveInfo) info)
                        .serviceInfo.packageName
                        .equals(context.getPackageName())) {
                    name = ((ResolveInfo) info).serviceInfo.name;
                }
            }
        }
        return name;
    }

    private IntentFilterSpec matchFilter(Intent intent) {
        //用于当前匹配的Intent测试
        String testStr= null;
        for (IntentFilterSpec filter : (List<IntentFilterSpec>) this.intentFilters) {
            Set set = filter.criteria.keySet();
            int total = filter.criteria.size();
            int count = 0;
            for (Object key : set) {
                String itemVal = (String) filter.criteria.get(key);
                if (((String) key).equals("action")) {
                    testStr = intent.getAction();
                }else if (((String) key).equals("type"))
                    testStr = intent.getType();
                else if (((String) key).equals("category")) {
                    Set categories = intent.getCategories();
                    if (categories != null) {
                        String category = "";
                        for (Object item : categories) {
                            category= category + StringDecoder.decode("", "") + (String) item;
                        }
                        testStr = category;
                    } else
                        testStr = null;
                } else
                    testStr = null;
                if ((testStr == null) || (testStr.indexOf(itemVal) == -1))
                    break;
                ++count;
            }
            if (count == total) {
                return filter;
            }
        }
        return null;
    }

    /**
     * 根据传入的Intent分析出className;
     * @param intent
     * @return
     */
    private String resolveClassName(Intent intent) {
        Set categories = intent.getCategories();
        String category = categories == null ? null : (String) categories.toArray()[0];
        return this.resolver.findClassName(intent.getAction(), category, intent.getData());
    }

    /**
     * 根据传入的Intent查询到含有相应成员的ActivityRecord中的Intent;
     * @param intent
     * @return
     */
    public final Intent findIntent(Intent intent) {
        //Intent中包含的className是全类名
        String className = null;
        if (intent.getComponent() != null)
            className = intent.getComponent().getClassName();
        else
            className = this.resolveClassName(intent);
        if (className != null) {
            Iterator runningRecords = this.records.values().iterator();
            ActivityRecord record;
            do {
                if (!runningRecords.hasNext())
                    return null;
                record = (ActivityRecord) runningRecords.next();
            } while (!record.className.equals(className));
            return record.intent;
        } else {
            return null;
        }
    }

    /**
     * back to the host
     *
     * @param intent
     * @param componentType enum[ACTIVITY、SERVICE、RECEIVER、SIACTIVITY、STACTIVITY、TTSACTIVITY]
     * @return a new intent to replace the original one
     */
    public final Intent redirect(Intent intent, ComponentType componentType) {
        Intent targetIntent = null;

        targetIntent = findIntent(intent);
        if (targetIntent == null) {
            IntentFilterSpec spec = matchFilter(intent);
            if (spec != null) {
                //返回一个带动作的Intent
                targetIntent = spec.intent;
            } else {
                String classToken;
                ComponentName component = intent.getComponent();
                String action = intent.getAction();
                if (component != null) {
                    classToken = component.getClassName();
                    if (!this.resolver.hasComponent(classToken)) {
                        return intent;
                    }
                } else {
                    if (action == null) {
                        return intent;
                    }
                    classToken = resolveClassName(intent);
                    if (classToken == null) {
                        return intent;
                    }
                }
                if(componentType == ComponentType.ACTIVITY){
                    ActivityInfo activityInfo = activityInfos.getActivityInfo(classToken);
                    if(activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)
                        componentType = ComponentType.SIACTIVITY;
                    else if (activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)
                        componentType = ComponentType.STACTIVITY;
                    else{
                        int theme = activityInfo.getThemeResource();
                        if (translucentThemes.contains(theme))
                            componentType = ComponentType.TTSACTIVITY;
                    }

                }
                int slotIndex = ((BitSet) this.slotBits.get(componentType.code)).nextClearBit(0);
                String actionId;
                if(slotIndex == -1){
                    actionId = null;
                }else{
                    actionId = AppActionProvider.toAction(new AppActionProvider(componentType.code,slotIndex));
                }
                if(actionId == null){
                    targetIntent = null;
                }else{
                    Intent targetAction = new Intent(actionId);
                    PackageManager packageManager = context.getPackageManager();
                    List resolveInfo = null;
                    if(componentType == ComponentType.ACTIVITY || componentType == ComponentType.SIACTIVITY ||componentType == ComponentType.STACTIVITY || componentType == ComponentType.TTSACTIVITY){
                        resolveInfo = packageManager.queryIntentActivities(targetAction,PackageManager.GET_INTENT_FILTERS);
                    }else if(componentType == ComponentType.SERVICE){
                        resolveInfo = packageManager.queryIntentServices(targetAction,PackageManager.GET_INTENT_FILTERS);
                    }else if(componentType == ComponentType.RECEIVER){
                        resolveInfo = packageManager.queryBroadcastReceivers(targetAction,PackageManager.GET_INTENT_FILTERS);
                    }else{
                        resolveInfo = null;
                    }
                    String name = null;
                    if(resolveInfo == null){
                        name = null;
                    }else if(componentType == ComponentType.SERVICE){
                        name = findServiceName(resolveInfo, context);
                    }else{
                        name = findActivityName(resolveInfo, context);
                    }

                    if(name == null){
                        targetIntent = null;
                    }else{
                        ComponentName componentName = new ComponentName(context, name);
                        Intent componentIntent = new Intent();
                        componentIntent.setComponent(componentName);
                        ActivityInfo activityInfo = (this.activityInfos.getActivityInfo(classToken));
                        int launchFlags = 0;
                        if(activityInfo == null){
                            launchFlags = 0;
                        }else{
                            if(activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)
                                launchFlags = launchFlags | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                            if((activityInfo.flags & ActivityInfo.FLAG_NO_HISTORY) != 0)
                                launchFlags = launchFlags | Intent.FLAG_ACTIVITY_NO_HISTORY;
                            if((activityInfo.flags & ActivityInfo.FLAG_CLEAR_TASK_ON_LAUNCH) != 0)
                                launchFlags = launchFlags | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
                        }
                        componentIntent.addFlags(launchFlags);
                        componentIntent.putExtra(StringDecoder.decode("", ""), classToken);
                        componentIntent.putExtra(StringDecoder.decode("", ""), true);
                        componentIntent.putExtra(StringDecoder.decode("", ""), actionId);
                        RuntimeLauncher.putLaunchExtras(componentIntent);
                        copyIntentTo(componentIntent,intent);
                        targetIntent = componentIntent;
                    }
                }
            }
        }else{
            //使用已经存在的targetIntent的副本
            targetIntent = new Intent(targetIntent);
            copyIntentTo(targetIntent,intent);
        }

        //返回替换Intent
        return targetIntent;
    }

    /**
     * 依据class Name查询到token.
     *
     * @param hostClass 宿主环境中的Class Name
     * @return token
     */
    public final String findTokenByClass(String hostClass) {
        String token;
        for (ActivityRecord record : (Collection<ActivityRecord>) this.records.values())
            if (record.hostClass.equals(hostClass)) {
                token = record.className;
                return token;
            }
        return null;
    }

    /**
     * 结束所有记录中的Activity，停止所有记录中的Service
     */
    public final void clearRecords() {
        Iterator iterator = this.records.values().iterator();
        for (;iterator.hasNext();)
            for (Object host : ((ActivityRecord) iterator.next()).hosts) {
                if (host == null)
                    continue;
                if (host instanceof Activity) {
                    ((Activity)host).finish();
                    continue;
                }
                if (!(host instanceof Service))
                    continue;
                ((Service)host).stopSelf();
            }
    }

    public final void unregister(String className, Context host) {
        AppActionProvider provider = AppActionProvider.parse(className);
        if (provider != null) {
            int val = 2;
            ActivityRecord record = ((ActivityRecord)this.records.get(className));
            if (record == null) {
                val = -1;
            } else {
                record.hosts.remove(host);
                if (record.hosts.isEmpty()) {
                    this.records.remove(className);
                    val = 3;
                }
            }
            if (val == 3)
                ((BitSet)this.slotBits.get(provider.type)).clear(provider.index);
        }
    }

    /**
     * 完成各个组件环境的注册
     * @param token
     * @param intent
     * @param requestHost
     */
    public final void register(String token, Intent intent, Context requestHost) {
        AppActionProvider provider = AppActionProvider.parse(token);
        if (provider != null) {
            int val = 2;
            String className = intent.getStringExtra(StringDecoder.decode("", ""));
            ActivityRecord record = (ActivityRecord) this.records.get(className);
            if (record == null) {
                record = new ActivityRecord();
                record.intent = intent;
                if (requestHost != null)
                    record.hostClass = requestHost.getClass().getName();
                record.className = intent.getStringExtra(StringDecoder.decode("", ""));
                this.records.put(className, record);
                val = 1;
            }
            record.hosts.add(requestHost);
            if (val == 1)
                ((BitSet)this.slotBits.get(provider.type)).set(provider.index);
        }
    }

    /**
     * 获取匹配的插件组件实体List
     * @param intent
     * @return List
     */
    public final List resolveClassNames(Intent intent) {
        List classNames = new Vector();
        if (intent.getAction() != null) {
            Set categories = intent.getCategories();
            String category = categories == null ? null : (String)categories.toArray()[0];
            this.resolver.findClassNames(intent.getAction(), category, intent.getData(), classNames);
            return classNames;
        } else if (intent.getComponent() != null) {
            classNames.add(intent.getComponent().getClassName());
        }
        return classNames;
    }

    /**
     * 获取可使用的Intent
     * @param intent
     * @return Intent
     */
    public final Intent resolveIntent(Intent intent) {
        IntentFilterSpec spec = matchFilter(intent);
        return spec != null ? spec.intent : intent;
    }

}
