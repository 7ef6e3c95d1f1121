/*
 * Writes frames to the BLE link through one GATT characteristic, as the lowest write layer
 * DatahubInit uses for BLE connections. setBluetoothGatt, setWriteChara and setIsD101Connect must
 * run before setData and write, which fill and send that characteristic; a failed write is
 * reported as an L0WriteFail event. resetMpos sends a fixed close frame on its own thread through
 * the same characteristic.
 */
package com.melvelia.oaf.datahub.aio;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.LogUtils;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.org.scf4a.EventWrite;

import de.greenrobot.event.EventBus;

public class BluetoothGattWriteL0 implements WriteL0 {

    private BluetoothGatt mBluetoothGatt;

    /**
     * Machine code from the BLEInit event; a value of 1 marks a D101 and decides the write type in
     * write().
     */
    private int connectedMachine;
    private BluetoothGattCharacteristic mWriteChara;

    public BluetoothGattWriteL0() {
    }

    public void setWriteChara(BluetoothGattCharacteristic writeChara) {
        this.mWriteChara = writeChara;
    }

    @TargetApi(18)
    @Override
    public void setData(byte[] bytes) {
        this.mWriteChara.setValue(bytes);
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.mBluetoothGatt = bluetoothGatt;
    }

    @TargetApi(18)
    @Override
    public boolean write() {
        boolean writeFlag = false;
        //manager command send out without response  else send out with response
        if (this.connectedMachine != 1)
            this.mWriteChara.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        writeFlag = mBluetoothGatt.writeCharacteristic(mWriteChara);

        if (!writeFlag)
            EventBus.getDefault().post(new EventWrite.L0WriteFail());
        return writeFlag;
    }

    /**
     * Sends the mPOS close instruction on a background thread when the given
     * command is the manage close-device command.
     */
    public void resetMpos(final byte[] data) {
        LogUtils.info("reset Mpos instruction {} ", ByteUtils.byteArray2HexStringWithSpace(data));
        // Only the first two bytes are compared, so data must hold at least two bytes.
        if (data[0] == PackageUtils.CMD_MANAGE_CLOSEDEVICE[0] && data[1] == PackageUtils.CMD_MANAGE_CLOSEDEVICE[1]) {
            new Thread(new Runnable() {
                @TargetApi(18)
                @Override
                public void run() {
                    try {
                        byte[] data = new byte[]{(byte) 0x4C, (byte) 0x4B, (byte) 0x00, (byte) 0x05, (byte) 0x2F, (byte) 0xD1, (byte) 0xA0, (byte) 0x01, (byte) 0x01, (byte) 0x03, (byte) 0x58};
                        mWriteChara.setValue(data);
                        LogUtils.debug("send data: \n{}", ByteUtils.byteArray2HexStringWithSpace(data));
                        boolean bFlag = mBluetoothGatt.writeCharacteristic(mWriteChara);

                        if (!bFlag) {
                            EventBus.getDefault().post(new EventWrite.L0WriteFail());
                        } else {
                            // Unlike write(), a successful send here is reported directly as
                            // L2WriteDone of type Data.
                            EventBus.getDefault().post(new EventWrite.L2WriteDone(EventWrite.TYPE.Data));
                        }
                    } catch (Exception e) {
                        LogUtils.error("write data fail");
                        EventBus.getDefault().post(new EventWrite.L0WriteFail());
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    public void setIsD101Connect(int connectedMachine) {
        LogUtils.debug("connect to machine is : {}", connectedMachine);
        this.connectedMachine = connectedMachine;
    }
}
