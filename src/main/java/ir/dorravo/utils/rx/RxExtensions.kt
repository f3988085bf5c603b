package ir.dorravo.utils.rx

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import ir.dorravo.utils.log.Mlog

/** Subscribes: runs [onComplete] when done, logs a failure. */
fun Completable.justDo(onComplete: () -> Unit): Disposable =
    subscribe({ onComplete() }, { Mlog.error("Rx", it) })

/** Subscribes: hands the value to [onSuccess], logs a failure. */
fun <T : Any> Single<T>.subscribeBy(onSuccess: (T) -> Unit): Disposable =
    subscribe({ onSuccess(it) }, { Mlog.error("Rx", it) })
