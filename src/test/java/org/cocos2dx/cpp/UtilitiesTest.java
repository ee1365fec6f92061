/*
 * Tests AppActivity's and Utilities' helper calls: the feedback email, the store link, chip amount
 * text, the encrypted request field, the network check and Security's purchase-signature check.
 * Calls that start activities are read back through Robolectric's record of started intents.
 * handle() makes chosen intents resolve, which steers openAppStore.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.tormemex.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UtilitiesTest extends AppTestBase {

    @Test
    public void feedbackOpensAnEmailComposerWithTheMessagesFields() throws Throwable {
        // The app starts a chooser, and the mail intent itself rides inside it as EXTRA_INTENT.
        call("vintageFeedBack", "{\"uniqueCode\":\"AVN123\"}");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("uniqueCode: AVN123"));
    }

    @Test
    public void theStorePageOpensInTheStoreAppElseInTheBrowser() throws Throwable {
        // With checkActivities on, starting an intent that no activity resolves throws. Only
        // intents registered through handle() can open, so the test controls which link wins.
        shadowOf(app.getApplication()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tormemex.casino.vintage.slots"));
        handle(browser, "com.android.browser");
        call("openAppStore", "{}");
        assertEquals(browser.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tormemex.casino.vintage.slots"));
        // Once the market link also resolves it is chosen over the browser link, which still
        // resolves. That gives the store app precedence.
        handle(market, "com.android.vending");
        call("openAppStore", "{}");
        assertEquals(market.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * Registers one fake activity in packageName as the answer for this exact intent, so the
     * package manager reports it as openable.
     */
    private void handle(Intent intent, String packageName) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        handler.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    @Test
    public void chipAmountsAreShortenedToOneDecimal() {
        // Below 1000 the number is shown whole.
        assertEquals("999", Utilities.convertToMillionFormat(999));
        assertEquals("1K", Utilities.convertToMillionFormat(1000));
        assertEquals("2.5K", Utilities.convertToMillionFormat(2500));
        // Here 999999 gives 999.999K, and it shows as 999.9K. Rounding to one decimal would give
        // 1000.0K, so extra digits are dropped.
        assertEquals("999.9K", Utilities.convertToMillionFormat(999999));
        assertEquals("1M", Utilities.convertToMillionFormat(1000000));
        assertEquals("2.5M", Utilities.convertToMillionFormat(2500000));
        assertEquals("1.2B", Utilities.convertToMillionFormat(1250000000L));
        // There is no unit above B: 5000000000000 is 5000 billions and shows as 5000B.
        assertEquals("5000B", Utilities.convertToMillionFormat(5000000000000L));
    }

    @Test
    public void encryptedDataComesBackWithTheSameKeyAndIv() throws Exception {
        String text = "user_id=42&coins=1000";
        String field = AppActivity.getEncrpytedData(text);
        // The result is a ready form field, so the ciphertext is read after the "encrypted_data="
        // prefix.
        assertTrue(field.startsWith("encrypted_data="));
        String encrypted = field.substring("encrypted_data=".length());
        assertNotEquals(text, encrypted);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // SHA-256 of the passphrase yields 32 bytes, which makes an AES-256 key.
        byte[] key = MessageDigest.getInstance("SHA-256").digest("YOUR_ENCRYPTION_KEY".getBytes(StandardCharsets.UTF_8));
        // The IV string is 18 bytes long, and copyOf keeps its first 16, the AES block size that
        // CBC needs.
        byte[] iv = Arrays.copyOf("YOUR_ENCRYPTION_IV".getBytes(StandardCharsets.UTF_8), 16);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // The ciphertext is Base64 text with Base64.DEFAULT flags. Decrypting it back to the plain
        // text proves the key, IV, mode and padding all match.
        assertEquals(text, new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8));
    }

    @Test
    public void theInternetCheckFollowsTheActiveNetwork() {
        // Robolectric starts with an active network, so the check is true until that network is
        // set to null.
        assertTrue(AppActivity.checkInternetConnection());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(AppActivity.checkInternetConnection());
    }

    @Test
    public void onlyAPurchaseSignedWithTheKeyPasses() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The X.509-encoded public key goes out as Base64, the same form verifyPurchase takes.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
        String data = "{\"orderId\":\"GPA.1\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);

        assertTrue(Security.verifyPurchase(publicKey, data, signature));
        // Changing a single field of the signed JSON makes the same signature fail.
        assertFalse(Security.verifyPurchase(publicKey, data.replace("GPA.1", "GPA.2"), signature));
        assertFalse(Security.verifyPurchase(publicKey, data, ""));
        // A key string that does not decode to a public key throws IOException rather than
        // returning false.
        assertThrows(IOException.class, () -> Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", data, signature));
    }
}
