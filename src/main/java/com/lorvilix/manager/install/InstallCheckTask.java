package com.lorvilix.manager.install;

import com.lorvilix.manager.AdController;

/**
 * 检查并上报下载广告应用的安装
 */
public class InstallCheckTask {

    final AdController<?> controller;

    public InstallCheckTask(AdController<?> controller) {
        this.controller = controller;
    }
}
