// Stand-in for holding an EtcCard to the phone's NFC antenna under Robolectric: a shadow of IsoDep
// (enable it with @Config(shadows = NfcCard.class)) that hands each APDU to the card whose UID the tag
// carries, and tap()/remove() that bring a card (as an NFC-A + ISO-DEP tag) into and out of the field
// of the NfcAdapter's reader mode.
package standin.etc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

@Implements(IsoDep.class)
public class NfcCard extends ShadowIsoDep {
    private static final int NFC_A = 1;
    private static final int ISO_DEP = 3;
    private static final Map<String, EtcCard> IN_FIELD = new ConcurrentHashMap<>();

    @RealObject
    private IsoDep isoDep;

    private EtcCard card() {
        return IN_FIELD.get(CardKeys.hex(isoDep.getTag().getId()));
    }

    @Implementation
    @Override
    protected boolean isConnected() {
        return super.isConnected() && card() != null;
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] apdu) throws IOException {
        EtcCard card = card();
        if (card == null || !super.isConnected()) {
            throw new TagLostException("Tag was lost.");
        }
        return card.process(apdu);
    }

    /** The phone has NFC and it is switched on. */
    public static void enableNfc(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
    }

    /** Brings the card into the field: the NfcAdapter's reader callback gets its tag. */
    public static Tag tap(Context context, EtcCard card) {
        card.reset();
        IN_FIELD.put(CardKeys.hex(card.getUid()), card);
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, card.getUid()),
                ClassParameter.from(int[].class, new int[]{NFC_A, ISO_DEP}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle(), new Bundle()}),
                ClassParameter.from(long.class, 0L));
        shadowOf(NfcAdapter.getDefaultAdapter(context)).dispatchTagDiscovered(tag);
        return tag;
    }

    /** Takes the card out of the field. */
    public static void remove(EtcCard card) {
        IN_FIELD.remove(CardKeys.hex(card.getUid()));
    }
}
