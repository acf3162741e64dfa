package cn.com.talletia.commons

import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.io.ByteArrayOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 十六进制编码，以及 AES / RSA / 3DES 的字节加解密
 */
object HexEncoder {

    private val HEX_DIGITS = "0123456789abcdef".toCharArray()

    /**
     * 字节转小写十六进制字符串，每字节两位
     */
    @JvmStatic
    fun encodeHex(data: ByteArray): String {
        val out = CharArray(data.size * 2)
        for (i in data.indices) {
            val v = data[i].toInt() and 0xFF
            out[i * 2] = HEX_DIGITS[v ushr 4]
            out[i * 2 + 1] = HEX_DIGITS[v and 0x0F]
        }
        return String(out)
    }

    /**
     * 十六进制字符串（大小写均可）转字节，长度为奇数或含非十六进制字符时抛出 IllegalArgumentException
     */
    @JvmStatic
    fun decodeHex(hex: String): ByteArray {
        require(hex.length % 2 == 0) { "odd hex length: ${hex.length}" }
        val out = ByteArray(hex.length / 2)
        for (i in out.indices) {
            val hi = Character.digit(hex[i * 2], 16)
            val lo = Character.digit(hex[i * 2 + 1], 16)
            require(hi >= 0 && lo >= 0) { "not a hex digit at ${i * 2}" }
            out[i] = ((hi shl 4) or lo).toByte()
        }
        return out
    }

    @JvmStatic
    fun encryptAes(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray?): ByteArray =
        symmetric(Cipher.ENCRYPT_MODE, "AES", data, key, transformation, iv)

    @JvmStatic
    fun decryptAes(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray?): ByteArray =
        symmetric(Cipher.DECRYPT_MODE, "AES", data, key, transformation, iv)

    fun encrypt3Des(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray?): ByteArray =
        symmetric(Cipher.ENCRYPT_MODE, "DESede", data, key, transformation, iv)

    fun decrypt3Des(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray?): ByteArray =
        symmetric(Cipher.DECRYPT_MODE, "DESede", data, key, transformation, iv)

    /**
     * RSA 公钥（X.509 编码）分段加密；keySize 为密钥位数，每段明文最多 keySize/8 减去填充开销字节
     */
    fun encryptRsa(data: ByteArray, publicKey: ByteArray, keySize: Int, transformation: String): ByteArray {
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(publicKey))
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val overhead = if (transformation.endsWith("NoPadding", true)) 0 else 11
        return blocks(cipher, data, keySize / 8 - overhead)
    }

    /**
     * RSA 私钥（PKCS#8 编码）分段解密，每段密文 keySize/8 字节
     */
    fun decryptRsa(data: ByteArray, privateKey: ByteArray, keySize: Int, transformation: String): ByteArray {
        val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(privateKey))
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.DECRYPT_MODE, key)
        return blocks(cipher, data, keySize / 8)
    }

    private fun blocks(cipher: Cipher, data: ByteArray, blockSize: Int): ByteArray {
        val out = ByteArrayOutputStream()
        var offset = 0
        while (offset < data.size) {
            val len = minOf(blockSize, data.size - offset)
            out.write(cipher.doFinal(data, offset, len))
            offset += len
        }
        return out.toByteArray()
    }

    /**
     * iv 为空时不带初始向量（如 ECB 模式）
     */
    private fun symmetric(
        mode: Int,
        algorithm: String,
        data: ByteArray,
        key: ByteArray,
        transformation: String,
        iv: ByteArray?
    ): ByteArray {
        val cipher = Cipher.getInstance(transformation)
        val keySpec = SecretKeySpec(key, algorithm)
        if (iv == null || iv.isEmpty()) {
            cipher.init(mode, keySpec)
        } else {
            cipher.init(mode, keySpec, IvParameterSpec(iv))
        }
        return cipher.doFinal(data)
    }
}
