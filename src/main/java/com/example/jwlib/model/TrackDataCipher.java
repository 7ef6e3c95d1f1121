/*
 * Holds one card's three track strings, their encrypted counterparts and the values taken from
 * them: account number, expiry and an IC-card flag. Every constructor first resets all fields to
 * empty strings, 0 or false, and then fills in the fields its arguments supply. The three-track
 * constructor parses track 2 itself, while the other constructors store the card values exactly as
 * given. trackLens, ciphertext and the three encrypted tracks are filled only through their
 * setters after construction.
 */
package com.example.jwlib.model;

/**
 * 三磁道密文数据类，主要处理密文
 *
 */
public class TrackDataCipher {
    private String track1;		//磁道1数据
    private String track2;		//磁道2数据
    private String track3;		//磁道3数据
    /**
     * Every constructor leaves this at 0, so only setCiphertext gives it another value.
     */
    private int ciphertext;		//是否有密文
    private String cardNumber;	//主账号
    private String cardExpireData;	//卡有效期
    private boolean isICCacd;		//是否是IC卡
    /**
     * Every constructor leaves this at 0, so only setTrackLens gives it another value.
     */
    private int trackLens;		//磁道密文数据的总长度
    //密文部分
    private String track1Encrypt;		//磁道1数据密文
    private String track2Encrypt;		//磁道2数据密文
    private String track3Encrypt;		//磁道3数据密文

    public TrackDataCipher()
    {
        track1 = "";
        track2 = "";
        track3 = "";
        ciphertext = 0;
        cardNumber = "";	//主账号
        cardExpireData = "";	//卡有效期
        isICCacd = false;	//是否是IC卡
        trackLens = 0;		//磁道密文数据的总长度
        //密文部分
        track1Encrypt = "";		//磁道1数据密文
        track2Encrypt = "";		//磁道2数据密文
        track3Encrypt = "";		//磁道3数据密文
    }

    /**
     * Splits track 2 on '='. The part before the first '=' becomes cardNumber, and the first four
     * characters after it become cardExpireData. The fifth character after it is read as a digit,
     * and a value of 2 or 6 marks an IC card. For example, "1234567890123456=25122010" gives
     * cardNumber "1234567890123456", expiry "2512" and IC true. A null track, a missing '=', fewer
     * than five characters after it, or a non-digit fifth character throws. Only the text between
     * the first and second '=' is kept as temp2[1].
     */
    public TrackDataCipher(String track1 , String track2 , String track3)
    {
        this.track1 = "";	//磁道1数据
        this.track2 = "";	//磁道2数据
        this.track3 = "";	//磁道3数据
        ciphertext = 0;						//是否有密文
        cardNumber = "";					//主账号
        cardExpireData = "";				//卡有效期
        isICCacd = false;					//是否是IC卡
        trackLens = 0;						//磁道密文数据的总长度
        //密文部分
        track1Encrypt = "";					//磁道1数据密文
        track2Encrypt = "";					//磁道2数据密文
        track3Encrypt = "";					//磁道3数据密文

        String [] temp2 = {};

        this.track1 = track1;
        // Replaces each character that is not a hex digit with 'D', so "12=34" is stored as
        // "12D34".
        this.track3 = track3.replaceAll("[^0-9A-Fa-f]", "D"); //将非十六进制的字符转换为D
        temp2 = track2.split("=");
        // Stores track 2 with the '=' separator replaced by 'D', so the example above becomes
        // "1234567890123456D25122010".
        this.track2 = new StringBuilder().append(temp2[0]).append("D").append(temp2[1]).toString();
        this.cardNumber = temp2[0];
        this.cardExpireData = temp2[1].substring(0, 4);

        int serviceCode_int = Integer.valueOf(temp2[1].substring(4, 5));
        this.isICCacd = (serviceCode_int == 2 || serviceCode_int == 6);
    }

    /**
     * Stores all six values unchanged, without checking that cardNumber or the expiry agree with
     * track2.
     */
    public TrackDataCipher(String track1 , String track2 , String track3,String cardNumber, String cardExpireData,boolean isICCacd)
    {
        this.track1 = "";					//磁道1数据
        this.track2 = "";					//磁道2数据
        this.track3 = "";
        ciphertext = 0;						//是否有密文
        this.cardNumber = "";					//主账号
        this.cardExpireData = "";				//卡有效期
        this.isICCacd = false;					//是否是IC卡
        this.trackLens = 0;						//磁道密文数据的总长度
        //密文部分
        this.track1Encrypt = "";					//磁道1数据密文
        this.track2Encrypt = "";					//磁道2数据密文
        this.track3Encrypt ="";					//磁道3数据密文

        this.track1 = track1;					//磁道1数据
        this.track2 = track2;					//磁道2数据
        this.track3 = track3;					//磁道3数据
        this.cardNumber = cardNumber;					//主账号
        this.cardExpireData = cardExpireData;				//卡有效期
        this.isICCacd = isICCacd;					//是否是IC卡
    }

    /**
     * Sets only the card values, so all three tracks stay as empty strings.
     */
    public TrackDataCipher(String cardNumber, String cardExpireData, boolean isICCacd)
    {
        this.track1 = "";					//磁道1数据
        this.track2 = "";					//磁道2数据
        this.track3 = "";
        ciphertext = 0;						//是否有密文
        this.cardNumber = "";					//主账号
        this.cardExpireData = "";				//卡有效期
        this.isICCacd = false;					//是否是IC卡
        this.trackLens = 0;						//磁道密文数据的总长度
        //密文部分
        this.track1Encrypt = "";					//磁道1数据密文
        this.track2Encrypt = "";					//磁道2数据密文
        this.track3Encrypt = "";					//磁道3数据密文
        this.cardNumber = cardNumber;					//主账号
        this.cardExpireData = cardExpireData;				//卡有效期
        this.isICCacd = isICCacd;					//是否是IC卡
    }

    public int getTrackLens() {
        return trackLens;
    }

    public void setTrackLens(int trackLens) {
        this.trackLens = trackLens;
    }

    public int getCiphertext() {
        return ciphertext;
    }

    public void setCiphertext(int ciphertext) {
        this.ciphertext = ciphertext;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public String getCardNumber(){return cardNumber;}

    public String getCardExpireData(){return  cardExpireData;}

    public boolean isICCacd(){return  isICCacd;}

    public String getTrack1Encrypt() {
        return track1Encrypt;
    }

    public void setTrack1Encrypt(String track1Encrypt) {
        this.track1Encrypt = track1Encrypt;
    }

    public String getTrack2Encrypt() {
        return track2Encrypt;
    }

    public void setTrack2Encrypt(String track2Encrypt) {
        this.track2Encrypt = track2Encrypt;
    }

    public String getTrack3Encrypt() {
        return track3Encrypt;
    }

    @Override
    public String toString() {
        return "TrackDataCipher [track1=" + track1 + ", track2=" + track2 + ", track3=" + track3 + ", ciphertext="
                + ciphertext + ", cardNumber=" + cardNumber + ", cardExpireData=" + cardExpireData + ", isICCacd="
                + isICCacd + ", trackLens=" + trackLens + ", track1Encrypt=" + track1Encrypt + ", track2Encrypt="
                + track2Encrypt + ", track3Encrypt=" + track3Encrypt + "]";
    }

    public void setTrack3Encrypt(String track3Encrypt) {
        this.track3Encrypt = track3Encrypt;
    }
}
