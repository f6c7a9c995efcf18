package com.evvetra.symelix;

import compat.WorkIntentService;

import android.content.Context;

/**
 * Work target for widget clicks that MyAppWidget enqueues under job id 10111.
 */
public class WidgetClickJobIntentService extends WorkIntentService {
    public static Context appContext;
}
