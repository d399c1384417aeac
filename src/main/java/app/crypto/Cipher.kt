package app.crypto

import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's codec for its bundled configs, stored events and API payloads: AES/CBC with the app's
 * key and a random IV in front, carried as URL-safe Base64 text without padding.
 */
class Cipher private constructor() {
    private var error = ""
    private val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(KEY.toByteArray()).copyOf(16), "AES")

    /** The last failure of [encrypt] or [decode], or "" when there was none. */
    fun getError(): String = error

    fun codec(): Cipher = this

    fun encode(text: String): String = Base64.getUrlEncoder().withoutPadding().encodeToString(encrypt(text))

    fun decode(text: String): String = String(crypt(javax.crypto.Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(text.trim())), Charsets.UTF_8)

    fun encrypt(text: String): ByteArray = crypt(javax.crypto.Cipher.ENCRYPT_MODE, text.toByteArray(Charsets.UTF_8))

    /** A stable name for a value, such as a preference key for a config. */
    fun toKey(text: String): String = md5(text)

    private fun crypt(mode: Int, data: ByteArray): ByteArray = try {
        val aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding")
        if (mode == javax.crypto.Cipher.ENCRYPT_MODE) {
            val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
            aes.init(mode, key, IvParameterSpec(iv))
            iv + aes.doFinal(data)
        } else {
            aes.init(mode, key, IvParameterSpec(data, 0, 16))
            aes.doFinal(data, 16, data.size - 16)
        }
    } catch (e: GeneralSecurityException) {
        error = e.toString()
        throw e
    }

    companion object {
        private const val KEY = "video.downloader.dvd"

        @JvmField
        val instance = Cipher()
        val shared: Cipher get() = instance

        @JvmStatic
        fun getInstance(): Cipher = instance

        @JvmStatic
        fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
