/*
 * Defines one nested callback interface per card-reader operation, each with a single method.
 * Every method receives an int lrc. Operations that return a payload, such as flash reads, PIN
 * blocks, MAC results, random numbers, device info, card data and APDU responses, also pass a byte
 * array. MSwiperListenerInfo keeps one field for each of these interfaces, so adding an interface
 * here means adding its slot there too.
 */
package com.yy.jwlib.bluetooth.listener;

public class SwiperListenerModel {


    /**
     * 写Flash的回调。
     */
    public interface WriteFlashListener {
        /**
         * A flash write reports only lrc; no data comes back.
         */
        void onWriteFlashResult(int lrc);
    }


    /**
     * 读Flash的回调。
     */
    public interface ReadFlashListener {
        /**
         * @param data 读取的数据。
         */
        void onReadFlashResult(int lrc, byte[] data);
    }

    /**
     * 检测刷卡操作的回调。
     */
    public interface CheckSwipingCardListener {
        /**
         * @param data 刷卡数据
         */
        void onCheckSwipingCardResult(int lrc, byte[] data);
    }


    /**
     * 检测PED模块状态
     */
    public interface CheckPEDStateListener {
        /**
         * Unlike the other status-only results, the PED state check also returns a byte array
         * alongside lrc.
         */
        void onCheckPEDStateResult(int lrc, byte[] data);
    }

    /**
     * 写工作密钥的回调。
     */
    public interface LoadWorkKeyListener {
        /**
         * Loading a work key reports only lrc, as do deleting all keys and writing the serial
         * number below.
         */
        void onWriteKeyResult(int lrc);
    }


    /**
     * 删除所有密钥的回调。
     */
    public interface DelAllKeyListener {
        void onDelAllKeyResult(int lrc);
    }


    /**
     * 写设备SN的回调。
     */
    public interface WriteDeviceSNListener {
        void onWriteDeviceSNResult(int lrc);
    }

    /**
     * 用于向设备请求密码输入的回调。
     */
    public interface PinBlockListener {
        /**
         * @param data 密文
         */
        void onPinBlockResult(int lrc, final byte[] data);
    }


    /**
     * MAC计算的回调。
     */
    public interface CalcMacListener {
        /**
         * @param mac MAC计算结果
         */
        void onGetMacResult(int lrc, byte[] mac);


    }

    /**
     * 用于设备请求DES加密的回调。
     */
    public interface DESEncryptListener {
        /**
         * @param data 加解密结果
         */
        void onDESEncryptResult(int lrc, byte[] data);
    }


    /**
     * 用于获取一个随机数的回调。
     */
    public interface GetRandomListener {
        /**
         * @param randomOut 生成的随机数
         */
        void onGetRandomResult(int lrc, byte[] randomOut);

    }


    /**
     * 获取设备信息的回调。
     */
    public interface GetDeviceInfoListener {
        /**
         * @param data 设备信息
         */
        void onGetDeviceInfoResult(int lrc, byte[] data);
    }


    /**
     * 用于加载设备名称的回调
     */
    public interface LoadDevNameListener {
        /**
         * This method's name breaks the onXxxResult pattern of its siblings, but it is still
         * passed only an lrc.
         */
        void onloadDevNameSucc(int lrc);
    }


    /**
     * 读取卡号回调
     */
    public interface ReadMagCardDataListener {
        /**
         * mcrData carries the magnetic card data read by the device.
         */
        void onReadMagCardDataResult(int lrc, byte[] mcrData);
    }


    /**
     * 清除在缓存中的卡号数据回调
     */
    public interface ClearMagCardData {
        void onClearMagCardDataResult(int lrc);
    }


    /**
     * 认证设备回调
     */
    public interface EnterAuthListener {
        void onEnterAuthResult(int lrc);


    }


    /**
     * 打开磁卡模块回调
     */
    public interface OpenMAGDeviceListener {
        /**
         * Opening and closing the magnetic module are separate interfaces, and both report only
         * lrc.
         */
        void onOpenMAGDeviceResult(int lrc);
    }

    /**
     * 关闭磁卡模块回调
     */
    public interface CloseMagCardListener {
        void onCloseMagCardResult(int lrc);
    }

    /**
     * ICC 指令返回回调
     */
    public interface IccCommandRespListener {
        /**
         * @param data 返回的apdu数据
         */
        void onIccCommandResult(int lrc, byte[] data);
    }


    /**
     * 打开IC卡模块回调
     */
    public interface OpenICDeviceListener {
        /**
         * Opening the IC module returns data as well as lrc, while closing it reports only lrc.
         */
        void onOpenICDeviceResult(int lrc, byte[] data);
    }


    /**
     * 关闭IC卡模块回调。
     */
    public interface CloseICDeviceListener {
        void onCloseICDeviceResult(int lrc);
    }


    /**
     * 获取IC卡状态回调。
     */
    public interface GetICCardStatueListener {
        /**
         * The IC card status arrives as raw bytes that the implementer must interpret.
         */
        void onGetICCardStatueResult(int lrc, byte[] data);
    }




}
