/*
 * Shared services for providers and presenters: the director, session store, background and UI
 * schedulers, and error handler.
 */
package com.example.ztefavorite.contract

import io.reactivex.Scheduler

interface AppComponents {
    val director: Director

    val sessionStore: AppSessionRepository

    val bgScheduler: Scheduler

    val uiScheduler: Scheduler

    val errHandler: ErrHandler

    fun <T> getInstanceOf(interfaceClass: Class<T>): T?
}
