// Stand-in for the tag connection of android.nfc.tech.BasicTagTechnology (the base of NfcV): a
// Robolectric shadow that ShadowNfcV extends. Register both: @Config(shadows = {ShadowTagTechnology.class, ShadowNfcV.class}).
package nfctag;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class ShadowTagTechnology {
    private boolean connected;

    @Implementation
    protected void connect() {
        connected = true;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected void close() {
        connected = false;
    }
}
