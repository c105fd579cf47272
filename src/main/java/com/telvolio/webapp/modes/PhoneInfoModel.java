/*
 * A plain holder for the phone's SIM, build, network and screen values, filled through one setter
 * per field and read through the public fields. AppUtils.collectPhoneInfo fills it, and returns
 * null instead while READ_PHONE_STATE is not granted. Every value is kept as text, so numbers such
 * as width, height or voltage arrive already formatted.
 */
package com.telvolio.webapp.modes;

/**
 * The phone's SIM, build and screen info (AppUtils.collectPhoneInfo).
 */
public class PhoneInfoModel {
    public String simSerialNumber;
    /**
     * The tests read the subscriber id back exactly as the telephony service gave it,
     * 460011234567890.
     */
    public String subscriberId;
    public String simCountryIso;
    public String operatorName;
    public String macAddress;
    public String cpuName;
    public String deviceType;
    public String sdk;
    public String brand;
    public String systemVersion;
    public String manufacturer;
    public String device;
    public String hardware;
    public String fingerprint;
    public String serial;
    public String type;
    public String tags;
    public String ip;
    public String phoneUserName;
    public String codename;
    public String board;
    public String time;
    public String width;
    public String height;
    /**
     * voltage is text in volts: a battery broadcast of 3850 becomes "3.85".
     */
    public String voltage;

    public void setSimSerialNumber(String simSerialNumber) {
        this.simSerialNumber = simSerialNumber;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setSimCountryIso(String simCountryIso) {
        this.simCountryIso = simCountryIso;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setCpuName(String cpuName) {
        this.cpuName = cpuName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * From here to setIP the setters spell the field's name in upper case (setSDK sets sdk,
     * setBRAND sets brand), unlike the camel case setters around them; callers must use these
     * exact names.
     */
    public void setSDK(String sdk) {
        this.sdk = sdk;
    }

    public void setBRAND(String brand) {
        this.brand = brand;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setMANUFACTURER(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDEVICE(String device) {
        this.device = device;
    }

    public void setHARDWARE(String hardware) {
        this.hardware = hardware;
    }

    public void setFINGERPRINT(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setSERIAL(String serial) {
        this.serial = serial;
    }

    public void setTYPE(String type) {
        this.type = type;
    }

    public void setTAGS(String tags) {
        this.tags = tags;
    }

    /**
     * Named setIP here, while AdValue names its setter setIp.
     */
    public void setIP(String ip) {
        this.ip = ip;
    }

    public void setPhoneUserName(String phoneUserName) {
        this.phoneUserName = phoneUserName;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }
}
