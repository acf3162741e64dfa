// Stand-in for the unidentified codec library's codec.binary.BytesDecoder (no registry serves it):
// decodes Base64 text back to bytes, on java.util.Base64.
package codec.binary;

import java.util.Base64;

public class BytesDecoder {

    public byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
