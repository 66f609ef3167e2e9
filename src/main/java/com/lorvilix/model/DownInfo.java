package com.lorvilix.model;

/**
 * 一次下载的选项和状态
 */
public class DownInfo {

    /** 挂起后重新开始的下载, 不再上报开始 */
    public boolean isRetryTask;
    /** 不显示通知 */
    public boolean isSilent;
    /** 已上报开始下载 */
    public boolean startDownload;
}
