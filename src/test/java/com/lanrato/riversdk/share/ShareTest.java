/*
 * Exercises ShareManager.share as the web page calls it, for the system sheet, Naver Cafe and VK.
 * A fake app is installed through the shadow package manager with an ACTION_SEND filter, and the
 * intent the share starts is read from the activity's started-activity queue. Every result reaches
 * the callback as a "code msg" string in results. VK first shows a preview dialog, and its buttons
 * are pressed by resource id through click.
 */
package com.lanrato.riversdk.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.SocialType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shares as the web page starts them: the system sheet, Naver Cafe and VK, each app another program. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * A local content URI passed as the image stream; the system and Naver shares must put it in
     * EXTRA_STREAM.
     */
    private static final Uri IMAGE = Uri.parse("content://example.files/shot.png");
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final SDKCallback callback = new SDKCallback() {
        @Override
        public void onResult(int statusCode, Map<String, String> params) {
            // One callback gives one entry, so "[1 Shared]" means exactly one success and no other
            // result.
            results.add(statusCode + " " + params.get("msg"));
        }
    };

    @Before
    public void setUp() {
        // Fresh configs for NAVER and VK in the static map replace whatever an earlier test left
        // there. After a Naver share, the test below expects its config to report configured.
        PlatformInfo.configs.put(Platform.NAVER, new PlatformInfo.PlatformConfig());
        PlatformInfo.configs.put(Platform.VK, new PlatformInfo.PlatformConfig());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An app on the device that takes shares. */
    private void install(String packageName) {
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        // An ACTION_SEND filter for any MIME type with the DEFAULT category, so an implicit send
        // intent resolves to this package.
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "*/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private void share(Activity from, SocialType type) {
        // Passes a local image and no image URL; the VK preview passes the reverse.
        ShareManager.getInstance().share(from, type, "Join me", "https://game.example/invite", IMAGE, null, callback);
    }

    /**
     * Returns null when the share started nothing.
     */
    private Intent sent() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void systemSheetGetsTextAndImage() {
        install("com.example.chat");
        share(activity, SocialType.toSocialType("system"));

        // The started intent carries the actual send intent in EXTRA_INTENT, with title and link
        // joined by a newline.
        Intent inner = sent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me\nhttps://game.example/invite", inner.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(IMAGE, inner.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("[1 Shared]", results.toString());
    }

    @Test
    public void naverShareGoesToNaverCafeWithTheGameKeys() {
        install("com.nhn.android.navercafe");
        share(activity, SocialType.toSocialType("naver"));

        Intent intent = sent();
        assertEquals("com.nhn.android.navercafe", intent.getPackage());
        assertEquals("Join me\nhttps://game.example/invite", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(IMAGE, intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(PlatformInfo.configs.get(Platform.NAVER).isConfigured());
        assertEquals("[1 Shared]", results.toString());
    }

    private Dialog preview() {
        install("com.vkontakte.android");
        // No image Uri but an image URL, which VK adds to its text below.
        ShareManager.getInstance().share(activity, SocialType.VK, "Join me", "https://game.example/invite", null,
                "https://game.example/shot.png", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The preview dialog is up, yet no intent has been started.
        assertNull("nothing leaves before the user confirms", sent());
        return dialog;
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtils.getResourceId(activity, id)).performClick();
        // Runs the main-thread work posted by the click before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vkShareLeavesOnlyAfterThePreviewIsConfirmed() {
        Dialog dialog = preview();
        click(dialog, "btn_vk_preview_confirm");

        Intent intent = sent();
        assertEquals("com.vkontakte.android", intent.getPackage());
        // VK's text is the title, the link and the image URL on three lines.
        assertEquals("Join me\nhttps://game.example/invite\nhttps://game.example/shot.png",
                intent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
        assertEquals("[1 Shared]", results.toString());
    }

    @Test
    public void vkPreviewCancelledSendsNothing() {
        click(preview(), "btn_vk_preview_cancel");

        assertNull(sent());
        assertEquals("[-1 Cancelled]", results.toString());
    }

    @Test
    public void noAppForTheShare() {
        // Nothing is installed: the system share reports -1 Cancelled and starts nothing. The
        // Naver share reports -2 and opens the store page for Naver Cafe, which is the only
        // started intent.
        share(activity, SocialType.SYSTEM);
        share(activity, SocialType.NAVER);

        assertEquals("[-1 Cancelled, -2 please install Naver Cafe app!]", results.toString());
        assertEquals("market://details?id=com.nhn.android.navercafe", sent().getDataString());
    }

    /** A game that has no Naver or VK keys in its resources. */
    public static class NoKeysActivity extends Activity {
        @Override
        public Context getApplicationContext() {
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public String getPackageName() {
                    return "com.example.nokeys";
                }
            };
        }
    }

    @Test
    public void platformWithoutKeysIsNotShared() {
        install("com.nhn.android.navercafe");
        install("com.vkontakte.android");
        Activity noKeys = Robolectric.buildActivity(NoKeysActivity.class).setup().get();
        share(noKeys, SocialType.NAVER);
        share(noKeys, SocialType.VK);

        // VK's cancel text is read through the same game's resources, so it is empty too.
        assertEquals("[0 initSdk the params is empty!, -1 ]", results.toString());
        assertNull(shadowOf(noKeys).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
