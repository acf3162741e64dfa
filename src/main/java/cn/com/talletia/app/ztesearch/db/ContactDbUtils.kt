/*
 * Persists contacts into Realm and searches them back by keyword. saveContacts runs on an IO
 * thread: it merges each incoming contact with any stored row for the same short id, saves it, and
 * logs the outcome on the main thread. searchContacts splits the keyword into letter, digit and
 * Chinese parts and builds one Realm query that ORs a condition per non-empty part. It then flags
 * a single exact phone-number hit, sorts the rows and converts them to ContactInfo. When
 * FeatureSwitch is on, both the lookup and the search are confined to rows of the current user.
 */
package cn.com.talletia.app.ztesearch.db

import android.annotation.SuppressLint
import android.text.TextUtils
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.ztesearch.FeatureSwitch
import cn.com.talletia.app.ztesearch.bean.ContactInfo
import cn.com.talletia.app.ztesearch.utils.HttpImageUtils
import cn.com.talletia.app.ztesearch.utils.ListUtils
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import com.vicpin.krealmextensions.query
import java.util.Collections
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object ContactDbUtils {

@SuppressLint("CheckResult")
fun saveContacts(list: List<ContactInfo>?) {
    // A null list does nothing; an empty list still emits success.
    if (list != null) {
        Single.create<Boolean>(SingleOnSubscribe<Boolean> {
            for (contactInfo in list) {
                var db: ContactRealm? = ContactRealm()
                // Looks up the stored row for this contact, restricted to the current user when
                // the switch is on.
                db = db!!.queryFirst {
                    equalTo("employeeShortId", contactInfo.employeeShortId)
                    if(FeatureSwitch.isEnabled){
                        and()
                        equalTo("currentUserId",AccountApiUtils.getCurrUserNo())
                    }
                }
                // The head icon URL is stored for every contact, as an empty string when headIcon
                // is null.
                HttpImageUtils.saveUserHeadUrl(contactInfo.employeeShortId, contactInfo.headIcon?:"")
                if (db != null) {
                    println("查询到  $db")
                    // Each number field left empty in the incoming contact takes the stored value,
                    // so saving a sparser record keeps known numbers. For example, an incoming
                    // empty fax keeps the stored fax, while any non-empty incoming value wins.
                    if(TextUtils.isEmpty(contactInfo.mobilePhone)&&!TextUtils.isEmpty(db.mobilePhone)){
                        contactInfo.mobilePhone = db.mobilePhone
                    }
                    if(TextUtils.isEmpty(contactInfo.telInner)&&!TextUtils.isEmpty(db.telInner)){
                        contactInfo.telInner = db.telInner
                    }
                    if(TextUtils.isEmpty(contactInfo.telOut)&&!TextUtils.isEmpty(db.telOut)){
                        contactInfo.telOut = db.telOut
                    }
                    if(TextUtils.isEmpty(contactInfo.telPhone)&&!TextUtils.isEmpty(db.telPhone)){
                        contactInfo.telPhone = db.telPhone
                    }
                    if(TextUtils.isEmpty(contactInfo.fax)&&!TextUtils.isEmpty(db.fax)){
                        contactInfo.fax= db.fax
                    }
                }
               // Saving happens whether or not a stored row was found.
               db = toContactRealm(contactInfo)
                db.save()
            }
            // Success is emitted only after every contact is saved; an exception thrown in the
            // loop reaches the error consumer instead.
            it.onSuccess(true)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {
                            println("插入成功")
                            SearchLogger
                                    .log("DataBase", "插入成功")
                        },
                        Consumer {
                            println("插入失败")
                            SearchLogger
                                    .log("DataBase", "插入失败", it)
                        }
                )
    }

}


/**
 * 从数据库中检索联系人数据,检索方式
 * 1 若有字母，则2
 * 2 查找数据库中keywordEn字段包含字母串的数据
 */
fun searchContacts(keyword: String?, max: Int): MutableList<ContactInfo>? {
    // A null or empty keyword returns an empty list without querying.
    if (!keyword.isNullOrEmpty()) {
        // compactKeyword is the whole keyword with spaces removed and is what the phone fields are
        // compared to, while only the extracted digits are used for the id substrings.
        var compactKeyword = keyword?.replace(" ".toRegex(), "")
        var letter = StringUtils2.extractLetters(keyword) //字母
        var digit = StringUtils2.extractDigits(keyword) //数字
        val chinese = StringUtils2.extractChinese(keyword) //汉字

        SearchLogger.log("queryByKeyword", "keyword   $keyword   length=${keyword.length}")
        SearchLogger.log("queryByKeyword", "letter   $letter     length=${letter.length}")
        SearchLogger.log("queryByKeyword", "digits   $digit     length=${digit.length}")
        SearchLogger.log("queryByKeyword", "chinese   $chinese     length=${chinese.length}")
        if (TextUtils.isEmpty(letter) && TextUtils.isEmpty(digit) && TextUtils.isEmpty(chinese)) { //全是其他字符时直接不检索
            return ArrayList()
        }

        val contactRealms = ContactRealm().query {
            if (max != 0) { //max为0时不限制数量
                limit(max.toLong())
            }

            var hasLetters = false
            var hasOthers = false

            if (!TextUtils.isEmpty(letter)) {
                hasLetters = true
                letter = letter.replace(" ".toRegex(), "")
                // Letters match as a lowercase substring of keywordEn, with spaces removed first.
                like("keywordEn", "*${letter.toLowerCase()}*")
            }
            if (!TextUtils.isEmpty(digit)) {
                hasOthers = true
                // or() is added only when a condition already precedes, so the first condition
                // never starts with a dangling or.
                if (hasLetters) {
                    or()
                }
                // Phone fields must equal the compacted keyword exactly, so a partial number
                // matches only through the id substrings.
                equalTo("mobilePhone", compactKeyword)
                        .or()
                        .equalTo("telOut", compactKeyword)
                        .or()
                        .equalTo("telInner", compactKeyword)
                        .or()
                        .equalTo("fax", compactKeyword)
                        .or()
                        .equalTo("telPhone", compactKeyword)
                        .or()
                        .like("employeeShortId", "*$digit*")
                        .or()
                        .like("employeeFullId", "*$digit*")

            }
            if (!TextUtils.isEmpty(chinese)) {
                if (hasLetters || hasOthers) {
                    // Chinese characters match as a substring of name, joined by or when another
                    // condition came first.
                    or().like("name", "*$chinese*")
                } else {
                    like("name", "*$chinese*")
                }
            }

            // The user restriction is appended after the OR chain when the switch is on.
            if(FeatureSwitch.isEnabled){
                and()
                equalTo("currentUserId",AccountApiUtils.getCurrUserNo())
            }
        }


        // The flag is set only when there is exactly one result and one of its number fields
        // equals compactKeyword. Empty fields never match.
        if (!ListUtils.isNullOrEmpty(contactRealms) && contactRealms!!.size == 1) { //检查手机号码不唯一时，无需处理
            //设置电话匹配成功标志位
            if (contactRealms!![0].mobilePhone.let { it ?: "" }.let {
                        (!TextUtils.isEmpty(it) && (it == compactKeyword))
                    } ||
                    contactRealms!![0].fax.let { it ?: "" }.let {
                        (!TextUtils.isEmpty(it) && (it == compactKeyword))
                    } ||
                    contactRealms!![0].telOut.let { it ?: "" }.let {
                        (!TextUtils.isEmpty(it) && (it == compactKeyword))
                    } ||
                    contactRealms!![0].telInner.let { it ?: "" }.let {
                        (!TextUtils.isEmpty(it) && (it == compactKeyword))
                    } ||
                    contactRealms!![0].telPhone.let { it ?: "" }.let {
                        (!TextUtils.isEmpty(it) && (it == compactKeyword))
                    }
            ) {
                // For example, keyword "139 1234" compacts to "1391234": a lone result whose
                // telOut is "1391234" gets the flag, but two results sharing that number do not.
                contactRealms?.get(0)!!.phoneMatch = true
            }
        }


        //结果排序
        Collections.sort(contactRealms)

        // Rows are sorted by ContactRealm's own ordering first, then each is converted in that
        // order.
        val contactInfo = ArrayList<ContactInfo>(contactRealms.size)
        contactRealms.forEach {
            contactInfo.add(toContactInfo(it))
        }

        return contactInfo
    } else {
        return ArrayList()
    }
}
}
