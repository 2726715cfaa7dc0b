/*
 * Base64-decodes strin, XORs byte i with key byte i mod (key length minus one), and builds the
 * result with the platform charset.
 */
package app.util;

import android.util.Base64;

public class XorCodec {
    public static String xorDecode(String strin, String badKey, String name, String sha)
    {
        byte[] tmp = Base64.decode(strin, Base64.DEFAULT);
        int sz = tmp.length;

        byte[] badKeyBytes = badKey.getBytes();
        byte[] out = new byte[sz];

        int n = badKeyBytes.length - 1;
        for (int i = 0; i < sz; i++) {
            out[i] = (byte) (tmp[i] ^ badKeyBytes[i % n]);
        }

        return new String(out);
    }
}
