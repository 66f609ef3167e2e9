package com.lorvilix.loader;

/**
 * AdLoader 创建单例时锁住的类
 */
final class LoaderLock {
}
