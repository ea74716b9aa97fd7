/*
 * Checks, under Robolectric, the static helpers imported from
 * ComponentDialogExternalSyntheticApiModelOutline0 against what the Android APIs report directly.
 * Factories are judged by reading back what they built. Casts are judged by identity, by how they
 * pass null and by ClassCastException on the other type. The setter is judged by the field it
 * writes. The activity field is the only shared state, and JUnit builds it anew for each test.
 */
package androidx.activity;

import static androidx.activity.ComponentDialogExternalSyntheticApiModelOutline0.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.slice.Slice;
import android.app.slice.SliceSpec;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsAnimationController;
import android.view.WindowManager;
import android.view.inspector.InspectionCompanion;
import android.window.OnBackInvokedCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentDialogExternalSyntheticApiModelOutline0Test {
    /**
     * JUnit makes one instance per test method, so every test gets a fresh, resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void slicesAreBuiltFromTheirSpecAndSubSlicesSitUnderTheParent() {
        // Type and revision are both read back to show that the helper passes them to SliceSpec
        // unchanged.
        SliceSpec spec = newSliceSpec("list", 2);
        assertEquals("list", spec.getType());
        assertEquals(2, spec.getRevision());
        Uri uri = Uri.parse("content://example/slice");
        Slice.Builder parent = newSliceBuilder(uri, spec);
        // A builder copied from the parent yields a sub-slice, and its URI must be the parent's
        // URI followed by a path. The URI is the assertion message, so a failure shows it.
        Slice sub = copySliceBuilder(parent).build();
        assertTrue(sub.getUri().toString(), sub.getUri().toString().startsWith(uri + "/"));
        // Identity, not equality: the built slice must hold the very spec given.
        assertSame(spec, parent.build().getSpec());
    }

    @Test
    public void colourFilterKeepsColourAndMode() {
        // The colour int must come back bit for bit, with the mode unchanged.
        BlendModeColorFilter filter = newBlendModeColorFilter(0xff00ff00, BlendMode.SCREEN);
        assertEquals(0xff00ff00, filter.getColor());
        assertEquals(BlendMode.SCREEN, filter.getMode());
    }

    @Test
    public void mediaSessionIsMadeWithAndWithoutABundle() {
        // Both a Bundle and null must be accepted as extras. A non-null token shows that the
        // session was created.
        assertNotNull(newMediaSession(activity, "with", new Bundle()).getSessionToken());
        assertNotNull(newMediaSession(activity, "without", null).getSessionToken());
    }

    @Test
    public void castsPassNullAndTheirTypeAndRefuseOtherTypes() {
        // A Java cast lets null through, so both helpers return null.
        assertNull(asOnBackInvokedCallback(null));
        assertNull(asWindowInsetsAnimationControlListener(null));
        // OnBackInvokedCallback has a single method and takes a lambda, while the insets listener
        // has three and needs an anonymous class.
        OnBackInvokedCallback callback = () -> { };
        assertSame(callback, asOnBackInvokedCallback(callback));
        WindowInsetsAnimationControlListener listener = new WindowInsetsAnimationControlListener() {
            public void onReady(WindowInsetsAnimationController controller, int types) { }

            public void onFinished(WindowInsetsAnimationController controller) { }

            public void onCancelled(WindowInsetsAnimationController controller) { }
        };
        assertSame(listener, asWindowInsetsAnimationControlListener(listener));
        // Each object is given to the other cast, to show that the helpers really cast instead of
        // returning their argument.
        assertThrows(ClassCastException.class, () -> asOnBackInvokedCallback(listener));
        assertThrows(ClassCastException.class, () -> asWindowInsetsAnimationControlListener(callback));
    }

    @Test
    public void uninitializedPropertyMapExceptionIsMade() {
        // The exact class is compared, so a subclass would fail.
        assertEquals(InspectionCompanion.UninitializedPropertyMapException.class,
                newUninitializedPropertyMapException().getClass());
    }

    @Test
    public void cutoutModeIsStoredInTheParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // NEVER differs from the default mode a new LayoutParams starts with, so the check cannot
        // pass unless the helper wrote the field.
        setLayoutInDisplayCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, params.layoutInDisplayCutoutMode);
    }

    @Test
    public void backDispatcherIsTheDialogsOwn() {
        ComponentDialog dialog = new ComponentDialog(activity);
        // The helper must return the dialog's own dispatcher instance.
        assertSame(dialog.getOnBackInvokedDispatcher(), getOnBackInvokedDispatcher(dialog));
    }
}
