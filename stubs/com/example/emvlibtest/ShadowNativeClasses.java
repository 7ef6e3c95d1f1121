// Stand-in for the native EMV kernel (libEMVAndroid) behind NativeClasses, which can't be had.
// Robolectric binds NativeClasses' natives to these Java methods (registered as a shadow in
// src/test/resources/robolectric.properties), so no .so is loaded on any machine.
// A plain contact-EMV flow: application selection over the AID list, GPO, READ RECORD by the
// AFL, restrictions, floor limit, CVM list, terminal action analysis and GENERATE AC 1/2, with
// every APDU going to the card through the Java EMVDevice.iccCommand callback. Card data and
// terminal data live in one TLV store read and written by emv_Get/SetTLVData. Offline data
// authentication is not performed (TVR says so); cryptograms are the card's own.
package com.example.emvlibtest;

import com.example.emvlibtest.model.EMVDevice;
import com.example.emvlibtest.model.EMV_APDU_RESP;
import com.example.emvlibtest.model.EMV_APDU_SEND;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(NativeClasses.class)
public class ShadowNativeClasses {
    private static final int ERR_ICC = -2, ERR_NO_APP = -3, ERR_DATA = -4, ERR_NO_TAG = -5;
    private static final int CVM_NEXT = -40, CVM_END = -44;

    private static final EMVDevice device = new EMVDevice();
    private static final List<byte[]> aids = new ArrayList<>();
    private static final List<EMV_CAPK> capks = new ArrayList<>();
    private static final List<Map<Integer, byte[]>> cands = new ArrayList<>();
    private static final Map<Integer, byte[]> tlv = new HashMap<>();
    private static EMV_AIDPARAM aidParam = new EMV_AIDPARAM();
    private static EMV_TERMPARAM termParam = new EMV_TERMPARAM();
    private static EMV_TMECPARAM ecParam = new EMV_TMECPARAM();
    private static int error, cvmPos, cvmCode, cvmCond, firstAc;

    @Implementation
    protected static void __staticInitializer__() {
        // System.loadLibrary("EMVAndroid") is not run: these methods are the kernel.
    }

    @Implementation
    protected static int EMV_SetCBFun_GetRand() {
        return 0; // the random source is EMVDevice.getRandom
    }

    @Implementation
    protected static int emv_CoreInit() {
        aids.clear();
        capks.clear();
        cands.clear();
        tlv.clear();
        error = 0;
        return 0;
    }

    @Implementation
    protected static int emv_AddAidList(byte[] aid, byte len, byte priority) {
        aids.add(Arrays.copyOf(aid, len));
        return 0;
    }

    @Implementation
    protected static void emv_DelAllAidList() {
        aids.clear();
    }

    @Implementation
    protected static int emv_AddCAPK(EMV_CAPK capk) {
        capks.add(capk);
        return 0;
    }

    @Implementation
    protected static void emv_DelAllCAPK() {
        capks.clear();
    }

    @Implementation
    protected static int emv_SetAidParam(EMV_AIDPARAM p) {
        aidParam = copy(p, new EMV_AIDPARAM());
        return 0;
    }

    @Implementation
    protected static int emv_GetAidParam(EMV_AIDPARAM p) {
        copy(aidParam, p);
        return 0;
    }

    @Implementation
    protected static void emv_SetTermParam(EMV_TERMPARAM p) {
        termParam = copy(p, new EMV_TERMPARAM());
    }

    @Implementation
    protected static void emv_GetTermParam(EMV_TERMPARAM p) {
        copy(termParam, p);
    }

    @Implementation
    protected static int emv_GetTmECParam_PBOC(EMV_TMECPARAM p) {
        copy(ecParam, p);
        return 0;
    }

    @Implementation
    protected static int emv_SetTmECParam_PBOC(EMV_TMECPARAM p) {
        ecParam = copy(p, new EMV_TMECPARAM());
        return 0;
    }

    @Implementation
    protected static int emv_SetAppSelectForLog_PBOC(byte appSelect, byte log) {
        return 0;
    }

    @Implementation
    protected static int emv_GetErrorCode() {
        return error;
    }

    @Implementation
    protected static int emv_GetTLVData(byte[] tag, byte[] out, int[] len) {
        byte[] v = tlv.get(tagOf(tag));
        if (v == null) {
            return fail(ERR_NO_TAG);
        }
        System.arraycopy(v, 0, out, 0, Math.min(v.length, out.length));
        len[0] = v.length;
        return 0;
    }

    @Implementation
    protected static int emv_SetTLVData(byte[] tag, byte[] data, int len) {
        tlv.put(tagOf(tag), Arrays.copyOf(data, len));
        return 0;
    }

    /** Selects every AID of the list on the card; each answered DF name is a candidate. */
    @Implementation
    protected static int emv_AppSelect(EMV_CANDLIST[] list, int[] num) {
        cands.clear();
        for (byte[] aid : aids) {
            // Each AID is selected once, first occurrence only. EMV list selection also repeats
            // SELECT with next occurrence to find more applications sharing that AID prefix, which
            // this stub never does.
            Map<Integer, byte[]> fci = select(aid);
            byte[] df = fci == null ? null : fci.get(0x84);
            if (df == null || cands.size() >= list.length || indexOf(df) >= 0) {
                continue;
            }
            EMV_CANDLIST c = list[cands.size()];
            c.setAucAID(df);
            c.ucAidLen = (byte) df.length;
            c.setAucAppLabel(or(fci.get(0x50), new byte[0]));
            c.ucPriority = or(fci.get(0x87), new byte[1])[0];
            cands.add(fci);
        }
        num[0] = cands.size();
        return cands.isEmpty() ? fail(ERR_NO_APP) : 0;
    }

    /** Final selection of the candidate with the highest priority (lowest number, 0 = none). */
    @Implementation
    protected static int emv_FinalSelect(byte confirm, EMV_CANDLIST[] list, int[] num) {
        Map<Integer, byte[]> best = null;
        for (Map<Integer, byte[]> c : cands) {
            // The confirm argument and the confirmation-required bit (0x80 of tag 87) are ignored,
            // whereas EMV won't select such an application without cardholder confirmation.
            if (best == null || rank(c) < rank(best)) {
                best = c;
            }
        }
        Map<Integer, byte[]> fci = best == null ? null : select(best.get(0x84));
        if (fci == null) {
            return fail(ERR_NO_APP);
        }
        tlv.putAll(fci);
        tlv.put(0x9F06, fci.get(0x84));
        tlv.put(0x4F, fci.get(0x84));
        return 0;
    }

    /** Terminal data from the parameters, then GET PROCESSING OPTIONS with the PDOL data. */
    @Implementation
    protected static int emv_InitApp(EMV_CANDLIST[] list, int[] num) {
        tlv.put(0x9F1A, termParam.aucCountryCode.clone());
        tlv.put(0x5F2A, termParam.aucTransCurrCode.clone());
        tlv.put(0x5F36, new byte[]{termParam.ucTransCurrExp});
        tlv.put(0x9F33, termParam.aucCapability.clone());
        tlv.put(0x9F40, termParam.aucExCapability.clone());
        tlv.put(0x9F35, new byte[]{termParam.ucTerminalType});
        tlv.put(0x9F1C, termParam.aucTermId.clone());
        tlv.put(0x9F16, termParam.aucMerchId.clone());
        tlv.put(0x9F15, termParam.aucMerchCateCode.clone());
        tlv.put(0x9F01, aidParam.aucAcquierId.clone());
        tlv.put(0x9F09, Arrays.copyOf(aidParam.aucVersion, 2));
        tlv.put(0x9C, new byte[]{(byte) ((termParam.ucTransType & 0x02) != 0 ? 0x01 : 0x00)});
        tlv.put(0x95, new byte[5]);
        tlv.put(0x9B, new byte[2]);
        cvmPos = 8;
        if (!tlv.containsKey(0x9F03)) {
            tlv.put(0x9F03, new byte[6]);
        }
        byte[] un = new byte[4];
        device.getRandom(un, un.length);
        tlv.put(0x9F37, un);
        byte[] pdol = dol(tlv.get(0x9F38));
        byte[] data = new byte[pdol.length + 2];
        data[0] = (byte) 0x83;
        data[1] = (byte) pdol.length;
        System.arraycopy(pdol, 0, data, 2, pdol.length);
        byte[] r = apdu(0x80, 0xA8, 0x00, 0x00, data);
        // The status word is ignored. Under EMV, a 6985 answer to GET PROCESSING OPTIONS sends the
        // terminal back to application selection.
        if (r == null) {
            return fail(ERR_ICC);
        }
        if (r.length > 2 && r[0] == (byte) 0x80) {
            tlv.put(0x82, Arrays.copyOfRange(r, 2, 4));
            tlv.put(0x94, Arrays.copyOfRange(r, 4, r.length));
        } else {
            parse(r, 0, r.length, tlv);
        }
        return tlv.containsKey(0x82) && tlv.containsKey(0x94) ? 0 : fail(ERR_DATA);
    }

    /** READ RECORD for every record the AFL names. */
    @Implementation
    protected static int emv_ReadAppData() {
        byte[] afl = tlv.get(0x94);
        for (int i = 0; afl != null && i + 3 < afl.length; i += 4) {
            for (int rec = afl[i + 1]; rec <= afl[i + 2]; rec++) {
                byte[] r = apdu(0x00, 0xB2, rec, (afl[i] & 0xF8) | 0x04, new byte[0]);
                if (r == null || r.length == 0 || r[0] != 0x70) {
                    return fail(r == null ? ERR_ICC : ERR_DATA);
                }
                parse(r, 0, r.length, tlv);
            }
        }
        // Only PAN and expiry are required. EMV also mandates CDOL1 (8C) and CDOL2 (8D), and
        // without them GENERATE AC here sends empty data.
        return tlv.containsKey(0x5A) && tlv.containsKey(0x5F24) ? 0 : fail(ERR_DATA);
    }

    /** Offline data authentication (SDA/DDA) is not done by this kernel. */
    @Implementation
    protected static int emv_CardAuth() {
        setBit(0x95, 0, 0x80);
        return 0;
    }

    /** Processing restrictions: expired or not yet effective application. */
    @Implementation
    protected static void emv_ProcRestric() {
        // Only dates are checked. EMV processing restrictions also compare application version
        // numbers and the application usage control, which this stub skips, so those TVR bits
        // never get set.
        String today = hex(tlv.get(0x9A));
        if (tlv.containsKey(0x5F24) && hex(tlv.get(0x5F24)).compareTo(today) < 0) {
            setBit(0x95, 1, 0x40);
        }
        if (tlv.containsKey(0x5F25) && hex(tlv.get(0x5F25)).compareTo(today) > 0) {
            setBit(0x95, 1, 0x20);
        }
    }

    /** Terminal risk management: floor limit. */
    @Implementation
    protected static void emv_RiskManagement(byte transType) {
        // Only the floor limit is checked, and transType is ignored. EMV risk management also does
        // random selection and velocity checking, whose TVR bits stay clear here.
        if (amount() >= aidParam.ulFloorLimit) {
            setBit(0x95, 3, 0x80);
        }
        setBit(0x9B, 0, 0x08);
    }

    /** Next cardholder verification method of the card's CVM list whose condition is met. */
    @Implementation
    protected static int emv_StartCVM(byte[] cvmType, byte[] isOnlinePin) {
        byte[] list = tlv.get(0x8E);
        if (list == null) {
            setBit(0x95, 0, 0x20);
            tlv.put(0x9F34, new byte[]{0x3F, 0x00, 0x00});
            return CVM_END;
        }
        while (cvmPos + 1 < list.length) {
            cvmCode = list[cvmPos] & 0xFF;
            cvmCond = list[cvmPos + 1] & 0xFF;
            cvmPos += 2;
            if (applies(cvmCode & 0x3F, cvmCond, list)) {
                cvmType[0] = (byte) (cvmCode & 0x3F);
                isOnlinePin[0] = (byte) ((cvmCode & 0x3F) == 0x02 ? 1 : 0);
                return 0;
            }
        }
        setBit(0x95, 2, 0x80);
        tlv.put(0x9F34, new byte[]{0x3F, 0x00, 0x01});
        return CVM_END;
    }

    @Implementation
    protected static int emv_CompleteCVM(int result, byte[] pin, byte[] tries) {
        int method = cvmCode & 0x3F;
        setBit(0x9B, 0, 0x40);
        // pin and tries are ignored and no VERIFY is sent, so offline PIN passes or fails only by
        // result. An EMV kernel has the card verify offline PIN.
        if (result == 0) {
            if (method == 0x02) {
                setBit(0x95, 2, 0x04);
            }
            tlv.put(0x9F34, new byte[]{(byte) cvmCode, (byte) cvmCond, (byte) (method == 0x02 || method == 0x1E ? 0x00 : 0x02)});
            return 0;
        }
        if ((cvmCode & 0x40) != 0) {
            return CVM_NEXT;
        }
        setBit(0x95, 2, 0x80);
        tlv.put(0x9F34, new byte[]{(byte) cvmCode, (byte) cvmCond, 0x01});
        return 0;
    }

    /** Terminal action analysis, then GENERATE AC 1 with the CDOL1 data. 0 AAC, 1 TC, 2 ARQC. */
    @Implementation
    protected static int emv_TermAnalys(byte[] acType) {
        int want;
        if (matches(aidParam.aucTACDenial, 0x9F0E)) {
            want = 0x00;
        } else if (termParam.ucForceOnline != 0 || matches(aidParam.aucTACOnline, 0x9F0F)) {
            want = 0x80;
        } else {
            want = 0x40;
        }
        firstAc = generateAc(want, 0x8C);
        if (firstAc < 0) {
            return fail(ERR_ICC);
        }
        acType[0] = acTypeOf(firstAc);
        return 0;
    }

    /** After the online step: GENERATE AC 2 (TC if the issuer approved with 8A "00"). */
    @Implementation
    protected static int emv_CompleteTrans(int commStatus, byte[] script, int[] scriptLen,
                                           byte[] scriptResult, int[] resultLen, byte[] acType) {
        // Script arguments are ignored and no script results come back. EMV can pass issuer
        // authentication data and issuer script commands to the card, which this stub never does.
        resultLen[0] = 0;
        if ((firstAc & 0xC0) != 0x80) {
            acType[0] = acTypeOf(firstAc);
            return 0;
        }
        boolean approved;
        if (commStatus == 0) {
            approved = Arrays.equals(tlv.get(0x8A), new byte[]{0x30, 0x30});
        } else if (commStatus == 1) {
            approved = !matches(aidParam.aucTACDefault, 0x9F0D);
            tlv.put(0x8A, new byte[]{(byte) (approved ? 'Y' : 'Z'), '3'});
        } else {
            approved = false;
        }
        int cid = generateAc(approved ? 0x40 : 0x00, 0x8D);
        if (cid < 0) {
            return fail(ERR_ICC);
        }
        acType[0] = acTypeOf(cid);
        return 0;
    }

    private static int generateAc(int p1, int dolTag) {
        byte[] r = apdu(0x80, 0xAE, p1, 0x00, dol(tlv.get(dolTag)));
        if (r == null || r.length < 12) {
            return -1;
        }
        if (r[0] == (byte) 0x80) {
            tlv.put(0x9F27, Arrays.copyOfRange(r, 2, 3));
            tlv.put(0x9F36, Arrays.copyOfRange(r, 3, 5));
            tlv.put(0x9F26, Arrays.copyOfRange(r, 5, 13));
            tlv.put(0x9F10, Arrays.copyOfRange(r, 13, r.length));
        } else {
            parse(r, 0, r.length, tlv);
        }
        return tlv.containsKey(0x9F27) ? tlv.get(0x9F27)[0] & 0xFF : -1;
    }

    private static byte acTypeOf(int cid) {
        return (byte) ((cid & 0xC0) == 0x40 ? 1 : (cid & 0xC0) == 0x80 ? 2 : 0);
    }

    /** TVR against the terminal action code and the issuer action code. */
    private static boolean matches(byte[] tac, int iacTag) {
        byte[] tvr = tlv.get(0x95);
        // A missing issuer action code counts as zeros here. EMV uses zeros only for IAC-Denial,
        // and all bits set for a missing IAC-Online or IAC-Default.
        byte[] iac = or(tlv.get(iacTag), new byte[5]);
        for (int i = 0; i < 5; i++) {
            if ((tvr[i] & (tac[i] | iac[i])) != 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean applies(int method, int cond, byte[] list) {
        long x = ((list[0] & 0xFFL) << 24) | ((list[1] & 0xFF) << 16) | ((list[2] & 0xFF) << 8) | (list[3] & 0xFF);
        long y = ((list[4] & 0xFFL) << 24) | ((list[5] & 0xFF) << 16) | ((list[6] & 0xFF) << 8) | (list[7] & 0xFF);
        byte[] cap = or(tlv.get(0x9F33), new byte[3]);
        // Codes 01, 02, 04, 05 and unknown values never apply here. The amount conditions also
        // skip EMV's check that the transaction currency equals the application currency code.
        switch (cond) {
            case 0x00:
                return true;
            case 0x03:
                return method == 0x02 ? (cap[1] & 0x40) != 0 : method == 0x1E ? (cap[1] & 0x20) != 0
                        : method == 0x1F && (cap[1] & 0x08) != 0;
            case 0x06:
                return amount() < x;
            case 0x07:
                return amount() > x;
            case 0x08:
                return amount() < y;
            case 0x09:
                return amount() > y;
            default:
                return false;
        }
    }

    private static Map<Integer, byte[]> select(byte[] aid) {
        byte[] r = apdu(0x00, 0xA4, 0x04, 0x00, aid);
        if (r == null || sw != 0x9000) {
            return null;
        }
        Map<Integer, byte[]> fci = new HashMap<>();
        parse(r, 0, r.length, fci);
        return fci;
    }

    private static int sw;

    private static byte[] apdu(int cla, int ins, int p1, int p2, byte[] data) {
        EMV_APDU_SEND send = new EMV_APDU_SEND(new byte[]{(byte) cla, (byte) ins, (byte) p1, (byte) p2},
                data.length, data, 256);
        EMV_APDU_RESP resp = new EMV_APDU_RESP();
        if (device.iccCommand(send, resp) != 0) {
            return null;
        }
        sw = resp.getSWA() << 8 | resp.getSWB();
        return Arrays.copyOf(resp.getDataOut(), resp.getLenOut());
    }

    /** BER-TLV: constructed templates are opened, primitive values stored by tag. */
    private static void parse(byte[] b, int off, int end, Map<Integer, byte[]> into) {
        while (off < end) {
            int t = b[off++] & 0xFF;
            if (t == 0x00 || t == 0xFF) {
                continue;
            }
            boolean constructed = (t & 0x20) != 0;
            if ((t & 0x1F) == 0x1F) {
                t = t << 8 | (b[off++] & 0xFF);
            }
            int len = b[off++] & 0xFF;
            if (len == 0x81) {
                len = b[off++] & 0xFF;
            } else if (len == 0x82) {
                len = (b[off] & 0xFF) << 8 | (b[off + 1] & 0xFF);
                off += 2;
            }
            if (constructed) {
                parse(b, off, off + len, into);
            } else {
                into.put(t, Arrays.copyOfRange(b, off, off + len));
            }
            off += len;
        }
    }

    /** Data for a data object list: each tag's value cut or zero-filled to the listed length. */
    private static byte[] dol(byte[] list) {
        if (list == null) {
            return new byte[0];
        }
        List<Byte> out = new ArrayList<>();
        for (int i = 0; i < list.length; ) {
            int t = list[i++] & 0xFF;
            if ((t & 0x1F) == 0x1F) {
                t = t << 8 | (list[i++] & 0xFF);
            }
            int len = list[i++] & 0xFF;
            byte[] v = or(tlv.get(t), new byte[0]);
            for (int k = 0; k < len; k++) {
                // Values are always cut or zero-filled on the right. EMV cuts and pads numeric (n)
                // data on the left and pads compressed numeric (cn) data with FF.
                out.add(k < v.length ? v[k] : 0);
            }
        }
        byte[] b = new byte[out.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = out.get(i);
        }
        return b;
    }

    private static int tagOf(byte[] tag) {
        int t = 0;
        for (int i = 0; i < tag.length && tag[i] != 0; i++) {
            t = t << 8 | (tag[i] & 0xFF);
        }
        return t;
    }

    private static long amount() {
        String a = hex(tlv.get(0x9F02));
        return a.isEmpty() ? 0 : Long.parseLong(a);
    }

    private static int rank(Map<Integer, byte[]> fci) {
        int p = or(fci.get(0x87), new byte[1])[0] & 0x0F;
        return p == 0 ? 16 : p;
    }

    private static int indexOf(byte[] df) {
        for (int i = 0; i < cands.size(); i++) {
            if (Arrays.equals(cands.get(i).get(0x84), df)) {
                return i;
            }
        }
        return -1;
    }

    private static void setBit(int tag, int index, int bit) {
        tlv.get(tag)[index] |= bit;
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; b != null && i < b.length; i++) {
            s.append(String.format("%02X", b[i] & 0xFF));
        }
        return s.toString();
    }

    private static byte[] or(byte[] v, byte[] other) {
        return v != null ? v : other;
    }

    private static int fail(int code) {
        error = code;
        return code;
    }

    /** Native code copies parameter structures; public fields are copied likewise. */
    private static <T> T copy(Object from, T to) {
        try {
            for (Field f : from.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    Object v = f.get(from);
                    f.set(to, v instanceof byte[] ? ((byte[]) v).clone() : v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return to;
    }
}
