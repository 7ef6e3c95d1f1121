/*
 * Mutable holder for card data read from a dual-interface IC card: plain and encrypted track 2,
 * card number, expiry, PAN serial number, holder name, a random code and a track length. Every
 * field starts as an empty string or zero, so getters return "" rather than null until a
 * constructor or setter stores null.
 */
package com.example.jwlib.model;

/* 双界面IC卡磁道数据 */
public class ICTrackDataModel {
    private String track2 = "";
    private String cardNumber = "";
    private String expireData = "";  //在银联协议中Expire date 有效期
    private String panSerial = "";   //pan serial number
    private String cardHolderName = "";
    private String randomCode = "";
    private int trackLens = 0;
    private String track2Encrypt = "";        //2磁道加密

    public ICTrackDataModel(){}
    /**
     * Sets only the five printable fields; the card number, encrypted track 2 and track length
     * stay at their defaults until their own setters are called.
     */
    public ICTrackDataModel(String track2, String expireData, String panSerial,
                            String cardHolderName, String randomCode)
    {
        this.track2 = track2;
        this.expireData = expireData;
        this.panSerial = panSerial;
        this.cardHolderName = cardHolderName;
        this.randomCode = randomCode;
    }

    public String getTrack2Encrypt()
    {
        return track2Encrypt;
    }

    public void setTrack2Encrypt(String t)
    {
        track2Encrypt = t;
    }

    public void setCardNum(String t)
    {
        cardNumber = t;
    }

    public String getCardNum()
    {
        return cardNumber;
    }

    public int getTrackLens()
    {
        return trackLens;
    }

    public void setTrackLens(int t)
    {
        trackLens = t;
    }


    public String getTrack2()
    {
        return track2;
    }

    public void setTrack2(String track2)
    {
        this.track2 = track2;
    }

    public String getExpireData()
    {
        return expireData;
    }

    public void setExpireData(String expireData)
    {
        this.expireData = expireData;
    }

    public String getPanSerial()
    {
        return panSerial;
    }

    public void setPanSerial(String panSerial)
    {
        this.panSerial = panSerial;
    }

    public String getCardHolderName()
    {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName)
    {
        this.cardHolderName = cardHolderName;
    }

    public String getRandomCode()
    {
        return randomCode;
    }

    public void setRandomCode(String randomCode)
    {
        this.randomCode = randomCode;
    }

    @Override
    public String toString()
    {
        return "ICTrackDataModel [track2=" + track2 + ", expireData=" + expireData + ", panSerial="
                + panSerial + ", cardHolderName=" + cardHolderName + ", randomCode=" + randomCode + "]";
    }
}
