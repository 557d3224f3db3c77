package com.briretec.utmplay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndAnswersInfo() {
        Dart dart = new Dart(new Intent());
        Map info = (Map) dart.call("utmplay/device", "info", null);
        assertEquals("[isTv, isFire, fireTv, model, os, abi]", info.keySet().toString());
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, info.get("os"));
    }
}
