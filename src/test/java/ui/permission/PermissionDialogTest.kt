/*
 * Runs a PermissionX camera request from a resumed FragmentActivity under Robolectric, with the
 * explain-reason step showing a PermissionDialog. It checks that the dialog shows the given
 * message and the app's two button texts. It also checks that the negative button closes the
 * dialog and ends the request as denied. The request callback stores its outcome in result, which
 * is read only after the main looper has been idled.
 */
package ui.permission

import android.Manifest
import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.altavio.android.tudodo.R
import com.permissionx.guolindev.PermissionX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionDialogTest {

    @Test
    fun rationaleShowsItsTextAndItsNegativeButtonEndsTheRequest() {
        // setup() takes the activity through create, start and resume, so it can show a dialog.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var result: Pair<Boolean, List<String>>? = null
        PermissionX.init(activity).permissions(Manifest.permission.CAMERA)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(PermissionDialog(activity, deniedList, "The camera takes the picture"))
            }
            .request { allGranted, _, deniedList -> result = allGranted to deniedList }

        // With explainReasonBeforeRequest, the rationale is the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog() as PermissionDialog
        assertTrue(dialog.isShowing)
        assertEquals("The camera takes the picture", dialog.findViewById<TextView>(R.id.message_view).text.toString())
        assertEquals(activity.getString(R.string.permission_dialog_positive_text), (dialog.positiveButton as TextView).text)
        assertEquals(activity.getString(R.string.permission_dialog_negative_text), (dialog.negativeButton as TextView).text)

        dialog.negativeButton.performClick()
        // Lets the work posted by the click run, so the dialog is dismissed and the request
        // callback fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(dialog.isShowing)
        // Robolectric grants no runtime permission unless a test grants it, so CAMERA stays denied
        // and is the only entry in the list.
        assertEquals(false to listOf(Manifest.permission.CAMERA), result)
    }
}
