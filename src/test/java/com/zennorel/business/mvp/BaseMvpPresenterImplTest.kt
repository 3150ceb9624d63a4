/*
 * Exercises two presenter paths on server replies. The first is applyErrorEngine, which is
 * composed onto a one-item Observable and recorded with a TestObserver. The second is distribut,
 * whose success and error callbacks are captured into a pair. reply builds a BaseModel with only
 * code, state and message set.
 */
package com.zennorel.business.mvp

import com.zennorel.business.base.BaseModel
import com.zennorel.core.error.ApiException
import com.zennorel.core.error.ExceptionEngineTest
import com.zennorel.core.error.ServerException
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** How presenters sort server replies into results and errors. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExceptionEngineTest.CoreApp::class)
class BaseMvpPresenterImplTest {
    private class Presenter : BaseMvpPresenterImpl<BaseMvpView>() {
        fun check(model: BaseModel) = Observable.just(model).compose(applyErrorEngine()).test()

        /**
         * Returns the success value and the error as a pair; whichever callback did not fire
         * leaves its side null.
         */
        fun route(model: BaseModel): Pair<BaseModel?, ApiException?> {
            var ok: BaseModel? = null
            var failed: ApiException? = null
            distribut(false, model, { ok = it }, { failed = it })
            return ok to failed
        }
    }

    private fun reply(code: Int, state: Int, message: String = "") =
        BaseModel().apply { this.code = code; this.state = state; this.message = message }

    @Test
    fun onlyCode200WithState1PassesTheErrorEngine() {
        val good = reply(200, 1)
        Presenter().check(good).assertResult(good)
        for (bad in listOf(reply(200, 0, "closed"), reply(500, 1, "busy"))) {
            // assertError with an instance compares by equality, so ServerException must match on
            // code and message. 200/0 fails on state, and 500/1 fails on code.
            Presenter().check(bad).assertError(ServerException(bad.code, bad.message))
        }
    }

    @Test
    fun distributSendsFailedStatesToTheErrorCallbackWithTheServersText() {
        val (ok, failed) = Presenter().route(reply(4002, 0, "Wrong password"))
        assertNull(ok)
        assertEquals(ApiException(4002, "Wrong password"), failed)
        // Code 0 with state 1 reaches no error callback, so distribut decides by state here rather
        // than by the 200 code that the error engine requires.
        assertNull(Presenter().route(reply(0, 1)).second)
    }
}
