/*
 * Hashes a string's UTF-8 bytes with the configured digest, MD5 unless setAlgo changes it, and
 * hex-encodes the result.
 */
package cn.com.talletia.crypto.hash;

import cn.com.talletia.commons.HexEncoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串摘要，结果为小写十六进制
 */
public class HashOperator {

    private String algo = "MD5";

    /**
     * 摘要算法名，如 "sha-1"（不区分大小写）
     */
    public void setAlgo(String algo) {
        this.algo = algo;
    }

    public String stringToHash(String content) {
        try {
            // The algorithm is looked up on each call, so an unknown name set through setAlgo only
            // fails here, as IllegalArgumentException.
            MessageDigest digest = MessageDigest.getInstance(algo);
            return HexEncoder.encodeHex(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("unknown digest algorithm: " + algo, e);
        }
    }
}
