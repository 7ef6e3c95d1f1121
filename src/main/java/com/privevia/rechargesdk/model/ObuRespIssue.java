/*
 * Extends the base response with one CardInfo and one VechileInfo record, both null until set.
 * toString embeds their own output and leaves out the inherited respCode and msg.
 */
package com.privevia.rechargesdk.model;

/**
 * 描述  发行接口响应信息
 */
public class ObuRespIssue extends ObuResp {
	private CardInfo cardInfo;//卡信息
	private VechileInfo vechileInfo;//车辆信息

	public CardInfo getCardInfo() {
		return cardInfo;
	}

	public VechileInfo getVechileInfo() {
		return vechileInfo;
	}

	public void setCardInfo(CardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}

	public void setVechileInfo(VechileInfo vechileInfo) {
		this.vechileInfo = vechileInfo;
	}

	@Override
	public String toString() {
		return "ObuRespIssue{" +
				"cardInfo=" + cardInfo +
				", vechileInfo=" + vechileInfo +
				'}';
	}
}
