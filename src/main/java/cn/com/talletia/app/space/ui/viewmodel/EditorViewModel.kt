/*
 * Drives the content editor screen by running repository calls in coroutines and publishing their
 * results through MutableLiveData fields that the UI observes. Each public method starts one
 * request through launch or launchBackground from BaseViewModel and posts the result's bo to its
 * matching field only when isSuccess is true. The methods for editing, history, creating and
 * updating pass two failure handlers: one posts a server code and message to errorResult, and the
 * other posts "9999" with a message chosen by network state. Image upload compresses files first
 * unless originals are requested, and it reports progress through uploadProgress. Create, update
 * and edit-page loads also send a tracking event before the request starts.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.data.repository.ContentRepository
import cn.com.talletia.app.space.data.repository.SpaceRepository2
import cn.com.talletia.app.space.entity.netentity.ContentContactInfo
import cn.com.talletia.app.space.entity.netentity.ContentDraftInfo
import cn.com.talletia.app.space.entity.netentity.ContentDraftListInfo
import cn.com.talletia.app.space.entity.netentity.ContentGroupInfo
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.EditorUploadInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.google.gson.JsonObject
import id.zelory.compressor.Compressor
import java.io.File
import java.util.Arrays

/**
 * 简述：创建编辑页面 viewModel
 */
class EditorViewModel(mEditorRepository: ContentRepository,
                      mSpaceDetailRepository: SpaceRepository2) : BaseViewModel() {

    private val editorRepository = mEditorRepository
    private val tag = "EditorViewModel"
    private val spaceDetailRepository = mSpaceDetailRepository
    /**
     * Pairs the server's upload info, which is null when bo is null, with the exact local paths
     * that were uploaded, so observers can match results to the compressed or original files.
     */
    val uploadResult = MutableLiveData<Pair<List<EditorUploadInfo>?, List<String>>>()
    /**
     * Upload percentage; the progress listener caps its value at 99, so 100 is only posted by the
     * two failure handlers.
     */
    val uploadProgress = MutableLiveData<Int>()
    val spaceInfo = MutableLiveData<SpaceInfo>()
    /**
     * First is the member count and second is the visitor count, each falling back to "0" when
     * absent.
     */
    val viewerCounts = MutableLiveData<Pair<String, String>>()
    val draftListInfo = MutableLiveData<ContentDraftListInfo>()
    val draftInfo = MutableLiveData<ContentDraftInfo>()
    val editContent = MutableLiveData<ContentNodeInfo>()
    val contentHistory = MutableLiveData<ContentNodeInfo>()
    val createdContent = MutableLiveData<ContentNodeInfo>()
    val updatedContent = MutableLiveData<ContentNodeInfo>()
    /**
     * Holds the error code and a message; exceptions use the fixed code "9999" so observers can
     * tell them apart from server error codes.
     */
    val errorResult = MutableLiveData<Pair<String, String>>()

    /**
     * The first handler receives a server error code and message, the second a thrown exception;
     * both post 100 to end the progress display and show a toast, and neither posts to
     * errorResult.
     */
    fun uploadImages(context: Context, imagePaths: List<String>, isOrigin: Boolean) = launchBackground({ _, _ ->
        uploadProgress.postValue(100)
        Toast.makeText(context, context.getString(R.string.editor_upload_fail), Toast.LENGTH_SHORT).show()
    }, { t ->
        uploadProgress.postValue(100)
        // Matches exact exception message texts for HTTP 413, HTTP 504 and a plain timeout, and
        // shows the oversize toast for them; any other text gets the generic failure toast.
        if (t.message == "HTTP 413 Request Entity Too Large" || t.message == "HTTP 504 Gateway Time-out" || t.message == "timeout") {
            Toast.makeText(context, context.getString(R.string.editor_upload_oversize), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, context.getString(R.string.editor_upload_fail), Toast.LENGTH_SHORT).show()
        }
    }) {
        // Passed to uploadFiles, which calls it with byte counts during the transfer; coerceAtMost
        // keeps every posted value at 99 or below.
        val listener: (current: Long, total: Long) -> Unit = { current, total ->
            val percentage = (total.toDouble() / current.toDouble() * 100).toInt().coerceAtMost(99)
            uploadProgress.postValue(percentage)
        }

        // With isOrigin the files are sent as they are; otherwise each file is compressed with
        // Compressor and the compressed file's path is sent instead.
        val pathList = if (isOrigin) {
            imagePaths.toMutableList()
        } else {
            val list = mutableListOf<String>()
            // All-or-nothing fallback: with three paths, if the second compression throws, the
            // list built so far is dropped and all three original paths are uploaded uncompressed.
            try {
                imagePaths.forEach {
                    val imageFile = File(it)
                    SpaceLogger.logDebug(tag, "actualSize:${imageFile.length()}")

                    val compressedImageFile = Compressor.compress(context, imageFile)
                    SpaceLogger.logDebug(tag, "compressedSize:${compressedImageFile.length()}")

                    list.add(compressedImageFile.absolutePath)
                }
                list
            } catch (e: Exception) {
                SpaceLogger.logDebugWithError(tag, "compress error message:${e.message}")
                imagePaths.toMutableList()
            }
        }
        SpaceLogger.logDebug(tag, "pathList:$pathList")
        // Uploads all paths in one call; nothing is posted to uploadResult when the result is not
        // a success.
        editorRepository.uploadFiles(pathList.toTypedArray(), listener).also {
            if (it.isSuccess) {
                uploadResult.postValue(Pair(it.bo, pathList))
            }
        }
    }

    fun loadSpaceBySpaceId(spaceId: String) = launchBackground {
        spaceDetailRepository.getSpaceInfo(spaceId).also {
            if (it.isSuccess) {
                spaceInfo.postValue(it.bo)
            }
        }
    }

    /**
     * contentId and parentPath may be null and are passed to the repository unchanged.
     */
    fun getSinglePageViewer(spaceId: String, contentId: String?, parentPath: String?) = launchBackground {
        editorRepository.getContentViewer(spaceId, contentId, parentPath).also {
            if (it.isSuccess) {
                viewerCounts.postValue(Pair(it.bo?.memberCount ?: "0", it.bo?.visitorCount ?: "0"))
            }
        }
    }

    /**
     * Creates a new draft and posts it to draftInfo, the same field that updateDraft uses, so
     * observers cannot tell which of the two calls produced a value.
     */
    fun saveDraft(title: String, contentBody: String, spaceId: String?, contentId: String?, currentVersion: String?) = launchBackground {
        editorRepository.createDraft(title, contentBody, currentVersion, spaceId, contentId).also {
            if (it.isSuccess) {
                draftInfo.postValue(it.bo)
            }
        }
    }

    fun updateDraft(draftId: String, title: String, contentBody: String, currentVersion: String?) = launchBackground {
        editorRepository.updateDraft(draftId, title, contentBody, currentVersion).also {
            if (it.isSuccess) {
                draftInfo.postValue(it.bo)
            }
        }
    }

    /**
     * Posts the whole draft list for the space and content, either of which may be null.
     */
    fun getDraft(spaceId: String?, contentId: String?) = launchBackground {
        editorRepository.getDraftList(spaceId, contentId).also {
            if (it.isSuccess) {
                draftListInfo.postValue(it.bo)
            }
        }
    }

    /**
     * Uses launch instead of launchBackground and gives no failure handlers; on success it only
     * shows a toast and posts nothing to LiveData.
     */
    fun deleteDraft(context: Context, draftId: String, spaceId: String) = launch {
        editorRepository.getDraftInfo(draftId, spaceId).also {
            if (it.isSuccess) {
                Toast.makeText(context, context.getString(R.string.draft_delete_success), Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Nothing in this class keeps or posts the repository result.
     */
    fun getSavePath() = launchBackground {
        editorRepository.getSavePath()
    }

    /**
     * Like getSavePath, the result of this call is not published to any field.
     */
    fun updateSavePath(spaceId: String, parentId: String) = launchBackground {
        editorRepository.updateSavePath(spaceId, parentId)
    }

    /**
     * The tracking event is sent at once, before the request and whatever its outcome, and records
     * the space and content ids.
     */
    fun getEditContent(ctx: Context, spaceId: String, contentId: String) {
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Wiki_page_get_edit_page",
                BaseApp.instance.getString(R.string.track_page_get_edit_page), "/iCenter/Wiki/",
                JsonObject().apply {
                    addProperty("space_id", spaceId)
                    addProperty("content_id", contentId)
                })
        launch({ code, message ->
            //返回错误码时
            errorResult.postValue(Pair(code, message))
        }, {
            //请求异常时，按网络状态提示
            val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // A missing ConnectivityManager or a null activeNetworkInfo counts as disconnected,
            // which selects network_null; a connected network selects network_poor.
            val isNetConnected = connectivityManager?.activeNetworkInfo?.isConnected ?: false
            errorResult.postValue(Pair("9999",
                    ctx.getString(if (isNetConnected) R.string.network_poor else R.string.network_null)))
        }) {
            // Loads the content node to edit; failures arrive through the two handlers above and
            // not through editContent.
            editorRepository.getNodeInfo(spaceId, contentId).also {
                if (it.isSuccess) {
                    editContent.postValue(it.bo)
                }
            }
        }
    }

    /**
     * Uses the same error handling as getEditContent, but sends no tracking event.
     */
    fun getContentHistory(ctx: Context, contentId: String, currentVersion: String) = launch({ code, message ->
        //返回错误码时
        errorResult.postValue(Pair(code, message))
    }, {
        //请求异常时，按网络状态提示
        val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val isNetConnected = connectivityManager?.activeNetworkInfo?.isConnected ?: false
        errorResult.postValue(Pair("9999",
                ctx.getString(if (isNetConnected) R.string.network_poor else R.string.network_null)))
    }) {
        // Looks up the content node by id and version and posts it to contentHistory.
        editorRepository.getNodeByPath(contentId, currentVersion).also {
            if (it.isSuccess) {
                contentHistory.postValue(it.bo)
            }
        }
    }

    /**
     * Title, content, draft, template, tags and the contact and group arrays may all be null and
     * are passed through to createArticle unchanged.
     */
    fun createContent(ctx: Context,
                      spaceId: String,
                      parentId: String,
                      title: String?,
                      content: String?,
                      draftId: String?,
                      templateId: String?,
                      tags: Array<String>?,
                      contactList: Array<ContentContactInfo>?,
                      groupList: Array<ContentGroupInfo>?) {
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Wiki_page_create",
                BaseApp.instance.getString(R.string.track_page_create), "/iCenter/Wiki/",
                JsonObject().apply {
                    addProperty("space_id", spaceId)
                    // Arrays.toString uses each element's toString; a null array adds the property
                    // with a JSON null value.
                    addProperty("employees", contactList?.let { Arrays.toString(it) })
                    addProperty("groups", groupList?.let { Arrays.toString(it) })
                })
        launch({ code, message ->
            //返回错误码时
            errorResult.postValue(Pair(code, message))
        }, {
            //请求异常时，按网络状态提示
            val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val isNetConnected = connectivityManager?.activeNetworkInfo?.isConnected ?: false
            errorResult.postValue(Pair("9999",
                    ctx.getString(if (isNetConnected) R.string.network_poor else R.string.network_null)))
        }) {
            // Posts the newly created node to createdContent only on success; error codes and
            // exceptions go to errorResult.
            editorRepository.createArticle(spaceId, parentId, title, content, draftId, templateId, tags,
                    contactList, groupList).also {
                if (it.isSuccess) {
                    createdContent.postValue(it.bo)
                }
            }
        }
    }

    fun updateContent(ctx: Context,
                      spaceId: String,
                      contentId: String,
                      title: String?,
                      content: String?,
                      currentVersion: String?,
                      draftId: String?,
                      contactList: Array<ContentContactInfo>?,
                      groupList: Array<ContentGroupInfo>?) {
        // Records the content id as well as the space id, contacts and groups, unlike the create
        // event.
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Wiki_page_update",
                BaseApp.instance.getString(R.string.track_page_update), "/iCenter/Wiki/",
                JsonObject().apply {
                    addProperty("space_id", spaceId)
                    addProperty("content_id", contentId)
                    addProperty("employees", contactList?.let { Arrays.toString(it) })
                    addProperty("groups", groupList?.let { Arrays.toString(it) })
                })
        launch({ code, message ->
            //返回错误码时
            errorResult.postValue(Pair(code, message))
        }, {
            //请求异常时，按网络状态提示
            val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val isNetConnected = connectivityManager?.activeNetworkInfo?.isConnected ?: false
            errorResult.postValue(Pair("9999",
                    ctx.getString(if (isNetConnected) R.string.network_poor else R.string.network_null)))
        }) {
            // currentVersion is passed through to updateArticle, and a successful result is posted
            // to updatedContent.
            editorRepository.updateArticle(spaceId, contentId, title, content, currentVersion, draftId,
                    contactList, groupList).also {
                if (it.isSuccess) {
                    updatedContent.postValue(it.bo)
                }
            }
        }
    }

}
