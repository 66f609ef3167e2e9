/*
 * Base activity that drops the system title bar and calls ReDictory's init with itself on every
 * create.
 */
package com.lorvilix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.lorvilix.manage.ReDictory;

/**
 * 库中界面的基类: 不带系统标题栏(界面自己画标题栏), 让应用墙的请求用上这个界面的 Context
 */
public class BA extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ReDictory.getInstance().init(this);
    }
}
