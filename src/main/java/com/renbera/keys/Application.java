/*
 * When the application process is created, starts RelaxedTouchService only if AssistiveTouchLogic
 * reports assistive touch as enabled.
 */
package com.renbera.keys;

import android.content.Intent;

import com.renbera.keys.common.BaseApplication;
import com.renbera.keys.logic.AssistiveTouchLogic;

public class Application extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        boolean open = AssistiveTouchLogic.getInstance().isAssistantTouchEnable(getApplicationContext());
        if (open) {
            startService(new Intent(getApplicationContext(), RelaxedTouchService.class));
        }
    }
}
