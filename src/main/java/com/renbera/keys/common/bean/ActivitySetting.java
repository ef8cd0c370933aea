/*
 * Holds public on/off switches for activity features and the resource ids used by the rate prompt,
 * with its default icon, title and message.
 */
package com.renbera.keys.common.bean;

import com.renbera.keys.common.R;

public class ActivitySetting {

    public boolean rateEnable = true;
    public boolean updateEnable = true;
    public boolean pushEnable = true;
    public boolean kuzhaiEnable = false;

    public int rateIcon = R.drawable.ic_notification;
    public int rateTile = R.string.simple_tools;
    public int rateMessage = R.string.info_rate;
}
