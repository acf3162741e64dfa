package cn.com.talletia.android.track.handler

/**
 * Marks an uncaught-exception handler of the app's own. A crash handler passes a crash on to the
 * handler it replaced only when that one carries this mark (or is Sentry's).
 */
interface CrashHandlerInterface
