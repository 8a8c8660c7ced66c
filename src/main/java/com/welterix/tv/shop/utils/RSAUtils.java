package com.welterix.tv.shop.utils;

import android.util.Base64;

import com.welterix.tv.shop.app.MyAppliciation;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the signed request maps with the server's 1024-bit RSA public key.
 */
public class RSAUtils {

    private static final String KEY_FILE = "rsa_public_key.pem";
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    /** Largest plaintext block of a 1024-bit key with PKCS#1 padding (128 - 11 bytes). */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * Encrypts the data in blocks of 117 bytes and joins the 128-byte cipher blocks in order.
     * Returns null on failure.
     */
    public static byte[] encryptDataByPublicKey(byte[] data, PublicKey key) {
        try {
            // PKCS#1 padding is random, so the same map encrypts differently each time.
            Cipher cipher = Cipher.getInstance(CIPHER);
            // One init serves every block, because doFinal returns the cipher to its initialized
            // state.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // For example, 300 bytes give blocks of 117, 117 and 66, which encrypt to 3 × 128 =
            // 384 bytes.
            for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
                int len = Math.min(MAX_ENCRYPT_BLOCK, data.length - offset);
                // Empty data gives an empty result, since the loop never runs.
                out.write(cipher.doFinal(data, offset, len));
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the PEM public key (X.509 SubjectPublicKeyInfo) shipped in the assets. Returns null on
     * failure.
     */
    public static PublicKey loadPublicKeyFromFile() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    MyAppliciation.getInstance().getAssets().open(KEY_FILE), "UTF-8"));
            StringBuilder base64 = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Skips the BEGIN and END armour lines. Only the Base64 body is the key.
                if (!line.startsWith("-----")) {
                    base64.append(line.trim());
                }
            }
            reader.close();
            // The decoded bytes must be the DER form X509EncodedKeySpec expects.
            byte[] der = Base64.decode(base64.toString(), Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
