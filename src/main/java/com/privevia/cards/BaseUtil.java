package com.privevia.cards;

import com.privevia.rechargesdk.utils.DataUtil;

/**
 * 卡片数据转换工具：十六进制与字节的互转等，与 DataUtil 同一套实现
 */
public class BaseUtil extends DataUtil {
}
