/*
 * Holds one vehicle's plate number, plate colour and plate type. ObuInfo uses this same type
 * twice, once for the card's data and once for the OBU's.
 */
package com.privevia.rechargesdk.model;

/**
 * 描述  车辆信息
 */
public class CardVehicleInfo {
	private String vehPlane;//车牌号码
	private String vehPlaneColor;//车牌颜色
	/**
	 * This is an int, so it reads 0 until set, while the two String fields read null; toString
	 * prints it without quotes.
	 */
	private int vehPlaneType;//车牌类型

	public String getVehPlane() {
		return vehPlane;
	}

	public String getVehPlaneColor() {
		return vehPlaneColor;
	}

	public int getVehPlaneType() {
		return vehPlaneType;
	}

	public void setVehPlane(String vehPlane) {
		this.vehPlane = vehPlane;
	}

	public void setVehPlaneColor(String vehPlaneColor) {
		this.vehPlaneColor = vehPlaneColor;
	}

	public void setVehPlaneType(int vehPlaneType) {
		this.vehPlaneType = vehPlaneType;
	}

	@Override
	public String toString() {
		return "CardVehicleInfo{" +
				"vehPlane='" + vehPlane + '\'' +
				", vehPlaneColor='" + vehPlaneColor + '\'' +
				", vehPlaneType=" + vehPlaneType +
				'}';
	}
}
