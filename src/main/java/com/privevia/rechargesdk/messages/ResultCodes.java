/*
 * Describes result codes with two static tables filled once at class load. One set marks which
 * codes a caller may retry. A map gives a Chinese message per code, covering success (0), server
 * and card checks (1–87), network and SDK setup (300–307), device and transport (350–370) and
 * generic failures (997–999). Retryability and message are independent: e.g. 360 has a message but
 * is not retryable.
 */
package com.privevia.rechargesdk.messages;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ResultCodes {

    /**
     * Retryable: internal error 1, network and server errors 300 and 301, device codes 352–359,
     * 998 and 999, and the pending-record or response codes 51, 61, 73, 76 and 77.
     */
    private static Set<Integer> retryCodes = new HashSet<Integer>();

    static {
        retryCodes.add(1);
        retryCodes.add(300);
        retryCodes.add(301);
        retryCodes.add(352);
        retryCodes.add(353);
        retryCodes.add(354);
        retryCodes.add(355);
        retryCodes.add(356);
        retryCodes.add(357);
        retryCodes.add(358);
        retryCodes.add(359);
        retryCodes.add(998);
        retryCodes.add(999);
        retryCodes.add(51);
        retryCodes.add(61);
        retryCodes.add(73);
        retryCodes.add(76);
        retryCodes.add(77);
    }

    private static Set<Integer> codeSet = new HashSet<Integer>();

    /**
     * Returns a boxed Boolean that is never null, since both branches return a literal; any code
     * outside retryCodes, unknown ones included, is false.
     */
    public static Boolean isRetryable(int resultCode) {
        if (retryCodes.contains(resultCode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This declaration must stay above the static block that fills it, because static initializers
     * run in textual order and that block refers to the field by name.
     */
    private static Map<Integer, String> messages = new HashMap<Integer, String>();

    static {
        messages.put(0, "成功");
        messages.put(1, "内部错误");

        messages.put(11, "参数不对");

        messages.put(12, "充值金额低于充值下限");
        messages.put(13, "充值金额大于充值上限");
        messages.put(14, "验mac失败");
        messages.put(21, "充值单不存在");
        messages.put(22, "充值单状态不对");
        messages.put(23, "终端证书验证不通过");
        messages.put(24, "签名随机数验证不通过");
        messages.put(25, "无效的会话");
        messages.put(26, "无效的共享主密钥（E1）");
        messages.put(27, "认证失败");
        messages.put(28, "不支持的算法");
        messages.put(30, "卡无效(示例公司要求改为：系统繁忙，请稍后再试)");
        messages.put(31, "卡编码错误");
        messages.put(32, "无卡注销");
        messages.put(33, "有卡注销");
        messages.put(34, "黑名单卡");
        messages.put(35, "挂失卡");
        messages.put(36, "测试卡");
        messages.put(37, "地标卡");
        messages.put(38, "记账卡");
        messages.put(39, "卡区域不对");
        messages.put(41, "卡未绑定空充账户，或账户不存在");
        messages.put(42, "账户资金不足");
        messages.put(43, "账户状态异常");
        messages.put(44, "账户发生变动");
        messages.put(45, "需要设置分账");
        messages.put(46, "分账金额小于圈存金额");
        messages.put(51, "表示存在半条记录，需要补全半条记录");
        messages.put(61, "表示存在写卡失败单据，需要重新进行写卡流程");
        messages.put(70, "已锁卡");
        messages.put(71, "卡校验失败");
        messages.put(72, "金额格式不对");
        messages.put(73, "存在没有进行写卡的单据");
        messages.put(74, "存在其他机构未完成的订单");
        messages.put(76, "指令响应信息无法解析");
        messages.put(77, "指令响应信息有误");
        messages.put(78, "卡余额格式不对");
        messages.put(81, "消费单不存在");
        messages.put(82, "消费单交易状态不对");
        messages.put(83, "卡号与登记的卡号不一致");
        messages.put(84, "消费单圈存状态不对");
        messages.put(85, "未发行该设备");
        messages.put(86, "该用户未绑定此设备");
        messages.put(87, "该用户未绑定此卡");

        messages.put(300, "网络超时");
        messages.put(301, "服务器异常");
        messages.put(302, "卡号不一致");
        messages.put(303, "该SDK未设置业务URL");
        messages.put(304, "该SDK未初始化");
        messages.put(305, "验证码错误");
        messages.put(306, "验证码失效、未请求确认");
        messages.put(307, "车辆信息待审核、该车辆无法发行OBU、已办理OBU、非本省OBU、未经一发");

        messages.put(350, "不支持NFC");
        messages.put(351, "不支持蓝牙BLE");

        messages.put(352, "设备未开启");
        messages.put(353, "设备未连接(或断开连接)");
        messages.put(354, "设备没接触卡(NFC)");
        messages.put(355, "设备超时");
        messages.put(356, "正在操作，请稍后");
        messages.put(357, "发送数据错误(参数错误、长度错误、命令错误、无效命令)");
        messages.put(358, "接收数据错误(分包、长度、执行失败) ");
        messages.put(359, "蓝牙设备错误(BCC、CRC、FIFO、奇偶错误、位冲突、无应答错误) ");
        messages.put(360, "设备验证错误(auth、验证错误) ");
        messages.put(361, "蓝牙分包最大长度未设定");
        messages.put(362, "充值金额格式不对");
        messages.put(363, "设备错误");
        messages.put(364, "OBU已被锁，联系客服");

        messages.put(370, "激活失败");

        messages.put(997, "未初始化");
        messages.put(998, "接口未定义");
        messages.put(999, "未定义错误");
    }

    /**
     * Unknown codes return the same fallback text as ErrorMessages.getMessage, never null; keys
     * here stay below 1000 while ErrorMessages keys start above 1000, so the two tables do not
     * collide.
     */
    public static String getMessage(int resultCode) {
        if (messages.containsKey(resultCode))
            return messages.get(resultCode);
        return "未定义";
    }
}
