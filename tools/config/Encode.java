/*
 * Reads the file named by the first argument, encrypts it and writes the Base64 text to the file
 * named by the second; both arguments are required.
 */
import java.nio.file.*; import java.security.*; import java.util.Base64; import javax.crypto.spec.*;
// Encodes a file the way app.crypto.Cipher.encode does: AES/CBC, the IV in front, URL-safe Base64.
public class Encode { public static void main(String[] a) throws Exception {
  // The AES-128 key is the first 16 of the 32 SHA-256 bytes of a fixed passphrase, so the decoder
  // must derive it identically.
  byte[] k = java.util.Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("video.downloader.dvd".getBytes()), 16);
  byte[] in = Files.readAllBytes(Path.of(a[0]));
  // A fresh random IV each run makes the output differ for the same input; it occupies the first
  // 16 decoded bytes.
  byte[] iv = new byte[16]; new SecureRandom().nextBytes(iv);
  javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
  c.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
  byte[] out = c.doFinal(in); byte[] all = new byte[16 + out.length]; System.arraycopy(iv,0,all,0,16); System.arraycopy(out,0,all,16,out.length);
  Files.writeString(Path.of(a[1]), Base64.getUrlEncoder().withoutPadding().encodeToString(all));
}}
