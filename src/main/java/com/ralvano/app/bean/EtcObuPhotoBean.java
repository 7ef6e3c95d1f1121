/*
 * Describes one file through its name, an attachment type string, content text and an int file
 * type, each read and written by a plain getter and setter pair with no validation; the strings
 * start null and fileType starts at 0.
 */
package com.ralvano.app.bean;

public class EtcObuPhotoBean {
	private String fileName;
	private String attachFileType;
	private String fileBase64;
	private int fileType;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAttachFileType() {
		return attachFileType;
	}

	public void setAttachFileType(String attachFileType) {
		this.attachFileType = attachFileType;
	}

	public String getFileBase64() {
		return fileBase64;
	}

	public void setFileBase64(String fileBase64) {
		this.fileBase64 = fileBase64;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

}
