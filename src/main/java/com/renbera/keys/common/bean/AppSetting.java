/*
 * Holds settings for one package: its name, an ad close button switch, a rate number and a
 * channel.
 */
package com.renbera.keys.common.bean;

public class AppSetting {

    public String packageName;
    public boolean adCloseBtnEnable;
    public int fakeRate;
    public String channel;
}
