/*
 * Groups the OBU system data with two CardVehicleInfo records, one from the card and one from the
 * OBU, whose plate number, colour and type can be compared field by field. Each reference is null
 * until set. toString prints null for an unset reference and otherwise embeds the nested toString
 * output.
 */
package com.privevia.rechargesdk.model;

/**
 * 描述  obu信息
 */
public class ObuInfo {
	private ObuSystemInfo obuSystemInfo;//系统信息
	private CardVehicleInfo cardVehicleInfo;//卡车辆信息
	private CardVehicleInfo obuVehicleInfo;//单片机车辆信息

	public CardVehicleInfo getCardVehicleInfo() {
		return cardVehicleInfo;
	}

	public ObuSystemInfo getObuSystemInfo() {
		return obuSystemInfo;
	}

	public CardVehicleInfo getObuVehicleInfo() {
		return obuVehicleInfo;
	}

	public void setCardVehicleInfo(CardVehicleInfo cardVehicleInfo) {
		this.cardVehicleInfo = cardVehicleInfo;
	}

	public void setObuSystemInfo(ObuSystemInfo obuSystemInfo) {
		this.obuSystemInfo = obuSystemInfo;
	}

	public void setObuVehicleInfo(CardVehicleInfo obuVehicleInfo) {

		this.obuVehicleInfo = obuVehicleInfo;
	}

	@Override
	public String toString() {
		return "ObuInfo{" +
				"obuSystemInfo=" + obuSystemInfo +
				", cardVehicleInfo=" + cardVehicleInfo +
				", obuVehicleInfo=" + obuVehicleInfo +
				'}';
	}
}
