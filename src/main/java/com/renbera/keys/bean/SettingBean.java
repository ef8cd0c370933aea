/*
 * Plain holder. index is the slot position, and type is what AssistiveTouchLogic stores under
 * setting_<index>.
 */
package com.renbera.keys.bean;

/**
 * One slot of the quick-settings panel. type: 1 brightness, 2 auto rotate, 3 flashlight,
 * 4 Bluetooth, 5 mobile data, 6 Wi-Fi, 7 GPS, 8 ringer mode, 9 airplane mode, 10 and 11 volume,
 * 12 screen light, 13 auto sync.
 */
public class SettingBean {

	public int index;
	public int type;
}
