package app.media.session

import android.app.Activity
import app.mediaprovider.MediaProviderModule
import app.registry.JdmmBaseFragment
import com.jd.lib.lorretia.api.StartParam
import com.jd.lib.lorretia.api.Starter
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.lib.lorretia.picker.MediaPickerParam
import media.session.PickResult
import media.session.StartCallBackListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultModuleCustomizerTest {

    @Test
    fun startWithoutACustomizerOpensTheMediaProviderPageAndClosingItCancels() {
        var cancelled = false
        val listener = object : StartCallBackListener {
            override fun onCancel() { cancelled = true }
            override fun onComplete(result: PickResult) {}
        }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        Starter.start(StartParam(caller, listener = listener, param = MediaPickerParam(), requestCode = 3))
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        assertEquals(arrayListOf("EditModule"), intent.getStringArrayListExtra("post_routers"))
        val controller = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup()
        val page = controller.get().supportFragmentManager.findFragmentByTag(MediaProviderModule.MODULE_ID) as JdmmBaseFragment
        assertTrue(page.configure != null)

        controller.get().finish()
        controller.destroy()
        assertTrue(cancelled)
    }
}
