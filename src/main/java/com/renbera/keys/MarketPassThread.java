/*
 * Runs MarketLogic.updateWhetherMarketPass off the main thread with the application context.
 * MainActivity starts it only when offers are disabled.
 */
package com.renbera.keys;

import com.renbera.keys.logic.MarketLogic;

class MarketPassThread extends Thread {
    final MainActivity mainActivity;

    MarketPassThread(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        MarketLogic.updateWhetherMarketPass(mainActivity.getApplicationContext());
    }
}
