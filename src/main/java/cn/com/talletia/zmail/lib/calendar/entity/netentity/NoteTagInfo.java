/*
 * Tag attached to an event, carried as JSON with a content string TCONT, an owner contact OPTU and
 * an ID. parseTags and serializeTags convert between a JSON array string and a list through
 * LIST_TYPE. title is a single-line form of TCONT that is built on construction or lazily by
 * getTitle.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.lib.zm.module.contact.entity.net.CALContact;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class NoteTagInfo extends AppJsonEntity {

    /**
     * Anonymous subclass that keeps the generic element type, so the JSON array is read and
     * written as NoteTagInfo objects.
     */
    static final TypeToken<List<NoteTagInfo>> LIST_TYPE = new TypeToken<List<NoteTagInfo>>() {
    };

    public CALContact OPTU;
    public String ID;
    public String TOW;
    public String TTYPE;

    public String NID;
    public String TCOLOR;
    @Expose(deserialize = false, serialize = false)
    private String title;
    private String TCONT;

    /**
     * A new tag gets a random UUID and an owner holding only the account's user number. account
     * and its user info must be non-null.
     */
    public NoteTagInfo(String content, CalendarAccount account) {
        this.ID = UUID.randomUUID().toString();
        this.TCONT = content;
        this.OPTU = new CALContact();
        this.OPTU.setUserNo(account.getUserInfo().getUserNO());
        initTitle();
    }

    /**
     * Copies only TCONT and OPTU, and the copy shares the same OPTU object. ID stays null until
     * ensureId is called.
     */
    public NoteTagInfo(NoteTagInfo source) {
        this.TCONT = source.TCONT;
        this.OPTU = source.OPTU;
        initTitle();
    }

    /**
     * Null or empty input returns an immutable empty list, so callers must not add to it.
     */
    public static List<NoteTagInfo> parseTags(String tagsStr) {
        if (!TextUtils.isEmpty(tagsStr)) {
            return JsonUtil.fromJson(tagsStr, LIST_TYPE);
        }
        return Collections.emptyList();
    }

    /**
     * A null or empty list gives "[]" without calling JsonUtil.
     */
    public static String serializeTags(List<NoteTagInfo> list) {
        if (list != null && !list.isEmpty()) {
            return JsonUtil.toJson(list, LIST_TYPE.getType());
        }
        return "[]";
    }

    /**
     * Keeps an existing ID and returns this, so it can be chained after parsing or copying.
     */
    public NoteTagInfo ensureId() {
        if (TextUtils.isEmpty(ID)) {
            ID = UUID.randomUUID().toString();
        }
        return this;
    }

    /**
     * An instance made without either constructor, as JSON parsing can do, starts with a null
     * title, which this fills on first read.
     */
    public String getTitle() {
        if (this.title == null) {
            initTitle();
        }
        return this.title;
    }

    private void initTitle() {
        if (TextUtils.isEmpty(this.TCONT)) {
            this.title = "";
        } else {
            // Each line feed becomes a space: content with the lines "buy milk" and "call" gives
            // "buy milk call". Carriage returns are kept.
            this.title = TCONT.replaceAll("\n", " ");
        }
    }
}
