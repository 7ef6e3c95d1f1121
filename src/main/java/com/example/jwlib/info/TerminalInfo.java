/*
 * Holds the terminal description fields as a mutable bean: eight strings and one int. They are
 * filled either all at once through the full constructor or one by one through setters, and
 * toString renders them for logging or display. No field is validated or converted, so every value
 * is returned exactly as it was stored.
 */
package com.example.jwlib.info;

public class TerminalInfo {
	
	private String protocolVersion;
	private String termType;
	private String hardwareVer;
	private String sn;
	private String ksn;
	private String bootloader;
	private String firmwareVer;
	private String btMac;
	private int maxlength;
	
	/**
	 * Leaves every String null and maxlength zero until setters run.
	 */
	public TerminalInfo() {
	}
	
	/**
	 * Arguments are stored by position, so callers must pass them in this exact order; btMac comes
	 * just before maxlength.
	 */
	public TerminalInfo(String protocolVersion, String termType,
			String hardwareVer, String sn, String ksn, String bootloader,
			String firmwareVer, String btMac,int maxlength) {
		super();
		this.protocolVersion = protocolVersion;
		this.termType = termType;
		this.hardwareVer = hardwareVer;
		this.sn = sn;
		this.ksn = ksn;
		this.bootloader = bootloader;
		this.firmwareVer = firmwareVer;
		this.btMac = btMac;
		this.maxlength=maxlength;
	}
	
	public String getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public String getHardwareVer() {
		return hardwareVer;
	}

	public void setHardwareVer(String hardwareVer) {
		this.hardwareVer = hardwareVer;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getKsn() {
		return ksn;
	}

	public void setKsn(String ksn) {
		this.ksn = ksn;
	}

	public String getBootloader() {
		return bootloader;
	}

	public void setBootloader(String bootloader) {
		this.bootloader = bootloader;
	}

	public String getFirmwareVer() {
		return firmwareVer;
	}

	public void setFirmwareVer(String firmwareVer) {
		this.firmwareVer = firmwareVer;
	}

	public String getBtMac() {
		return btMac;
	}

	public void setBtMac(String btMac) {
		this.btMac = btMac;
	}
	
	
	

	public int getMaxlength() {
		return maxlength;
	}

	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
	}

	@Override
	public String toString() {
		// Null fields print as the text null, since string concatenation converts them that way,
		// and maxlength prints as a decimal number.
		return "TerminalInfo [protocolVersion=" + protocolVersion
				+ ", termType=" + termType + ", hardwareVer=" + hardwareVer
				+ ", sn=" + sn + ", ksn=" + ksn + ", bootloader=" + bootloader
				+ ", firmwareVer=" + firmwareVer + ", btMac=" + btMac
				+ ", maxlength=" + maxlength + "]";
	}




	
	
	
}
