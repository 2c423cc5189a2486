/*
 * Body of six strings, openid, imei, mac, brand, model and osVersion, set in that order by the
 * constructor.
 */
package com.gardarel.llkx.net.request;

public class UploadDevInfoRequest {

    private String openid;
    private String imei;
    private String mac;
    private String brand;
    private String model;
    private String osVersion;

    public UploadDevInfoRequest(String openid, String imei, String mac, String brand, String model, String osVersion) {
        this.openid = openid;
        this.imei = imei;
        this.mac = mac;
        this.brand = brand;
        this.model = model;
        this.osVersion = osVersion;
    }
}
