// Stand-in for the unidentified codec library's codec.base64.Base64Encoder (no registry serves it):
// Base64-encodes bytes, on java.util.Base64.
package codec.base64;

import java.util.Base64;

public class Base64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
