/*
 * Base presenter that holds a nullable view and a CompositeDisposable of running streams, plus
 * RxJava helpers that subclasses compose into their requests. The scheduler transformers run
 * upstream work on a background scheduler and deliver results on the Android main thread.
 * applyErrorEngine and distribut turn a BaseModel whose state or code marks failure into a
 * ServerException. detachView disposes every added subscription and drops the view, so
 * recreateSubscriptions must run before new subscriptions are added after a detach, because a
 * disposed CompositeDisposable disposes anything added to it at once.
 */
package com.zennorel.business.mvp

import com.zennorel.business.base.ActivityStack
import com.zennorel.business.base.BaseModel
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.error.ApiException
import com.zennorel.core.error.ExceptionEngine
import com.zennorel.core.error.ServerException
import io.reactivex.FlowableTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * @desc mvp presenter实现类
 */
open class BaseMvpPresenterImpl<V : BaseMvpView> : BaseMvpPresenter<V> {

    /**
     * Null before attachView and after detachView, so subclasses call it with ?. and view updates
     * are skipped once the view is gone.
     */
    protected var mView: V? = null

    protected var mSubscriptions = CompositeDisposable()

    /**
     * A null disposable is ignored rather than added.
     */
    protected fun addSubscription(disposable: Disposable?) {
        disposable?.run { mSubscriptions.add(disposable) }
    }

    protected fun defaultComputeScheduler(): Scheduler {
        return Schedulers.computation()
    }

    protected fun defaultMainThreadScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    protected fun defaultNetworkScheduler(): Scheduler {
        return Schedulers.io()
    }

    protected fun <OT> applyComputeSchedulers(): ObservableTransformer<OT, OT> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(defaultComputeScheduler())
                .observeOn(defaultMainThreadScheduler())
        }
    }

    /**
     * Subscription work runs on I/O threads and the downstream on the main thread; the S and F
     * variants below do the same for Single and Flowable.
     */
    protected fun <OT> applyNetworkSchedulers(): ObservableTransformer<OT, OT> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(defaultNetworkScheduler())
                .observeOn(defaultMainThreadScheduler())
        }
    }

    protected fun <OT> applyNetworkSchedulersS(): SingleTransformer<OT, OT> {
        return SingleTransformer { upstream ->
            upstream.subscribeOn(defaultNetworkScheduler())
                .observeOn(defaultMainThreadScheduler())
        }
    }

    protected fun <OT> applyNetworkSchedulersF(): FlowableTransformer<OT, OT> {
        return FlowableTransformer { upstream ->
            upstream.subscribeOn(defaultNetworkScheduler())
                .observeOn(defaultMainThreadScheduler())
        }
    }

    /**
     * 请求服务端错误处理
     */
    protected fun <OT : BaseModel> applyErrorEngine(): ObservableTransformer<OT, OT> {
        // Both checks must pass: code 200 with state 0 throws, and so does code 500 with state 1;
        // the exception thrown inside map reaches the subscriber's onError.
        return ObservableTransformer { upstream ->
            upstream.map { model ->
                when (model.code != 200 || model.state != 1) {
                    true -> throw ServerException(model.code, model.message)
                    else -> model
                }
            }
        }
    }

    protected fun <T : BaseModel> distribut(
        reinitNetwork: Boolean = true,
        model: T,
        block: (T) -> Unit, error: (e: ApiException) -> Unit
    ) {
        // Only state decides success here; unlike applyErrorEngine, code is not checked.
        if (model.state == 1) {
            block(model)
        } else {
            val e = ServerException(model.code, model.message)
            // 状态码4001时在当前页面重新初始化网络
            if (reinitNetwork && e.code == 4001) {
                // With state 0 and code 4001, the network is reinitialised against the activity on
                // top of ActivityStack before the error callback runs; passing reinitNetwork =
                // false skips that step.
                AwesomeQlyApplication.getInstance().initNetwork(ActivityStack.getInstance().topActivity)
            }
            error(ExceptionEngine.toApiException(e))
        }
    }


    override fun attachView(view: V) {
        this.mView = view
    }

    override fun detachView() {
        mSubscriptions.dispose()
        mSubscriptions.clear()
        mView = null
    }

    override fun recreateSubscriptions() {
        mSubscriptions = CompositeDisposable()
    }

}
