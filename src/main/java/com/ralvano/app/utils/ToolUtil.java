package com.ralvano.app.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** 
 * Description:金额工具类 
 * 
 */  
public class ToolUtil
{

    public static String setTotalMoney(double  money){

        // BigDecimal.valueOf(double) uses the shortest decimal form, so 2.675 gives "2.68"; 3.5 gives
        // "3.50".
        BigDecimal bg = BigDecimal.valueOf(money);
        double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String p= decimalFormat.format(f1);//format 返回的是字符串

        return p;
    }

}
