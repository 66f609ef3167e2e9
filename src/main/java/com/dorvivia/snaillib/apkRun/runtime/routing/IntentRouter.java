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

        BitSet activities = new BitSet(25);
        activities.clear();
        slotBits.put(ComponentType.ACTIVITY.code, activities.clone());
        slotBits.put(ComponentType.SIACTIVITY.code, activities.clone());
        slotBits.put(ComponentType.STACTIVITY.code, activities.clone());
        slotBits.put(ComponentType.TTSACTIVITY.code, activities.clone());
        slotBits.put(ComponentType.SERVICE.code, activities.clone());
        slotBits.put(ComponentType.RECEIVER.code, activities.clone());

        intentFilters = new Vector();
        IntentFilterSpec filterSpec_1 = new IntentFilterSpec();
        filterSpec_1.criteria.put("action", "android.intent.action.MAIN");
        filterSpec_1.criteria.put("category", "android.intent.category.HOME");
        String action = AppActionProvider.getHomeAction();
        filterSpec_1.intent = new Intent(action);
        intentFilters.add(filterSpec_1);

        if (config.fullscreen) {
            IntentFilterSpec filterSpec_2 = new IntentFilterSpec();
            filterSpec_2.criteria.put("action", "com.android.launcher.action.INSTALL_SHORTCUT");
            this.intentFilters.add(filterSpec_2);
            IntentFilterSpec filterSpec_3 = new IntentFilterSpec();
            filterSpec_3.criteria.put("action", "com.android.launcher.action.UNINSTALL_SHORTCUT");
            this.intentFilters.add(filterSpec_3);
        }
        this.translucentThemes.add(Integer.valueOf(this.context.getResources().getIdentifier("Theme.Translucent", "style", "android")));
        this.translucentThemes.add(Integer.valueOf(this.context.getResources().getIdentifier("Theme.Translucent.NoTitleBar", "style", "android")));
        this.translucentThemes.add(Integer.valueOf(this.context.getResources().getIdentifier("Theme.Translucent.NoTitleBar.Fullscreen", "style", "android")));

    }

    /**
     * 把intent2的flags加到intent1上，并把intent2作为extra放入intent1;
     *
     * @param intent1
     * @param intent2
     */
    private static void copyIntentTo(Intent intent1, Intent intent2){
        intent1.addFlags(intent2.getFlags());
        intent1.putExtra(StringDecoder.decode("", ""), intent2);
    }

    private static String findActivityName(List list, Context context) {
        String str = null;
        if (list.size() == 1)
          str = ((ResolveInfo)list.get(0)).activityInfo.name;
        else if (list.size() >= 2) {
            for (Object localObject : list) {
                if (((ResolveInfo) localObject).activityInfo.packageName
                        .equals(context.getPackageName()))
                    str = ((ResolveInfo) localObject).activityInfo.name;
            }
        }
        return str;
    }

    private static String findServiceName(List list, Context context) {
        String str = null;
        if (list.size() == 1)
            str = ((ResolveInfo)list.get(0)).serviceInfo.name;
        else if (list.size() > 1) {
            for (Object localObject : list) {
                if (((ResolveInfo) localObject)
                        .serviceInfo.packageName
                        .equals(context.getPackageName())) {
                    str = ((ResolveInfo) localObject).serviceInfo.name;
                }
            }
        }
        return str;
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
                    Set categorys = intent.getCategories();
                    if (categorys != null) {
                        String category = "";
                        for (Object localObject2 : categorys) {
                            category= category + StringDecoder.decode("", "") + (String) localObject2;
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
                Object[] arrayOfObject1 = new Object[1];
                arrayOfObject1[0] = intent.toString();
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
            Iterator run_records = this.records.values().iterator();
            ActivityRecord record;
            do {
                if (!run_records.hasNext())
                    return null;
                record = (ActivityRecord) run_records.next();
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
                String classtoken;
                ComponentName compoName = intent.getComponent();
                String action = intent.getAction();
                if (compoName != null) {
                    classtoken = compoName.getClassName();
                    if (!this.resolver.hasComponent(classtoken)) {
                        Object[] arrayOfObject = new Object[1];
                        arrayOfObject[0] = intent.toString();
                        return intent;
                    }
                } else {
                    if (action == null) {
                        Object[] arrayOfObject3 = new Object[1];
                        arrayOfObject3[0] = intent.toString();
                        return intent;
                    }
                    classtoken = resolveClassName(intent);
                    if (classtoken == null) {
                        Object[] arrayOfObject2 = new Object[1];
                        arrayOfObject2[0] = intent.toString();
                        return intent;
                    }
                }
                if(componentType == ComponentType.ACTIVITY){
                    ActivityInfo activityInfo = activityInfos.getActivityInfo(classtoken);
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
                    Context context = this.context;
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
                        Object[] arrayOfObject5 = new Object[1];
                        arrayOfObject5[0] =  actionId;
                        targetIntent = null;
                    }else{
                        ComponentName componentName = new ComponentName(context, name);
                        Intent componentIntent = new Intent();
                        componentIntent.setComponent(componentName);
                        ActivityInfo activityInfo = (this.activityInfos.getActivityInfo(classtoken));
                        int foundationLaunchMode = 0;
                        if(activityInfo == null){
                            foundationLaunchMode = 0;
                        }else{
                            if(activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)
                                foundationLaunchMode = foundationLaunchMode | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                            if((activityInfo.flags & ActivityInfo.FLAG_NO_HISTORY) != 0)
                                foundationLaunchMode = foundationLaunchMode | Intent.FLAG_ACTIVITY_NO_HISTORY;
                            if((activityInfo.flags & ActivityInfo.FLAG_CLEAR_TASK_ON_LAUNCH) != 0)
                                foundationLaunchMode = foundationLaunchMode | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
                        }
                        componentIntent.addFlags(foundationLaunchMode);
                        componentIntent.putExtra(StringDecoder.decode("", ""), classtoken);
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
        Object[] arrayOfObject4 = new Object[1];
        arrayOfObject4[0] =  String.valueOf(targetIntent);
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

    public final void unregister(String className, Context mContext) {
        AppActionProvider provider = AppActionProvider.parse(className);
        if (provider != null) {
            int val = 2;
            ActivityRecord record = ((ActivityRecord)this.records.get(className));
            if (record == null) {
                Object[] cls = new Object[1];
                cls[0] = className;
                val = -1;
            } else {
                record.hosts.remove(mContext);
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
