// Stand-in for the vendor's signing SDK (InfosecAndroidSecurity): a signer certificate made once per
// process (an EC key pair with a validity period), attached signatures over the data with the JDK's
// Signature, and the check that the recharge server stand-in runs on them. The vendor's own format
// is unknown; this one is Base64 of {public key, notAfter, data, signature}.
package cn.com.brivotia.mobile.android;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

public class InfosecAndroidSecurity {
    private static final String OK = "00000000";
    private static final String ERR_PARAM = "10000001";
    private static final String ERR_PASSWORD = "10000002";
    private static final String ERR_SIGN = "10000003";
    private static final long VALIDITY_MS = 365L * 24 * 3600 * 1000;

    private static KeyPair signer;
    private static Date notBefore;
    private static Date notAfter;

    /**
     * Error number of the last call, "00000000" when it succeeded.
     */
    public String getLastErrnum = OK;

    public InfosecAndroidSecurity(Context context) {
        synchronized (InfosecAndroidSecurity.class) {
            if (signer == null) {
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                    generator.initialize(256);
                    signer = generator.generateKeyPair();
                    notBefore = new Date();
                    notAfter = new Date(notBefore.getTime() + VALIDITY_MS);
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Signer certificate field: 1 subject key (Base64), 3 start and 4 end of validity (yyyy-MM-dd HH:mm:ss).
     */
    public String GetSignerCertInfo(int type) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        getLastErrnum = OK;
        switch (type) {
            case 1:
                return Base64.getEncoder().encodeToString(signer.getPublic().getEncoded());
            case 3:
                return format.format(notBefore);
            case 4:
                return format.format(notAfter);
            default:
                getLastErrnum = ERR_PARAM;
                return "";
        }
    }

    /**
     * Attached signature of data; the password unlocks the signer's key and may not be empty.
     */
    public String AttachedSign(byte[] data, String password) {
        if (data == null) {
            getLastErrnum = ERR_PARAM;
            return "";
        }
        if (password == null || password.isEmpty()) {
            getLastErrnum = ERR_PASSWORD;
            return "";
        }
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(signer.getPrivate());
            signature.update(data);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            writeBlock(out, signer.getPublic().getEncoded());
            out.writeLong(notAfter.getTime());
            writeBlock(out, data);
            writeBlock(out, signature.sign());
            getLastErrnum = OK;
            return Base64.getEncoder().encodeToString(bos.toByteArray());
        } catch (GeneralSecurityException | IOException e) {
            getLastErrnum = ERR_SIGN;
            return "";
        }
    }

    private static void writeBlock(DataOutputStream out, byte[] block) throws IOException {
        out.writeInt(block.length);
        out.write(block);
    }

    private static byte[] readBlock(DataInputStream in) throws IOException {
        byte[] block = new byte[in.readInt()];
        in.readFully(block);
        return block;
    }

    /**
     * For the server side: the signed data when the signature checks out under the attached key and
     * the certificate has not expired, otherwise null.
     */
    public static byte[] verify(String attachedSign) {
        try {
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(attachedSign)));
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(readBlock(in)));
            long expires = in.readLong();
            byte[] data = readBlock(in);
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(key);
            signature.update(data);
            return signature.verify(readBlock(in)) && expires > System.currentTimeMillis() ? data : null;
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
