package androidx.activity;

import static androidx.activity.ComponentDialogExternalSyntheticApiModelOutline0.*;

import android.app.Activity;
import android.app.slice.Slice;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.net.Uri;
import android.view.WindowManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Calls each outlined platform call on an Activity and prints what it gave back. */
@RunWith(RobolectricTestRunner.class)
public class OutlineExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentDialog dialog = new ComponentDialog(activity);
        OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher(dialog);
        OnBackInvokedCallback callback = asOnBackInvokedCallback(
                (OnBackInvokedCallback) () -> System.out.println("back invoked"));
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        System.out.println("getOnBackInvokedDispatcher -> " + dispatcher.getClass().getSimpleName()
                + ", the dialog's own: " + (dispatcher == dialog.getOnBackInvokedDispatcher()));

        Slice.Builder builder = newSliceBuilder(Uri.parse("content://example/slice"), newSliceSpec("list", 1));
        Slice.Builder sub = copySliceBuilder(builder);
        Slice slice = builder.addSubSlice(sub.build(), null).build();
        System.out.println("newSliceBuilder -> " + slice.getUri() + " " + slice.getSpec().getType()
                + " rev " + slice.getSpec().getRevision()
                + ", copySliceBuilder -> " + slice.getItems().get(0).getSlice().getUri());

        BlendModeColorFilter filter = newBlendModeColorFilter(Color.RED, BlendMode.MULTIPLY);
        System.out.println("newBlendModeColorFilter -> #" + Integer.toHexString(filter.getColor())
                + " " + filter.getMode());
        System.out.println("newMediaSession -> controller for "
                + newMediaSession(activity, "example", null).getController().getPackageName());

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        setLayoutInDisplayCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
        System.out.println("setLayoutInDisplayCutoutMode -> " + params.layoutInDisplayCutoutMode);
    }
}
