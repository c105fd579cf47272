/*
 * A plain holder whose public fields are filled through one setter each and read directly. Every
 * value is kept as text, numbers included.
 */
package com.telvolio.webapp.modes;

/**
 * The device and app info that goes with an ad request (AppUtils.collectAdInfo).
 */
public class AdValue {
    public String osv;
    /**
     * The carrier code comes from the subscriber id: in the tests 460011234567890 gives "2", 46002
     * gives "1" and an empty id gives "0".
     */
    public String carrier;
    /**
     * conn is the network type as text: "0" with no active network, "1" on Wi-Fi and "4" on LTE in
     * the tests.
     */
    public String conn;
    public String ip;
    public String make;
    public String model;
    public String sw;
    public String sh;
    public String imei;
    public String anid;
    public String appversion;
    public String ua;
    public String appname;
    public String pkgname;

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public void setSh(String sh) {
        this.sh = sh;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAnid(String anid) {
        this.anid = anid;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }
}
