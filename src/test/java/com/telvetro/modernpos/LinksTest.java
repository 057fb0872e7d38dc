package com.telvetro.modernpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    @Test
    public void initialLinkAnswersTheLaunchLinkOnceThenNull() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pos.example/t/1"));
        Dart dart = new Dart(Robolectric.buildActivity(MainActivity.class, view).setup().get());

        assertEquals("https://pos.example/t/1", dart.call(Dart.LINKS, "initialLink", null).value);
        Dart.Answer second = dart.call(Dart.LINKS, "initialLink", null);
        assertEquals(true, second.done);
        assertNull(second.value);
    }
}
