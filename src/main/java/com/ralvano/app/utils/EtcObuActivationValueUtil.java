/*
 * Maps coded vehicle attributes to Chinese display labels: a two-character colour code and a
 * numeric vehicle class.
 */
package com.ralvano.app.utils;

public class EtcObuActivationValueUtil {

    /**
     * 枚举转中文
     *
     * @param index
     * @return
     */
    public static String getColor(String index) {

        // Codes are compared ignoring case; anything outside 00 to 03, including null, yields an
        // empty string.
        String res = "";

        if ("00".equalsIgnoreCase(index)) {

            res = "蓝色";
        } else if ("01".equalsIgnoreCase(index)) {

            res = "黄色";
        } else if ("02".equalsIgnoreCase(index)) {

            res = "黑色";
        } else if ("03".equalsIgnoreCase(index)) {

            res = "白色";
        }

        return res;
    }

    /**
     * 枚举转中文
     *
     * @param index
     * @return
     */
    public static String getCarType(int index) {

        String res = "";

        // Values 1 to 6 give the six plain class labels and 11 to 16 the same six classes prefixed
        // as trucks, so the tens digit marks a truck; for example 13 gives the truck class three
        // label.
        switch (index) {

            case 1:

                res = "一型车";
                break;
            case 2:

                res = "二型车";
                break;
            case 3:

                res = "三型车";
                break;
            case 4:

                res = "四型车";
                break;
            case 5:

                res = "五型车";
                break;
            case 6:

                res = "六型车";
                break;
            case 11:

                res = "货车：一型车";
                break;
            case 12:

                res = "货车：二型车";
                break;
            case 13:

                res = "货车：三型车";
                break;
            case 14:

                res = "货车：四型车";
                break;
            case 15:

                res = "货车：五型车";
                break;
            case 16:

                res = "货车：六型车";
                break;

            // Any other number, such as 0, 7 or 10, falls back to the label for other.
            default:

                res = "其他";
                break;
        }

        return res;
    }

}
