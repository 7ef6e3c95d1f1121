package com.melvelia.oaf.datahub.protocol;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.LogUtils;

import de.greenrobot.event.EventBus;

/**
 * Builds device commands and puts them on the default EventBus. It is an eagerly created
 * singleton. Each public method picks a command code from PackageUtils, lays out its payload
 * bytes, and passes both to writeData. writeData posts them as a RequestData event. Nothing is
 * returned to callers, and no replies are handled here.
 */
public class CmdMgr {

    private static CmdMgr ourInstance = new CmdMgr();

    public static CmdMgr getInstance() {
        return ourInstance;
    }

    private CmdMgr() {
    }

    private void writeData(byte[] cmd, byte[] payload) {
        // Whoever subscribes to RequestData on the default bus handles the send.
        EventBus.getDefault().post(new RequestData(cmd, payload));
    }

    /* Management */


    public void auth(String appId){
        byte[] cmd = PackageUtils.CMD_AUTH;
        byte[] payload = ByteUtils.string2ASCIIByteArray("");
        LogUtils.debug("Auth", ByteUtils.byteArray2HexStringWithSpace(payload));
        writeData(cmd, payload);
    }

    public void echo(byte[] data){
        byte[] cmd = PackageUtils.CMD_ECHO;
        // The caller's bytes go out unchanged as the payload.
        writeData(cmd,data);
    }


    public void getBat() {
        byte[] cmd = PackageUtils.CMD_GET_BAT;
        // An empty payload sends the command code alone; new byte[0] and new byte[]{} are
        // equivalent.
        byte[] payload = new byte[0];
        writeData(cmd, payload);
    }
    public void powerOffIC() {
        // Same command as getICPowerOFF, but with no slot byte.
        byte[] cmd = PackageUtils.CMD_ICCARD_POWER_OFF;
        byte[] payload = new byte[]{};
        writeData(cmd, payload);
    }


    public void getCloseDevice() {
        byte[] cmd = PackageUtils.CMD_MANAGE_CLOSEDEVICE;
        byte[] payload = new byte[]{};
        writeData(cmd, payload);
    }

    public void getDevInfo() {
        byte[] cmd = PackageUtils.CMD_DEVICE_INFO;
        byte[] payload = new byte[0];
        writeData(cmd, payload);
    }

    public void getDeviceRandom() {
        byte[] cmd = PackageUtils.CMD_DEVICE_RANDOM;
        byte[] payload = new byte[0];
        writeData(cmd, payload);
    }

    public void getICPowerOFF(byte slot) {
        byte[] cmd = PackageUtils.CMD_ICCARD_POWER_OFF;
        byte[] payload = new byte[]{slot};
        writeData(cmd, payload);
    }

    public void getICPowerON(byte slot, byte Vpp, byte[] TA) {
        byte[] cmd = PackageUtils.CMD_ICCARD_POWER_ON;
        // Layout is slot, Vpp, then TA[0..3]: i runs 2 to 5 and reads TA[0] to TA[3]. TA needs at
        // least 4 bytes or this throws ArrayIndexOutOfBoundsException, and any further bytes are
        // ignored.
        byte[] payload = new byte[6];
        payload[0] = slot;
        payload[1] = Vpp;
        for (int i = 2; i < payload.length; i++) {
            payload[i] = TA[i - 2];
        }
        writeData(cmd, payload);
    }

    public void getICSendApdu(byte slot, byte[] dataLength, byte[] indata) {
        byte[] cmd = PackageUtils.CMD_ICCARD_SEND_APDU;
        // Layout is slot, then dataLength, then indata. For example, 2 length bytes and 5 data
        // bytes give 8 bytes, with the length at 1–2 and the data at 3–7. The length bytes are
        // copied as given and are not checked against indata.
        byte[] payload = new byte[1 + dataLength.length + indata.length];
        int payIndex = 0;
        payload[payIndex++] = slot;
        for (int i = 0; i < dataLength.length; i++) {
            payload[payIndex++] = dataLength[i];
        }
        for (int i = 0; i < indata.length; i++) {
            payload[payIndex++] = indata[i];
        }
        writeData(cmd, payload);
    }

    public void getICState() {
        byte[] cmd = PackageUtils.CMD_ICCARD_QUERY;
        byte[] payload = new byte[0];
        writeData(cmd, payload);
    }

    public void getMacName() {
        byte[] cmd = PackageUtils.CMD_MANAGE_GETMACADDRNAME;
        byte[] payload = new byte[0];
        writeData(cmd, payload);
    }

    public void getManageMposHome() {
        byte[] cmd = PackageUtils.CMD_MANAGE_MPOSHOME;
        byte[] payload = new byte[0];
        writeData(cmd, payload);
    }

    public void getManageMposReset() {
        byte[] cmd = PackageUtils.CMD_MANAGE_MPOSRESET;
        byte[] payload = new byte[0];
        writeData(cmd, payload);
    }


    public void getPbocEnd(byte opt) {
        byte[] cmd = PackageUtils.CMD_PBOC_OPTION_END;
        byte[] payload = new byte[]{opt};
        writeData(cmd, payload);
    }

    public void getPbocSecAuthor() {
        byte[] cmd = PackageUtils.CMD_PBOC_SECOND_AUTHORIZE;
        byte[] payload = new byte[]{};
        writeData(cmd, payload);
    }

    public void getPbocStart() {
        byte[] cmd = PackageUtils.CMD_PBOC_OPTION_START;
        byte[] payload = new byte[]{};
        writeData(cmd, payload);
    }


    public void opBT(boolean op, String addr) {
        byte[] cmd = PackageUtils.CMD_OP_BT;
        // Byte 0 is the on/off flag (0x01 or 0x00), and bytes 1–6 are the address.
        byte[] payload = new byte[7];
        payload[0] = (byte) (op ? 0x01 : 0x00);
        // The colons are removed, so six hex pairs become 6 bytes. Exactly 6 bytes are copied, so
        // a shorter address throws.
        System.arraycopy(ByteUtils.hexString2ByteArray(addr.replace(":","")), 0, payload, 1, 6);
        writeData(cmd, payload);
    }


    public void setSN(String sn) {
        byte[] cmd = PackageUtils.CMD_MANAGE_SETSN;
        // String.getBytes() encodes with the platform default charset.
        writeData(cmd, sn.getBytes());
    }

}
