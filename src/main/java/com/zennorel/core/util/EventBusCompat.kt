package com.zennorel.core.util

import org.greenrobot.eventbus.EventBus

/**
 * 该类增加务级判空，以免重复注册或取消注册
 */
public object EventBusCompat {
    fun post(any: Any){
        EventBus.getDefault().post(any)
    }

    /**
     * 注册时再次判断，避免registered the same subscriber的情况（某些注册这种异步场景）
     */
    fun register(any: Any){
        // The isRegistered check makes repeated register calls harmless instead of throwing on a
        // duplicate subscriber.
        if(!EventBus.getDefault().isRegistered(any))
            EventBus.getDefault().register(any)

    }

    /**
     * 取消注册再次判断，避免subscriber class has no registered class 某些异步场景，注册时还没注册完成时，就取消了
     */
    fun unregister(any: Any){
        // Unregistering an object that is not registered becomes a no-op.
        if(EventBus.getDefault().isRegistered(any))
            EventBus.getDefault().unregister(any)

    }
}
