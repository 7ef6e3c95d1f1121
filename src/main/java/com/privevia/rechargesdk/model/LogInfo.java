/*
 * Keeps one shared record of log fields for the SDK, covering device and app identity plus details
 * of the current operation such as order number, operation, cause and error text. getInstance
 * lazily creates the single instance, and setContext fills the phone model, package name, app
 * label and version from an Android Context. Setters fill the rest. judeEmpty puts "未知" into blank
 * descriptive fields and forces platform, province and logType back to fixed values. cleanData
 * resets the per-operation fields between operations, and the public copy constructor takes a
 * snapshot, so later setter calls on the shared instance leave the copy unchanged.
 */
package com.privevia.rechargesdk.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.privevia.rechargesdk.utils.SystemTools;

/**
 * 日志信息类
 * 使用单例，只生成一个实例对象，存储设置的日志信息
 */

public class LogInfo {

    /**
     * volatile makes the double-checked creation in getInstance work: without it, another thread
     * could see a non-null reference before the constructor's field writes became visible.
     */
    private static volatile LogInfo sInstance;

    //机构编号
    private String institutionNo;
    //接入来源("江西SDK")
    private String sourceType;
    //应用版本号
    private String version;
    //平台类型(2)
    private int platform;
    //手机型号
    private String mobileModel;
    //应用包名
    private String buildId;
    //所属应用名
    private String displayName;
    //省份代码(3601)
    private String province;
    //SDK version
    private String sdkVersion;

    /**
     * Set to "rechargesdk" by the constructor and again by cleanData, so a value from setSdkName
     * lasts only until the next cleanData.
     */
    private String sdkName;
    //卡号
    private String cardNo;
    //订单编号
    private String orderNo;

    //OBU设备号
    private String deviceNo;
    //操作功能类型
    private String operate;
    //日志类型(2)
    private int logType;
    //状态原因
    private String cause;
    //错误描述
    private String errorDes;

    /**
     * The constructor is private, so outside code can't build a default instance. It sets empty
     * strings for collected values and fixed defaults for the source type, platform 2, province,
     * SDK version, SDK name and log type 2.
     */
    private LogInfo(){
        this.institutionNo = "";
        this.sourceType = "江西SDK";
        this.version = "";
        this.platform = 2;
        this.mobileModel = "";
        this.buildId = "";
        this.displayName = "";
        this.province = "3601";
        this.sdkVersion = "3601.1.1801.0";
        this.sdkName = "rechargesdk";
        this.cardNo = "";
        this.orderNo = "";
        this.deviceNo = "";
        this.operate = "";
        this.logType = 2;
        this.cause = "";
        this.errorDes = "";
    }

    /**
     * Copies all seventeen fields from the given record. Because the fields are immutable Strings
     * and ints, the copy is unaffected by later changes to the source. A null argument throws
     * NullPointerException.
     */
    public LogInfo(LogInfo logInfo){
        this.institutionNo = logInfo.institutionNo;
        this.sourceType = logInfo.sourceType;
        this.version = logInfo.version;
        this.platform = logInfo.platform;
        this.mobileModel = logInfo.mobileModel;
        this.buildId = logInfo.buildId;
        this.displayName = logInfo.displayName;
        this.province = logInfo.province;
        this.sdkVersion = logInfo.sdkVersion;
        this.sdkName = logInfo.sdkName;
        this.cardNo = logInfo.cardNo;
        this.orderNo = logInfo.orderNo;
        this.deviceNo = logInfo.deviceNo;
        this.operate = logInfo.operate;
        this.logType = logInfo.logType;
        this.cause = logInfo.cause;
        this.errorDes = logInfo.errorDes;
    }

    public static LogInfo getInstance(){
        // This first check takes no lock, so calls made after the instance exists never
        // synchronize.
        if(sInstance == null){
            synchronized (LogInfo.class){
                // This second check runs under the class lock. Two threads can both pass the first
                // check, and only the one that takes the lock first creates the instance.
                if(sInstance == null){
                    sInstance = new LogInfo();
                }
            }
        }
        return sInstance;
    }

    /**
     * 清空成员变量对象值
     */
    public void cleanData(){
        // Resets only the per-operation fields and the fixed defaults. institutionNo, version,
        // mobileModel, buildId, displayName, sdkVersion, cardNo and deviceNo keep whatever was
        // last set.
        this.sourceType = "江西SDK";
        this.platform = 2;
        this.province = "3601";
        this.sdkName = "rechargesdk";
        this.orderNo = "";
        this.operate = "";
        this.logType = 2;
        this.cause = "";
        this.errorDes = "";
    }

    public String getBuildId() {
        return buildId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCause() {
        return cause;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getErrorDes() {
        return errorDes;
    }

    public String getInstitutionNo() {
        return institutionNo;
    }

    public int getLogType() {
        return logType;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public String getOperate() {
        return operate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getPlatform() {
        return platform;
    }

    public String getProvince() {
        return province;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getVersion() {
        return version;
    }


    /**
     * 判断是否为空
     */
    public void judeEmpty(){
        // A null or zero-length value becomes "未知". A string made only of spaces has length above
        // 0 and is kept as it is.
        if(this.sourceType == null || this.sourceType.length() <= 0){
            this.sourceType = "未知";
        }
        if(this.version == null || this.version.length() <= 0){
            this.version = "未知";
        }
        // platform, province and logType are forced here whatever the setters stored. For example,
        // setProvince("x") followed by judeEmpty leaves province as "3601".
        this.platform = 2;
        if(this.mobileModel == null || this.mobileModel.length() <= 0){
            this.mobileModel = "未知";
        }
        if(this.buildId == null || this.buildId.length() <= 0){
            this.buildId = "未知";
        }
        if(this.displayName == null || this.displayName.length() <= 0){
            this.displayName = "未知";
        }
        this.province = "3601";
        this.logType = 2;
        // cause gets the placeholder. institutionNo, cardNo, orderNo, deviceNo, operate, errorDes,
        // sdkName and sdkVersion are left untouched, even if they are empty.
        if(this.cause == null || this.cause.length() <= 0){
            this.cause = "未知";
        }
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    /**
     * 设置系统信息（ 手机型号、系统包名、应用名、应用版本号）
     * @param context
     */
    public void setContext(Context context) {
        // Builds the text "<brand> <model>,API:<sdk>,IMEI:<imei>" from the SystemTools calls. Any
        // part that comes back null appears as the text null.
        this.mobileModel = SystemTools.getSysBRAND()+" "+ SystemTools.getSysMODEL()+",API:"+ SystemTools.getSystemSDK()+",IMEI:"+SystemTools.getIMEI(context);
        this.buildId = context.getPackageName();
        // A literal app label leaves labelRes at 0, so the label is then loaded through the
        // PackageManager instead of getString.
        int stringRid = context.getApplicationInfo().labelRes;
        this.displayName = stringRid == 0
                ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()
                : context.getResources().getString(stringRid);
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the app declares none; a later judeEmpty turns that
            // null into "未知".
            this.version = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException only the stack trace is printed, and version keeps its
            // previous value ("" from the constructor). mobileModel, buildId and displayName have
            // already been set by then.
            e.printStackTrace();
        }
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setErrorDes(String errorDes) {
        this.errorDes = errorDes;
    }

    public void setInstitutionNo(String institutionNo) {
        this.institutionNo = institutionNo;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Lists all seventeen fields, including the per-operation ones, and prints nulls as
        // 'null'.
        return "LogInfo{" +
                "institutionNo='" + institutionNo + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", version='" + version + '\'' +
                ", platform=" + platform +
                ", mobileModel='" + mobileModel + '\'' +
                ", buildId='" + buildId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", province='" + province + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", sdkName='" + sdkName + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", deviceNo='" + deviceNo + '\'' +
                ", operate='" + operate + '\'' +
                ", logType='" + logType + '\'' +
                ", cause='" + cause + '\'' +
                ", errorDes='" + errorDes + '\'' +
                '}';
    }
}
