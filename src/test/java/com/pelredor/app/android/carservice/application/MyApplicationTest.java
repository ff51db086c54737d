/*
 * Checks, under Robolectric, that the application object is MyApplication with its storage client
 * created, and how its static getters read stored preference values. Each test checks a getter's
 * default, then saves values with SharedPreferencesUtil and checks what the getter answers.
 */
package com.pelredor.app.android.carservice.application;

import android.content.Context;

import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The stored-state rules MyApplication's static getters apply, after its onCreate has run.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private Context app;

    @Before
    public void setUp() {
        // Robolectric creates the application from the manifest and runs its onCreate before each
        // test.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void onCreateSetsUpStorageClient() {
        assertTrue(app instanceof MyApplication);
        assertNotNull(MyApplication.oss);
    }

    @Test
    public void loggedInOnlyWithStoredUserId() {
        // With no USERID stored the user counts as logged out; saving "" logs out again, so an
        // empty id is treated like a missing one.
        assertFalse(MyApplication.getIsLogin());
        SharedPreferencesUtil.save(app, "USERID", "12");
        assertTrue(MyApplication.getIsLogin());
        SharedPreferencesUtil.save(app, "USERID", "");
        assertFalse(MyApplication.getIsLogin());
    }

    @Test
    public void userTypeIsTechnicianOnlyForOne() {
        // Only "1" counts for the user type; "0" and an unset value both give false.
        assertFalse(MyApplication.getUserType());
        SharedPreferencesUtil.save(app, "USERTYPE", "1");
        assertTrue(MyApplication.getUserType());
        SharedPreferencesUtil.save(app, "USERTYPE", "0");
        assertFalse(MyApplication.getUserType());
    }

    @Test
    public void onlineMeansZero() {
        // The flags use different encodings: ONLINE is true for "0" while ISNEW is true for "1",
        // so a missing ONLINE reads as false.
        assertFalse(MyApplication.isOnline());
        SharedPreferencesUtil.save(app, "ONLINE", "0");
        assertTrue(MyApplication.isOnline());
        SharedPreferencesUtil.save(app, "ONLINE", "1");
        assertFalse(MyApplication.isOnline());
    }

    @Test
    public void newUserOnlyForOne() {
        assertFalse(MyApplication.isNew());
        SharedPreferencesUtil.save(app, "ISNEW", "1");
        assertTrue(MyApplication.isNew());
        SharedPreferencesUtil.save(app, "ISNEW", "0");
        assertFalse(MyApplication.isNew());
    }

    @Test
    public void positionFallsBackToZero() {
        // With nothing stored both coordinates come back as the string "0", not null or empty.
        assertEquals("0", MyApplication.getLng());
        assertEquals("0", MyApplication.getLat());
        SharedPreferencesUtil.save(app, "MAPLNG", "120.15");
        SharedPreferencesUtil.save(app, "MAPLAT", "30.28");
        // Values come back exactly as the strings stored, with no parsing or rounding.
        assertEquals("120.15", MyApplication.getLng());
        assertEquals("30.28", MyApplication.getLat());
    }
}
