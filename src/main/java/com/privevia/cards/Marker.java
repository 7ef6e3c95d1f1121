package com.privevia.cards;

/**
 * 读卡结果的标记，OnReadCard 回调随卡片一起给出
 */
public class Marker {
}
