// The encoding shared by the stand-in for the native library "json" (ShadowNativeLib) and the backend stand-in
// (Backend). It is this project's own: it decodes nothing of the shipped library. A text is sealed with a key (the
// token the app passes, "000" when it has none) as "<key id>.<base64 of the text XORed with a SHA-256 key stream>";
// the key id (the first 8 bytes of SHA-256("id:" + key), hex) tells the backend which token sealed a request.
// Replies are sealed with the key "000", since NativeLib.getResponseData takes no token.
// Also the zip password for the backend's database zips, and the first-pass password network/CacheTask builds.
package stubs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class StubCodec {
    /** The key of every reply, and of requests the app sends without a token. */
    public static final String NO_TOKEN = "000";

    private StubCodec() {
    }

    public static String keyId(String key) {
        return hex(sha256("id:" + key)).substring(0, 16);
    }

    public static String encode(String key, String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return keyId(key) + "." + Base64.getEncoder().encodeToString(xor(key, data));
    }

    /** The key id an encoded text was sealed with. */
    public static String keyIdOf(String encoded) {
        int dot = encoded.indexOf('.');
        if (dot < 0) throw new IllegalArgumentException("not an encoded text");
        return encoded.substring(0, dot);
    }

    /** Opens a text sealed with key; a text sealed with another key is refused. */
    public static String decode(String key, String encoded) {
        if (!keyIdOf(encoded).equals(keyId(key))) throw new IllegalArgumentException("sealed with another key");
        byte[] data = Base64.getDecoder().decode(encoded.substring(encoded.indexOf('.') + 1).trim());
        return new String(xor(key, data), StandardCharsets.UTF_8);
    }

    /** The inner password of a database zip whose readme.txt starts with sourceId. */
    public static String zipPassword(String sourceId) {
        return hex(sha256("zip:" + (sourceId == null ? "" : sourceId))).substring(0, 24);
    }

    /**
     * The first-pass password exactly as network/CacheTask builds it: pwd[j] = j xor dbparm[j], pwd[j+6] =
     * (j+6) xor parm[j], with its key parts (all zero in the app).
     */
    public static char[] outerZipPassword() {
        short[] parm = new short[6];
        short[] dbparm = new short[6];
        char[] pwd = new char[12];
        for (int j = 0; j <= 5; j++) {
            pwd[j] = (char) (j ^ dbparm[j]);
            pwd[j + 6] = (char) ((j + 6) ^ parm[j]);
        }
        return pwd;
    }

    private static byte[] xor(String key, byte[] data) {
        byte[] out = new byte[data.length];
        byte[] block = null;
        for (int i = 0; i < data.length; i++) {
            if (i % 32 == 0) block = sha256("stream:" + key + ":" + (i / 32));
            out[i] = (byte) (data[i] ^ block[i % 32]);
        }
        return out;
    }

    static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
