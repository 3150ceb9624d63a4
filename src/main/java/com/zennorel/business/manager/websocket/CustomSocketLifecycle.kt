/*
 * Provides a Scarlet lifecycle that is Started from construction and is stopped by pushing states
 * into its exposed registry.
 */
package com.zennorel.business.manager.websocket

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry

class CustomSocketLifecycle(
    val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry()
) : Lifecycle by lifecycleRegistry {

    init {
        lifecycleRegistry.onNext(Lifecycle.State.Started)
    }
}
