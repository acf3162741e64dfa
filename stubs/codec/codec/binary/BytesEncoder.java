// Stand-in for the unidentified codec library's codec.binary.BytesEncoder (no registry serves it):
// Base64-encodes bytes, on java.util.Base64.
package codec.binary;

import java.util.Base64;

public class BytesEncoder {

    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
