/*
 * Each helper forwards one call into the platform: a constructor, a nullable cast, a field write
 * or a property read. The object holds no state, so its helpers can be called in any order.
 */
package androidx.activity

import android.app.slice.Slice
import android.app.slice.SliceSpec
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.media.session.MediaSession
import android.net.Uri
import android.os.Bundle
import android.view.WindowInsetsAnimationControlListener
import android.view.WindowManager
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

/** Outlined constructor calls, casts and accessors for newer platform APIs. */
object ComponentDialogExternalSyntheticApiModelOutline0 {
    /**
     * Builds a new Slice.Builder from the constructor that takes another builder, so the result is
     * a separate instance from the argument.
     */
    @JvmStatic
    fun copySliceBuilder(builder: Slice.Builder) = Slice.Builder(builder)

    @JvmStatic
    fun newSliceSpec(type: String, revision: Int) = SliceSpec(type, revision)

    @JvmStatic
    fun newSliceBuilder(uri: Uri, spec: SliceSpec) = Slice.Builder(uri, spec)

    /**
     * The body is empty, so calling this has no effect.
     */
    @JvmStatic
    fun doNothing() {}

    @JvmStatic
    fun newBlendModeColorFilter(
        color: Int, mode: BlendMode
    ) = BlendModeColorFilter(color, mode)

    /**
     * The bundle may be null and is passed to MediaSession unchanged.
     */
    @JvmStatic
    fun newMediaSession(
        context: Context, tag: String, sessionBundle: Bundle?
    ) = MediaSession(context, tag, sessionBundle)

    /**
     * Null comes back as null, but a non-null object of any other type throws ClassCastException.
     */
    @JvmStatic
    fun asWindowInsetsAnimationControlListener(o: Any?) = o as WindowInsetsAnimationControlListener?

    @JvmStatic
    fun newUninitializedPropertyMapException() = InspectionCompanion.UninitializedPropertyMapException()

    /**
     * Uses the same nullable-cast rule as the listener cast above.
     */
    @JvmStatic
    fun asOnBackInvokedCallback(o: Any?) = o as OnBackInvokedCallback?

    @JvmStatic
    fun setLayoutInDisplayCutoutMode(
        params: WindowManager.LayoutParams, layoutInDisplayCutoutMode: Int
    ) {
        // Writes the mode into the caller's params object in place.
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
    }

    /**
     * Returns the dispatcher property of the dialog it is given.
     */
    @JvmStatic
    fun getOnBackInvokedDispatcher(dialog: ComponentDialog): OnBackInvokedDispatcher = dialog.onBackInvokedDispatcher
}
