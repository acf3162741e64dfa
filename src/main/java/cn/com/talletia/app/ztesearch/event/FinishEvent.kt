/*
 * Empty marker class that carries no data; its type alone identifies the event.
 */
package cn.com.talletia.app.ztesearch.event

class FinishEvent
