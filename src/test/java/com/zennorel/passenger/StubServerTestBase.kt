package com.zennorel.passenger

import com.zennorel.stubserver.StubServer
import org.junit.BeforeClass

/** Base of the test classes whose app talks to the stand-in server: it starts before the class's app reads its host. */
abstract class StubServerTestBase {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }
}
