/*
 * Exercises the encrypted caches. CacheManager's static writeToCache and readCache use
 * FILE_ENCRYPT_KEY, its instance put and get take a lifetime, and CacheUtil stores strings and
 * objects. FILE_ENCRYPT_KEY is a mutable static, so the test saves it and puts it back after each
 * test, leaving the key unchanged for later tests.
 */
package com.galnovex.cysatec.base.esn.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's on-disk caches: CacheManager (API answers, DES-encrypted with the settings' file key,
 * each entry with a lifetime that a read renews) and CacheUtil (values encrypted under their own
 * key), both on ACache.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * JUnit builds a new instance for each test, so this captures the key as it was before that
     * test changed it.
     */
    private final String savedKey = ESNUrlConstants.FILE_ENCRYPT_KEY;

    @After
    public void restoreKey() {
        ESNUrlConstants.FILE_ENCRYPT_KEY = savedKey;
    }

    @Test
    public void anApiAnswerWrittenToTheCacheIsStoredEncryptedAndReadBack() throws Exception {
        // The key is set before the write so that the write and the reads below use the same one.
        ESNUrlConstants.FILE_ENCRYPT_KEY = "file-key-from-settings";
        String answer = "{\"error_code\":\"0\",\"data\":{\"apps\":[\"mail\",\"sign\"]}}";

        CacheManager.writeToCache("workbench_apps", answer);
        // read stays null until the write lands; the loop gives up after 100 polls of 20 ms, about
        // 2 s, and the assertion then fails.
        String read = null;
        for (int i = 0; read == null && i < 100; i++) {   // the write runs on the shared pool
            Thread.sleep(20);
            read = CacheManager.readCache("workbench_apps");
        }
        assertEquals(answer, read);
        // what the cache file holds is the cipher text
        String stored = CacheManager.getInstance().get("workbench_apps");
        assertNotNull(stored);
        // "apps" is in the plain answer, so finding it absent shows the stored form is not the
        // plain text.
        assertFalse("plain text in the cache: " + stored, stored.contains("apps"));
        // A key that was never written reads as null.
        assertNull(CacheManager.readCache("never_written"));
    }

    @Test
    public void anEntryExpiresAfterItsLifetimeUnlessAReadRenewedIt() throws Exception {
        CacheManager cache = CacheManager.getInstance();
        // The lifetime here is 1; the 1100 ms sleep below outlives it, so the unit is seconds.
        cache.put("renewed", "kept", 1);
        cache.put("left", "dropped", 1);
        assertEquals("kept", cache.get("renewed"));   // a read stores it again for 30 days

        // This is just past the one-second lifetime of both entries; only the one read in between
        // should survive.
        Thread.sleep(1100);

        assertNull(cache.get("left"));
        assertEquals("kept", cache.get("renewed"));
    }

    @Test
    public void cacheUtilGivesBackStringsAndObjectsUnderTheirKey() {
        // CacheUtil is used without setting FILE_ENCRYPT_KEY, since it encrypts under its own key.
        CacheUtil cache = CacheUtil.newInstance(ESNBaseApplication.getContext());
        cache.put("user_settings", "{\"lang\":\"zh-CN\"}");
        // An ArrayList is serializable, so it is stored as an object and compared by list equality
        // after the read.
        cache.put("last_tabs", new ArrayList<>(Arrays.asList("mail", "sign")));

        assertEquals("{\"lang\":\"zh-CN\"}", cache.get("user_settings"));
        assertEquals(Arrays.asList("mail", "sign"), cache.getAsObject("last_tabs"));
        assertNull(cache.get("other_key"));
    }
}
