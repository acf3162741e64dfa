/*
 * Wraps HexEncoder's AES, RSA and 3DES calls with Base64 so the ciphertext travels as text. Each
 * encrypt function Base64-encodes the cipher output. Each decrypt function Base64-decodes its
 * input before passing it on, so it accepts exactly what the matching encrypt returned, given the
 * same key, transformation and IV.
 */
package cn.com.talletia.android.util

import android.util.Base64

import cn.com.talletia.commons.HexEncoder

/**
 * NO_WRAP keeps the encoded output on one line with no trailing newline.
 */
private fun base64Encode(input: ByteArray): ByteArray = Base64.encode(input, Base64.NO_WRAP)

private fun base64Decode(data: ByteArray): ByteArray = Base64.decode(data, Base64.NO_WRAP)

/**
 * 返回的内容是Base64加密内容
 */
fun encryptAesBase64(
    data: ByteArray,
    key: ByteArray,
    transformation: String,
    iv: ByteArray?
): ByteArray = base64Encode(HexEncoder.encryptAes(data, key, transformation, iv))

/**
 * Unlike the other AES and 3DES functions, iv here is non-nullable.
 */
fun decryptAesBase64(
    data: ByteArray,
    key: ByteArray,
    transformation: String,
    iv: ByteArray
): ByteArray = HexEncoder.decryptAes(base64Decode(data), key, transformation, iv)

fun encryptRsaBase64(
    data: ByteArray,
    publicKey: ByteArray,
    keySize: Int,
    transformation: String
): ByteArray = base64Encode(HexEncoder.encryptRsa(data, publicKey, keySize, transformation))

/**
 * 传入的数据是base64加密的
 */
fun decryptRsaBase64(
    data: ByteArray,
    privateKey: ByteArray,
    keySize: Int,
    transformation: String
): ByteArray = HexEncoder.decryptRsa(base64Decode(data), privateKey, keySize, transformation)

fun encrypt3DesBase64(
    data: ByteArray,
    key: ByteArray,
    transformation: String,
    iv: ByteArray?
): ByteArray = base64Encode(HexEncoder.encrypt3Des(data, key, transformation, iv))

fun decrypt3DesBase64(
    data: ByteArray,
    key: ByteArray,
    transformation: String,
    iv: ByteArray?
): ByteArray = HexEncoder.decrypt3Des(base64Decode(data), key, transformation, iv)
