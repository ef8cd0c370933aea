/*
 * Holds one recommended app: its server object id, package, name and description, and its icon,
 * promo image and apk URLs.
 */
package com.renbera.keys.common.bean;

public class Recommend {

    public String objectId;
    public String packageName;
    public String description;
    public String name;
    public String iconUrl;
    public String publicizeUrl;
    public String apkUrl;
}
