package com.dorvivia.snaillib.apkRun.runtime.routing;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Intent fields ("action", "type", "category") to match, and the intent that replaces a match.
 */
final class IntentFilterSpec {
    final Map criteria = new HashMap();
    Intent intent;
}
