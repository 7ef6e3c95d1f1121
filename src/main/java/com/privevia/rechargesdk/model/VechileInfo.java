/*
 * Holds one vehicle's registration record as strings and converts a few values on the way in or
 * out. The four size setters store an integer input divided by 100 and rounded, the two plate
 * colour getters decode the stored code, and getDescription shortens the remark on read. Values
 * enter only through the setters, and toString prints the stored values rather than the getter
 * views. Nothing is checked for null when set, but the colour getters and the size setters fail on
 * null.
 */
package com.privevia.rechargesdk.model;

/**
 * 车辆信息
 */
public class VechileInfo {
    private String ownerName; //车主
    private String publishNo; //发证号
    private String palteNo; //车牌号
    /**
     * Holds the raw plate colour code, not a name; getPalteColor and getIntPalteColor both decode
     * it on every call, while toString prints the code itself.
     */
    private String palteColor; //车牌颜色
    private String palteType; //车辆类别
    private String vehicleType; //车辆类型
    private String useEssential; //使用性质
    private String vehicleBrand; //品牌型号
    private String vehicleNo; //车辆识别代号
    private String firstRegisterDate; //初次登记日期
    private String totalMass; //总质量
    private String checkMass; //卫审准载质量
    private String checkCapacity; //卫审准乘人数
    private String tractionMass; //准牵引总质量
    /**
     * Like outWidth, outHight and axleDistance, holds the value after its setter has divided the
     * input by 100 and rounded it, so it is a whole number in string form, or null if never set.
     */
    private String outLong; //外廓长 单位：米
    private String outWidth; //外廓宽 单位：米
    private String outHight; //外廓高 单位：米
    private String brandType; //国牌型号
    private String wheelNumber; //轮胎数
    private String axleNumber; //车轴数
    private String axleDistance; //轴距 单位：米
    /**
     * Kept in full as set; only getDescription shortens it.
     */
    private String description; //备注
    private String registerDate; //注册登记日期
    private String issueDate; //发证日期
    private String licenseRecordNo; //车辆记录单编号
    private String axleType; //轴型
    private String obuIssueInd; //OBU后装外挂标志
    private String etcIssueInd; //进口车辆车型证书代码
    private String vehicleUserType; //车辆用户类别
    private String engineType; //能源类型

    public String getAxleDistance() {
        return axleDistance;
    }

    public String getAxleNumber() {
        return axleNumber;
    }

    public String getAxleType() {
        return axleType;
    }

    public String getBrandType() {
        return brandType;
    }

    public String getCheckCapacity() {
        return checkCapacity;
    }

    public String getCheckMass() {
        return checkMass;
    }

    public String getDescription() {
        // Returns at most the first 8 characters: null and strings shorter than 8 pass through
        // unchanged, and "ABCDEFGHIJ" comes back as "ABCDEFGH".
        if (description == null || description.length() < 8) {
            return description;
        } else {
            String str = description.substring(0, 8);
            return str;
        }
    }

    public String getEngineType() {
        return engineType;
    }

    public String getEtcIssueInd() {
        return etcIssueInd;
    }

    public String getFirstRegisterDate() {
        return firstRegisterDate;
    }

    /**
     * Gives the colour code as an int: "1" to "5" become 1 to 5, while "0" and every other code
     * fall to 0, so a result of 0 cannot tell a real "0" from an unknown code.
     */
    public int getIntPalteColor() {
        int color = 0;
        // Switching on a String calls its hashCode, so a null palteColor throws
        // NullPointerException here; the colour must be set first.
        switch (palteColor) {
            case "1":
                color = 1;
                break;
            case "2":
                color = 2;
                break;
            case "3":
                color = 3;
                break;
            case "4":
                color = 4;
                break;
            case "5":
                color = 5;
                break;
            case "0":
            default:
                color = 0;
                break;
        }
        return color;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getLicenseRecordNo() {
        return licenseRecordNo;
    }

    public String getObuIssueInd() {
        return obuIssueInd;
    }

    public String getOutHight() {
        return outHight;
    }

    public String getOutLong() {
        return outLong;
    }

    public String getOutWidth() {
        return outWidth;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Turns the stored code into a Chinese colour name, "0" through "5" each to its own name; like
     * getIntPalteColor, it throws NullPointerException when no colour has been set.
     */
    public String getPalteColor() {
        String color = "";
        switch (palteColor) {
            case "0":
                color = "蓝色";
                break;
            case "1":
                color = "黄色";
                break;
            case "2":
                color = "黑色";
                break;
            case "3":
                color = "白色";
                break;
            case "4":
                color = "渐变绿色";
                break;
            case "5":
                color = "黄绿双拼色";
                break;
            // An unrecognised code is returned as it is, so callers may get back either a name or
            // a raw code.
            default:
                color = palteColor;
                break;
        }
        return color;
    }

    public String getPalteNo() {
        return palteNo;
    }

    public String getPalteType() {
        return palteType;
    }

    public String getPublishNo() {
        return publishNo;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getTotalMass() {
        return totalMass;
    }

    public String getTractionMass() {
        return tractionMass;
    }

    public String getUseEssential() {
        return useEssential;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicleUserType() {
        return vehicleUserType;
    }

    public String getWheelNumber() {
        return wheelNumber;
    }

    public void setAxleDistance(String axleDistance) {
        // Parses the input as an int, divides by 100 and rounds half up: "1250" gives 12.5 and is
        // stored as "13", while "1249" is stored as "12". A null, empty or non-integer string
        // throws NumberFormatException before the assignment, so the old value stays.
        this.axleDistance = String.valueOf((int) (Math.round(Integer.parseInt(axleDistance) / 100.00)));
    }

    public void setAxleNumber(String axleNumber) {
        this.axleNumber = axleNumber;
    }

    public void setAxleType(String axleType) {
        this.axleType = axleType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public void setCheckCapacity(String checkCapacity) {
        this.checkCapacity = checkCapacity;
    }

    public void setCheckMass(String checkMass) {
        this.checkMass = checkMass;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public void setEtcIssueInd(String etcIssueInd) {
        this.etcIssueInd = etcIssueInd;
    }

    public void setFirstRegisterDate(String firstRegisterDate) {
        this.firstRegisterDate = firstRegisterDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setLicenseRecordNo(String licenseRecordNo) {
        this.licenseRecordNo = licenseRecordNo;
    }

    public void setObuIssueInd(String obuIssueInd) {
        this.obuIssueInd = obuIssueInd;
    }

    public void setOutHight(String outHight) {
        // Same conversion as setAxleDistance: "199" becomes 1.99 and is stored as "2", and
        // fractional input such as "1.5" throws NumberFormatException.
        this.outHight = String.valueOf((int) (Math.round(Integer.parseInt(outHight) / 100.00)));
    }

    public void setOutLong(String outLong) {
        // Any fraction left after the division is lost, so getOutLong can only return the rounded
        // value.
        this.outLong = String.valueOf((int) (Math.round(Integer.parseInt(outLong) / 100.00)));
    }

    public void setOutWidth(String outWidth) {
        // Math.round sends positive halves up: "50" is stored as "1" and "49" as "0".
        this.outWidth = String.valueOf((int) (Math.round(Integer.parseInt(outWidth) / 100.00)));
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPalteColor(String palteColor) {
        // Stores the code unchecked; both colour getters decode it later and throw if it was left
        // null.
        this.palteColor = palteColor;
    }

    public void setPalteNo(String palteNo) {
        this.palteNo = palteNo;
    }

    public void setPalteType(String palteType) {
        this.palteType = palteType;
    }

    public void setPublishNo(String publishNo) {
        this.publishNo = publishNo;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public void setTotalMass(String totalMass) {
        this.totalMass = totalMass;
    }

    public void setTractionMass(String tractionMass) {
        this.tractionMass = tractionMass;
    }

    public void setUseEssential(String useEssential) {
        this.useEssential = useEssential;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVehicleUserType(String vehicleUserType) {
        this.vehicleUserType = vehicleUserType;
    }

    public void setWheelNumber(String wheelNumber) {
        this.wheelNumber = wheelNumber;
    }

    @Override
    public String toString() {
        // Prints palteColor as the raw code and description untruncated, so the text can differ
        // from what the getters return; the size fields show their already rounded values.
        return "VechileInfo{" +
                "ownerName='" + ownerName + '\'' +
                ", publishNo='" + publishNo + '\'' +
                ", palteNo='" + palteNo + '\'' +
                ", palteColor='" + palteColor + '\'' +
                ", palteType='" + palteType + '\'' +
                ", vehicleType='" + vehicleType + '\'' +
                ", useEssential='" + useEssential + '\'' +
                ", vehicleBrand='" + vehicleBrand + '\'' +
                ", vehicleNo='" + vehicleNo + '\'' +
                ", firstRegisterDate='" + firstRegisterDate + '\'' +
                ", totalMass='" + totalMass + '\'' +
                ", checkMass='" + checkMass + '\'' +
                ", checkCapacity='" + checkCapacity + '\'' +
                ", tractionMass='" + tractionMass + '\'' +
                ", outLong='" + outLong + '\'' +
                ", outWidth='" + outWidth + '\'' +
                ", outHight='" + outHight + '\'' +
                ", brandType='" + brandType + '\'' +
                ", wheelNumber='" + wheelNumber + '\'' +
                ", axleNumber='" + axleNumber + '\'' +
                ", axleDistance='" + axleDistance + '\'' +
                ", description='" + description + '\'' +
                ", registerDate='" + registerDate + '\'' +
                ", issueDate='" + issueDate + '\'' +
                ", licenseRecordNo='" + licenseRecordNo + '\'' +
                ", axleType='" + axleType + '\'' +
                ", obuIssueInd='" + obuIssueInd + '\'' +
                ", etcIssueInd='" + etcIssueInd + '\'' +
                ", vehicleUserType='" + vehicleUserType + '\'' +
                ", engineType='" + engineType + '\'' +
                '}';
    }
}
