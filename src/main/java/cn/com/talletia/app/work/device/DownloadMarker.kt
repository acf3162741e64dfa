/*
 * Empty interface that carries no members of its own.
 */
package cn.com.talletia.app.work.device

interface DownloadMarker
